// Stands in for the office framework type com.privenex.sdk.UIMenuClickListener.
package com.privenex.sdk;

public interface UIMenuClickListener {
    boolean onMenuClick(UIMenu menu);
}
