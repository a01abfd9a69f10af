/*
 * An Activity subclass that adds no behaviour to the base Activity.
 */
package com.lordemex.common.virt;

import android.app.Activity;

public class BlankActivity extends Activity {
}
