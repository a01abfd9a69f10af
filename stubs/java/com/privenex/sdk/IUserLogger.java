// Stands in for the office framework type com.privenex.sdk.IUserLogger (no member is used).
package com.privenex.sdk;

public interface IUserLogger {
}
