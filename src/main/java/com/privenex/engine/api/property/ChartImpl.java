/*
 * Connects the chart part of the property API to the document engine. Setters for chart type,
 * layout, format and style forward to per-area delegate objects. Most getters read a structure
 * from the engine interface and copy its fields into an info object held in a field. Each info
 * object is created once per instance and refilled on every call, so the returned object is shared
 * and changes when the same getter runs again. Cell edits are queued by setChartCellEditData and
 * are only sent to the engine, then cleared, by setChartBWPValue. getSheetChartType turns the
 * engine's main and sub chart type numbers into one flat code.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;

/**
 * mEvInterface and getDocType are not declared in this class, so they come from the superclass
 * side. Most direct engine calls go through mEvInterface, but setChartCellEditData and
 * setChartBWPValue get their structs from EvInterface.getInterface().EV().
 */
class ChartImpl extends ChartAPI {
    /**
     * Each instance creates its own delegates, and this class only passes setter arguments to
     * them; it keeps no other state about what they do.
     */
    private ChartTypeDelegate	    mChartTypeDelegate	    = new ChartTypeDelegate();
    private ChartLayoutDelegate	    mChartLayoutDelegate	 = new ChartLayoutDelegate();
    private ChartFormatDelagate	    mChartFormatDelagate	 = new ChartFormatDelagate();
    private ChartStyleDelegate	    mChartStyleDelagate     = new ChartStyleDelegate();
    /**
     * Shared result holder: getWordSlideChart refills and returns it, and getChartRawData stores
     * its split series names in it, so both calls write to the same object.
     */
    private ChartInfo	            mChartInfo	            = new ChartInfo();
    /**
     * Refilled and returned by getSheetChartInfo; getSheetChartType reads it through that method.
     */
    private SheetChartInfo		    mSheetChartInfo         = new SheetChartInfo();
    private PropertyDelegate	    mPropertyDelegate	    = new PropertyDelegate();


    // 차트 변경시 사용되는 신규 데이터 관리용 자료구조
    private ChartBwpValueInfo	    mChartBwpValueInfo      = new ChartBwpValueInfo();

    /**
     * Each of these is overwritten field by field and returned by its matching getter, so a caller
     * that keeps the reference sees the values from the latest call.
     */
    private ChartFontDataInfo	    mChartFontDataInfo      = new ChartFontDataInfo();
    private ChartAxesInfo			mChartAxesInfo          = new ChartAxesInfo();
    private ChartDataLabelInfo	    mChartDataLabelInfo     = new ChartDataLabelInfo();
    private ChartStyleListInfo	    mChartStyleListInfo     = new ChartStyleListInfo();
    private ChartTitleInfo		    mChartTitleInfo         = new ChartTitleInfo();

    /**
     * The third argument is true for every document type except 2, so only sheet documents pass
     * false.
     */
    @Override
    public void setChartType(int nMainType, int nSubType) {
        // doc type 2 is a sheet document
        mChartTypeDelegate.setChartType(nMainType, nSubType, getDocType() != 2);
    }

    @Override
    public void setChartTitleInfo(boolean isCheck) {
        mChartTypeDelegate.setChartTitleInfo(isCheck);
    }

    @Override
    public boolean isExistHideCell() {
        return mChartTypeDelegate.isExistHideCell();
    }

    @Override
    public void setChangeChartRowCol() {
        mChartTypeDelegate.setChangeChartRowCol();
    }

    @Override
    public void setChartTitle(String szTitle) {
        mChartLayoutDelegate.setChartTitle(szTitle);
    }

    @Override
    public void showChartAxis(int nAxisType, boolean onOff) {
        mChartLayoutDelegate.showChartAxis(nAxisType, onOff);
    }

    @Override
    public void setChartAxisTitle(ChartModifyType nType, String title) {
        mChartLayoutDelegate.setChartAxisTitle(nType, title);
    }

