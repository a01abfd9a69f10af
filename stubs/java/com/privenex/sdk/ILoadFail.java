// Stands in for the office framework type com.privenex.sdk.ILoadFail (no member is used).
package com.privenex.sdk;

public interface ILoadFail {
}
