/*
 * Converts spreadsheet conditional-format requests into the EV engine's SHEET_EDIT_CFS_INFO and
 * SHEET_EDIT_C_F structures, and converts the engine's current rules back into the API-side model.
 * setConditionalFormat works in two steps. getCFEventType first folds a (type, index) pair into
 * one rule code. A switch then fills a range-stamped entry from setSelectedRange with fixed preset
 * values, and the method makes one ISetSheetEditCF call. getConditionalFormatInfo goes the other
 * way: it copies every engine entry into fresh API-side objects held in one reused field.
 * replaceConditionalFormat takes API-side entries, converts each through convertUiCF2EvCF, and
 * sends the whole list in one call.
 */
package com.privenex.engine.api.conditionalfomat;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;
import com.privenex.util.Utils;

/**
 * The class is package-private, so code outside this package can only reach it through the
 * ConditionalFormatAPI type. Every engine call goes through the inherited mEvInterface. The info
 * object below is the only state the class keeps between calls.
 */
class ConditionalFormatImpl extends ConditionalFormatAPI {
    /**
     * This object is created once and refilled in place by every getConditionalFormatInfo call, so
     * all callers share one instance. A result kept from an earlier call changes when the method
     * runs again. Its pCFList array is replaced with a new array on each refill rather than
     * resized, so a reference to the old array keeps the old entries.
     */
    private ConditionalFormatInfo mConditionalFormatInfo = new ConditionalFormatInfo();

