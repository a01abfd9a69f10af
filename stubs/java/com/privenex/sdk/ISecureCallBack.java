// Stands in for the office framework type com.privenex.sdk.ISecureCallBack (no member is used).
package com.privenex.sdk;

public interface ISecureCallBack {
}
