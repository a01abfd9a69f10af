// Stands in for the office framework type com.privenex.engine.api.property.ChartFormatDelagate: chart format commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

class ChartFormatDelagate extends BaseEngineAPI {
    void setChartFormatBorder(int nType, boolean isFill) { mEvInterface.IChartDataBorderModify(); }
    void setChartFontInfo(String szName, float dRatio) {
        EV.CHART_FONT font = new EV.CHART_FONT();
        font.fName = szName;
        font.fRatio = dRatio;
        mEvInterface.IChartFontModify(font);
    }
    void setChartEffect(int nEffectID) { mEvInterface.IChartThemeColorModify(nEffectID); }
    void showChartOriginalData(int nType, int nIndex, int nView) { mEvInterface.IChartStyleInfo(nType, nIndex); }
    void setChartNegativeInfo(int nNegativeType) {
        EV.CHART_DATALABEL label = new EV.CHART_DATALABEL();
        label.nNegativeType = nNegativeType;
        mEvInterface.IChartDataLabelModify(label);
    }
    void setChartDecimalInfo(int nType, int nDecimalPlaces) {
        EV.CHART_DATALABEL label = new EV.CHART_DATALABEL();
        label.nFlag = nType;
        label.nDecPlaces = nDecimalPlaces;
        mEvInterface.IChartDataLabelModify(label);
    }
}
