// Stands in for the office framework type com.privenex.engine.api.text.TextAPI: text attribute types.
package com.privenex.engine.api.text;

import com.privenex.office.evengine.EV;

public class TextAPI {
    public enum FontUnderlineType { NONE, SINGLE, DOUBLE, THICK, DOTTED, DASH, DOTDASH, WAVY, WAVYHEAVY, WAVYDOUBLE }

    /** The font attributes of the selection. */
    public static class DocFontInfo {
        public String szEngFontName;
        public String szHanFontName;
        public float fFSize;
        public int nUNum;
        public EV.COLOR_INFO stFColor;
        public EV.COLOR_INFO stBColor;
        public EV.COLOR_INFO stUColor;
        public int nFontAtt;
        public int nMaskFontAtt;
        public int nWidth;
        public int nHeight;
        public boolean bUndo;
    }
}
