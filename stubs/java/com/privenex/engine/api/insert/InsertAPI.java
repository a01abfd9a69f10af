// Stands in for the office framework type com.privenex.engine.api.insert.InsertAPI: insert commands.
package com.privenex.engine.api.insert;

import android.content.Context;

import com.privenex.engine.api.BaseEngineAPI;

public class InsertAPI extends BaseEngineAPI {
    private static InsertAPI sInstance;

    public static synchronized InsertAPI getInstance() {
        if (sInstance == null) sInstance = new InsertAPI();
        return sInstance;
    }

    /** Inserts a rows x cols table with the given border colour and style. */
    public void insertTable(int rows, int cols, int borderColor, int style, boolean isPlaceHolder) {
        mEvInterface.IInsertTable(rows + "x" + cols + ":" + Integer.toHexString(borderColor) + ":" + style, !isPlaceHolder, 0);
    }

    public void insertImgPath(Context context, String path, boolean fromCamera) {
        mEvInterface.IImageInsert(path, null, 0, 0, false, true, 0, 0, false, null);
    }

    public void replaceImgPath(Context context, String path, boolean fromCamera) {
        mEvInterface.IImageInsert(path, null, 0, 0, true, true, 0, 0, false, null);
    }
}