    @Override
    public void setLayoutLegend(int nLayoutType) {
        mChartLayoutDelegate.setLayoutLegend(nLayoutType);
    }

    @Override
    public void setLayoutLabel(int nType, int nLayoutType) {
        mChartLayoutDelegate.setLayoutLabel(nType, nLayoutType);
    }

    @Override
    public void setLayoutAxisLabel(boolean bIsLabel) {
        mChartLayoutDelegate.setLayoutAxisLabel(bIsLabel);
    }

    @Override
    public void setLabelSlope(int nType, int position) {
        mChartLayoutDelegate.setLabelSlope(nType, position);
    }

    @Override
    public void setLayoutAxisLine(boolean state) {
        mChartLayoutDelegate.setLayoutAxisLine(state);
    }

    @Override
    public void setLayoutYAxisLog(boolean state) {
        mChartLayoutDelegate.setLayoutYAxisLog(state);
    }

    @Override
    public void setLayoutAxisGuideLine(int nType, boolean state) {
        mChartLayoutDelegate.setLayoutAxisGuideLine(nType, state);
    }

    @Override
    public void setLayoutAxisMajorTick(boolean state) {
        mChartLayoutDelegate.setLayoutAxisMajorTick(state);
    }

    @Override
    public void setChartFormatBorder(int nType, boolean isFill) {
        mChartFormatDelagate.setChartFormatBorder(nType, isFill);
    }

    @Override
    public ChartFontDataInfo getChartFontData() {
        // The engine reports a single font name. The loop copies that name into every slot of
        // fNames, so an array of three slots holds the same name three times. Its length comes
        // from ChartFontDataInfo, not from the engine.
        EV.CHART_FONT font = mEvInterface.IGetChartFontData();
        for( int i=0; i<mChartFontDataInfo.fNames.length; i++)
            mChartFontDataInfo.fNames[i]	= font.fName;
        mChartFontDataInfo.fRatio		= font.fRatio;

        return mChartFontDataInfo;
    }

    @Override
    public void setChartFontInfo(String szName, float dRatio) {
        mChartFormatDelagate.setChartFontInfo(szName, dRatio);
    }

    @Override
    public void setChartEffect(int nEffectID) {
        mChartFormatDelagate.setChartEffect(nEffectID);
    }

    @Override
    public void showChartOriginalData(int nType, int nIndex, int nView) {
        mChartFormatDelagate.showChartOriginalData(nType, nIndex, nView);
    }

    @Override
    public void setChartNegativeInfo(int nNegativeType) {
        mChartFormatDelagate.setChartNegativeInfo(nNegativeType);
    }

    @Override
    public void setChartDecimalInfo(int nType, int nDecimalPlaces) {
        mChartFormatDelagate.setChartDecimalInfo(nType, nDecimalPlaces);
    }

    /**
     * Each call appends one edit to the pending list and sends nothing to the engine. Edits take
     * effect only when setChartBWPValue runs, so calling this without a later setChartBWPValue
     * leaves the chart unchanged.
     */
    @Override
    public void setChartCellEditData(int nRow, int nCol, String szData) {
        EV.CHART_BWP_CELL_EDIT_DATA pData = EvInterface.getInterface().EV().getChartBwpCellEditData();
        pData.nCol		= nCol;
        pData.nRow		= nRow;
        pData.szValue	= szData;
        mChartBwpValueInfo.pDataArray.add( pData );
    }

    @Override
    public void setChartModifyDataRange(String szRange) {
        // Unlike cell edits, the range string goes to the engine at once and is not queued.
        mEvInterface.IChartModifyDataRange(szRange);
    }

