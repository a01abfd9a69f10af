// Stand-in for the office framework type com.privenex.office.baseframe.EvBaseEditorFragment: only the members this project's code uses.
package com.privenex.office.baseframe;

/** Editor base. */
public abstract class EvBaseEditorFragment extends EvBaseViewerFragment {
}
