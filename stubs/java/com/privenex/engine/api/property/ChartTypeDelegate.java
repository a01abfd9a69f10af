// Stands in for the office framework type com.privenex.engine.api.property.ChartTypeDelegate: chart type commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

class ChartTypeDelegate extends BaseEngineAPI {
    void setChartType(int nMainType, int nSubType, boolean bNotSheet) {
        EV.CHART_CREATE_MODIFY info = new EV.CHART_CREATE_MODIFY();
        info.nMainType = nMainType;
        info.nSubType = nSubType;
        mEvInterface.IChartCreateModify(info, false, bNotSheet);
    }
    void setChartTitleInfo(boolean isCheck) { mEvInterface.IChartPlotVisModify(isCheck); }
    boolean isExistHideCell() { return false; }
    void setChangeChartRowCol() { mEvInterface.IChartRowColChange(); }
}
