// Stands in for the office framework type com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI: the sheet conditional-format API (implemented by ConditionalFormatImpl).
package com.privenex.engine.api.conditionalfomat;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.sheet.CellRange;

public abstract class ConditionalFormatAPI extends BaseEngineAPI {
    private static ConditionalFormatAPI sInstance;

    public static synchronized ConditionalFormatAPI getInstance() {
        if (sInstance == null) sInstance = new ConditionalFormatImpl();
        return sInstance;
    }

    /** A preset rule picked in the UI: its category (type), preset index, values and date period. */
    public static class SheetCFData {
        private final int mType;
        private final int mIndex;
        private final int mValue1;
        private final int mValue2;
        private final String mTimePeriod;

        public SheetCFData(int type, int index, int value1, int value2, String timePeriod) {
            mType = type;
            mIndex = index;
            mValue1 = value1;
            mValue2 = value2;
            mTimePeriod = timePeriod;
        }

        public int getType() { return mType; }
        public int getIndex() { return mIndex; }
        public int getValue1() { return mValue1; }
        public int getValue2() { return mValue2; }
        public String getTimePeriod() { return mTimePeriod; }
    }

    public static class CF_ABOVE_AVERAGE {
        public boolean bAboveAverage;
        public boolean bEqualAverage;
        public int nBorderColor;
        public int nFillColor;
        public int nStdDev;
        public int nTextColor;
    }
    public static class CF_COLORSCALE {
        public int nCfvoMaxType;
        public int nCfvoMidType;
        public int nCfvoMinType;
        public int nMaxColor;
        public int nMidColor;
        public int nMinColor;
        public String szCFRuleValueMax;
        public String szCFRuleValueMid;
        public String szCFRuleValueMin;
    }
    public static class CF_DATABAR {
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
        public String szCFRuleValueMax;
        public String szCFRuleValueMin;
    }
    public static class CF_ICONSET {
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
        public String szCFRuleValue1;
        public String szCFRuleValue2;
        public String szCFRuleValue3;
        public String szCFRuleValue4;
    }
    public static class CF_CELL_VALUE_BASE {
        public CF_COLORSCALE colorScaleCustomAttr;
        public CF_DATABAR databarCustomAttr;
        public CF_ICONSET iconsetCustomAttr;
    }
    public static class CF_CONTAIN_FORMAT_OPTION {
        public int nBorderColor;
        public int nFillColor;
        public int nOperatorType;
        public int nTextColor;
        public String szCFRuleFormula1;
        public String szCFRuleFormula2;
        public String szCFRuleTimePeriod;
    }
    public static class CF_DUP_UNIQUE_VAL_FORMAT {
        public int nBorderColor;
        public int nFillColor;
        public int nTextColor;
    }
    public static class CF_EXPRESSION {
        public int nBorderColor;
        public int nFillColor;
        public int nTextColor;
        public String szCFRuleExpression;
    }
    public static class CF_TOP10 {
        public boolean bBottom;
        public boolean bPercent;
        public int nBorderColor;
        public int nFillColor;
        public int nRank;
        public int nTextColor;
    }
    public static class SheetEditCF {
        public CellRange tCFtargetRuleRange;
        public int nRuleType;
        public boolean bStopIfTrue;
        public String strRangeText;
        public CF_CELL_VALUE_BASE cellValueBaseProperty;
        public CF_CONTAIN_FORMAT_OPTION containFormatOptionProperty;
        public CF_TOP10 top10Property;
        public CF_ABOVE_AVERAGE aboveAverageProperty;
        public CF_DUP_UNIQUE_VAL_FORMAT dupUniqueProperty;
        public CF_EXPRESSION expressionProperty;
    }

    public static class ConditionalFormatInfo {
        public int nCfListSize;
        public double nAverageValue;
        public int nDeleteRuleIndex;
        public int nEditOption;
        public boolean bDisplayRuleInfoByWholeSheet;
        public SheetEditCF[] pCFList;
    }

    public abstract void setConditionalFormat(SheetCFData cfData, CellRange range);
    public abstract int getAppliedRuleCount();
    public abstract ConditionalFormatInfo getConditionalFormatInfo();
    public abstract void replaceConditionalFormat(SheetEditCF[] cfList);
}
