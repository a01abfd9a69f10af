// Stands in for the office framework type com.privenex.sdk.IUserInteraction (no member is used).
package com.privenex.sdk;

public interface IUserInteraction {
}
