// Stands in for the office framework type com.privenex.sdk.IPermissionCheck (no member is used).
package com.privenex.sdk;

public interface IPermissionCheck {
}