    @Override
    public void setChartBWPValue() {
        // Sends every edit queued since the last call in one batch, in the order they were added.
        EV.CHART_BWP_SET_VALUE pValue = EvInterface.getInterface().EV().getChartBwpSetValue();
        // Passing a zero-length array lets toArray size the result from the list, so three queued
        // edits become a three-element array. With nothing queued, an empty array is still sent.
        pValue.pDataArray	= mChartBwpValueInfo.pDataArray.toArray(new EV.CHART_BWP_CELL_EDIT_DATA[] {} );
        mEvInterface.IChartBWPSetValueEx(pValue);
        // A new list replaces the old one so the next batch starts empty. Without this step, edits
        // already sent would be sent again on the next call.
        mChartBwpValueInfo.pDataArray	= new ArrayList<EV.CHART_BWP_CELL_EDIT_DATA>();
    }

    @Override
    public String[] getChartRawData(int nRowIndex, int nColIndex) {
        // The engine returns the cells as one tab-separated string, which is split into an array.
        EV.CHART_RAW_DATA data = mEvInterface.IGetChartRawData(nRowIndex, nColIndex);
        String szValue[] = null;
        // When the string is null, the method returns null and leaves mChartInfo.strSerialName
        // unchanged. Otherwise "Q1\tQ2\tQ3" gives three names. String.split drops trailing empty
        // parts, so "Q1\t\t" gives just one.
        if(data.strCellDataList != null) {
            szValue = data.strCellDataList.split("\t");
            mChartInfo.strSerialName = szValue;
        }
        return szValue;
    }

    @Override
    public ChartInfo getWordSlideChart() {
        // IGetChartInfo is called with true here, while getSheetChartInfo passes the caller's flag
        // through.
        EV.CHART_DATA data = mEvInterface.IGetChartInfo(true);
        EV.CHART_RAW_DATA_SIZE size = mEvInterface.IGetChartRawDataSize();

        // Cleared on each call; this method never fills it again.
        mChartInfo.serialData = null;		//		3. Series Name List
        // Worked numbers: nRowCount 3 and nLTRow 1 give 4 rows; nRBCol 5 and nLTCol 2 give 5 - 2 +
        // 1 = 4 columns. The size fields are combined exactly as named here, so changing either
        // formula changes the reported grid size.
        mChartInfo.nRowCount = size.nRowCount + size.nLTRow;
        mChartInfo.nColCount = size.nRBCol  - size.nLTCol + 1;

        mChartInfo.nChartType = data.nMainType;		//	1. Chart Type
        mChartInfo.nSeriesIn = data.bSeriesInRows;		//	2. Series In

        // A null title from the engine becomes an empty string, so callers of this method always
        // get non-null text for the three titles. getSheetChartInfo copies the same engine fields
        // without this substitution.
        if (data.szTitle != null)
            mChartInfo.szTitle = data.szTitle;			//	4. Title
        else
            mChartInfo.szTitle = "";
        if (data.szXAxisTitle != null)
            mChartInfo.szXAxis	= data.szXAxisTitle;		//	5. Category Axis
        else
            mChartInfo.szXAxis	= "";
        if (data.szYAxisTitle != null)
            mChartInfo.szYAxis	= data.szYAxisTitle;		//	6. Value Axis
        else
            mChartInfo.szYAxis	= "";
        // nSeriesIn above keeps the engine's raw int, while bSeriesInRows below gets its boolean
        // form.
        mChartInfo.nLegend	= data.nLegend;			//	7. Legend
        mChartInfo.nBarType	= data.nSubType;			//	8. Sub Chart Type
        mChartInfo.nStyleID = data.nStyleID;
        // Engine flags arrive as ints: 0 maps to false and any other value, for example 1 or 2,
        // maps to true.
        mChartInfo.bPlotVisOnly = data.bPlotVisOnly == 0 ? false : true;
        mChartInfo.bSeriesInRows = data.bSeriesInRows == 0 ? false : true;
        mChartInfo.bPlaceHolder = data.bPlaceHolder == 0	? false : true;
        mChartInfo.bTitleOverlay = data.bTitleOverlay == 0 ? false : true;
        return mChartInfo;
    }

