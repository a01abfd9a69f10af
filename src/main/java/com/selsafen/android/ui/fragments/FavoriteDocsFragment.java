/*
 * Secured-docs list fragment whose factory stores the QueryType as a Serializable argument under
 * QueryType.TAG, so the fragment keeps it when re-created.
 */
package com.selsafen.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FavoriteDocsFragment extends SecuredDocsFragment {
    public FavoriteDocsFragment() {
    }

    public static Fragment newInstance(QueryType queryType) {
        Fragment fragment = new FavoriteDocsFragment();
        Bundle args = new Bundle();
        args.putSerializable(QueryType.TAG, queryType);
        fragment.setArguments(args);
        return fragment;
    }
}
