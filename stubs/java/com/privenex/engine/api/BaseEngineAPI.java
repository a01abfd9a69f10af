// Stands in for the office framework type com.privenex.engine.api.BaseEngineAPI: base of the engine API classes.
package com.privenex.engine.api;

import com.privenex.office.evengine.EvInterface;

public class BaseEngineAPI {
    /** The engine gateway. */
    protected EvInterface mEvInterface = EvInterface.getInterface();

    /** The open document's type as the engine reports it (1 word, 2 sheet, 3 slide, ...). */
    protected int getDocType() { return mEvInterface.IGetConfig().nDocType; }
}
