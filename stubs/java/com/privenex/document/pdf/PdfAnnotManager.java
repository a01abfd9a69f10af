// Stand-in for the office framework type com.privenex.document.pdf.PdfAnnotManager: only the members this project's code uses.
package com.privenex.document.pdf;

import com.privenex.office.evengine.EV;

import java.util.ArrayDeque;

/** Annotations removed by the engine, kept until the fragment takes them. */
public class PdfAnnotManager {
    private static PdfAnnotManager sInstance;
    private final ArrayDeque<EV.PDF_ANNOT_ITEM> mAnnots = new ArrayDeque<EV.PDF_ANNOT_ITEM>();

    public static synchronized PdfAnnotManager getInstance() {
        if (sInstance == null) sInstance = new PdfAnnotManager();
        return sInstance;
    }

    public void pushAnnot(EV.PDF_ANNOT_ITEM item) { mAnnots.push(item); }
    public EV.PDF_ANNOT_ITEM popAnnot() { return mAnnots.isEmpty() ? null : mAnnots.pop(); }
    public void release() { mAnnots.clear(); }
}
