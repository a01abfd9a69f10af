// Stands in for the office framework type com.privenex.sdk.IUserWaterMark (no member is used).
package com.privenex.sdk;

public interface IUserWaterMark {
}
