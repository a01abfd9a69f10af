// Stands in for the office framework type com.privenex.sdk.IUserHyperLink.
package com.privenex.sdk;

public interface IUserHyperLink {
    void setHyperlinkInfo(String hyperlink);
}
