// Stands in for the office framework type com.privenex.engine.api.property.ChartAPI: the chart property API (implemented by ChartImpl).
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;

import java.util.ArrayList;

public abstract class ChartAPI extends BaseEngineAPI {
    private static ChartAPI sInstance;

    public static synchronized ChartAPI getInstance() {
        if (sInstance == null) sInstance = new ChartImpl();
        return sInstance;
    }

    public enum ChartModifyType { TITLE, X_AXIS_TITLE, Y_AXIS_TITLE }

    public enum SHEET_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_TYPE_COLUMN, SHEET_CHART_TYPE_BAR, SHEET_CHART_TYPE_PIE, SHEET_CHART_TYPE_LINE, SHEET_CHART_TYPE_SCATTER, SHEET_CHART_TYPE_AREA, SHEET_CHART_TYPE_DOUGHNUT, SHEET_CHART_TYPE_RADAR, SHEET_CHART_TYPE_SURFACE }
    public enum SHEET_COLUMN_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_CLUSTERD_COLUMN, SHEET_CHART_STACKED_COLUMN, SHEET_CHART_PERCENT_COLUMN, SHEET_CHART_3D_CLUSTERD_COLUMN, SHEET_CHART_3D_STACKED_COLUMN, SHEET_CHART_3D_PERCENT_COLUMN, SHEET_CHART_3D_COLUMN }
    public enum SHEET_BAR_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_CLUSTERD_BAR, SHEET_CHART_STACKED_BAR, SHEET_CHART_PERCENT_BAR, SHEET_CHART_3D_CLUSTERD_BAR, SHEET_CHART_3D_STACKED_BAR, SHEET_CHART_3D_PERCENT_BAR }
    public enum SHEET_PIE_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_PIE, SHEET_CHART_3D_PIE }
    public enum SHEET_LINE_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_LINE, SHEET_CHART_STACKED_LINE, SHEET_CHART_PERCENT_LINE, SHEET_CHART_LINE_WITH_MARKERS, SHEET_CHART_STACKED_LINE_WITH_MARKERS, SHEET_CHART_PERCENT_LINE_WITH_MARKERS, SHEET_CHART_3D_LINE }
    public enum SHEET_AREA_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_AREA, SHEET_CHART_STACKED_AREA, SHEET_CHART_PERCENT_AREA, SHEET_CHART_3D_AREA, SHEET_CHART_3D_STACKED_AREA, SHEET_CHART_3D_PERCENT_AREA }
    public enum SHEET_RADAR_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_RADAR, SHEET_CHART_MARKER_RADAR, SHEET_CHART_FILLED_RADAR }
    public enum SHEET_SURFACE_SUB_CHART_TYPE { SHEET_CHART_TYPE_UNKNOWN, SHEET_CHART_3D_SURFACE, SHEET_CHART_3D_WIRE_SURFACE, SHEET_CHART_CONTOUR, SHEET_CHART_WIRE_CONTOUR }

    public static class ChartInfo {
        public int nChartType;
        public int nSeriesIn;
        public String[] serialData;
        public String[] strSerialName;
        public int nRowCount;
        public int nColCount;
        public String szTitle;
        public String szXAxis;
        public String szYAxis;
        public int nLegend;
        public int nBarType;
        public int nStyleID;
        public boolean bPlotVisOnly;
        public boolean bSeriesInRows;
        public boolean bPlaceHolder;
        public boolean bTitleOverlay;
    }

    public static class SheetChartInfo {
        public int nMainType;
        public int nSubType;
        public CellRange tRange = new CellRange();
        public String szRange;
        public int nSeriesIn;
        public String szTitle;
        public String szXAxis;
        public String szYAxis;
        public int nLegend;
        public int nChartStyle;
        public boolean bExternData;
        public boolean bPlotVisOnly;
    }

    public static class ChartBwpValueInfo {
        public ArrayList<EV.CHART_BWP_CELL_EDIT_DATA> pDataArray = new ArrayList<EV.CHART_BWP_CELL_EDIT_DATA>();
    }

    public static class ChartFontDataInfo {
        public String[] fNames = new String[1];
        public float fRatio;
    }

    public static class ChartAxesInfo {
        public int nChart;
        public boolean bExistAxes;
        public boolean bAxesInfo;
        public int nAlignment;
        public boolean bScaleInfo;
        public double dLogBase;
        public int nUnitIndex;
        public boolean bHasMinusValue;
    }

    public static class ChartDataLabelInfo {
        public int nFlag;
        public int nLabelPos;
        public boolean bEnableNumFmt;
        public int nDecPlaces;
        public int nNegativeType;
        public int nSeperatePos;
        public int nShowOption;
    }

    public static class ChartStyleListInfo {
        public int nChartStyleCnt;
        public int[] nChartStyleList;
    }

    public static class ChartTitleInfo {
        public int nModifyMask;
        public String szTitle;
        public String szXTitle;
        public String szYTitle;
    }

    public abstract void setChartType(int nMainType, int nSubType);
    public abstract void setChartTitleInfo(boolean isCheck);
    public abstract boolean isExistHideCell();
    public abstract void setChangeChartRowCol();
    public abstract void setChartTitle(String szTitle);
    public abstract void showChartAxis(int nAxisType, boolean onOff);
    public abstract void setChartAxisTitle(ChartModifyType nType, String title);
    public abstract void setLayoutLegend(int nLayoutType);
    public abstract void setLayoutLabel(int nType, int nLayoutType);
    public abstract void setLayoutAxisLabel(boolean bIsLabel);
    public abstract void setLabelSlope(int nType, int position);
    public abstract void setLayoutAxisLine(boolean state);
    public abstract void setLayoutYAxisLog(boolean state);
    public abstract void setLayoutAxisGuideLine(int nType, boolean state);
    public abstract void setLayoutAxisMajorTick(boolean state);
    public abstract void setChartFormatBorder(int nType, boolean isFill);
    public abstract ChartFontDataInfo getChartFontData();
    public abstract void setChartFontInfo(String szName, float dRatio);
    public abstract void setChartEffect(int nEffectID);
    public abstract void showChartOriginalData(int nType, int nIndex, int nView);
    public abstract void setChartNegativeInfo(int nNegativeType);
    public abstract void setChartDecimalInfo(int nType, int nDecimalPlaces);
    public abstract void setChartCellEditData(int nRow, int nCol, String szData);
    public abstract void setChartModifyDataRange(String szRange);
    public abstract void setChartBWPValue();
    public abstract String[] getChartRawData(int nRowIndex, int nColIndex);
    public abstract ChartInfo getWordSlideChart();
    public abstract int getChartStyleInfo();
    public abstract String[] getChartFontNameList();
    public abstract ChartDataLabelInfo getChartDataLabelInfo();
    public abstract ChartAxesInfo getChartAxesInfo();
    public abstract boolean getChartBorder(int nType);
    public abstract ChartTitleInfo getChartTitleInfo();
    public abstract int getChartEffectType();
    public abstract int getSheetChartType(boolean bOnTab);
    public abstract void setChartStyle(int nStyleID);
    public abstract ChartStyleListInfo getChartStyleListInfo();
    public abstract int getChartStyleNumber();
    public abstract ChartAPI.SheetChartInfo getSheetChartInfo(boolean b);
    public abstract int getChartStyleCount(int nStartIndex, int nCellWidth, int nCellHeight);
    public abstract void setMultiSelection(boolean isCheck);
    public abstract void setAlign(ObjectAPI.ObjectAlign eAlignType);
    public abstract void setResize(int nWidth, int nHeight, boolean isAspectRatio);
    public abstract void setRotation(int nDegree, int nFlipType);
    public abstract void setTextWrap(ObjectAPI.ObjectTextWrap eTextWrap);
    public abstract void setOrder(ObjectAPI.ObjectOrder order);
    public abstract void setObjectGroup(boolean isGroup);
    public abstract void setLineColor(long color);
    public abstract void setLineWidth(int nSize);
    public abstract void setLineDash(int nStyle);
    public abstract void setLineStyle(int nStyle, int nDoubleSpace);
    public abstract void setLineOpacity(int nPerSent);
    public abstract long getFillColor();
    public abstract void setFillColor(long color);
    public abstract void setOpacity(int nPerSent);
    public abstract ObjectAPI.ObjectFillSelector getFillSelector();
    public abstract void setNeonColor(int nNeonIndex);
    public abstract void setNeonSize(int nSize);
    public abstract ObjectAPI.NeonInfo getNeonInfo();
    public abstract void setReflectionPreset(ObjectAPI.ObjectReflection eType);
    public abstract ObjectAPI.ObjectReflection getReflectionPreset();
    public abstract void setReflectionOpacity(int value);
    public abstract void setReflectionSize(int nValue);
    public abstract ObjectAPI.ReflectionInfo getReflectionInfo();
    public abstract void setShadowPreset(ObjectAPI.ObjectShadow eType);
    public abstract ObjectAPI.ObjectShadow getShadowStyle();
    public abstract void set3dRotation(ObjectAPI.Object3dRotation eType);
    public abstract ObjectAPI.Object3dRotation get3dRotationPreset();
    public abstract void set3dFormat(ObjectAPI.Object3dFormat eType);
    public abstract ObjectAPI.Object3dFormat get3dFormatPreset();
    public abstract void set3dFormatDepth(int nType);
    public abstract float get3dFormatDepth();
    public abstract void startSheetChartDataRange(boolean bHalfMode);
    public abstract void endSheetChartDataRange();
    public abstract boolean isClickedSheetObject();
    public abstract EV.CHART_DATA getChartInfo(boolean bClicked);
}
