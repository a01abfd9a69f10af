// Stands in for the office framework type com.privenex.office.evengine.EV: the engine's data structures, filled by the engine through JNI.
package com.privenex.office.evengine;

public class EV {

    /** Open request kept for the secure (memory) open path; see EvNative.evNativeHandleMessage. */
    public OPEN open;
    public PDF_WIDGET_ANNOT_RESULT pdfwidgetAnnotResult = new PDF_WIDGET_ANNOT_RESULT();
    public PDF_LIST_WIDGET_ANNOT_RESULT pdflistWidgetAnnotResult = new PDF_LIST_WIDGET_ANNOT_RESULT();

    private final CONFIG_INFO mConfigInfo = new CONFIG_INFO();
    private final SCREEN_INFO mScreenInfo = new SCREEN_INFO();
    private final SCROLLINFO_EDITOR mScrollInfoEditor = new SCROLLINFO_EDITOR();
    private final PPT_SCROLLINFO_EDITOR mPptScrollInfoEditor = new PPT_SCROLLINFO_EDITOR();
    private final CARET_INFO mCaretInfo = new CARET_INFO();
    private final PPTSLIDE_PAGE_LIST mPptSlidePageList = new PPTSLIDE_PAGE_LIST();
    private final WORD_HDR_FTR_LABEL mWordHeaderFooterLabel = new WORD_HDR_FTR_LABEL();
    private final SHEET_EDIT_CFS_INFO mSheetEditCFSInfo = new SHEET_EDIT_CFS_INFO();
    private final EditorObjectPointArray mEditorObjectPointArray = new EditorObjectPointArray();

    public OPEN getOpen() { if (open == null) open = new OPEN(); return open; }
    public CONFIG_INFO getConfigInfo() { return mConfigInfo; }
    public SCREEN_INFO getScreenInfo() { return mScreenInfo; }
    public SCROLLINFO_EDITOR getScrollInfoEditor() { return mScrollInfoEditor; }
    public PPT_SCROLLINFO_EDITOR getPptScrollinfoEditor() { return mPptScrollInfoEditor; }
    public CARET_INFO getCaretInfoEvent() { return mCaretInfo; }
    public PPTSLIDE_PAGE_LIST getPptslidePageList() { return mPptSlidePageList; }
    public WORD_HDR_FTR_LABEL getWordHeaderFooterLabel() { return mWordHeaderFooterLabel; }
    public SHEET_EDIT_CFS_INFO getSheetEditCFSInfo() { return mSheetEditCFSInfo; }
    public SHEET_EDIT_C_F getSheetEditCF() { return new SHEET_EDIT_C_F(); }
    public SHEET_EDIT_C_F getNewSheetCF() { return new SHEET_EDIT_C_F(); }
    public CHART_BWP_CELL_EDIT_DATA getChartBwpCellEditData() { return new CHART_BWP_CELL_EDIT_DATA(); }
    public CHART_BWP_SET_VALUE getChartBwpSetValue() { return new CHART_BWP_SET_VALUE(); }
    public PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem() { return new PDF_BOOKMARK_LIST_ITEM(); }
    public EditorObjectPointArray getEditorObjectPointArray() { return mEditorObjectPointArray; }

    /** Points of the selected object, as the engine hands them: a count, then x,y pairs. */
    public static class EditorObjectPointArray {
        private int[] mPoints = new int[0];
        private java.nio.IntBuffer mBuffer;

        public int[] parseObjectPoint() {
            if (mBuffer == null) return mPoints;
            java.nio.IntBuffer b = mBuffer.duplicate();
            b.rewind();
            int[] out = new int[b.remaining()];
            b.get(out);
            mPoints = out;
            return mPoints;
        }

        public int[] setValue(int[] points) {
            mPoints = points != null ? points : new int[0];
            return mPoints;
        }

        public java.nio.IntBuffer GetObjectPointBuffer(int count) {
            mBuffer = java.nio.ByteBuffer.allocateDirect(Math.max(count, 0) * 4).order(java.nio.ByteOrder.nativeOrder()).asIntBuffer();
            return mBuffer;
        }
    }

