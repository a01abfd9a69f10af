// Stand-in for the office framework type com.privenex.document.uistate.onUiStateListener: only the members this project's code uses.
package com.privenex.document.uistate;

public interface onUiStateListener {
}
