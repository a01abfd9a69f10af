// Stands in for the office framework type com.privenex.engine.api.pagelayout.PageBackgroundAPI: the word page background and outline commands.
package com.privenex.engine.api.pagelayout;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

public class PageBackgroundAPI extends BaseEngineAPI {
    private static PageBackgroundAPI sInstance;

    public static synchronized PageBackgroundAPI getInstance() {
        if (sInstance == null) sInstance = new PageBackgroundAPI();
        return sInstance;
    }

    public enum PAGE_BG_TYPE { NONE, SOLID, GRADIENT, PICTURE }
    public enum OUTLINE_TYPE { PAGE, PARAGRAPH, TEXT }

    /** A gradient fill: up to ten stops. */
    public static class PageGradientInfo {
        public short nCount;
        public short nGradientType;
        public short nGradientDirection;
        public int[] nColor = new int[10];
        public short[] nGradientStopLocation = new short[10];
    }

    /** A border (outline) of the page, a paragraph or text. */
    public static class OutlineData {
        public OUTLINE_TYPE eType = OUTLINE_TYPE.PAGE;
        public int nStyle;
        public int nColor;
        public int nWidth;
        public boolean bShadow;
    }

    private PAGE_BG_TYPE mType = PAGE_BG_TYPE.NONE;
    private long mColor;
    private PageGradientInfo mGradient = new PageGradientInfo();

    public PAGE_BG_TYPE getPageBGType() { return mType; }
    public long getPageBGColor() { return mColor; }
    public PageGradientInfo getPageBGGradient() { return mGradient; }

    public void setPageBGColor(int color) {
        EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
        fill.nFillType = 1;
        fill.nColor = color;
        mEvInterface.ISetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION(), false);
        mType = PAGE_BG_TYPE.SOLID;
        mColor = color;
    }

    /** The colour panel's colour (a long holding the ARGB value). */
    public void setPageBGColor(long color) { setPageBGColor((int) color); }

    public void setPageBGGradient(PageGradientInfo info) {
        EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
        fill.nFillType = 2;
        fill.nColor = info.nCount > 0 ? info.nColor[0] : 0;
        mEvInterface.ISetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION(), false);
        mType = PAGE_BG_TYPE.GRADIENT;
        mGradient = info;
    }

    public void setPageBGImage(String imagePath) {
        EV.SHAPE_FILL fill = new EV.SHAPE_FILL();
        fill.nFillType = 3;
        fill.szImagePath = imagePath;
        mEvInterface.ISetPageColor(fill, new EV.SHAPE_PICTURE_CORRECTION(), false);
        mType = PAGE_BG_TYPE.PICTURE;
    }

    public void setOutline(OutlineData data) {
        EV.WORDBORDER border = new EV.WORDBORDER();
        border.nApplyTo = data.eType.ordinal();
        border.nStyle = data.nStyle;
        border.nColor = data.nColor;
        border.nWidth = data.nWidth;
        border.bShadow = data.bShadow;
        mEvInterface.ISetWordBorder(border);
    }
}
