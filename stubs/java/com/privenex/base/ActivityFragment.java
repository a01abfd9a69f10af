// Stand-in for the office framework type com.privenex.base.ActivityFragment: only the members this project's code uses.
package com.privenex.base;

import android.app.Fragment;
import com.privenex.porting.ActFragManager;
import com.privenex.document.docinterface.FragmentTransactionInterface;

public class ActivityFragment extends Fragment {
    protected FragmentTransactionInterface mFragmentTransactionInterface;

    public void setFragmentTransactionInterface(FragmentTransactionInterface fti) {
        mFragmentTransactionInterface = fti;
    }

    public void finish() {
        // A finished document is no longer the open viewer, even before its activity is destroyed.
        ActFragManager.getInstance().removeCurrentViewer(this);
        ActFragManager.getInstance().removeTextEditor(this);
        if (mFragmentTransactionInterface != null) {
            mFragmentTransactionInterface.finish();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
