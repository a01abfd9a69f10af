// Stands in for the office framework type com.privenex.sdk.IPageInfo.
package com.privenex.sdk;

public interface IPageInfo {
    void onPageMove(int currentPage, int totalPages);
}
