// Stand-in for the office framework type com.privenex.document.docinterface.FragmentTransactionInterface: only the members this project's code uses.
package com.privenex.document.docinterface;

import android.app.Fragment;

public interface FragmentTransactionInterface {
    void add(Fragment fragment);
    void replace(Fragment fragment);
    void finish();
}
