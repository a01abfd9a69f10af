// Stands in for the office framework type com.privenex.engine.api.property.TableAPI: table cell commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;

public class TableAPI extends BaseEngineAPI {
    private static TableAPI sInstance;

    public static synchronized TableAPI getInstance() {
        if (sInstance == null) sInstance = new TableAPI();
        return sInstance;
    }

    /** command 1 inserts (type: 0 row above, 1 row below), 2 deletes/inserts columns (type 0..3). */
    public void editCell(int command, int type) {
        if (command == 1) mEvInterface.IInsertTableRowCol(type, 1);
        else mEvInterface.ICellInsertDelete(type, 1);
    }
}
