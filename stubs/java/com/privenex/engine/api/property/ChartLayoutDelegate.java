// Stands in for the office framework type com.privenex.engine.api.property.ChartLayoutDelegate: chart layout commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

class ChartLayoutDelegate extends BaseEngineAPI {
    private void title(int mask, String title, String x, String y) {
        EV.CHART_TITLE t = new EV.CHART_TITLE();
        t.nModifyMask = mask;
        t.szTitle = title;
        t.szXTitle = x;
        t.szYTitle = y;
        mEvInterface.IChartTitleModify(t);
    }
    void setChartTitle(String szTitle) { title(1, szTitle, null, null); }
    void setChartAxisTitle(ChartAPI.ChartModifyType nType, String title) {
        if (nType == ChartAPI.ChartModifyType.X_AXIS_TITLE) title(2, null, title, null);
        else if (nType == ChartAPI.ChartModifyType.Y_AXIS_TITLE) title(4, null, null, title);
        else title(1, title, null, null);
    }
    void showChartAxis(int nAxisType, boolean onOff) {
        EV.CHART_AXES axes = new EV.CHART_AXES();
        axes.nChart = nAxisType;
        axes.bExistAxes = onOff;
        mEvInterface.IChartAxesModify(axes);
    }
    void setLayoutLegend(int nLayoutType) { mEvInterface.IChartLegendModify(nLayoutType); }
    void setLayoutLabel(int nType, int nLayoutType) {
        EV.CHART_DATALABEL label = new EV.CHART_DATALABEL();
        label.nFlag = nType;
        label.nLabelPos = nLayoutType;
        mEvInterface.IChartDataLabelModify(label);
    }
    void setLayoutAxisLabel(boolean bIsLabel) { mEvInterface.IChartLayoutTypeModify(bIsLabel ? 1 : 0); }
    void setLabelSlope(int nType, int position) { mEvInterface.IChartLayoutTypeModify(position); }
    void setLayoutAxisLine(boolean state) { mEvInterface.IChartLayoutTypeModify(state ? 1 : 0); }
    void setLayoutYAxisLog(boolean state) { mEvInterface.IChartLayoutTypeModify(state ? 1 : 0); }
    void setLayoutAxisGuideLine(int nType, boolean state) { mEvInterface.IChartLayoutTypeModify(state ? nType : 0); }
    void setLayoutAxisMajorTick(boolean state) { mEvInterface.IChartLayoutTypeModify(state ? 1 : 0); }
}
