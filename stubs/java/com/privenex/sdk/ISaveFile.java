// Stands in for the office framework type com.privenex.sdk.ISaveFile (no member is used).
package com.privenex.sdk;

public interface ISaveFile {
}