    /** The engine's pixel format code to a Bitmap config: 0 is RGB_565, anything else ARGB_8888. */
    public static android.graphics.Bitmap.Config getBitmapConfig(int format) {
        return format == 0 ? android.graphics.Bitmap.Config.RGB_565 : android.graphics.Bitmap.Config.ARGB_8888;
    }

    public static class ANIMATION_INFO {
    }

    public static class ANIMATION_OBJECT {
    }

    public static class AUTO_CORRECTION_OPTION {
    }

    public static class AUTO_TEXT_INFO {
    }

    public static class BOOKMARK_INFO {
        public int nPage;
    }

    public static class BOOKMARK_LABEL {
    }

    public static class BOOK_CLIP {
    }

    public static class BULLET_TYPE {
    }

    public static class BWPGRID {
    }

    public static class BWP_CHART {
    }

    public static class BWP_GRAP_ATTR_INFO {
    }

    public static class BWP_OP_INFO {
    }

    public static class BWP_SPLITCELL_MAXNUM {
    }

    public static class CARET_INFO {
    }

    public static class CARET_MARKING_INFO {
    }

    public static class CARET_POS {
    }

    public static class CELL_PROPERTY {
    }

    public static class CELL_PROPERTY_EX {
    }

    public static class CHART_AXES {
        public int nChart;
        public boolean bExistAxes;
        public boolean bAxesInfo;
        public int nAlignment;
        public boolean bScaleInfo;
        public double dLogBase;
        public int nUnitIndex;
        public boolean bHasMinusValue;
    }

    public static class CHART_AXES_LAYOUT_INFO {
    }

    public static class CHART_AXISLAYOUT {
    }

    public static class CHART_BWP_CELL_EDIT_DATA {
        public int nCol;
        public int nRow;
        public String szValue;
    }

    public static class CHART_BWP_SET_VALUE {
        public CHART_BWP_CELL_EDIT_DATA[] pDataArray;
    }

    public static class CHART_CATEGORY_FILTER_INFO {
    }

    public static class CHART_CREATE_MODIFY {
        public int nMainType;
        public int nSubType;
    }

    public static class CHART_DATA {
        public int bExternData;
        public int bPlaceHolder;
        public int bPlotVisOnly;
        public int bSeriesInRows;
        public int bTitleOverlay;
        public int nLegend;
        public int nMainType;
        public int nStyleID;
        public int nSubType;
        public String szRange;
        public String szTitle;
        public String szXAxisTitle;
        public String szYAxisTitle;
        public RANGE tRange = new RANGE();
    }

    public static class CHART_DATALABEL {
        public boolean bEnableNumFmt;
        public int nDecPlaces;
        public int nFlag;
        public int nLabelPos;
        public int nNegativeType;
        public int nSeperatePos;
        public int nShowOption;
    }

    public static class CHART_ELEMENT_SELECTION {
    }

    public static class CHART_ERRORBAR_DETAIL_INFO {
    }

    public static class CHART_FONT {
        public String fName;
        public float fRatio;
    }

    public static class CHART_RAW_DATA {
        public String strCellDataList;
    }

    public static class CHART_RAW_DATA_SIZE {
        public int nLTCol;
        public int nLTRow;
        public int nRBCol;
        public int nRowCount;
    }

    public static class CHART_SELECT {
    }

    public static class CHART_SERIES_COUNT {
    }

    public static class CHART_SERIES_FILTER_INFO {
    }

    public static class CHART_STYLE {
        public int nStyleID;
    }

    public static class CHART_STYLE_LIST_INFO {
        public int nChartStyleCnt;
        public int[] nChartStyleList;
    }

    public static class CHART_TABLE {
    }

    public static class CHART_TITLE {
        public int nModifyMask;
        public String szTitle;
        public String szXTitle;
        public String szYTitle;
    }

    public static class CLBSHEET_SELECTION {
    }

    public static class CLB_DEBUG_INFO {
    }

