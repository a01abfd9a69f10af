// Stands in for the office framework type com.privenex.sdk.INotification (no member is used).
package com.privenex.sdk;

public interface INotification {
}
