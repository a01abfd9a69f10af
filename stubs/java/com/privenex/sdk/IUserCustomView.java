// Stands in for the office framework type com.privenex.sdk.IUserCustomView (no member is used).
package com.privenex.sdk;

public interface IUserCustomView {
}
