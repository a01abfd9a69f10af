// Stand-in for the office framework type com.privenex.document.uistate.UiStateObserver: only the members this project's code uses.
package com.privenex.document.uistate;

public class UiStateObserver implements onUiStateListener {
}
