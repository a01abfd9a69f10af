// Stand-in for the office framework type com.privenex.document.function.print.PrintHelper: only the members this project's code uses.
package com.privenex.document.function.print;

import com.privenex.document.baseframe.DocumentFragment;

/** Tracks a print job of the document. */
public class PrintHelper {
    private DocumentFragment mFragment;
    private boolean mPrinting;

    public PrintHelper(DocumentFragment fragment) { mFragment = fragment; }

    public boolean isPrinting() { return mPrinting; }
    public void print() { mPrinting = true; }
    public void onFinishPrint() { mPrinting = false; }
    public void onFailPrint() { mPrinting = false; }
}
