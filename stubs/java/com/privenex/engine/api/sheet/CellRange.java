// Stands in for the office framework type com.privenex.engine.api.sheet.CellRange: a cell range and its screen rectangle.
package com.privenex.engine.api.sheet;

public class CellRange {
    public int nRow1;
    public int nCol1;
    public int nRow2;
    public int nCol2;
    public int nLeft;
    public int nTop;
    public int nRight;
    public int nBottom;
}