    public static class COLLABORATION_AUTHORITYINFO {
    }

    public static class COLLABORATION_CARETINFO {
    }

    public static class COLLABORATION_CHANGE_PAGEINFO {
    }

    public static class COLLABORATION_CONTENT {
    }

    public static class COLLABORATION_COWORKER {
    }

    public static class COLOR_INFO {
        public int nColor;
        public int bAutoColor;
        public boolean bNoColor;
        public int nThemePaletteIndex;
    }

    public static class COLUMN_WIDTH {
    }

    public static class CONFIG_INFO {
        public int nCurPage;
        public int nTotalPages;
        public int nZoomRatio;
        public int nMinZoom;
        public int nMaxZoom;
        public int nDocType;
        public int nDocExtType;
        public int nWidth;
        public int nHeight;
        public int nEditorMode;
        public int nReflowState;
    }

    public static class CURRENT_CHAR_POS_INFO {
    }

    public static class CUSTOM_THEME_COLOR_THUMBNAIL {
    }

    public static class ConCurInfo {
    }

    public static class DRAW_CELLLINE {
    }

    public static class DRAW_GRADIENTCOLOR_INFO {
    }

    public static class DROPCAPINFO {
    }

    public static class DUALVIEW_POS {
    }

    public static class EDIT {
        public int nClipBoard;
        public short nDataType;
        public int nPrimaryKey;
        public int nResultType;
        public int nRetMode;
        public String pHTML;
        public String pImagePath;
        public String pText;
    }

    public static class ENCLOSE_CHAR_INFO {
    }

    public static class FIELD_FORMULA_CMD {
    }

    public static class FIT_TEXT_DATA {
    }

    public static class FONT_ATT {
        public float fFSize;
        public int nFColor;
        public int nFontAtt;
        public int nMaskFontAtt;
        public int nMaskFontAttEx;
        public int nUNum;
        public COLOR_INFO stBColor = new COLOR_INFO();
        public COLOR_INFO stFColor = new COLOR_INFO();
        public COLOR_INFO stUColor = new COLOR_INFO();
        public String szEngFontName;
        public String szFontName;
        public int nWidth;
        public int nHeight;
    }

    public static class FONT_INFO {
        public boolean bUndo;
        public FONT_ATT fontAtt = new FONT_ATT();
    }

    public static class FONT_LIST {
    }

    public static class FRAME_DETECTION_AREA {
        public float m_dDeviceDIP;
        public int m_nAdjustHandleDetectionMargin;
        public int m_nCtrlBoxMargin;
        public int m_nFrameDetectionMargin;
        public int m_nRotCtrlBoxHeight;
        public int m_nSheetDetectionMargin;
        public int m_nVMLShapeHandlePosMargin;
    }

    public static class GESTURE_EVENT {
    }

    public static class GUIDES_INFO {
    }

    public static class GUI_BORDER_EVENT {
    }

    public static class GUI_SHEET_CHART_DATATABLEINFO_EVENT {
    }

    public static class GUI_SHEET_CHART_EVENT {
    }

    public static class HEADER_FOOTER {
    }

    public static class HEADER_FOOTER_EDIT {
        public byte nAction;
        public byte nCommand;
        public byte nPart;
    }

    public static class HEADER_FOOTER_NAVIGATION {
    }

    public static class HEADER_FOOTER_OPTION {
    }

    public static class HEADER_FOOTER_POSITION {
    }

    public static class HEADER_FOOTER_TEMPLATE {
    }

    public static class HYPER_LINK_EDITOR {
    }

    public static class INVALID_DRAW_INFO {
    }

    public static class LOCALE {
    }

    public static class LOCALE_FONTMAP_LIST {
    }

    public static class LOWVISIONBOOKMARK_INFO {
    }

    public static class MANAGER_PPT_SIZE {
    }

    public static class MEDIA_INFO {
    }

    public static class MEMO_CMD_DATA {
    }

    public static class MOUSE_HOVERING_RESULT {
    }

    public static class MULTILEVEL_INFO {
    }

