// Stands in for the office framework type com.privenex.engine.api.infrapen.InfraPenAPI: the free-drawing pen frame.
package com.privenex.engine.api.infrapen;

import com.privenex.engine.api.BaseEngineAPI;

public class InfraPenAPI extends BaseEngineAPI {
    private static InfraPenAPI sInstance;

    public static synchronized InfraPenAPI getInstance() {
        if (sInstance == null) sInstance = new InfraPenAPI();
        return sInstance;
    }

    public void setInfraPenShow(boolean show, boolean current) {
        mEvInterface.ISetInfraPenShow(show ? 1 : 0, current ? 1 : 0);
    }
}
