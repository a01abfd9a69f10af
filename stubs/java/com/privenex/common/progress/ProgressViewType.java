// Stand-in for the office framework type com.privenex.common.progress.ProgressViewType: only the members this project's code uses.
package com.privenex.common.progress;

public enum ProgressViewType implements PhProgressFactory.ProgressType {
    OPEN, SAVE, SEARCH, PDF_EXPORT, SHEET, PRINT
}
