// Stands in for the office framework type com.privenex.engine.api.ExternalAPI: hands selected text to other apps.
package com.privenex.engine.api;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ExternalAPI {
    private static final ExternalAPI sInstance = new ExternalAPI();

    public static ExternalAPI getInstance() { return sInstance; }

    public void runTextShare(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(i, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void runGoogleSearch(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text);
        context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void runWikipediaSearch(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wikipedia.org/wiki/Special:Search?search=" + Uri.encode(text)));
        context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
