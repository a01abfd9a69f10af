// Stand-in for the office framework type com.privenex.office.PhDocViewExtInfo: only the members this project's code uses.
package com.privenex.office;

import android.content.Context;

public class PhDocViewExtInfo extends PhDocViewInfo {
    public PhDocViewExtInfo(Context context, DocumentOpenInfo info) { super(context, info); }
}
