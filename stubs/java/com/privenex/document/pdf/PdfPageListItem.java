// Stand-in for the office framework type com.privenex.document.pdf.PdfPageListItem: only the members this project's code uses.
package com.privenex.document.pdf;

import android.graphics.Bitmap;

public class PdfPageListItem {
    private boolean mExistImage;
    private Bitmap mImage;

    public PdfPageListItem(boolean existImage, Bitmap image) {
        mExistImage = existImage;
        mImage = image;
    }

    public boolean getExistImage() { return mExistImage; }
    public void setExistImage(boolean exist) { mExistImage = exist; }
    public Bitmap getImage() { return mImage; }
    public void setImage(Bitmap image) { mImage = image; }
}
