// Stand-in for the office framework type com.privenex.common.dialog.DialogViewType: only the members this project's code uses.
package com.privenex.common.dialog;

public enum DialogViewType {
    ERROR_EXIT, SAVE, CUSTOM_SAVE, CUSTOM_SAVEAS, SEARCH_MENU, BROKEN_FILE_READ_ONLY, PROTECT_READ_ONLY,
    READ_PASSWORD_ONLY, WRITE_PASSWORD_ONLY, ALLOCATE_PAGE_PDF, PDF_CANNOT_PRINTING
}
