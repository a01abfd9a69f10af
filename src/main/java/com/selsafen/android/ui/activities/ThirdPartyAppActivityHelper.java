/*
 * Extends the authenticated activity helper with document-event listening. The
 * DocumentEventListener2 built in the constructor is registered in create and unregistered in
 * destroy, each after the parent's own step, which ties its registration to the helper's
 * lifecycle. The installed-reader check is delegated to AppUtils.
 */
package com.selsafen.android.ui.activities;

import android.content.Context;

import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.interfaces.IThirdPartyAppActivityHelper;
import com.lordemex.common.utils.AppUtils;
import com.lordemex.common.utils.DocumentUtils;

public class ThirdPartyAppActivityHelper extends AuthenticatedActivityHelper implements IThirdPartyAppActivityHelper {

    private DocumentUtils.DocumentEventListener2 docEventListener = null;

    public ThirdPartyAppActivityHelper(Context context, DocumentUtils.IDocumentEventListener listener, ISessionTimeoutSink sessionTimeoutSink) {
        super(sessionTimeoutSink);
        this.docEventListener = new DocumentUtils.DocumentEventListener2(context, listener);
    }

    @Override
    public void create() {
        super.create();
        docEventListener.register();
    }

    @Override
    public void destroy() {
        super.destroy();
        docEventListener.unregister();
    }

    @Override
    public boolean isAdobeReaderInstalled() {
        return AppUtils.isAdobeReaderInstalled();
    }

}
