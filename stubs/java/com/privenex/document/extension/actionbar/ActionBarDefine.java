// Stand-in for the office framework type com.privenex.document.extension.actionbar.ActionBarDefine: only the members this project's code uses.
package com.privenex.document.extension.actionbar;

public class ActionBarDefine {
    public enum ActionBarCmd {
        SET_ACTIONBAR_FOCUS, CHANGE_SCREEN, SHOW_ACTIONBAR_FILENAME, SHOW_ACTIONBAR_TITLE, UPDATE_ACTIONBAR_NAME,
        UPDATE_ACTIONBAR_EDITREDOUNDOSTATE, UPDATE_ACTIONBAR_PASSWORD, UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT,
        START_CONTENT_SEARCH, CHANGE_ANOTATION_LAYOUT, UPDATE_ACTIONBAR_BTN, UPDATE_ACTIONBAR_UNDOREDO
    }
}