    @Override
    public int getChartStyleInfo() {
        return mEvInterface.IGetChartStyleInfo();
    }

    @Override
    public String[] getChartFontNameList() {
        return mEvInterface.IGetUseFontNames();
    }

    @Override
    public ChartDataLabelInfo getChartDataLabelInfo() {
        EV.CHART_DATALABEL datalabel = mEvInterface.IGetChartDataLabelInfo();
        // Copies the engine's data-label settings one to one, with no conversion or null handling.
        mChartDataLabelInfo.nFlag				= datalabel.nFlag;
        mChartDataLabelInfo.nLabelPos			= datalabel.nLabelPos;

        mChartDataLabelInfo.bEnableNumFmt		= datalabel.bEnableNumFmt;
        mChartDataLabelInfo.nDecPlaces			= datalabel.nDecPlaces;
        mChartDataLabelInfo.nNegativeType		= datalabel.nNegativeType;

        mChartDataLabelInfo.nSeperatePos		= datalabel.nSeperatePos;

        mChartDataLabelInfo.nShowOption			= datalabel.nShowOption;

        return mChartDataLabelInfo;
    }

    @Override
    public ChartAxesInfo getChartAxesInfo() {
        EV.CHART_AXES axes = mEvInterface.IGetChartAxesInfo();
        // Copies the engine's axis settings one to one into the shared object.
        mChartAxesInfo.nChart			= axes.nChart;
        mChartAxesInfo.bExistAxes		= axes.bExistAxes;
        mChartAxesInfo.bAxesInfo		= axes.bAxesInfo;
        mChartAxesInfo.nAlignment		= axes.nAlignment;
        mChartAxesInfo.bScaleInfo		= axes.bScaleInfo;
        mChartAxesInfo.dLogBase			= axes.dLogBase;
        mChartAxesInfo.nUnitIndex		= axes.nUnitIndex;

        mChartAxesInfo.bHasMinusValue	= axes.bHasMinusValue;

        return mChartAxesInfo;
    }

    @Override
    public boolean getChartBorder(int nType) {
        // Passes nType straight to the engine, whatever the document type.
        return mEvInterface.IGetPPTChartBorder(nType);
    }

    @Override
    public ChartTitleInfo getChartTitleInfo() {
        EV.CHART_TITLE title = mEvInterface.IGetChartTitleInfo();
        // The title strings are copied as the engine returns them, without the null-to-empty step
        // used in getWordSlideChart.
        mChartTitleInfo.nModifyMask			= title.nModifyMask;
        mChartTitleInfo.szTitle				= title.szTitle;
        mChartTitleInfo.szXTitle			= title.szXTitle;
        mChartTitleInfo.szYTitle			= title.szYTitle;

        return mChartTitleInfo;
    }

    @Override
    public int getChartEffectType() {
        return mEvInterface.IGetChartEffect();
    }