    public static class NEW_DOC {
    }

    public static class OBJECT_LISTS {
    }

    public static class OBJECT_SHOWHIDE {
    }

    public static class OPEN {
        public String szFilePath;
        public String szPassword;
        public int nWidth;
        public int nHeight;
        public int nDocExtType;
    }

    public static class OPEN_EX {
    }

    public static class OUTLINEMODE_LAYOUT_INFO {
    }

    public static class PAGE_DISPLAY_INFO {
    }

    public static class PAPER_INFO {
    }

    public static class PAPER_LAYOUT_PRESET {
    }

    public static class PAPER_LAYOUT_THUMBNAIL {
    }

    public static class PARAASIAN_INFO {
    }

    public static class PARAATT_INFO {
    }

    public static class PARATAB_INFO {
    }

    public static class PDF_ANNOT_ITEM {
        public long AnnotItem;
        public float bottom;
        public int color;
        public int fillColor;
        public boolean formTextMultiLine;
        public float left;
        public long nColor;
        public int nEditTextType;
        public int nEditTextType_ex;
        public int nIndex;
        public int nPageNum;
        public int nPosX;
        public int nPosY;
        public int nSubType;
        public float nThickness;
        public int nType;
        public float opacity;
        public long pAnnot;
        public String pText;
        public float right;
        public int style;
        public String szAuthor;
        public String szContents;
        public String szEditTextFormat;
        public String szSubject;
        public int time;
        public float top;
    }

    public static class PDF_BOOKMARK_LIST_ITEM {
        public long item;
        public int nTitleLen;
        public String szTitle;
        public void clear() { item = 0; nTitleLen = 0; szTitle = null; }
    }

    public static class PDF_LIST_WIDGET_ANNOT_RESULT {
        public int nCurIdx;
        public PDF_ANNOT_ITEM sAnnot = new PDF_ANNOT_ITEM();
        public int nCount;
        public boolean bDropDown;
    }

    public static class PDF_WIDGET_ANNOT_RESULT {
        public int nResult;
        public PDF_ANNOT_ITEM sAnnot = new PDF_ANNOT_ITEM();
    }

    public static class PGNUM_FORMAT_INFO {
    }

    public static class PHOTO_ALBUM_PICTURE {
    }

    public static class PIVOT_PAGE_FILTER {
    }

    public static class PIVOT_TABLE_CREATE {
    }

    public static class PIVOT_TABLE_FIELD_LIST {
    }

    public static class PIVOT_TABLE_FILTER_DATA_LIST_INFO {
    }

    public static class POINT_INFO {
    }

    public static class PPTSELECTED_INDEX {
    }

    public static class PPTSLIDE_INSDEL {
        public int nSlideIndex;
        public int nTemplate;
        public int nOption1;
        public int nOption2;
        public PPTSLIDE_PAGE_LIST pageList;
    }

    public static class PPTSLIDE_PAGE_IMAGE {
    }

    public static class PPTSLIDE_PAGE_LIST {
    }

    public static class PPTSLIDE_SHOW_PRACTICE_MODE_TYPE {
    }

    public static class PPTTEXT_BOX_COLUMN {
    }

    public static class PPT_SCROLLINFO_EDITOR {
        public int nCurPosY;
        public int nHeight;
    }

    public static class PRINT_INFO {
    }

    public static class PROPERTIES {
    }

    public static class PROTECTED_RANGES {
    }

    public static class RANGE {
        public int nRow1;
        public int nCol1;
        public int nRow2;
        public int nCol2;
        public int nLeft;
        public int nTop;
        public int nRight;
        public int nBottom;
    }

    public static class RANGE_COPY_STATE {
    }

    public static class REF_NOTE {
    }

    public static class ROTATION3D_VALUE_INFO {
    }

    public static class RULERBAR_PAGE_INFO {
    }

    public static class RULERBAR_VERTICAL {
    }

    public static class SAVE_EVENT {
        public int nOption;
        public int nPageType;
        public int nPaperSize;
        public int[] pPageArray;
        public String szFilePath;
    }

