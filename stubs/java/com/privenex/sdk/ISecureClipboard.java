// Stands in for the office framework type com.privenex.sdk.ISecureClipboard.
package com.privenex.sdk;

public interface ISecureClipboard {
    boolean hasContent();
}