    @Override
    public int getSheetChartType(boolean bOnTab) {
        // Every sub-type variable starts as UNKNOWN, and only the variable for the matched main
        // type can change. The second stage reads just that variable.
        SHEET_CHART_TYPE eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_COLUMN_SUB_CHART_TYPE eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_LINE_SUB_CHART_TYPE eLineType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_PIE_SUB_CHART_TYPE ePieType = SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_BAR_SUB_CHART_TYPE eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_AREA_SUB_CHART_TYPE eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_RADAR_SUB_CHART_TYPE eRadarType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;
        SHEET_SURFACE_SUB_CHART_TYPE eSurfaceType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_TYPE_UNKNOWN;

        // This call also refills mSheetChartInfo, so whatever getSheetChartInfo returned earlier
        // now holds the current chart's data.
        SheetChartInfo chartInfo = getSheetChartInfo(bOnTab);
        if(chartInfo == null)
            return -1;

        // engine main/sub chart type codes
        switch(chartInfo.nMainType) {
            // First stage: engine main types 0 to 8 become a main enum, and the sub type picks a
            // value in that family's enum. For most families the sub-type cases start at 1.
            case 0 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_COLUMN;
                switch(chartInfo.nSubType) {
                    case 1 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_CLUSTERD_COLUMN;
                        break;
                    case 2 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_STACKED_COLUMN;
                        break;
                    case 3 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_PERCENT_COLUMN;
                        break;
                    case 4 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_CLUSTERD_COLUMN;
                        break;
                    case 5 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_COLUMN;
                        break;
                    case 6 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_PERCENT_COLUMN;
                        break;
                    case 7 :
                        eVerticalType = SHEET_COLUMN_SUB_CHART_TYPE.SHEET_CHART_3D_COLUMN;
                        break;
                    default : break;
                }
                break;
            case 1 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_BAR;
                switch(chartInfo.nSubType) {
                    case 1 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_CLUSTERD_BAR;
                        break;
                    case 2 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_STACKED_BAR;
                        break;
                    case 3 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_PERCENT_BAR;
                        break;
                    case 4 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_CLUSTERD_BAR;
                        break;
                    case 5 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_BAR;
                        break;
                    case 6 :
                        eBarType = SHEET_BAR_SUB_CHART_TYPE.SHEET_CHART_3D_PERCENT_BAR;
                        break;
                    default : break;
                }
                break;
            case 2 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_PIE;
                switch(chartInfo.nSubType) {
                    case 1 :
                        ePieType = SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_PIE;
                        break;
                    case 2 :
                        ePieType = SHEET_PIE_SUB_CHART_TYPE.SHEET_CHART_3D_PIE;
                        break;
                    default : break;
                }
                break;
            case 3 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_LINE;
                // Only line sub types 4 to 7 have a case here; any other value leaves eLineType
                // UNKNOWN, and the second stage then gives -1.
                switch(chartInfo.nSubType) {
                    case 4 :
                        eLineType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_LINE_WITH_MARKERS;
                        break;
                    case 5 :
                        eLineType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_STACKED_LINE;
                        break;
                    case 6 :
                        eLineType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_STACKED_LINE_WITH_MARKERS;
                        break;
                    case 7 :
                        eLineType = SHEET_LINE_SUB_CHART_TYPE.SHEET_CHART_3D_LINE;
                        break;
                    default:break;
                }
                break;
            // Scatter and doughnut set only the main type; their sub type is not read.
            case 4 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_SCATTER;
                break;
            case 5 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_AREA;
                switch(chartInfo.nSubType) {
                    case 1 :
                        eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_AREA;
                        break;
                    case 2 :
                        eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_STACKED_AREA;
                        break;
                    case 3 :
                        eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_PERCENT_AREA;
                        break;
                    case 4 :
                        eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_3D_AREA;
                        break;
                    case 5 :
                        eAreaType = SHEET_AREA_SUB_CHART_TYPE.SHEET_CHART_3D_STACKED_AREA;
                        break;
                    default : break;
                }
                break;
            case 6 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_DOUGHNUT;
                break;
            case 7 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_RADAR;
                switch(chartInfo.nSubType) {
                    case 1 : eRadarType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_RADAR; 			 break;
                    case 2 : eRadarType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_MARKER_RADAR;		 break;
                    case 3 : eRadarType = SHEET_RADAR_SUB_CHART_TYPE.SHEET_CHART_FILLED_RADAR;		 break;
                    default : break;
                }
                break;
            case 8 :
                eMainType = SHEET_CHART_TYPE.SHEET_CHART_TYPE_SURFACE;
                switch(chartInfo.nSubType) {
                    case 1 : eSurfaceType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_3D_SURFACE;		 	break;
                    case 2 : eSurfaceType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_3D_WIRE_SURFACE;	 	break;
                    case 3 : eSurfaceType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_CONTOUR;				break;
                    case 4 : eSurfaceType = SHEET_SURFACE_SUB_CHART_TYPE.SHEET_CHART_WIRE_CONTOUR;			break;
                    default : break;
                }
                break;
            // A main type outside 0 to 8 returns 0 at once, and the second stage never runs.
            default:
                return 0;
        }
        // Second stage: the enum pair becomes a flat code. For example, main 3 with sub 5 gives
        // STACKED_LINE and then 32, and main 0 with sub 1 gives clustered column and then 0. A sub
        // type with no case in either stage leaves -1.
        int retValue = -1;
        switch(eMainType) {
            case SHEET_CHART_TYPE_COLUMN:
                switch(eVerticalType) {
                    case SHEET_CHART_CLUSTERD_COLUMN	: retValue = 0; break;
                    case SHEET_CHART_STACKED_COLUMN		: retValue = 1; break;
                    case SHEET_CHART_PERCENT_COLUMN		: retValue = 2; break;
                    case SHEET_CHART_3D_CLUSTERD_COLUMN	: retValue = 3; break;
                    case SHEET_CHART_3D_STACKED_COLUMN	: retValue = 4; break;
                    case SHEET_CHART_3D_PERCENT_COLUMN	: retValue = 5; break;
                    case SHEET_CHART_3D_COLUMN			: retValue = 6; break;
                }
                break;
            case SHEET_CHART_TYPE_BAR:
                switch(eBarType) {
                    case SHEET_CHART_CLUSTERD_BAR	: retValue = 7;  break;
                    case SHEET_CHART_STACKED_BAR	: retValue = 8;  break;
                    case SHEET_CHART_PERCENT_BAR	: retValue = 9;  break;
                    case SHEET_CHART_3D_CLUSTERD_BAR: retValue = 10; break;
                    case SHEET_CHART_3D_STACKED_BAR	: retValue = 11; break;
                    case SHEET_CHART_3D_PERCENT_BAR	: retValue = 12; break;
                }
                break;
            case SHEET_CHART_TYPE_AREA:
                switch(eAreaType) {
                    case SHEET_CHART_AREA			: retValue = 13; break;
                    case SHEET_CHART_STACKED_AREA	: retValue = 14; break;
                    case SHEET_CHART_3D_AREA		: retValue = 15; break;
                    case SHEET_CHART_3D_STACKED_AREA: retValue = 16; break;
                }
                break;
            case SHEET_CHART_TYPE_PIE:
                switch(ePieType) {
                    case SHEET_CHART_PIE	 : retValue = 17; break;
                    case SHEET_CHART_3D_PIE	 : retValue = 18; break;
                }
                break;
            // These two codes depend only on the main type.
            case SHEET_CHART_TYPE_DOUGHNUT: retValue = 19; break;
            case SHEET_CHART_TYPE_SCATTER : retValue = 20; break;
            case SHEET_CHART_TYPE_RADAR:
                switch(eRadarType) {
                    // Radar codes 28 to 30 and surface codes 24 to 27 do not follow the order of
                    // the first stage, so a new type needs its code checked in both stages.
                    case SHEET_CHART_RADAR		: retValue = 28; break;
                    case SHEET_CHART_MARKER_RADAR: retValue = 29; break;
                    case SHEET_CHART_FILLED_RADAR: retValue = 30; break;
                }
                break;
            case SHEET_CHART_TYPE_SURFACE:
                switch(eSurfaceType) {
                    case SHEET_CHART_3D_SURFACE		: retValue = 24; break;
                    case SHEET_CHART_3D_WIRE_SURFACE: retValue = 25; break;
                    case SHEET_CHART_CONTOUR		: retValue = 26; break;
                    case SHEET_CHART_WIRE_CONTOUR	: retValue = 27; break;
                }
                break;
            case SHEET_CHART_TYPE_LINE:
                switch(eLineType) {
                    case SHEET_CHART_LINE_WITH_MARKERS				: retValue = 31; break;
                    case SHEET_CHART_STACKED_LINE					: retValue = 32; break;
                    case SHEET_CHART_STACKED_LINE_WITH_MARKERS		: retValue = 33; break;
                    case SHEET_CHART_3D_LINE						: retValue = 34; break;

                }
                break;
        }
        return retValue;
    }

