/* Stands in for the office engine (libpolarisoffice8): the default answer of every EvNative native
 * that engine.c does not implement (nothing done, zero/false/null returned). Generated from the
 * natives declared in com.privenex.office.evengine.EvNative; engine.c overrides them by name. */
#include <jni.h>

#define EV_DEFAULT __attribute__((weak, visibility("default")))

EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IAddGuideLineHorizontal(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IAddGuideLineVertical(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IAddPDFFileMerge(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jboolean a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IAddThemeColorSet(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IAllocMemoryFile(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IAnnotationShow(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IApplyBookClip(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IApplyBookMark(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IApplySpuitColor(JNIEnv *env, jobject thiz, jint a0, jlong a1, jboolean a2, jboolean a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IAutoCorrectionOptionSetting(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IBeginNative(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IBookMarkOnOff(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IBookmarkEditor(JNIEnv *env, jobject thiz, jint a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IBookmarkInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IBrGetFlag(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IBreakTextboxLink(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IBulletNumbering(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2, jint a3, jint a4, jlong a5, jint a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICLBCheckDummyContent(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICLBInsertHorizontalLine(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ICanCellDelete(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICanExtendSortRange(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_ICanMergeTable_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICanSeparateTable_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICancel(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICancelDrawObjectMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICaretMark(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICaretMove(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICaretShow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICellEdit(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICellEqualWidthHeight(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICellInsertDelete(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICellMergeSeparate(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICellStyle(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeCase(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeDisplay(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeListLevel(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeScreen(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeSelectionRangeById(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChangeViewMode(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICharInput(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICharInsert(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jstring a4, jboolean a5) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartAxesModify(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartAxisLayoutModify(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartBWPSetValue(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartBWPSetValueEx(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartCategoryFilterModify(JNIEnv *env, jobject thiz, jint a0, jintArray a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartCreateModify(JNIEnv *env, jobject thiz, jobject a0, jboolean a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDataBorderModify(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDataLabelModify(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDataRangeEnd(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDataRangeModify(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDataTableModify(JNIEnv *env, jobject thiz, jcharArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDatatableInfo(JNIEnv *env, jobject thiz, jcharArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartDropLineModify(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartElementSelection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartErrorBarInfoModify(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartErrorBarModify(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartFontModify(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartGetAxesLayoutInfo(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IChartGetDataRegion(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IChartHasDataRange_1Sheet(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartLayoutTypeModify(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartLegendModify(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartModifyDataRange(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartPlotVisModify(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IChartReadEmbededSheet(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartResetStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartRowColChange(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartSeriesFilterModify(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartSetAxesLayoutInfo(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartSetDataRange(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartStyleInfo(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartStyleModify(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartThemeColorModify(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartThumbnail(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IChartTitleModify(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICheckLicense(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ICheckNativeApi(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICheckNewPivotTableRange(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jboolean a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICheckPaperLayoutPreset(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICheckSelectionBeforeDataValidation(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IClearAllFormat(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2, jboolean a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IClearFrameSet(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IClose(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICloseMFile(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICombinationKey(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2, jboolean a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IConvertMemoryToFile(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IConvertToRangeFromTable(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICreatePDFAnnotation(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICreatePDFPendraw(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICreatePDFStickyNote(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICreateStyle(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jdouble a8, jint a9, jint a10) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ICreateTable(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jboolean a4, jboolean a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ICryptoSaveAs(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jstring a2, jstring a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDefineSheetColorSet(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteBookClip(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteCustomizeColorSet(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteDuplicatedTableRow(JNIEnv *env, jobject thiz, jint a0, jint a1, jintArray a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteInterfaceHandle(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeletePenDataForFreeDraw(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeletePenDataForSlideShow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteStyleItem(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteTableRowCol(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IDeleteTableStyle(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IDocumentModified(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IEditDocument(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2, jshort a3, jboolean a4, jboolean a5, jshort a6, jint a7) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IEditPageRedrawBitmap(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IExistPenData(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IExistPenDataForSlideShow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IExistPenDataForViewTogether(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IExitPreview(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IExportPDF(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFieldFormulaCmdData(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFinalize(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFindWordNext(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFindWordNextByPos(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFindWordStart(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFindWordStop(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFlick(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFlushCollaborationTextBuffer(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IFormatPaste(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IFrameToImageFile(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IFreeMemoryFile(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGet3DRotationValueInfo(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetActiveCellText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetAllCommentCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetAllfindListValue(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetAllocatedMemorySize(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetAltTextDescr(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetAltTextTitle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetAnimationList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetAnimationSeqCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetAnimationTotalCount(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetApplyCellCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetAudioPath(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetAutoText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetAvailableTextBorderLineWidth(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPCellStatusInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPChartStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPGrapAttrInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPOpInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPProtectStatusInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBWPSplitCellMaxNum(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookClipCount(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookClipName(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkCntWithHidden(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkCount_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkInfo_1Editor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkLabel(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetBookmarkString_1Editor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBorderProperty(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetBulletType(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetBwpChart(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCanSetRowHeading(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretAfterString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretBeforeString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretFrameObjPoint(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretMarkingInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCaretPos(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellAlign(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellMarkRectInfo(JNIEnv *env, jobject thiz, jshortArray a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellMarkingCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellProperty(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellSizeRibbon(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellStyleAtIndex(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellStyleCountByCategory(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellStyleInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCellType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChangesContentInfo(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartAxesInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartAxisLayoutInfo(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartCategoryCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartCategoryFilter(JNIEnv *env, jobject thiz, jint a0, jobjectArray a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartCategoryFilterInfo(JNIEnv *env, jobject thiz, jint a0, jobjectArray a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartColorThemeID(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartDataInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartDataLabelnfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartDataTableInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartDatatableInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartEffectInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartErrorBar(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartErrorBarInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartErrorBarTypeInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartFontInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartRawData(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartRawDataSize(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartSelectionElementListInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartSeriesCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartSeriesCountInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartSeriesFilter(JNIEnv *env, jobject thiz, jint a0, jobjectArray a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartSeriesFilterInfo(JNIEnv *env, jobject thiz, jint a0, jobjectArray a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartStyleInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartStyleListCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartStyleListInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetChartTitleInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetClipBoardDataType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetCollaborationAuthorityInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetCollaborationCaretInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCollaborationCoworkersSelectionInfo(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCollaborationMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetColumn(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetColumnInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCommentCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetCommentList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetCommentTextAtPos(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCompatibilityModeVersion(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetConfig(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetCroppingMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurFrameCaptionFormatType(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurFrameCaptionNumber(JNIEnv *env, jobject thiz, jstring a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentPosInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentSelectedCommentCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentSelectedCommentIndex(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentSelectedObjectCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentSelectedObjectIndex(JNIEnv *env, jobject thiz, jintArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentSheetIndex(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetCurrentTableMaxRowColInfo_1Editor(JNIEnv *env, jobject thiz, jintArray a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetCustomizeColorCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetDataValidationFormulaCheck(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jshort a2, jshort a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetDataValidationInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetDataValidationListButtonRange(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetDateTimeString(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetDefinedNameCount(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetDefinedNameInfo(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jdouble JNICALL Java_com_privenex_office_evengine_EvNative_IGetDistanceFromRelative_1Editor(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetDocFontNameCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetDocFontNameList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetDocType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetDocumentOpenMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jbyteArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetDocumentPassword(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetDrawCellLineProperty(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetDualViewPosForSlideShow(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetEditProhibit(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_IGetEditStauts(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetEditSymbolShowStateInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetEditorMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetEnabledDefinedNameFunc(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetEncloseCharInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetEncryptedData(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterByColorTypeInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterByColorTypeItemCount(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterCancelInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterMainColorInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterMainCustomInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterMainDynamicInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterMainIconInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFilterMainTop10Info(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFirstCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetFitText(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFontAttInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFontStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFormatInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFormulaArgumentType(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFormulaParameterResult(JNIEnv *env, jobject thiz, jstring a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFormulaResult(JNIEnv *env, jobject thiz, jstring a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFrameAnimationInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFrameAnimation_1Count(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFrameAnimation_1Index(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetFrameBwMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetFrameDetectionArea(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetFramePosition(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetGotocellList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetGradientDrawColorInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetGrayMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetGridGuides(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetGuideLineColor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetGuides(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetHWPHeaderFooterTypeMask(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetHangulFontMappingTable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooter(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooterEdit(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooterNavigation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooterOption(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooterPosition(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeaderFooterTemplate(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeadingCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetHeadingList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetHiddenSheetCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetHyperLinkInfo(JNIEnv *env, jobject thiz, jobject a0, jint a1, jint a2, jboolean a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetImgToPDF(JNIEnv *env, jobject thiz, jobjectArray a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetIndentAvailable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetInfraPenDrawMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_IGetInterfaceHandleValue(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetInvalidRect(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetIsSlideHide(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetIsValidateScreenSlides(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetLastCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetLastOpenPageNumInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetLengthMFile(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetLineNumber(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetLineSpaceUnitChange(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetListWidgetString(JNIEnv *env, jobject thiz, jlong a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetLowVisionBookMark(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetLowVisionPageFrameIndex(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetLowVisionPageFrameTotalCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jbyteArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetMFileData(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jbooleanArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetMakeSelectionDefinedNameCheck(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetMarkString(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetMarkStringLength(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetMasterSlideImage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetMediaInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetMemoAuthorCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetMemoAuthorList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetMemoFrameRect(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetMemoIDArray(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetMemoTextRectInfo(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetMultiSelectPointInfo(JNIEnv *env, jobject thiz, jint a0, jintArray a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetMultiSelectPointInfoEx(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetNextBitmapForMobileView(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetNextBitmapForReflow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetNextCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetNumberOfVideosInCurrentPage(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetOLEFramePath(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectList(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectMarkRectInfo(JNIEnv *env, jobject thiz, jshortArray a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectPointInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jintArray a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectSelectionMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetObjectType(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetOultineLayoutInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetOutlineGroupInfo(JNIEnv *env, jobject thiz, jobject a0, jobject a1, jobject a2, jobject a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAnnotCountForSlide(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAnnotListItemWithNumID(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAnnotationCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAnnotationListItem(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAnnotationShow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFAuthor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFBookmarkCount(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFBookmarkList(JNIEnv *env, jobject thiz, jlong a0, jint a1, jobjectArray a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFListWidgetString(JNIEnv *env, jobject thiz, jlong a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFPenMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFTOCCount(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFTOCList(JNIEnv *env, jobject thiz, jlong a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFText(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetPDFTitle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTChartBorder(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTCurrentLayoutPageBGHide(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTFooter(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTHandoutInfo(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTInfoCurrentPageOfMasterPage(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTLayoutCount(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTLayoutPageElement(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTLayoutPageInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTManagerScreenSize(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTMasterCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTMasterLayoutName(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTMasterPageElement(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTMasterPageInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTNoteEvent(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTPaperInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPPTScrollInfo_1Editor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPageColor(JNIEnv *env, jobject thiz, jobject a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPageDisplayCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPageDisplayInfo(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPageThumbnail(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jstring a4, jboolean a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPageToBitmap(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPagelayoutThumbnail(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPaperColumnWidth(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPaperInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetPaperLayoutApplyTo(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPaperSize(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetParaAsianInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetParaAttInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetParaString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetParaTabInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPathAnimationTargetFrameID(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPenType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPgnumFormat(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPictureCompressionInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPolygonAnnotInfo(JNIEnv *env, jobject thiz, jshortArray a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetPossibleAddToPrintArea(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPptTextBoxColumn(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetPrevCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPreviewStyle(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jboolean a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetPreviewTextWizard(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPreviewTextWizardCodePage(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetPrintCellComments(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetProperties(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetReadingString(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetRefNote(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetRefNoteNum(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetRefNoteStatus(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetRelativeEnable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetReviewerInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetRulerFlag(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetRulerbarImage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetRulerbarPageVertical(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetRulerbarPgInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetScreenPos(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetScrollInfo_1Editor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jbyteArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSecretKey(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSectionDocumentInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSectionInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetSelectedFrameBitmap(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSelectionAbsoluteRange(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSelectionRange(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSeparateMarkString_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShape3DFormatInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShape3DRotationInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeArtisticEffectInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeCroppingInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeEditInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeEffect(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeFillInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeGlowInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeLineColorInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeLineStyleInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeLocationInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapePictureColorInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapePictureCorrectionInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeQuickStyleInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeReflectionInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeShadowInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeSizeInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeSoftEdgeInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeStyleNum(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetShapeTextBoxInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetCellReadingString(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetClipboardInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetCustomFormatCodeCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetCustomFormatCodeList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetDateFormatCodeCount(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetDateFormatCodeList(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetDefaultCustomFormatCodeCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetDelimiterLocation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetEditCF(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetEditingCellRect(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobject JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetEditingChartElementRect(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetEditorMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetFormatCodeCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetFormatCodeList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetHeaderCellText(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetHyperLinkInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetHyperLinkInfoAtPos(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetInfo(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetModification(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetMultiSelectionCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetMultiSelectionList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetNameList(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetNextCellReadingString(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetPivotDataFieldFunc(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetPivotFieldListInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetPivotRCFilterInfo(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetProtection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetScrollInfo_1Editor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetSheetRangeInputInitialValue(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetTextboxRectInfo(JNIEnv *env, jobject thiz, jintArray a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetTimeFormatCodeCount(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetTimeFormatCodeList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSheetWorkbookProtection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideAnimation(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideAnimationList_1Count(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideAreaForSlideShow(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideCustomShow(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideCustomShowCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideDistinctFontCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideDistinctFontNames(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideFirstPageNum(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideFrameAnimation_1Count(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideFrmaeAnimation_1Index(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideLastViewMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideLayout(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideNoteString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideOutlineString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideSection(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideSectionInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideSectionSize(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideShowEffect(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideShowPlay(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideShowSetting(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideShowVideoInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2, jobject a3, jboolean a4) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideTitle(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSlideVideoInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSortKeyInfoCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSortRange(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSpellPos(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSpuitColor(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetStartPosOnScreenForReflow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetStrPrintAreaSelection(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetStyleTypeIndex(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetSuggestedChartsheetName(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetSummaryData(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetSystemFontCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetSystemFontNames(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTableAtt(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTableCntInSelection(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTableGuides(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTableInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTablePos(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTableStyleInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTempDocModified_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTempDocModified_1PDF(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextBorderLine(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextEffectInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextFlowInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextForSlideTTS(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextMarkRectInfo(JNIEnv *env, jobject thiz, jshortArray a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextToSpeachString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextWrapEvent(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextWrapType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextWrapTypeWithDistanceFromText(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetTextboxLinkState(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeBgStyleId(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeColorScheme(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeColorSet(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeColors(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeData(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemeFormat(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetThemePaletteIndexColor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTopRedoDataInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTopUndoDataInfo(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTotalReviewerNameCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTouchInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTouchInfoEX(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetTouchString(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTrackChangeInfoFromDoc(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetTrackChangesModeInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetTrackMarkupShowState(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetUseFontCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_IGetUseFontNames(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetVideoFilePathAndFrame(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetVideoPath(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetVideoRect(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetVideoThumbnailInCurrentPage(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetViewOption(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IGetViewTogetherMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetWatermark(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetWordBorder(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetWordCellLinePreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetWordCountStatistics(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IGetWordDropCap(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGetWordShadingInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_IGetWrongSpell(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGotoAnnotation(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jfloat a4, jfloat a5, jfloat a6, jfloat a7, jboolean a8) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGotoPDFBookmark(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IGuiPPTSlideShowPracticeModeType(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IHIDAction(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jboolean a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IHWPTablePasteOption(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasCopiedFormData(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasCurSheetComments(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasDocComments(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasPDFAnnots(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasPDFAnnotsForPage(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasPDFText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasWordFooterLabel(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IHasWordHeaderLabel(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IHyperLink(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IHyperLinkEnd(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IImageInsert(JNIEnv *env, jobject thiz, jstring a0, jobject a1, jint a2, jint a3, jboolean a4, jboolean a5, jint a6, jint a7, jboolean a8, jstring a9) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IIncDecFontSize(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IIndentation(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInfraPenAllErase(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_IInitInterfaceHandle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IInitLineFeedForLowVision(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInitialize(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInputChar(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertCaption(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jboolean a2, jboolean a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IInsertChartSheet(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IInsertMasterPlaceholder(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertShape(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertShapeStyle(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertSmartArt(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertSmartArtChild(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertString(JNIEnv *env, jobject thiz, jstring a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertTable(JNIEnv *env, jobject thiz, jstring a0, jboolean a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertTableRowCol(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertTemplateMath(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertTextBox(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IInsertWordArt(JNIEnv *env, jobject thiz, jint a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsActionButton(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsAllCommentsDisplayed(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsCanInsertDropCapAtCaretPos(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsChartsheet(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsCommentBoxDrawing(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsComplexColumn(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsContainSmartArt(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsContinuePageView_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsDrawingObjectMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsEnableReGroup(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsEnableResetPageBG(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsEnableResetThemeBgStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsEnableScreenCapture(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsExistAutoTOC(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsExistComment(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsExtractPDFEmbeddedFiles(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsHanEngConv(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsInsertBookmark_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsItalicAttr(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsLastSlideShow(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsLockTrackChanges(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsMasterLayoutPageModified(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsNeedToEndEditAtChangeSheet(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsNextEffect(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsNoMarginView(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsNoneEffect(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsOutlineMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPDFAddnoteAble(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPDFCopyAble(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPDFPrintAble(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPDFSaveAble(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPPTMasterMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsPenDataForFreeDraw(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsPenDataForSlideShow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPossibleSheetDeleteDuplicatedTableRow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsPossibleToDeleteRow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsReadOnlyRecommendedDoc(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetBackgroundImage(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetEditingCell(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetEditingChartElement(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetEditingObject(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetHiddenCell(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetHidePivotFieldList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetPivotDeferFieldEdit(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetPivotHasIntersectionWithSelection(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetRTLDirection(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetShowFormula(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetShowGrid(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSheetShowHeader(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsShowEditSymbolState(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsShowSlideGuide(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsSlideAnimation(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSlideShow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSlideShowing(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsSlideVideo(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IIsStartOfSentence_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsSupportTextToSpeach(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsTextEditableSmartArt(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsUsedLayoutPage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsWaiting(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsWaitingStatus(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsWholeSheetSelected(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IIsWordHeaderFooterEditable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ILineFeedForLowVision(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ILoadCustomizeColorThumbnailPreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ILoadDicEngine(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ILoadMFileData(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ILoadThumbnailPreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionDeleteEmptyLine(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionGetCaretString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionGetMarkString(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionLastPositionOperate(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionMoveCaret(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionMoveCaretToIndex(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionMoveFrame(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ILowVisionMoveFrameToIndex(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IMakeDisplayInfoCommand(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IMasterLayoutBGHide(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IMediaInsert(JNIEnv *env, jobject thiz, jstring a0, jobject a1, jint a2, jint a3, jboolean a4, jstring a5, jboolean a6, jboolean a7) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IMemoCommand(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IMergeTable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IModifyPDFAnnotation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IModifyPDFTextWidgetAnnotation(JNIEnv *env, jobject thiz, jstring a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IMovePage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IMoveToClientLocation(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewBullet(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewDocument(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewImageBullet(JNIEnv *env, jobject thiz, jstring a0, jobject a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewMultiNumbering(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewNumbering(JNIEnv *env, jobject thiz, jint a0, jint a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INewPhotoAlbum(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jobjectArray a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INoMarginView(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_INumberingSetValue(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jboolean a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IOpen(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IOpenEx(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_IOpenMFile(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPDFApplySlideAnnot(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_IPDFBmkCmd(JNIEnv *env, jobject thiz, jint a0, jlong a1, jobject a2, jlong a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IPDFGetExtBitmap(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPDFMapRectToView(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jintArray a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPDFMapRectToViewEX(JNIEnv *env, jobject thiz, jlong a0, jintArray a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPDFSaveAnnot(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPDFUpdateScreen(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IPDFUpdated(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IPageModified(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IParagraphAlign(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPivotScreen(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IPopupOffset(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRangeInputStart(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRangeInputStartSetRange(JNIEnv *env, jobject thiz, jshort a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRangeInputStop(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IReDraw(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IReadMFile(JNIEnv *env, jobject thiz, jlong a0, jbyteArray a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRedoUndo(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IReleaseLowVisionColorMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IReleaseMFileManager(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveAllAnnotation(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveAllBookMark(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveAllPDFAnnotation(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveAllPDFAnnotationForSlide(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveBookMark(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveGuideLine(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemoveMFile(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemovePDFA(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemovePDFAnnotation(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemovePDFAnnotations(JNIEnv *env, jobject thiz, jlongArray a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRemovePgnumField(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRepeatEvent(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IReplaceDRMfile(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jstring a2, jstring a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IReplaceString(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IReplaceWrongSpell(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRequestRecievedCollaborationCallback(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IResetPageBg(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IResetThemeBgStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IResizeTable(JNIEnv *env, jobject thiz, jint a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRotateFrame(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IRotatePage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISPLRelForceLock(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISPLSetForceLock(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISaveAsImageFile(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jstring a3, jstring a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISaveBookMark(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISaveDocument(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISaveMFile(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISaveThumbnailAt(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jint a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IScroll(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IScrollAndFitToWidth(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISearchStart(JNIEnv *env, jobject thiz, jstring a0, jboolean a1, jboolean a2, jboolean a3, jboolean a4, jboolean a5, jint a6, jint a7, jint a8) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISearchStop(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISeeetSetFitPageScale(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISeeetSetFitUserScale(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISeekMFile(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISeekStart(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jstring a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISelectAll(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISelectAnimationMode(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISendCollaborationCmd(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISeparateTable(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetAltText(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetAnimationDelete(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetAnimationMode(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetAnimationMove(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetAppInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetAutoCorrection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetAutoText(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetAutofilterButtonConfiguration(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetAutofilterButtonConfigurationEx(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetBlockByParaIndex(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetBookClip(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetBookmarkLabel(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetBorder(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetBwpDefaultFont(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCellFormatProtect(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCellProperty(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartCategoryFilter(JNIEnv *env, jobject thiz, jint a0, jintArray a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartColorChange(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartElementSelection(JNIEnv *env, jobject thiz, jshort a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartErrorBar(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartErrorBarInfo(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartLayout(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartLineType(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartResetStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetChartSeriesFilter(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetClearAllPen(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCollaborationCoworkersInfoList(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCollaborationMode(JNIEnv *env, jobject thiz, jint a0, jstring a1, jstring a2, jstring a3, jint a4, jint a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetColors(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetColumn(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2, jboolean a3, jintArray a4, jintArray a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCommentBoxDrawing(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCommentDrawing(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCommentPos(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCompBackColor(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jlong a4, jlong a5, jint a6, jint a7, jint a8) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCreateLinkMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetCroppingByShape(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetCroppingMode(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetDataValidation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetDocAuthor(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetDocumentOpenMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetDocumentPassword(JNIEnv *env, jobject thiz, jbyteArray a0, jbyteArray a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetDrawCellLineProperty(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetEditProhibit(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetEncloseCharInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetExportPdfResolution(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFieldNumpage(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFieldTime(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFillColor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFindModeChange(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFitText(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFontAttribute(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetFontPreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFontStyle(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetForceDocumentModified(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFormCopyPaste(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFrameBwMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFrameDetectionArea(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetFrameGroup(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetGestureEvent(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetGrayMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetGridGuides(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetGuideLineColor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetGuides(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHanEngConv(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooter(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooterEdit(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooterNavigation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooterOption(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooterPosition(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeaderFooterTemplate(JNIEnv *env, jobject thiz, jobject a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHeapSize(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetHyperLinkInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetImageEffect(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jboolean a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetInfraPenDrawMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetInfraPenShow(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetInsertPlaceHolderType(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetInterfaceHandle(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetLineNumber(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetLineShape(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetLineSpace(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetListWidgetIdx(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetLocale(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetLowVisionBookMark(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetLowVisionColorMode(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMarginForMarkingIndicator(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMarkingByPen(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMasterLayoutFunc(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2, jboolean a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMasterLayoutMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetMasterPaperLayout(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetMasterPreserve(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMediaInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMemoIconSize(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMemoView(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMobileViewMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetModeStatus(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetMouseHoveringPosition(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jboolean a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMouseInfo(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMultiObjectAlign(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetMultiSelect(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjDelete(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjPos(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjResize(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjTextEdit(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjectAttribute(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9, jboolean a10) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjectSelectionMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetObjectShowHide(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetOultineLayoutInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFAnnotationMoveable(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFAnnotationPenMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFAuthor(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFBgColor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFListWidgetAnnotation(JNIEnv *env, jobject thiz, jlong a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFOnlyViewMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFPassWord(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFRotate(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFSelectionRange(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFTitle(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPDFWidgetOnOff(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTChartEffect(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTChartShowHideData(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTFooter(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTHandout(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTNoteEvent(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jstring a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTPaperInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPPTSlideGLSync(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPageBreakEvent(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPageColor(JNIEnv *env, jobject thiz, jobject a0, jobject a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPageMap(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPageMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPaperInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetParaAsianInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetParaAttribute(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetParaTab(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPathAnimationHide(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPenColor(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPenMode(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPenPosition(JNIEnv *env, jobject thiz, jintArray a0, jintArray a1, jintArray a2, jintArray a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPenSize(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPenTransparency(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPgnumFormat(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPictureRestore(JNIEnv *env, jobject thiz, jshort a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetPptTextBoxColumn(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPreview(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jstring a3, jint a4, jboolean a5, jobject a6, jboolean a7, jstring a8) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPreviewTimerCB(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPrint(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jstring a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPrintCellComments(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPrintEx(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPrintMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetPrintWaterMarkForView(JNIEnv *env, jobject thiz, jboolean a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetProperties(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetReadingHighlight(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetRefNote(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jshort a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetReplace(JNIEnv *env, jobject thiz, jstring a0, jint a1, jint a2, jint a3, jstring a4, jint a5, jint a6, jint a7, jint a8) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetResetUndoData(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetReviewerShowState(JNIEnv *env, jobject thiz, jintArray a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetRevisionState(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetRulerFlag(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetScreenMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetSelectedIndexAnimation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShadowStyle(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShapeEffect(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9, jboolean a10) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShapeProperty(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jobject a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShapeStyle(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShapeStyleNum(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetAllCommentDisplay(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetAutoFilterButtonRelease(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetClipBoardClear(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetCommentDisplay(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetEditCF(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetFunctionManagerEnabled(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetHeaderResizeSelectRange(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetHidePivotFieldList(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetHyperLinkInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetIndicatorDraw(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetOutlineGroup(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetPivotTableFilterDataList(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jobject a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetPrintAlignment(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetPrintGridLine(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetPrintHeadings(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetProtection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetRowColInterAction(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetScreenFirstSelection(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSheetWorkbookProtection(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetShowEditSymbolState(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetShowSlideGuide(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideAnimation(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideAnimationAdd(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideAnimationFrameSelect(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideAnimationPreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideCustomShow(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideFirstPageNum(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideHide(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideLayoutReset(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideOutlineMode(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionAdd(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionChange(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionDelete(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionDeleteAll(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionDeleteAllSlide(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionMove(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionName(JNIEnv *env, jobject thiz, jint a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionNext(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideSectionPrev(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideShowEffect(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSlideShowSetting(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSortRange(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSpuitMode(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetStartPosOnScreenForReflow(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetSummaryData(JNIEnv *env, jobject thiz, jint a0, jstring a1, jstring a2, jstring a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableAtt(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableCellHeight(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableCellWidth(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableDrawCopy(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableDrawErase(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableDrawOff(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableDrawStart(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableGrid(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableHeader(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableInfo(JNIEnv *env, jobject thiz, jint a0, jstring a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableOfContents(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTablePenColor(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTablePenType(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTablePenWidth(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTablePos(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableProperty(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableSelection(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTableStyleInfo(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTdeskFlag(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jboolean a2, jboolean a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTemplateShape(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextBorderLine(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jlong a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextEditMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextEffectInfo(JNIEnv *env, jobject thiz, jint a0, jobject a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextFlow(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextWrapEvent(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextWrapType(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextWrapTypeWithDistanceFromText(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTextboxLayoutProperties(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetThemeBgStyle(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetThemeColorScheme(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetThemeData(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetThemeFormat(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetTrackChangesLockPassword(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTrackChangesMode(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTrackMarkupShowState(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTransitionSettingMode(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetTrasparentColorMode(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetURLDownloadUpdate(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISetUndoContinue(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetUriPath(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetViewMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetViewTogether(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetWatermark(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetWebMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISetWordBorder(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetWordHeaderFooterEditable(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetWordHeaderFooterLabel(JNIEnv *env, jobject thiz, jobject a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetWordShadingInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetZipPassword(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISetZoom(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IShapeInsertEx(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetAppendUpperCellText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetApplyDefinedName(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetAutoFilterEnable(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetBackground(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetBorder(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetBorderDirectDraw(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetBorderPreset(JNIEnv *env, jobject thiz, jshort a0, jint a1, jint a2, jint a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCalculateNow(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCaretMove(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCellFocus(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetChangeSelectionRangeById(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCheckSheetDeleteDuplicatedRowRange(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetClear(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetConfirmToApplyMoveCell(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetConnectionRemoveConnectionInfo(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetConvertStringToNumber(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCreatePivotTable(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetCreatePivotTableDatas(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDataValidationAnswerError(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDataValidationDropDownInput(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDataValidationSetPaint(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDecimalPlace(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDeleteCommentText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDeleteDefinedName(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDeleteDuplicatedRow(JNIEnv *env, jobject thiz, jintArray a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDeleteFormatCode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDeletePivotTableInterfaceHandle(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetDrawFormulaRange(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetEdit(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetEditDefinedName(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetEditSparkLine(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetEditSparkLineColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetErrorCheck(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetErrorCheckIgnoreError(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetErrorCheckResume(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFillCell(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFilter(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFilterCommand(JNIEnv *env, jobject thiz, jint a0, jint a1, jboolean a2, jobjectArray a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFilterCommandStruct(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFilterIsRunning(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFilterStateIsChangedByCommand(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFindReplace(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jobject a2, jobject a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFixFrame(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFocus(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFormat(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFormatPaste(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jstring a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetFunction(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetAdvancedFilterContextRange(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetBorder(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetBorderDirectDrawColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jlong JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetBorderDirectDrawStyle(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetBorderDirectDrawType(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetCalculationMode(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetCellMultiFormatCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetCellMultiFormatList(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetColumnDefaultWidth(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetDefaultFont(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetFileNameBySelection(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetFillCellInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetFormulaPreview(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetHiddenRowColList(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPivotDataFieldFunc(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPivotFieldCount(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPivotFieldNames(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jobjectArray JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPivotFields(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPivotTableAtts(JNIEnv *env, jobject thiz, jint a0, jstring a1, jint a2, jstring a3) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPosition(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPrintOption(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPrintTitlesRange(JNIEnv *env, jobject thiz, jboolean a0, jint a1) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetPrintTotalPage(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetProtectedRangeCount(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetProtectedRangeInfo(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetRangeCopyState(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetSortKeyInfo(JNIEnv *env, jobject thiz, jshortArray a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetSortKeyInfoExtend(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetSparkLineColorInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetSparkLineInfo(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetStatusForDivideText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetTabColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetTabColorList(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jstring JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetTextBoxText(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGetViewMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGoToCell(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetGoToCellOption(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jboolean a2, jboolean a3, jboolean a4, jboolean a5, jboolean a6) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetHideShow(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetHideShowOutlineGroup(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jboolean a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetHideShowRowColList(JNIEnv *env, jobject thiz, jboolean a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetHyperLinkRun(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInputField(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInputFuncStr(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertAllChart2(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertCell(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertColumns(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertCommentText(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertProtectedRange(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetInsertRows(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsClipboardData(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsEnableClearAdvancedFilter(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsExistFilterState(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsObjClicked(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsPossiblePageBreakEditing(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsPossiblePageBreak_1A(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsPossiblePageBreak_1IR(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsSameObjSelected(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsTextBox(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsValidRangeInput(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsWholeCols(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetIsWholeRows(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetMakePivotFieldItems(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetMakePivotTable(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetMakeSelectionDefinedName(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jboolean a2, jboolean a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetMerge(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetNewDefinedName(JNIEnv *env, jobject thiz, jstring a0, jstring a1, jstring a2, jstring a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetOpenViewModeChange(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPageBreak(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPasteDefinedName(JNIEnv *env, jobject thiz, jstring a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotDataFuncEditEvent(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotDeferFieldEditEvent(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotEditPageFilterEvent(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2, jbooleanArray a3) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotEditRCFilterEvent(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jbooleanArray a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotFilterFixedItemCommand(JNIEnv *env, jobject thiz, jint a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotItemFilterCommand(JNIEnv *env, jobject thiz, jint a0, jbooleanArray a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotTableCheckFieldEvent(JNIEnv *env, jobject thiz, jint a0, jboolean a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotTableMoveFieldEvent(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPivotTableRemoveFieldEvent(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPressAutoFilterButton(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetPrintArea(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1, jboolean a2, jstring a3, jboolean a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetRemoveHyperlink(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetRowColumnSelect(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSelectAllComment(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSelectedRowColHighlight(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetAdvancedFilterEvent(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetAlignment(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetAlignmentEx(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetAutoFormula(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetBorder(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetBorderDirectDrawColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetBorderDirectDrawStyle(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetCalculationMode(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetCellFormat(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jintArray JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetCellSize(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jboolean a4) {(void)env; (void)thiz; return NULL; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetClearAdvancedFilter(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetColumnDefaultWidth(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetDefaultFont(JNIEnv *env, jobject thiz, jstring a0, jint a1, jboolean a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetEditorFocus(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetFitAuto(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetFitPageScale(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetFitUserScale(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetFormulaRangeColor(JNIEnv *env, jobject thiz, jintArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetMoveActiveCell(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPageBreakEvent(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPageOrder(JNIEnv *env, jobject thiz, jshort a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPivotFieldCount(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPivotFields(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPivotTableAtts(JNIEnv *env, jobject thiz, jint a0, jstring a1, jint a2, jstring a3, jstring a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPrintOption(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetPrintTitles(JNIEnv *env, jobject thiz, jboolean a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetRowColSize(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetSelectionRange(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetSortFindList(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetTabColor(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetTextboxEditMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetTextboxText(JNIEnv *env, jobject thiz, jstring a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSetViewMode(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetShowFormula(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetShowGrid(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetShowHeader(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetShowHideRowCol(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetShrinkFit(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSort(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetSortExtend(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetTableTotalsRow(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetTextDirection(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetTextImportWizardEvent(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISheetUpdatePrintGuideLine(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISheetWrap(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IShowDocContent(JNIEnv *env, jobject thiz, jboolean a0, jboolean a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideDeleteAllObject(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideFromOutline(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideManage(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideNote(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideNoteInput(JNIEnv *env, jobject thiz, jint a0, jstring a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideObjInsert(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideObjStart(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISlideObjStartEx(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideReplaceFont(JNIEnv *env, jobject thiz, jstring a0, jstring a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowContinue(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowEnd(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowHideCheck(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowNoneGL(JNIEnv *env, jobject thiz, jboolean a0, jint a1, jint a2, jboolean a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowPlay(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jboolean a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISlideShowStart(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISpecialKey(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISpellCheckReset(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISpellCheckScreen(JNIEnv *env, jobject thiz, jboolean a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISpellCheckWrong(JNIEnv *env, jobject thiz, jstring a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ISpellCheckWrongList(JNIEnv *env, jobject thiz, jobjectArray a0, jintArray a1, jintArray a2, jintArray a3, jintArray a4, jintArray a5, jintArray a6, jintArray a7, jint a8, jint a9) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IStopFlicking(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IStopSlideEffect(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ISyncCollaborationCmdList(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITableAlign(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITablePenCmd(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITablePenCmdGet(JNIEnv *env, jobject thiz, jint a0, jobject a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITablePenCmdSet(JNIEnv *env, jobject thiz, jobject a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_ITellMFile(JNIEnv *env, jobject thiz, jlong a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IThreadSuspend(JNIEnv *env, jobject thiz, jint a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IThumbnail(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jint a3, jint a4) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITimer(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITransferFromMFile(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jint a2, jint a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITransferToMFile(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jlong a3) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_ITruncateMFile(JNIEnv *env, jobject thiz, jlong a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IUpdateCollaborationContent(JNIEnv *env, jobject thiz, jobjectArray a0) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IVerifyTableRange(JNIEnv *env, jobject thiz, jstring a0) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IWordConCurrent(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IWordDropCap(JNIEnv *env, jobject thiz, jobject a0, jint a1) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IWordGoTo(JNIEnv *env, jobject thiz, jint a0, jint a1, jstring a2) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IWriteMFile(JNIEnv *env, jobject thiz, jlong a0, jbyteArray a1, jint a2) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_IZoomInOut(JNIEnv *env, jobject thiz, jint a0, jint a1) {(void)env; (void)thiz; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IsFragmentMemoyPageFlag(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jboolean JNICALL Java_com_privenex_office_evengine_EvNative_IsLassoViewMode_1Editor(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IsPenDrawFrameShow(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT jint JNICALL Java_com_privenex_office_evengine_EvNative_IsWebMode(JNIEnv *env, jobject thiz) {(void)env; (void)thiz; return 0; }
EV_DEFAULT JNIEXPORT void JNICALL Java_com_privenex_office_evengine_EvNative_setTempFolder(JNIEnv *env, jobject thiz, jstring a0, jlong a1) {(void)env; (void)thiz; }
