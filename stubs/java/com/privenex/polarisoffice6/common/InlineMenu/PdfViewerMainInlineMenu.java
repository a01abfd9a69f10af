// Stand-in for the office framework type com.privenex.polarisoffice6.common.InlineMenu.PdfViewerMainInlineMenu: only the members this project's code uses.
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;

public class PdfViewerMainInlineMenu extends MainInlineMenu {
    public PdfViewerMainInlineMenu(EvBaseViewerFragment fragment, EvBaseView view) { super(fragment, view); }

    public void recievePdfAnnot(int left, int top, int right, int bottom, boolean show) { setShowing(show); }
    public void recievePdfSingleTap(int x, int y, boolean show) { setShowing(false); }
    public void recievePdfSelectAnnots(int left, int top, int right, int bottom) { setShowing(true); }
    public void recievePdfHyperLink(int x, int y, int w, int h) { setShowing(true); }
}