    /**
     * Builds at most one rule and sends it to the engine as a one-entry list. The method returns
     * with no engine call when getCFEventType yields -1, for example for an unknown type, or for
     * type 0, index 5 with an empty time period. Both int values are turned into strings up front,
     * because most presets store them as formula text. The top10 presets parse them back, so 10
     * becomes "10" and then 10 again.
     */
    @Override
    public void setConditionalFormat(SheetCFData cfData, CellRange range) {
        // Every switch branch assigns this variable, default included. The definite-assignment
        // rule needs that before the variable is read after the switch.
        EV.SHEET_EDIT_C_F objSheetCF;

        // set common data
        int type = cfData.getType();
        // index picks a preset within the category given by type. The two values only mean
        // something together, which is how getCFEventType reads them.
        int index = cfData.getIndex();
        // value1 becomes formula1 for rule codes 0 to 3 and the rank for codes 7 to 10. No other
        // preset reads it.
        String value1 = Integer.toString(cfData.getValue1());
        // value2 is read only by rule code 2, the one preset that fills formula2 as well as
        // formula1.
        String value2 = Integer.toString(cfData.getValue2());
        // The time-period text has four roles. It gates type 0, index 5 in getCFEventType. It
        // becomes formula1 for code 4 and szCFRuleTimePeriod for code 5. It also chooses the
        // eRuleType for code 6.
        String strTimePeriod = cfData.getTimePeriod();

        // Worked mapping: type 2, index 3 gives 13 + 3 = 16, and type 4, index 1 gives 48.
        // getCFEventType never produces 38 to 47, 49 to 52 or 54 to 56, so the switch below has no
        // branches for them.
        int nEclipseRuleType = getCFEventType(type, index, strTimePeriod);
        // -1 is the only "no rule" value. Returning here means the header is never fetched and no
        // mEvInterface call is made for this request.
        if (nEclipseRuleType == -1) {
            return;
        }
        // The header is fetched before the switch because the branches for codes 57 and 58 change
        // its nEditOption. That change survives only because this same object is sent afterwards.
        EV.SHEET_EDIT_CFS_INFO objSheetCFS = mEvInterface.EV().getSheetEditCFSInfo();
        // The list always has exactly one entry. The pCFList array built after the switch has
        // length 1 to agree with this count.
        objSheetCFS.nCfListSize = 1;
        // Edit option 1 applies to every preset rule. Only the branches for codes 57 and 58
        // overwrite it, with 4 and 3 respectively.
        objSheetCFS.nEditOption = 1;

        // Each branch first calls setSelectedRange, so the caller's range is on the entry before
        // any rule field is written. A branch then fills only the property group that its
        // eRuleType reads. Every other group is left exactly as getSheetEditCF returned it.
        switch (nEclipseRuleType) {
            // Codes 0 to 3 all use eRuleType 3 and differ only in nOperatorType: 262, 264, 258 and
            // 261. Code 2 also adds a second formula. Example: type 0, index 0 with value1 7 sends
            // formula1 "7" with operator 262.
            case 0:
                // This call stamps the range and supplies the entry object. Every branch except
                // default relies on it in the same way.
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 3;
                objSheetCF.containFormatOptionProperty.nOperatorType = 262;
                objSheetCF.containFormatOptionProperty.szCFRuleFormula1 = value1;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                // These border, fill and text values reappear unchanged in every highlight preset
                // up to code 12, including the dupUnique, top10 and aboveAverage groups. Changing
                // the default highlight therefore means editing each of those branches.
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 1:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 3;
                objSheetCF.containFormatOptionProperty.nOperatorType = 264;
                objSheetCF.containFormatOptionProperty.szCFRuleFormula1 = value1;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Code 2 is the one preset that uses both values. For example, value1 1 and value2 9
            // become formula1 "1" and formula2 "9" under operator 258.
            case 2:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 3;
                objSheetCF.containFormatOptionProperty.nOperatorType = 258;
                objSheetCF.containFormatOptionProperty.szCFRuleFormula1 = value1;
                // formula2 is written only in this branch. The other containFormatOption presets
                // leave it as getSheetEditCF returned it.
                objSheetCF.containFormatOptionProperty.szCFRuleFormula2 = value2;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 3:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 3;
                objSheetCF.containFormatOptionProperty.nOperatorType = 261;
                objSheetCF.containFormatOptionProperty.szCFRuleFormula1 = value1;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Code 4 uses eRuleType 7 with operator 259 and puts the time-period text into
            // formula1 in place of value1. getCFEventType lets index 4 through even when that text
            // is empty, so formula1 can be "".
            case 4:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 7;
                objSheetCF.containFormatOptionProperty.nOperatorType = 259;
                objSheetCF.containFormatOptionProperty.szCFRuleFormula1 = strTimePeriod;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Code 5 sets eRuleType 16 and fills szCFRuleTimePeriod instead of a formula. It sets
            // no nOperatorType. getCFEventType only lets this code through when the text has at
            // least one character.
            case 5:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 16;
                objSheetCF.containFormatOptionProperty.szCFRuleTimePeriod = strTimePeriod;
                objSheetCF.containFormatOptionProperty.nBorderColor = 0;
                objSheetCF.containFormatOptionProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.containFormatOptionProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Code 6 writes its colours to dupUniqueProperty rather than
            // containFormatOptionProperty, using the same three colour values as the other
            // highlight presets. equals compares the exact text, so "00" or " 0" take the else
            // branch and get eRuleType 18.
            case 6:
                objSheetCF = setSelectedRange(range);
                // "0" selects duplicated values, anything else unique values
                if (strTimePeriod.equals("0")) {
                    objSheetCF.eRuleType = 9;
                } else {
                    objSheetCF.eRuleType = 18;
                }
                objSheetCF.dupUniqueProperty.nBorderColor = 0;
                objSheetCF.dupUniqueProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.dupUniqueProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Codes 7 to 10 all use eRuleType 17 and differ only in two flags. Code 7 has bBottom
            // false and bPercent false, 8 has false and true, 9 has true and false, and 10 has
            // true and true. The rank is value1 sent through its string form, so 5 stays 5.
            case 7:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 17;
                // parseInt cannot fail here, because value1 came from Integer.toString on an int.
                // A negative value such as -3 parses back to -3 and is stored in nRank unchanged,
                // since no range check is made.
                objSheetCF.top10Property.nRank = Integer.parseInt(value1);
                objSheetCF.top10Property.bBottom = false;
                objSheetCF.top10Property.bPercent = false;
                objSheetCF.top10Property.nBorderColor = 0;
                objSheetCF.top10Property.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.top10Property.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 8:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 17;
                objSheetCF.top10Property.nRank = Integer.parseInt(value1);
                objSheetCF.top10Property.bBottom = false;
                objSheetCF.top10Property.bPercent = true;
                objSheetCF.top10Property.nBorderColor = 0;
                objSheetCF.top10Property.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.top10Property.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 9:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 17;
                objSheetCF.top10Property.nRank = Integer.parseInt(value1);
                objSheetCF.top10Property.bBottom = true;
                objSheetCF.top10Property.bPercent = false;
                objSheetCF.top10Property.nBorderColor = 0;
                objSheetCF.top10Property.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.top10Property.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 10:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 17;
                objSheetCF.top10Property.nRank = Integer.parseInt(value1);
                objSheetCF.top10Property.bBottom = true;
                objSheetCF.top10Property.bPercent = true;
                objSheetCF.top10Property.nBorderColor = 0;
                objSheetCF.top10Property.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.top10Property.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Codes 11 and 12 both use eRuleType 1 with nStdDev 0 and bEqualAverage false. Only
            // bAboveAverage differs: true for 11 and false for 12.
            case 11:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 1;
                objSheetCF.aboveAverageProperty.nStdDev = 0;
                objSheetCF.aboveAverageProperty.bAboveAverage = true;
                objSheetCF.aboveAverageProperty.bEqualAverage = false;
                objSheetCF.aboveAverageProperty.nBorderColor = 0;
                objSheetCF.aboveAverageProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.aboveAverageProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            case 12:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 1;
                objSheetCF.aboveAverageProperty.nStdDev = 0;
                objSheetCF.aboveAverageProperty.bAboveAverage = false;
                objSheetCF.aboveAverageProperty.bEqualAverage = false;
                objSheetCF.aboveAverageProperty.nBorderColor = 0;
                objSheetCF.aboveAverageProperty.nFillColor = Utils.BGRtoRGB(-14386);
                objSheetCF.aboveAverageProperty.nTextColor = Utils.BGRtoRGB(-6553594);
                break;

            // Codes 13 to 24 are data bars with eRuleType 8. Codes 13 to 18 set bGradiant true and
            // 19 to 24 set it false. In all twelve, the min and max cfvo types are 7 and 8,
            // negative fill and negative border share one constant, and the negative axis uses
            // another.
            case 13:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                // Only the fill constant changes between data bar presets of the same gradient
                // setting. Codes 14 to 18 use the same five fills, in the same order, as 20 to 24,
                // while 13 and 19 each use their own constant.
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-10252602);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                // The cfvo pair 7 and 8 is set identically in all twelve data bar branches.
                // Neither szCFRuleValueMin nor szCFRuleValueMax is written, so both keep the
                // values from getSheetEditCF.
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                // These four flags are identical across all twelve data bar branches. A flag
                // change meant for every data bar preset has to be repeated in each branch.
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            // Code 14 matches code 13 apart from its fill constant. Code 20 repeats that fill with
            // bGradiant false.
            case 14:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-10239100);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 15:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-43942);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 16:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-18903);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 17:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-16741649);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 18:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-2752390);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            // Code 19 starts the non-gradient half. Unlike the other pairs, its fill constant
            // differs from that of its gradient counterpart, code 13.
            case 19:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-10186810);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 20:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-10239100);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 21:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-43942);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 22:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-18903);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 23:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-16741649);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            case 24:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nFillColor = Utils.BGRtoRGB(-2752390);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bGradiant = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = 7;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = 8;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = Utils.BGRtoRGB(-65536);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = Utils.BGRtoRGB(-16777216);
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bRTL = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = false;
                objSheetCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = false;
                break;

            // Codes 25 to 30 are three-point colour scales with eRuleType 4: min cfvo type 3, max
            // type 2, and a mid point of type 6 at "50". They come in pairs whose min and max
            // constants are swapped: 25/26, 27/28 and 29/30.
            case 25:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-497301);
                // Codes 25 and 26 share one mid constant, and codes 27 to 30 all share another.
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-4452);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                // Only the mid value is given as text. The min and max value strings are not
                // written, so they keep whatever getSheetEditCF returned.
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            case 26:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-4452);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            case 27:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            case 28:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            case 29:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-1);
                // Codes 29 and 30 replace one end constant used by 25 to 28 with a different one,
                // and keep the other end constant.
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-10843194);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            case 30:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-10843194);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = 6;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = "50";
                break;

            // Codes 31 to 36 are two-point scales that write only the min and max colours and
            // types. The mid colour, mid type and mid value are not written, so they keep what
            // getSheetEditCF returned. The pairs 31/32, 33/34 and 35/36 each swap the same two
            // constants between min and max.
            case 31:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            case 32:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-497301);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            case 33:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            case 34:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-1);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            case 35:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-4452);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            case 36:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 4;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = Utils.BGRtoRGB(-10240389);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = Utils.BGRtoRGB(-4452);
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = 3;
                objSheetCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = 2;
                break;

            // Codes 37, 48 and 53 are icon sets with eRuleType 12 and nIconType 513, 525 and 528.
            // They write two, three and four thresholds, all of cfvo type 5, spaced evenly: 33/67,
            // 25/50/75 and 20/40/60/80. bShowValue is true in all three.
            case 37:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 12;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 513;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "33";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "67";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
                // Only the Gte flag whose number equals the threshold count is set: Gte2 here,
                // Gte3 for 48 and Gte4 for 53. The other Gte flags and bIconsetReverse keep what
                // getSheetEditCF returned.
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = true;
                break;

            // Code 48 adds a third threshold and a third cfvo type to what code 37 writes.
            case 48:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 12;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 525;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "25";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "50";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = "75";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = true;
                break;

            // Code 53 writes four thresholds and four cfvo types, the most of any preset.
            case 53:
                objSheetCF = setSelectedRange(range);
                objSheetCF.eRuleType = 12;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = 528;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = 5;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = "20";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = "40";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = "60";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = "80";
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = true;
                objSheetCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = true;
                break;

            // Codes 57 and 58 write no rule fields at all: the entry carries only the range. The
            // header's nEditOption changes to 4 or 3, and this works because objSheetCFS is the
            // object later passed to ISetSheetEditCF.
            case 57:
                objSheetCF = setSelectedRange(range);
                objSheetCFS.nEditOption = 4;
                break;

            // Type 5, index 1 lands here: the entry has the range only, and the edit option is 3.
            case 58:
                objSheetCF = setSelectedRange(range);
                objSheetCFS.nEditOption = 3;
                break;

            default:
                objSheetCF = null;
                break;
        }
        // A new one-element array is built on every call instead of reusing the header's existing
        // pCFList. The array length therefore always equals the nCfListSize of 1 set earlier.
        objSheetCFS.pCFList = new EV.SHEET_EDIT_C_F[1];
        // When objSheetCF is null, the slot is filled directly from getSheetEditCF, so the list
        // sent to the engine never holds null.
        objSheetCFS.pCFList[0] = (objSheetCF == null)? mEvInterface.EV().getSheetEditCF(): objSheetCF;
        // This is the method's only engine write. Everything above only prepares the header and
        // its single entry.
        mEvInterface.ISetSheetEditCF(objSheetCFS);
    }

    /**
     * Flattens a (category, type) pair into one rule code. Category 0 gives 0 to 6, 1 gives 7 to
     * 12, 2 gives 13 to 24, 3 gives 25 to 36, 4 gives 37, 48 or 53, and 5 gives 57 or 58. Any
     * other pair, negative numbers included, keeps the starting -1. Example: category 3, type 6
     * returns 31.
     */
    private int getCFEventType(int cfCategory, int cfType, String dateText) {
        // -1 is returned for every pair that does not match, and setConditionalFormat takes it to
        // mean "do nothing".
        int nEclipseRuleType = -1;

        switch (cfCategory) {
            // In categories 0 to 3 the code is the category's first code plus cfType. For example,
            // category 1, type 4 gives 7 + 4 = 11, and category 2, type 11 gives 13 + 11 = 24.
            case 0:
                switch (cfType) {
                    case 0: nEclipseRuleType = 0; break;
                    case 1: nEclipseRuleType = 1; break;
                    case 2: nEclipseRuleType = 2; break;
                    case 3: nEclipseRuleType = 3; break;
                    case 4: nEclipseRuleType = 4; break;
                    // Index 5 is the only conditional mapping: empty dateText leaves -1. dateText
                    // must be non-null on this path because length() is called on it. No other
                    // pair reads it.
                    case 5:
                        if (dateText.length() > 0)
                            nEclipseRuleType = 5;
                        break;
                    // Index 6 maps without any check. setConditionalFormat later picks between its
                    // two eRuleTypes using the same text.
                    case 6:
                        nEclipseRuleType = 6;
                        break;
                    default:
                        break;
                }
                break;

            case 1:
                switch (cfType) {
                    case 0: nEclipseRuleType = 7; break;
                    case 1: nEclipseRuleType = 8; break;
                    case 2: nEclipseRuleType = 9; break;
                    case 3: nEclipseRuleType = 10; break;
                    case 4: nEclipseRuleType = 11; break;
                    case 5: nEclipseRuleType = 12; break;
                    default:
                        break;
                }
                break;

            case 2:
                switch (cfType) {
                    case 0: nEclipseRuleType = 13; break;
                    case 1: nEclipseRuleType = 14; break;
                    case 2: nEclipseRuleType = 15; break;
                    case 3: nEclipseRuleType = 16; break;
                    case 4: nEclipseRuleType = 17; break;
                    case 5: nEclipseRuleType = 18; break;
                    case 6: nEclipseRuleType = 19; break;
                    case 7: nEclipseRuleType = 20; break;
                    case 8: nEclipseRuleType = 21; break;
                    case 9: nEclipseRuleType = 22; break;
                    case 10: nEclipseRuleType = 23; break;
                    case 11: nEclipseRuleType = 24; break;
                    default:
                        break;
                }
                break;

            case 3:
                switch (cfType) {
                    case 0: nEclipseRuleType = 25; break;
                    case 1: nEclipseRuleType = 26; break;
                    case 2: nEclipseRuleType = 27; break;
                    case 3: nEclipseRuleType = 28; break;
                    case 4: nEclipseRuleType = 29; break;
                    case 5: nEclipseRuleType = 30; break;
                    case 6: nEclipseRuleType = 31; break;
                    case 7: nEclipseRuleType = 32; break;
                    case 8: nEclipseRuleType = 33; break;
                    case 9: nEclipseRuleType = 34; break;
                    case 10: nEclipseRuleType = 35; break;
                    case 11: nEclipseRuleType = 36; break;
                    default:
                        break;
                }
                break;

            // Category 4 breaks the first-code-plus-offset pattern: types 0, 1 and 2 map to 37, 48
            // and 53. These values must match case labels in setConditionalFormat's switch, or a
            // request would fall to its default branch.
            case 4:
                switch (cfType) {
                    case 0: nEclipseRuleType = 37; break;
                    case 1: nEclipseRuleType = 48; break;
                    case 2: nEclipseRuleType = 53; break;
                    default:
                        break;
                }
                break;

            // Category 5 maps to 57 and 58, the two codes that send only a range and change the
            // header's edit option.
            case 5:
                switch (cfType) {
                    case 0: nEclipseRuleType = 57; break;
                    case 1: nEclipseRuleType = 58; break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return nEclipseRuleType;
    }

    /**
     * Returns the result of one IBrGetFlag call with id 259, unchanged. Nothing in this class
     * counts rules, so the value does not depend on the lists passed to setConditionalFormat or
     * replaceConditionalFormat.
     */
    @Override
    public int getAppliedRuleCount() {
        return mEvInterface.IBrGetFlag(259);
    }

    /**
     * Copies all eight CellRange fields into the target range of an entry obtained from
     * getSheetEditCF, and returns that entry. selectedRange must be non-null, because its fields
     * are read directly with no check.
     */
    private EV.SHEET_EDIT_C_F setSelectedRange(CellRange selectedRange) {
        EV.SHEET_EDIT_C_F objSheetCF = mEvInterface.EV().getSheetEditCF();

        objSheetCF.tCFtargetRuleRange.nRow1 = selectedRange.nRow1;
        objSheetCF.tCFtargetRuleRange.nCol1 = selectedRange.nCol1;
        objSheetCF.tCFtargetRuleRange.nRow2 = selectedRange.nRow2;
        objSheetCF.tCFtargetRuleRange.nCol2 = selectedRange.nCol2;
        objSheetCF.tCFtargetRuleRange.nLeft = selectedRange.nLeft;
        objSheetCF.tCFtargetRuleRange.nTop = selectedRange.nTop;
        objSheetCF.tCFtargetRuleRange.nRight = selectedRange.nRight;
        objSheetCF.tCFtargetRuleRange.nBottom = selectedRange.nBottom;
        return objSheetCF;
    }

    /**
     * Reads the engine's current list with IGetSheetEditCF and mirrors it into
     * mConditionalFormatInfo. Header fields are copied first, then one new SheetEditCF is built
     * per engine entry, along with its own range and property objects. No API-side object is the
     * engine's own instance, although String fields are shared by reference.
     */
    @Override
    public ConditionalFormatInfo getConditionalFormatInfo() {
        EV.SHEET_EDIT_CFS_INFO objSheetCFS;
        objSheetCFS = mEvInterface.IGetSheetEditCF();

        // nCfListSize is copied as the engine reports it. The loop below sizes pCFList from the
        // engine array's length, not from this count.
        mConditionalFormatInfo.nCfListSize = objSheetCFS.nCfListSize;
        mConditionalFormatInfo.nAverageValue = objSheetCFS.nAverageValue;
        mConditionalFormatInfo.nDeleteRuleIndex = objSheetCFS.nDeleteRuleIndex;
        mConditionalFormatInfo.nEditOption = objSheetCFS.nEditOption;
        mConditionalFormatInfo.bDisplayRuleInfoByWholeSheet = objSheetCFS.bDisplayRuleInfoByWholeSheet;

        // A fresh array is built on each call. An empty engine array gives a zero-length pCFList
        // rather than null.
        mConditionalFormatInfo.pCFList = new SheetEditCF[objSheetCFS.pCFList.length];
        for (int i = 0; i < objSheetCFS.pCFList.length; i++) {
            mConditionalFormatInfo.pCFList[i] = new SheetEditCF();
            // The range is rebuilt as a new CellRange, and all eight fields are copied one by one.
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange = new CellRange();
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRow1 = objSheetCFS.pCFList[i].tCFtargetRuleRange.nRow1;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRow2 = objSheetCFS.pCFList[i].tCFtargetRuleRange.nRow2;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nCol1 = objSheetCFS.pCFList[i].tCFtargetRuleRange.nCol1;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nCol2 = objSheetCFS.pCFList[i].tCFtargetRuleRange.nCol2;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nLeft = objSheetCFS.pCFList[i].tCFtargetRuleRange.nLeft;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nRight = objSheetCFS.pCFList[i].tCFtargetRuleRange.nRight;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nTop = objSheetCFS.pCFList[i].tCFtargetRuleRange.nTop;
            mConditionalFormatInfo.pCFList[i].tCFtargetRuleRange.nBottom = objSheetCFS.pCFList[i].tCFtargetRuleRange.nBottom;
            // Two fields change name across this boundary: eRuleType becomes nRuleType and
            // pRangeText becomes strRangeText. convertUiCF2EvCF maps both back.
            mConditionalFormatInfo.pCFList[i].nRuleType = objSheetCFS.pCFList[i].eRuleType;
            mConditionalFormatInfo.pCFList[i].bStopIfTrue = objSheetCFS.pCFList[i].bStopIfTrue;
            mConditionalFormatInfo.pCFList[i].strRangeText = objSheetCFS.pCFList[i].pRangeText;

            // All eight property groups and the nested colour-scale, data bar and icon-set objects
            // are created for every entry, whatever its rule type. A reader can therefore
            // dereference any group of a returned entry without a null check.
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty = new CF_CELL_VALUE_BASE();

            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr = new CF_COLORSCALE();
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr = new CF_DATABAR();
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr = new CF_ICONSET();
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty = new CF_CONTAIN_FORMAT_OPTION();
            mConditionalFormatInfo.pCFList[i].top10Property = new CF_TOP10();
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty = new CF_ABOVE_AVERAGE();
            mConditionalFormatInfo.pCFList[i].dupUniqueProperty = new CF_DUP_UNIQUE_VAL_FORMAT();
            mConditionalFormatInfo.pCFList[i].expressionProperty = new CF_EXPRESSION();

            // Every group is copied in full regardless of nRuleType. Groups the rule does not use
            // carry whatever values the engine reports for them.
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMinColor = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMinColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMidColor = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMidColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nMaxColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax = objSheetCFS.pCFList[i].cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax;

            // The data bar fields copied here are the same seventeen that convertUiCF2EvCF writes
            // back, axis type and colour included.
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bDrawBorder = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bDrawBorder;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bGradiant = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bGradiant;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bRTL = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bRTL;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.bShowValue = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.bShowValue;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisType = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nAxisType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nBorderColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nBorderColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMaxType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMinType = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nCfvoMinType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nFillColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nFillColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.nNegativeFillColor;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax = objSheetCFS.pCFList[i].cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax;

            // The icon-set copy includes all four Gte flags and bIconsetReverse, even though
            // setConditionalFormat sets only one Gte flag per preset.
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nIconType = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nIconType;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType1;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType2;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType3;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.nCfvoType4;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bShowValue = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.bShowValue;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3;
            mConditionalFormatInfo.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = objSheetCFS.pCFList[i].cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4;

            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nOperatorType = objSheetCFS.pCFList[i].containFormatOptionProperty.nOperatorType;
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nBorderColor = objSheetCFS.pCFList[i].containFormatOptionProperty.nBorderColor;
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nFillColor = objSheetCFS.pCFList[i].containFormatOptionProperty.nFillColor;
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.nTextColor = objSheetCFS.pCFList[i].containFormatOptionProperty.nTextColor;
            // Only a single leading "=" is dropped: "=10" becomes "10" and "==A1" becomes "=A1".
            // The check runs on the copied API-side string, and the engine's own field is left as
            // it was.
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1 = objSheetCFS.pCFList[i].containFormatOptionProperty.szCFRuleFormula1;
            // remove equal in the 1st letter of formula string.
            if (mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1.startsWith("="))
                mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1 = mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula1.substring(1);

            // formula2 gets the same one-character strip as formula1, with the same single-"="
            // rule.
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2 = objSheetCFS.pCFList[i].containFormatOptionProperty.szCFRuleFormula2;
            // remove equal in the 1st letter of formula string
            if (mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2.startsWith("="))
                mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2 = mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleFormula2.substring(1);

            // The time period is copied unchanged. Unlike the two formulas, it is not checked for
            // a leading "=".
            mConditionalFormatInfo.pCFList[i].containFormatOptionProperty.szCFRuleTimePeriod = objSheetCFS.pCFList[i].containFormatOptionProperty.szCFRuleTimePeriod;

            // The top10, aboveAverage, dupUnique and expression groups below are plain field
            // copies with no conversion.
            mConditionalFormatInfo.pCFList[i].top10Property.nBorderColor = objSheetCFS.pCFList[i].top10Property.nBorderColor;
            mConditionalFormatInfo.pCFList[i].top10Property.nFillColor = objSheetCFS.pCFList[i].top10Property.nFillColor;
            mConditionalFormatInfo.pCFList[i].top10Property.nTextColor = objSheetCFS.pCFList[i].top10Property.nTextColor;
            mConditionalFormatInfo.pCFList[i].top10Property.bBottom = objSheetCFS.pCFList[i].top10Property.bBottom;
            mConditionalFormatInfo.pCFList[i].top10Property.bPercent = objSheetCFS.pCFList[i].top10Property.bPercent;
            mConditionalFormatInfo.pCFList[i].top10Property.nRank = objSheetCFS.pCFList[i].top10Property.nRank;

            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nBorderColor = objSheetCFS.pCFList[i].aboveAverageProperty.nBorderColor;
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nFillColor = objSheetCFS.pCFList[i].aboveAverageProperty.nFillColor;
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nTextColor = objSheetCFS.pCFList[i].aboveAverageProperty.nTextColor;
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.bAboveAverage = objSheetCFS.pCFList[i].aboveAverageProperty.bAboveAverage;
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.bEqualAverage = objSheetCFS.pCFList[i].aboveAverageProperty.bEqualAverage;
            mConditionalFormatInfo.pCFList[i].aboveAverageProperty.nStdDev = objSheetCFS.pCFList[i].aboveAverageProperty.nStdDev;

            mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nBorderColor = objSheetCFS.pCFList[i].dupUniqueProperty.nBorderColor;
            mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nFillColor = objSheetCFS.pCFList[i].dupUniqueProperty.nFillColor;
            mConditionalFormatInfo.pCFList[i].dupUniqueProperty.nTextColor = objSheetCFS.pCFList[i].dupUniqueProperty.nTextColor;

            mConditionalFormatInfo.pCFList[i].expressionProperty.nBorderColor = objSheetCFS.pCFList[i].expressionProperty.nBorderColor;
            mConditionalFormatInfo.pCFList[i].expressionProperty.nFillColor = objSheetCFS.pCFList[i].expressionProperty.nFillColor;
            mConditionalFormatInfo.pCFList[i].expressionProperty.nTextColor = objSheetCFS.pCFList[i].expressionProperty.nTextColor;
            mConditionalFormatInfo.pCFList[i].expressionProperty.szCFRuleExpression = objSheetCFS.pCFList[i].expressionProperty.szCFRuleExpression;
        }
        // Returns the shared field itself, not a copy, so callers see it refilled by the next
        // call.
        return mConditionalFormatInfo;
    }

    /**
     * Sends the given list to the engine in one ISetSheetEditCF call with edit option 2. Entries
     * are converted in order, so element i of cfList becomes element i of the engine list. An
     * empty array sends a zero-length list with nCfListSize 0. Entries shaped like those from
     * getConditionalFormatInfo can be passed back here, because convertUiCF2EvCF reads the same
     * fields that method fills.
     */
    @Override
    public void replaceConditionalFormat(ConditionalFormatAPI.SheetEditCF[] cfList) {
        // convert UI cf model to engine model
        EV.SHEET_EDIT_C_F[] cfArray = new EV.SHEET_EDIT_C_F[cfList.length];
        // Conversion runs before the header is fetched. Every element must be non-null, since
        // convertUiCF2EvCF reads its fields directly.
        for (int i = 0; i < cfList.length; i++) {
            cfArray[i] = convertUiCF2EvCF(cfList[i]);
        }

        // Unlike setConditionalFormat, this method swaps the header's list for an array sized by
        // the caller, and sets the size to match.
        EV.SHEET_EDIT_CFS_INFO objSheetCFS = mEvInterface.EV().getSheetEditCFSInfo();
        objSheetCFS.nEditOption = 2;
        objSheetCFS.nCfListSize = cfArray.length;
        objSheetCFS.pCFList = cfArray;
        mEvInterface.ISetSheetEditCF(objSheetCFS);
    }

    /**
     * Starts from getNewSheetCF rather than the getSheetEditCF call that setSelectedRange uses,
     * then copies group by group the same fields getConditionalFormatInfo fills. No string is
     * changed, so formulas reach the engine exactly as held in srcCF. srcCF, its range and every
     * nested group it reads must be non-null.
     */
    private EV.SHEET_EDIT_C_F convertUiCF2EvCF(SheetEditCF srcCF) {
        EV.SHEET_EDIT_C_F evCF = mEvInterface.EV().getNewSheetCF();

        evCF.tCFtargetRuleRange.nRow1 = srcCF.tCFtargetRuleRange.nRow1;
        evCF.tCFtargetRuleRange.nCol1 = srcCF.tCFtargetRuleRange.nCol1;
        evCF.tCFtargetRuleRange.nRow2 = srcCF.tCFtargetRuleRange.nRow2;
        evCF.tCFtargetRuleRange.nCol2 = srcCF.tCFtargetRuleRange.nCol2;
        evCF.tCFtargetRuleRange.nLeft = srcCF.tCFtargetRuleRange.nLeft;
        evCF.tCFtargetRuleRange.nTop = srcCF.tCFtargetRuleRange.nTop;
        evCF.tCFtargetRuleRange.nRight = srcCF.tCFtargetRuleRange.nRight;
        evCF.tCFtargetRuleRange.nBottom = srcCF.tCFtargetRuleRange.nBottom;
        // These lines reverse the renaming done in getConditionalFormatInfo: nRuleType goes back
        // to eRuleType and strRangeText back to pRangeText.
        evCF.eRuleType = srcCF.nRuleType;
        evCF.bStopIfTrue = srcCF.bStopIfTrue;
        evCF.pRangeText = srcCF.strRangeText;

        // Colour-scale, data bar and icon-set fields are copied whatever the rule type, mirroring
        // the full copy in the reader.
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMinType;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMidType;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nCfvoMaxType;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nMinColor;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nMidColor;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor = srcCF.cellValueBaseProperty.colorScaleCustomAttr.nMaxColor;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin = srcCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMin;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid = srcCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMid;
        evCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax = srcCF.cellValueBaseProperty.colorScaleCustomAttr.szCFRuleValueMax;

        evCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType = srcCF.cellValueBaseProperty.databarCustomAttr.nCfvoMinType;
        evCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType = srcCF.cellValueBaseProperty.databarCustomAttr.nCfvoMaxType;
        evCF.cellValueBaseProperty.databarCustomAttr.nFillColor = srcCF.cellValueBaseProperty.databarCustomAttr.nFillColor;
        evCF.cellValueBaseProperty.databarCustomAttr.nBorderColor = srcCF.cellValueBaseProperty.databarCustomAttr.nBorderColor;
        evCF.cellValueBaseProperty.databarCustomAttr.bGradiant = srcCF.cellValueBaseProperty.databarCustomAttr.bGradiant;
        evCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder = srcCF.cellValueBaseProperty.databarCustomAttr.bDrawBorder;
        evCF.cellValueBaseProperty.databarCustomAttr.bRTL = srcCF.cellValueBaseProperty.databarCustomAttr.bRTL;
        evCF.cellValueBaseProperty.databarCustomAttr.bShowValue = srcCF.cellValueBaseProperty.databarCustomAttr.bShowValue;
        evCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor = srcCF.cellValueBaseProperty.databarCustomAttr.nNegativeFillColor;
        evCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor = srcCF.cellValueBaseProperty.databarCustomAttr.nNegativeBorderColor;
        evCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor = srcCF.cellValueBaseProperty.databarCustomAttr.nNegativeAxisColor;
        evCF.cellValueBaseProperty.databarCustomAttr.nAxisType = srcCF.cellValueBaseProperty.databarCustomAttr.nAxisType;
        evCF.cellValueBaseProperty.databarCustomAttr.nAxisColor = srcCF.cellValueBaseProperty.databarCustomAttr.nAxisColor;
        evCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill = srcCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveFill;
        evCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder = srcCF.cellValueBaseProperty.databarCustomAttr.bSameAsPositiveBorder;
        evCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin = srcCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMin;
        evCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax = srcCF.cellValueBaseProperty.databarCustomAttr.szCFRuleValueMax;

        evCF.cellValueBaseProperty.iconsetCustomAttr.nIconType = srcCF.cellValueBaseProperty.iconsetCustomAttr.nIconType;
        evCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1 = srcCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType1;
        evCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2 = srcCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType2;
        evCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3 = srcCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType3;
        evCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4 = srcCF.cellValueBaseProperty.iconsetCustomAttr.nCfvoType4;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1 = srcCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte1;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2 = srcCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte2;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3 = srcCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte3;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4 = srcCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetGte4;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse = srcCF.cellValueBaseProperty.iconsetCustomAttr.bIconsetReverse;
        evCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue = srcCF.cellValueBaseProperty.iconsetCustomAttr.bShowValue;
        evCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1 = srcCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue1;
        evCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2 = srcCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue2;
        evCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3 = srcCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue3;
        evCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4 = srcCF.cellValueBaseProperty.iconsetCustomAttr.szCFRuleValue4;

        // The formulas pass through as held in srcCF: no "=" is added or removed here.
        evCF.containFormatOptionProperty.nOperatorType = srcCF.containFormatOptionProperty.nOperatorType;
        evCF.containFormatOptionProperty.nTextColor = srcCF.containFormatOptionProperty.nTextColor;
        evCF.containFormatOptionProperty.nFillColor = srcCF.containFormatOptionProperty.nFillColor;
        evCF.containFormatOptionProperty.nBorderColor = srcCF.containFormatOptionProperty.nBorderColor;
        evCF.containFormatOptionProperty.szCFRuleFormula1 = srcCF.containFormatOptionProperty.szCFRuleFormula1;
        evCF.containFormatOptionProperty.szCFRuleFormula2 = srcCF.containFormatOptionProperty.szCFRuleFormula2;
        evCF.containFormatOptionProperty.szCFRuleTimePeriod = srcCF.containFormatOptionProperty.szCFRuleTimePeriod;

        // The top10, aboveAverage, dupUnique and expression groups are copied field for field,
        // matching the fields the reader fills.
        evCF.top10Property.bPercent = srcCF.top10Property.bPercent;
        evCF.top10Property.nRank = srcCF.top10Property.nRank;
        evCF.top10Property.bBottom = srcCF.top10Property.bBottom;
        evCF.top10Property.nTextColor = srcCF.top10Property.nTextColor;
        evCF.top10Property.nFillColor = srcCF.top10Property.nFillColor;
        evCF.top10Property.nBorderColor = srcCF.top10Property.nBorderColor;

        evCF.aboveAverageProperty.bAboveAverage = srcCF.aboveAverageProperty.bAboveAverage;
        evCF.aboveAverageProperty.bEqualAverage = srcCF.aboveAverageProperty.bEqualAverage;
        evCF.aboveAverageProperty.nStdDev = srcCF.aboveAverageProperty.nStdDev;
        evCF.aboveAverageProperty.nTextColor = srcCF.aboveAverageProperty.nTextColor;
        evCF.aboveAverageProperty.nFillColor = srcCF.aboveAverageProperty.nFillColor;
        evCF.aboveAverageProperty.nBorderColor = srcCF.aboveAverageProperty.nBorderColor;

        evCF.dupUniqueProperty.nTextColor = srcCF.dupUniqueProperty.nTextColor;
        evCF.dupUniqueProperty.nFillColor = srcCF.dupUniqueProperty.nFillColor;
        evCF.dupUniqueProperty.nBorderColor = srcCF.dupUniqueProperty.nBorderColor;

        evCF.expressionProperty.nTextColor = srcCF.expressionProperty.nTextColor;
        evCF.expressionProperty.nFillColor = srcCF.expressionProperty.nFillColor;
        evCF.expressionProperty.nBorderColor = srcCF.expressionProperty.nBorderColor;
        evCF.expressionProperty.szCFRuleExpression = srcCF.expressionProperty.szCFRuleExpression;

        return evCF;
    }
}
