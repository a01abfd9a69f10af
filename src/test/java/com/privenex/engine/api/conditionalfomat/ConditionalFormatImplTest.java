/*
 * Checks under Robolectric that conditional-format calls on the ConditionalFormatAPI singleton
 * reach the engine opened through EvInterface. Each test first opens a small .xlsx with IOpen,
 * then reads the result back with getAppliedRuleCount and getConditionalFormatInfo. The first test
 * adds a rule from a picked preset. The second stores a formula rule directly in the engine, then
 * sends the list it reads back through replaceConditionalFormat.
 */
package com.privenex.engine.api.conditionalfomat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.privenex.engine.api.sheet.CellRange;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A conditional format picked on a sheet reaches the engine with the user's range and value. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ConditionalFormatImplTest {
    @Test
    public void highlightRuleReachesEngine() throws Exception {
        File sheet = new File(Files.createTempDirectory("cf").toFile(), "book.xlsx");
        // The file holds just the four-byte signature that a zip archive, and so an .xlsx, begins
        // with.
        Files.write(sheet.toPath(), new byte[]{'P', 'K', 3, 4});
        EvInterface.getInterface(RuntimeEnvironment.getApplication()).IOpen(sheet.getPath(), null, 720, 1280, 4);

        // The range covers rows 2 to 9 and columns 1 to 3; the asserts below expect the rows and
        // the last column back unchanged on the stored rule.
        CellRange range = new CellRange();
        range.nRow1 = 2;
        range.nCol1 = 1;
        range.nRow2 = 9;
        range.nCol2 = 3;
        // category 0, preset 0: "cells greater than" with the value the user typed
        ConditionalFormatAPI.getInstance().setConditionalFormat(new ConditionalFormatAPI.SheetCFData(0, 0, 42, 0, ""), range);

        // One picked preset must yield exactly one rule. 3 and 262 are the rule and operator codes
        // the engine is expected to store for this preset, and the typed number 42 comes back as
        // the formula text "42".
        assertEquals(1, ConditionalFormatAPI.getInstance().getAppliedRuleCount());
        ConditionalFormatAPI.SheetEditCF rule = ConditionalFormatAPI.getInstance().getConditionalFormatInfo().pCFList[0];
        assertEquals(3, rule.nRuleType);
        assertEquals(262, rule.containFormatOptionProperty.nOperatorType);
        assertEquals("42", rule.containFormatOptionProperty.szCFRuleFormula1);
        assertEquals(2, rule.tCFtargetRuleRange.nRow1);
        assertEquals(9, rule.tCFtargetRuleRange.nRow2);
        assertEquals(3, rule.tCFtargetRuleRange.nCol2);
    }

    @Test
    public void formulaRuleKeepsItsFormulaWhenTheRulesAreReplaced() throws Exception {
        File sheet = new File(Files.createTempDirectory("cf").toFile(), "book.xlsx");
        Files.write(sheet.toPath(), new byte[]{'P', 'K', 3, 4});
        EvInterface engine = EvInterface.getInterface(RuntimeEnvironment.getApplication());
        engine.IOpen(sheet.getPath(), null, 720, 1280, 4);
        // the workbook's sheet holds a rule with a formula
        EV.SHEET_EDIT_C_F formulaRule = new EV.SHEET_EDIT_C_F();
        // Only the expression field is filled; the rest of the rule stays as the constructor makes
        // it.
        formulaRule.expressionProperty.szCFRuleExpression = "$B3>100";
        EV.SHEET_EDIT_CFS_INFO rules = new EV.SHEET_EDIT_CFS_INFO();
        // nCfListSize is set alongside pCFList so the count matches the array's single entry.
        rules.nCfListSize = 1;
        rules.pCFList = new EV.SHEET_EDIT_C_F[]{formulaRule};
        engine.ISetSheetEditCF(rules);

        // the rules manager sends back the list it read
        ConditionalFormatAPI.getInstance().replaceConditionalFormat(ConditionalFormatAPI.getInstance().getConditionalFormatInfo().pCFList);

        // Replacing the rules with the list just read must leave one rule, not a second copy, with
        // its expression text intact.
        assertEquals(1, ConditionalFormatAPI.getInstance().getAppliedRuleCount());
        assertEquals("$B3>100", ConditionalFormatAPI.getInstance().getConditionalFormatInfo().pCFList[0].expressionProperty.szCFRuleExpression);
    }
}
