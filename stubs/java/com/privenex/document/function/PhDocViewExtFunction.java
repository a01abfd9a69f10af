// Stand-in for the office framework type com.privenex.document.function.PhDocViewExtFunction: only the members this project's code uses.
package com.privenex.document.function;

import com.privenex.document.baseframe.DocumentFragment;

public class PhDocViewExtFunction extends PhDocViewFunction implements com.privenex.office.evengine.EvListener.EngineViewExtListener {
    public PhDocViewExtFunction(DocumentFragment f) { super(f); }

    @Override
    public void onDrawGetPageThumbnail(int pageNo) {}
}
