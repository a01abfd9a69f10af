// Stand-in for the office framework type com.privenex.office.pdf.PdfEditorFunction: only the members this project's code uses.
package com.privenex.office.pdf;

/** Commands of the PDF editor that the menus call. */
public interface PdfEditorFunction {
    void selectAll();
    boolean runHyperLink();
}
