// Stands in for the office framework type com.privenex.engine.api.property.ChartStyleDelegate: chart style commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

class ChartStyleDelegate extends BaseEngineAPI {
    void setChartStyle(int nStyleID) {
        EV.CHART_STYLE style = new EV.CHART_STYLE();
        style.nStyleID = nStyleID;
        mEvInterface.IChartStyleModify(true, style);
    }
    int getChartStyleCount(int nStartIndex, int nCellWidth, int nCellHeight) { return mEvInterface.IGetChartStyleListCount(); }
}
