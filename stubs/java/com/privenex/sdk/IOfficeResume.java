// Stands in for the office framework type com.privenex.sdk.IOfficeResume (no member is used).
package com.privenex.sdk;

public interface IOfficeResume {
}
