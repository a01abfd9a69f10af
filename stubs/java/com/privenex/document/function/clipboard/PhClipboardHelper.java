// Stand-in for the office framework type com.privenex.document.function.clipboard.PhClipboardHelper: only the members this project's code uses.
package com.privenex.document.function.clipboard;

import android.app.Activity;

import com.privenex.office.PhDocViewInfo;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.ICopyPaste;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

/** Puts the engine's copied text on the clipboards and tells the host app (ICopyPaste). */
public class PhClipboardHelper {
    protected Activity mActivity;
    protected PhDocViewInfo mDocInfo;
    private String mHtml;

    public PhClipboardHelper(Activity activity, PhDocViewInfo docInfo) {
        mActivity = activity;
        mDocInfo = docInfo;
    }

    private PhClipboardManager manager() { return PhClipboardManager.getInstance(mActivity); }

    private static ICopyPaste copyPaste() {
        SdkInterface si = InterfaceManager.getInstance().getSdkInterface();
        return si != null ? si.mICopyPaste : null;
    }

    public void onEditCopyCut(int nType, int nType2, int nPosition, String strTxt, String evHtml) {
        if (strTxt == null) return;
        mHtml = evHtml;
        manager().setPolarisText(strTxt);
        if (B2BConfig.USE_ExternalCopyPaste()) manager().setText(strTxt);
        ICopyPaste cp = copyPaste();
        if (cp != null) cp.afterCopy(strTxt, evHtml != null && evHtml.length() > 0 ? "html" : "text");
    }

    public void onPaste(int nType, int nType2, int nPosition, String strTxt, String evHtml) {
        ICopyPaste cp = copyPaste();
        if (cp != null) cp.afterPaste(strTxt);
    }

    public boolean hasData() { return manager().getPolarisText() != null; }
    public boolean hasText() { return manager().getText() != null; }
    public boolean isEqualToOfficeClipboard() {
        String office = manager().getPolarisText();
        return office != null && office.equals(manager().getText());
    }
    public void clearOfficeClipboard() { manager().setPolarisText(null); mHtml = null; }
    public void setTextFromOfficeClipboard() {
        String office = manager().getPolarisText();
        if (office != null) manager().setText(office);
    }
}