    @Override
    public void setChartStyle(int nStyleID) {
        mChartStyleDelagate.setChartStyle(nStyleID);
    }

    @Override
    public ChartStyleListInfo getChartStyleListInfo() {
        // Copies the count and the list reference as the engine returns them; the list itself is
        // not copied element by element.
        EV.CHART_STYLE_LIST_INFO styleInfo = mEvInterface.IGetChartStyleListInfo();
        mChartStyleListInfo.nChartStyleCnt		= styleInfo.nChartStyleCnt;
        mChartStyleListInfo.nChartStyleList		= styleInfo.nChartStyleList;

        return mChartStyleListInfo;
    }

    @Override
    public int getChartStyleNumber() {
        return mEvInterface.IGetBWPChartStyle();
    }


    @Override
    public ChartAPI.SheetChartInfo getSheetChartInfo(boolean b) {
        // The caller's flag goes straight to IGetChartInfo.
        EV.CHART_DATA chartInfo = mEvInterface.IGetChartInfo(b);
        mSheetChartInfo.nMainType = chartInfo.nMainType;
        mSheetChartInfo.nSubType = chartInfo.nSubType;
        // A new CellRange is built on each call, so a range taken from an earlier result is not
        // changed by this one, even though mSheetChartInfo itself is reused.
        mSheetChartInfo.tRange = new CellRange();
        mSheetChartInfo.tRange.nRow1 = chartInfo.tRange.nRow1;
        mSheetChartInfo.tRange.nCol1 = chartInfo.tRange.nCol1;
        mSheetChartInfo.tRange.nRow2 = chartInfo.tRange.nRow2;
        mSheetChartInfo.tRange.nCol2 = chartInfo.tRange.nCol2;
        mSheetChartInfo.tRange.nLeft = chartInfo.tRange.nLeft;
        mSheetChartInfo.tRange.nTop = chartInfo.tRange.nTop;
        mSheetChartInfo.tRange.nRight = chartInfo.tRange.nRight;
        mSheetChartInfo.tRange.nBottom = chartInfo.tRange.nBottom;
        // The text fields are copied as the engine returns them, with no null-to-empty step.
        mSheetChartInfo.szRange = chartInfo.szRange;
        mSheetChartInfo.nSeriesIn = chartInfo.bSeriesInRows;
        mSheetChartInfo.szTitle = chartInfo.szTitle;
        mSheetChartInfo.szXAxis = chartInfo.szXAxisTitle;
        mSheetChartInfo.szYAxis = chartInfo.szYAxisTitle;
        mSheetChartInfo.nLegend = chartInfo.nLegend;
        mSheetChartInfo.nChartStyle = chartInfo.nStyleID;
        // Both flags use the same rule: 0 maps to false and any other int maps to true.
        mSheetChartInfo.bExternData = chartInfo.bExternData == 0 ? false : true;
        mSheetChartInfo.bPlotVisOnly = chartInfo.bPlotVisOnly == 0 ? false : true;
        return mSheetChartInfo;
    }

