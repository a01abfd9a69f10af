// Stands in for the office framework type com.privenex.sdk.IUserCustomMenuLeft (no member is used).
package com.privenex.sdk;

public interface IUserCustomMenuLeft {
}
