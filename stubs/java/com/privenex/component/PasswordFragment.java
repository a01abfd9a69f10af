// Stand-in for the office framework type com.privenex.component.PasswordFragment: only the members this project's code uses.
package com.privenex.component;

public class PasswordFragment {
    public static boolean bIsReadOnlyMode = false;
    private static String sOpenPassword;
    public static String getOpenPassword() { return sOpenPassword; }
}