    @Override
    public int getChartStyleCount(int nStartIndex, int nCellWidth, int nCellHeight) {
        return mChartStyleDelagate.getChartStyleCount(nStartIndex, nCellWidth, nCellHeight);
    }

    @Override
    public void setMultiSelection(boolean isCheck) {
        // The engine takes an int flag: true is sent as 1 and false as 0.
        if(isCheck)
            mEvInterface.ISetMultiSelect(1);
        else
            mEvInterface.ISetMultiSelect(0);
    }


    /**
     * setAlign is the one object-level method in this class whose body calls anything; it passes
     * the alignment to the property delegate.
     */
    @Override
    public void setAlign(ObjectAPI.ObjectAlign eAlignType) {
        mPropertyDelegate.setAlign(eAlignType);
    }

    /**
     * From here through get3dFormatDepth, the setters have empty bodies and the getters return
     * fixed values (0L, 0.0F or null), so calls leave the chart unchanged. Callers must handle
     * null from getFillSelector, getNeonInfo and the other object getters.
     */
    @Override
    public void setResize(int nWidth, int nHeight, boolean isAspectRatio) {
    }

    @Override
    public void setRotation(int nDegree, int nFlipType) {
    }

    @Override
    public void setTextWrap(ObjectAPI.ObjectTextWrap eTextWrap) {
    }

