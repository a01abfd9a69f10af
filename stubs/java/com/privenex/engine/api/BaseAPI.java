// Stands in for the office framework type com.privenex.engine.api.BaseAPI: document type queries.
package com.privenex.engine.api;

public class BaseAPI extends BaseEngineAPI {
    private static final BaseAPI sInstance = new BaseAPI();

    public static BaseAPI getInstance() { return sInstance; }

    @Override
    public int getDocType() { return super.getDocType(); }

    /**
     * The engine's extension type of a path: 1 doc, 2 docx, 3 xls, 4 xlsx, 5 ppt, 6 pptx, 7 dot,
     * 8 dotx, 9 xlt, 10 xltx, 11 pot/pps, 12 potx/ppsx, 15 pdf, 16 hwp, 17 csv, 18 rtf, 19 txt,
     * 29 odt, 0 for anything else.
     */
    public int getDocExtensionType(String path) {
        if (path == null) return 0;
        int dot = path.lastIndexOf('.');
        String ext = dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
        switch (ext) {
            case "doc": return 1;
            case "docx": return 2;
            case "xls": return 3;
            case "xlsx": return 4;
            case "ppt": return 5;
            case "pptx": return 6;
            case "dot": return 7;
            case "dotx": return 8;
            case "xlt": return 9;
            case "xltx": return 10;
            case "pot": case "pps": return 11;
            case "potx": case "ppsx": return 12;
            case "pdf": return 15;
            case "hwp": return 16;
            case "csv": return 17;
            case "rtf": return 18;
            case "txt": return 19;
            case "odt": return 29;
            default: return 0;
        }
    }
}
