// Stands in for the office framework type com.privenex.office.util.FragmentInflatorFactory.
package com.privenex.office.util;

import android.app.Fragment;
import android.view.LayoutInflater;

public class FragmentInflatorFactory {
    /** The inflater for the fragment's views: its activity's, or the one handed in. */
    public static LayoutInflater inflatorFor(LayoutInflater inflater, Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) return LayoutInflater.from(fragment.getActivity());
        return inflater;
    }
}
