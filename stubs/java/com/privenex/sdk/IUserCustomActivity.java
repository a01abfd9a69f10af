// Stands in for the office framework type com.privenex.sdk.IUserCustomActivity.
package com.privenex.sdk;

import android.content.Intent;

public interface IUserCustomActivity {
    enum CUSTOM_TYPE { BACK }

    Intent getCustomActivity(CUSTOM_TYPE type);
}
