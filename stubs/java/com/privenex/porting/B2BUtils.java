// Stands in for the office framework type com.privenex.porting.B2BUtils.
package com.privenex.porting;

public class B2BUtils {
    public static boolean mIsEdited = false;
}
