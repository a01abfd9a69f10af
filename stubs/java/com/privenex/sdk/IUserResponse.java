// Stands in for the office framework type com.privenex.sdk.IUserResponse (no member is used).
package com.privenex.sdk;

public interface IUserResponse {
}
