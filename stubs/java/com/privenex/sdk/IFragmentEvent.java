// Stands in for the office framework type com.privenex.sdk.IFragmentEvent (no member is used).
package com.privenex.sdk;

public interface IFragmentEvent {
}