    public static class SCREEN_INFO {
    }

    public static class SCROLLINFO_EDITOR {
    }

    public static class SECTION_INFO {
    }

    public static class SEEK_LIST {
    }

    public static class SET_TEXTBOX_LAYOUT {
    }

    public static class SET_ZOOM {
        public int nMode;
        public int nX;
        public int nY;
    }

    public static class SHAPE_3D_FORMAT {
    }

    public static class SHAPE_3D_ROTATION {
    }

    public static class SHAPE_ARTISTIC_EFFECT {
    }

    public static class SHAPE_CROPPING {
    }

    public static class SHAPE_EDIT {
    }

    public static class SHAPE_EFFECT {
    }

    public static class SHAPE_FILL {
        public int nFillType;
        public int nColor;
        public String szImagePath;
    }

    public static class SHAPE_GLOW {
    }

    public static class SHAPE_LINE_COLOR {
    }

    public static class SHAPE_LINE_STYLE {
    }

    public static class SHAPE_LOCATION {
    }

    public static class SHAPE_PICTURE_COLOR {
    }

    public static class SHAPE_PICTURE_COMPRESSION {
    }

    public static class SHAPE_PICTURE_CORRECTION {
    }

    public static class SHAPE_PROPERTY {
    }

    public static class SHAPE_QUICK_STYLE {
    }

    public static class SHAPE_REFLECTION {
    }

    public static class SHAPE_SHADOW {
    }

    public static class SHAPE_SIZE {
    }

    public static class SHAPE_SOFTEDGE {
    }

    public static class SHAPE_TEXTBOX {
    }

    public static class SHEET_ADVACNED_FILTER_CONTEXT {
    }

    public static class SHEET_ADVANCED_FILTER {
    }

    public static class SHEET_ALIGNMENT {
    }

    public static class SHEET_ALLFINDLIST_VALUE {
    }

    public static class SHEET_APPLY_DEFINED_NAME {
    }

    public static class SHEET_AUTOFILTER_MENU_INFO {
        public int[] aCellPositionInfo;
        public boolean[] aIsCheckedInfo;
        public boolean[] aIsFixedInfo;
        public String[] aItemTitle;
        public int nFocusIndex;
        public int nHandleId;
        public int nItemCount;
    }

    public static class SHEET_BORDER_INFO_EVENT {
    }

    public static class SHEET_CALCULATION_MODE {
    }

    public static class SHEET_CELL_FORMAT {
    }

    public static class SHEET_CELL_INFO {
    }

    public static class SHEET_CELL_MULTIFORMAT {
    }

    public static class SHEET_CELL_STYLE {
    }

    public static class SHEET_CF_ABOVE_AVERAGE {
        public boolean bAboveAverage;
        public boolean bEqualAverage;
        public int nBorderColor;
        public int nFillColor;
        public int nStdDev;
        public int nTextColor;
    }

    public static class SHEET_CF_CELL_VALUE_BASE {
        public SHEET_CF_COLORSCALE colorScaleCustomAttr = new SHEET_CF_COLORSCALE();
        public SHEET_CF_DATABAR databarCustomAttr = new SHEET_CF_DATABAR();
        public SHEET_CF_ICONSET iconsetCustomAttr = new SHEET_CF_ICONSET();
    }

    public static class SHEET_CF_COLORSCALE {
        public int nCfvoMaxType;
        public int nCfvoMidType;
        public int nCfvoMinType;
        public int nMaxColor;
        public int nMidColor;
        public int nMinColor;
        public String szCFRuleValueMax = "";
        public String szCFRuleValueMid = "";
        public String szCFRuleValueMin = "";
    }

    public static class SHEET_CF_COLOR_FORMAT {
        public int nBorderColor;
        public int nFillColor;
        public int nTextColor;
    }

    public static class SHEET_CF_CONTAIN_FORMAT_OPTION {
        public int nBorderColor;
        public int nFillColor;
        public int nOperatorType;
        public int nTextColor;
        public String szCFRuleFormula1 = "";
        public String szCFRuleFormula2 = "";
        public String szCFRuleTimePeriod = "";
    }

