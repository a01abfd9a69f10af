// Stand-in for the office framework type com.privenex.document.pdf.PdfBookmarkActivity: only the members this project's code uses.
package com.privenex.document.pdf;

import com.privenex.base.BaseActivity;

public class PdfBookmarkActivity extends BaseActivity {
}
