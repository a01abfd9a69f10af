// Stands in for the office framework type com.privenex.sdk.IUserStoreData (no member is used).
package com.privenex.sdk;

public interface IUserStoreData {
}
