// Stands in for the office framework type com.privenex.sdk.IUserOptionMenu.
package com.privenex.sdk;

import android.app.Activity;

import java.util.List;

public interface IUserOptionMenu {
    List<?> getOptionMenuList();
    boolean getAutoSaveFlag();
    String getSaveConfirmMessage(String actionLabel);
    void onClickOptionMenu(Activity activity, String actionLabel, String filePath);
}