    public static class SHEET_CF_DATABAR {
        public boolean bDrawBorder;
        public boolean bGradiant;
        public boolean bRTL;
        public boolean bSameAsPositiveBorder;
        public boolean bSameAsPositiveFill;
        public boolean bShowValue;
        public int nAxisColor;
        public int nAxisType;
        public int nBorderColor;
        public int nCfvoMaxType;
        public int nCfvoMinType;
        public int nFillColor;
        public int nNegativeAxisColor;
        public int nNegativeBorderColor;
        public int nNegativeFillColor;
        public String szCFRuleValueMax = "";
        public String szCFRuleValueMin = "";
    }

    public static class SHEET_CF_EXPRESSION {
        public int nBorderColor;
        public int nFillColor;
        public int nTextColor;
        public String szCFRuleExpression = "";
    }

    public static class SHEET_CF_ICONSET {
        public boolean bIconsetGte1;
        public boolean bIconsetGte2;
        public boolean bIconsetGte3;
        public boolean bIconsetGte4;
        public boolean bIconsetReverse;
        public boolean bShowValue;
        public int nCfvoType1;
        public int nCfvoType2;
        public int nCfvoType3;
        public int nCfvoType4;
        public int nIconType;
        public String szCFRuleValue1 = "";
        public String szCFRuleValue2 = "";
        public String szCFRuleValue3 = "";
        public String szCFRuleValue4 = "";
    }

    public static class SHEET_CF_TOP10 {
        public boolean bBottom;
        public boolean bPercent;
        public int nBorderColor;
        public int nFillColor;
        public int nRank;
        public int nTextColor;
    }

    public static class SHEET_CHARTSHEET {
    }

    public static class SHEET_CLIPBOARD_INFO {
    }

    public static class SHEET_COLOR {
    }

    public static class SHEET_DATAVALIDATION_INFO {
    }

    public static class SHEET_DEFINED_NAMES {
    }

    public static class SHEET_DELETE_DEFINED_NAME {
    }

    public static class SHEET_EDIT {
    }

    public static class SHEET_EDIT_CFS_INFO {
        public boolean bDisplayRuleInfoByWholeSheet;
        public double nAverageValue;
        public int nCfListSize;
        public int nDeleteRuleIndex;
        public int nEditOption;
        public SHEET_EDIT_C_F[] pCFList;
    }

    public static class SHEET_EDIT_C_F {
        public SHEET_CF_ABOVE_AVERAGE aboveAverageProperty = new SHEET_CF_ABOVE_AVERAGE();
        public boolean bStopIfTrue;
        public SHEET_CF_CELL_VALUE_BASE cellValueBaseProperty = new SHEET_CF_CELL_VALUE_BASE();
        public SHEET_CF_CONTAIN_FORMAT_OPTION containFormatOptionProperty = new SHEET_CF_CONTAIN_FORMAT_OPTION();
        public SHEET_CF_COLOR_FORMAT dupUniqueProperty = new SHEET_CF_COLOR_FORMAT();
        public int eRuleType;
        public SHEET_CF_EXPRESSION expressionProperty = new SHEET_CF_EXPRESSION();
        public String pRangeText;
        public RANGE tCFtargetRuleRange = new RANGE();
        public SHEET_CF_TOP10 top10Property = new SHEET_CF_TOP10();
    }

    public static class SHEET_FILLCELL_INFO {
    }

    public static class SHEET_FILTER {
    }

    public static class SHEET_FILTER_CANCEL {
    }

    public static class SHEET_FILTER_TYPE_COLOR {
    }

    public static class SHEET_FORMAT {
    }

    public static class SHEET_FORMAT_INFO {
        public int bBold;
        public int bItalic;
        public int bStrikeout;
        public int bUnderline;
    }

    public static class SHEET_FORMULA_ERROR_POPUP_MENU_POSITION {
    }

