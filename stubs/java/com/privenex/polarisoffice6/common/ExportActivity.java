// Stand-in for the office framework type com.privenex.polarisoffice6.common.ExportActivity: only the members this project's code uses.
package com.privenex.polarisoffice6.common;

import com.privenex.base.BaseActivity;

public class ExportActivity extends BaseActivity {
}
