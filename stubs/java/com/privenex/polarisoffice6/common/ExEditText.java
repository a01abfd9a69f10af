// Stand-in for the office framework type com.privenex.polarisoffice6.common.ExEditText: only the members this project's code uses.
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ExEditText extends EditText {
    public ExEditText(Context context) { super(context); }
    public ExEditText(Context context, AttributeSet attrs) { super(context, attrs); }
}