    public static class SHEET_GETFORMULARESULT {
    }

    public static class SHEET_INFO {
    }

    public static class SHEET_MAIN_FILTER_COLOR {
    }

    public static class SHEET_MAIN_FILTER_CUSTOM {
    }

    public static class SHEET_MAIN_FILTER_DYNAMIC {
    }

    public static class SHEET_MAIN_FILTER_ICON {
    }

    public static class SHEET_MAIN_FILTER_TOP10 {
    }

    public static class SHEET_OUTLINE_GRP_RENDERING_DOT {
    }

    public static class SHEET_OUTLINE_GRP_RENDERING_FULL_LINE {
    }

    public static class SHEET_PIVOTTABLE_INFO {
    }

    public static class SHEET_PIVOT_R_C_FILTER_BUTTON {
    }

    public static class SHEET_PROTECT_OPTION {
    }

    public static class SHEET_REPLACE_FORMAT_INFO {
    }

    public static class SHEET_ROW_COL_HIDDEN_STATE {
    }

    public static class SHEET_SCROLLINFO_EDITOR {
    }

    public static class SHEET_SPARKLINE_COLOR_INFO {
    }

    public static class SHEET_SPARKLINE_INFO {
    }

    public static class SHEET_TEXT_DELIMITER_STATE {
    }

    public static class SHEET_TEXT_DELIMITER_STATE_LOCATION {
    }

    public static class SHEET_TOOLTIP {
    }

    public static class SHOW_EDIT_SYMBOL_INFO {
    }

    public static class SLIDE_CUSTOM_SHOW_INFO {
    }

    public static class SLIDE_FOOTER {
    }

    public static class SLIDE_SECTION {
    }

    public static class SLIDE_SHOW_SETTING {
    }

    public static class SLIDE_TRANSITION_INFO {
    }

    public static class SMARTART_INFO {
    }

    public static class SORTING_INFO {
    }

    public static class STYLE_TYPE_PREVIEW_BUFFER {
    }

    public static class SUMMARY_DATA {
    }

    public static class TABLE_ATT {
    }

    public static class TABLE_GUIDES {
    }

    public static class TABLE_INFO {
        public int nRowCount;
        public int nColCount;
        public int nTableCount;
    }

    public static class TABLE_PEN_CMD {
    }

    public static class TABLE_STYLE_INFO {
    }

    public static class TEXT_BORDER_LINE_INFO {
    }

    public static class TEXT_EFFECT_DATA {
    }

    public static class TEXT_FLOW {
    }

    public static class TEXT_IMPORT_WIZARD {
    }

    public static class TEXT_WRAP {
    }

    public static class THEMECOLOR_SCHEME {
    }

    public static class THEME_DATA {
    }

    public static class THUMBNAIL_DATA {
    }

    public static class TOUCH_INFO {
    }

    public static class URL_IMAGE {
    }

    public static class WATERMARK {
        public boolean bLayoutDiagonal;
        public boolean bSemitransparent;
        public COLOR_INFO nColor = new COLOR_INFO();
        public int nSelector;
        public int nTextSize;
        public String strFont;
        public String strText;
    }

    public static class WORDBORDER {
        public int nApplyTo;
        public int nStyle;
        public int nColor;
        public int nWidth;
        public boolean bShadow;
    }

    public static class WORD_CELL_LINE_PREVIEW {
    }

    public static class WORD_CHANGES_DATA {
    }

    public static class WORD_CHANGES_TRACK_MODE {
    }

    public static class WORD_COUNT_STATISTICS {
    }

    public static class WORD_HDR_FTR_LABEL {
        public boolean bIsDelete;
        public float fFontSize;
        public int nAlignmentType;
        public int nFontColor;
        public String strContent;
        public String strFontName;
    }

    public static class WORD_REVIEWER_INFO {
    }

    public static class WORD_SHADING_INFO {
        public long lShadingFillColor;
        public int nApplyTo;
    }

    public static class WORD_TABLE_POS {
    }

    public static class WORK_BOOK_PROTECTION {
    }

}