    @Override
    public void setOrder(ObjectAPI.ObjectOrder order) {
    }

    @Override
    public void setObjectGroup(boolean isGroup) {
    }

    @Override
    public void setLineColor(long color) {
    }

    @Override
    public void setLineWidth(int nSize) {
    }

    @Override
    public void setLineDash(int nStyle) {
    }

    @Override
    public void setLineStyle(int nStyle, int nDoubleSpace) {
    }

    @Override
    public void setLineOpacity(int nPerSent) {
    }

    @Override
    public long getFillColor() {
        return 0L;
    }

    @Override
    public void setFillColor(long color) {
    }

    @Override
    public void setOpacity(int nPerSent) {
    }

    @Override
    public ObjectAPI.ObjectFillSelector getFillSelector() {
        return null;
    }

    @Override
    public void setNeonColor(int nNeonIndex) {
    }

    @Override
    public void setNeonSize(int nSize) {
    }

    @Override
    public ObjectAPI.NeonInfo getNeonInfo() {
        return null;
    }

    @Override
    public void setReflectionPreset(ObjectAPI.ObjectReflection eType) {
    }

    @Override
    public ObjectAPI.ObjectReflection getReflectionPreset() {
        return null;
    }

    @Override
    public void setReflectionOpacity(int value) {
    }

    @Override
    public void setReflectionSize(int nValue) {
    }

    @Override
    public ObjectAPI.ReflectionInfo getReflectionInfo() {
        return null;
    }

    @Override
    public void setShadowPreset(ObjectAPI.ObjectShadow eType) {
    }

    @Override
    public ObjectAPI.ObjectShadow getShadowStyle() {
        return null;
    }

    @Override
    public void set3dRotation(ObjectAPI.Object3dRotation eType) {
    }

    @Override
    public ObjectAPI.Object3dRotation get3dRotationPreset() {
        return null;
    }

    @Override
    public void set3dFormat(ObjectAPI.Object3dFormat eType) {
    }

    @Override
    public ObjectAPI.Object3dFormat get3dFormatPreset() {
        return null;
    }

    @Override
    public void set3dFormatDepth(int nType) {
    }

    @Override
    public float get3dFormatDepth() {
        return 0.0F;
    }

    @Override
    public void startSheetChartDataRange(boolean bHalfMode) {
        // Only document type 2 reaches the engine; in any other document type this call does
        // nothing.
        if(getDocType() == 2)
        {
            mEvInterface.IChartDataRangeModify(bHalfMode);
        }
    }

    @Override
    public void endSheetChartDataRange() {
        // Same document-type check as startSheetChartDataRange, so the two calls act as a pair
        // only in sheet documents.
        if(getDocType() == 2)
        {
            mEvInterface.IChartDataRangeEnd();
        }
    }

    @Override
    public boolean isClickedSheetObject() {
        // Returns the engine's answer without checking the document type.
        return mEvInterface.ISheetIsObjClicked();
    }

    @Override
    public EV.CHART_DATA getChartInfo(boolean bClicked) {
        // Returns the engine struct itself instead of copying it into mSheetChartInfo, so none of
        // the int-to-boolean or CellRange conversions are applied.
        return mEvInterface.IGetChartInfo(bClicked);
    }
}
