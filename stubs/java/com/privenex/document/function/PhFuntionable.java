// Stand-in for the office framework type com.privenex.document.function.PhFuntionable: only the members this project's code uses.
package com.privenex.document.function;

import android.content.Intent;

public interface PhFuntionable {
    boolean onStart(Object... params);
    void onResult(Intent intent);
    void onFinalize();
}
