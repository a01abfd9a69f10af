// Stand-in for the office framework type com.privenex.document.pdf.PdfAnnotListActivity: only the members this project's code uses.
package com.privenex.document.pdf;

import com.privenex.base.BaseActivity;

public class PdfAnnotListActivity extends BaseActivity {
}
