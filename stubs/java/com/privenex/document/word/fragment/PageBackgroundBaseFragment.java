// Stand-in for the office framework type com.privenex.document.word.fragment.PageBackgroundBaseFragment: only the members this project's code uses.
package com.privenex.document.word.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

/** Common part of the page background pages: texts of the labels. */
public abstract class PageBackgroundBaseFragment extends Fragment {
    /** Re-applies the labels when the language changes. */
    public class LanguageManager {
        private View mView;
        private int[] mViewIds;
        private int[] mTextIds;

        void set(View view, int[] viewIds, int[] textIds) { mView = view; mViewIds = viewIds; mTextIds = textIds; }

        public void onLocaleChanged() {
            if (mView == null) return;
            for (int i = 0; i < mViewIds.length && i < mTextIds.length; i++) {
                View v = mView.findViewById(mViewIds[i]);
                if (v instanceof TextView) ((TextView) v).setText(mTextIds[i]);
            }
        }
    }

    protected final LanguageManager mLanguageManager = new LanguageManager();

    protected void setTextResource(View view, int[] viewIds, int[] textIds) {
        mLanguageManager.set(view, viewIds, textIds);
    }
}
