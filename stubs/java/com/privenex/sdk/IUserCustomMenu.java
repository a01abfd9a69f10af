// Stands in for the office framework type com.privenex.sdk.IUserCustomMenu.
package com.privenex.sdk;

import android.app.Activity;

import java.util.List;

public interface IUserCustomMenu {
    class CustomMenuInfo {
        private final String mMenuName;
        public CustomMenuInfo(String menuName) { mMenuName = menuName; }
        public String getMenuName() { return mMenuName; }
    }

    List<?> getMenuList();
    void onClickMenu(Activity activity, String menuName);
}
