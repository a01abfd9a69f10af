/*
 * Holds the settings an embedding app fills in: public boolean switches, two int limits, path
 * strings, a Uri and a zoom choice. Each field's initializer is its default. Nothing here reads,
 * validates or reports changes to the values. Every SdkInterface instance creates its own
 * IUserConfig, so callers change that instance's fields directly.
 */
package com.privenex.sdk;

import android.net.Uri;

import androidx.annotation.Keep;

/**
 * User config options
 *
 */
public class IUserConfig {

    // SAVE
    public boolean bSave                        = true;
    /**
     * All three switches in this group default to true; as plain public fields they have no setter
     * or check.
     */
    public boolean bSaveAs                      = true;
    public boolean bExportToPdf                 = true;

    // Copy/Cut/Paste
    public boolean bCopyCutPaste                = true;
    /**
     * These two direction flags are separate from bCopyCutPaste, and nothing in this class ties
     * them together, so each has to be set on its own.
     */
    public boolean bCopyPasteToInternal         = true;
    public boolean bCopyPasteToExternal         = true;

    // MISC
    public boolean bReadOnly                    = false;
    /**
     * Most flags in this block default to true. Apart from bReadOnly above, the ones that start
     * false are bUseViewModeDrawing, bOpenEditMode, bUseStartShowAnnotation, bUseWorkProfile,
     * bUseReCalculationInSheet and bUseOnlySaveInBackKey.
     */
    public boolean bUseODTEditor                = true;
    public boolean bShare                       = true;
    public boolean bWebSearch                   = true;
    public boolean bAssist                      = true;     //editor tab Assist
    public boolean bScreenCapture               = true;
    public boolean bUsePdfBookMark              = true;
    public boolean bUseViewModeDrawing          = false;
    public boolean bUseSwitcher                 = true;     // Editor Option Menu Switch Document [ Default : true ]
    public boolean bOpenEditMode                = false;    // [Default : false]
	public boolean bUseAnnotation				= true;		// [Default : true ]
	public boolean bUseShowAnnotation			= true;		// [Default : true ]
	/**
	 * This starts false even though the two annotation flags just above start true, so the three
	 * have to be set independently.
	 */
	public boolean bUseStartShowAnnotation		= false; 	// [Default : false]
	public boolean bUseCamera					= true; 	// [Default : true ]
	public boolean bUseGallery					= true; 	// [Default : true ]
	public boolean bUseMedia					= true; 	
	public boolean bUseMediaGallery				= true; 	
	public boolean bUseInfo						= true; 	// Document Info Display [Default : true ]
	public boolean bUseAnnotationlist			= true; 	
	public boolean bUseTTS						= true; 	
	public boolean bUseBookMarklist				= true; 	// Document BookMark List Display [Default : true ]
	public boolean bUsePdfBookMarklist			= true; 	// PDF Document BookMark List Display [Default : true ]
    public boolean bUseWorkProfile              = false;
    // SaveAs시 폴더 선택 기능 지원
    public boolean bUseSaveAsFolderSelect       = true;
    public boolean bUseReCalculationInSheet     = false;
    public boolean bUseOnlySaveInBackKey        = false;
    public boolean bUseOnlineVideo 				= true;  // [Default : true ]

    // Polaris office
    public String strMemoAuthor                 = null;
    @Deprecated public String strUserSaveFolderPath = null;
    public String strDocAuthor                  = null;
    public String strCID                        = null;
    public boolean bPrint                       = false;
    /**
     * There is no initializer, so, like every object field in Java, it starts as null.
     */
    @Deprecated public String strPrintPath;
    @Deprecated public String strLoadLibPath;
    public boolean bUseMemo                     = true; // [Default : true ]
    @Deprecated public String[] aExtFontPath;
    public boolean bExtFontFirst                = true;
    /**
     * A plain int that defaults to 5; no unit or range check is applied here.
     */
    public int nTxtSizeLimit                    = 5;
    @Deprecated public String strUserRootFolderPath = null;
    /**
     * Defaults to 256. Like nTxtSizeLimit, it accepts any int, including zero or negative values,
     * without validation here.
     */
    public int nMemorySize                      = 256;
    public boolean bUseThumbnailDB              = true;
    public boolean bDeleteClipboardData         = true;
    /**
     * This one defaults to false, unlike the neighbouring thumbnail and clipboard flags, which
     * start true.
     */
    public boolean bUseMemoryClipImage          = false;
    public boolean bEngineLog                   = false;
    public boolean bLogDisplay                  = false;

    @Deprecated public String strUserTempPath;
    @Deprecated public String strCopyPasteTempPath = null;

    public boolean bUseDrawing                  = true;  // [Default : true ]
    public boolean bUseEmail                    = false;
    public boolean bUseWaterMarkTab             = true;
    public boolean bUseTrackChange              = true;

    public boolean bUsePdfThumbnailView         = true;

    public boolean bUseEditPassWordDoc          = true;

    public boolean bUsePDFWidget                = true;

    public boolean bMemoryPlay                  = false; //[Default : false]

    //Zoom Levels
    public IUserConfig.ZOOM_TYPE eZoomType      = IUserConfig.ZOOM_TYPE.DEFAULT;

    @Deprecated public String strFileProviderPath;

    public boolean bUseI18N                     = true; // [Default : true ]

    @Deprecated public String strTxtExportFolderPath = null;

    // MISC 2
    public boolean bIsDisableHyperlink          = false;			/* Enable / Disable Hyper Link */
    public boolean bDisableGoogleVoice          = false;			/* Enable / Disable Google Voice */

    @Deprecated public String strUserThumbnailDBPath    = null;
    @Keep public String      strUserOfficeRootPath      = null;     // Root folder path
    @Keep public String      strUserBrowserRootPath     = null;     // Browser Path(SDCard Path) --
    @Keep public String      strUserClipboardPath       = null;     // Cache Path(CopyPaste et al) --
    @Keep public String      strUserFileProviderPath    = null;
    @Keep public String      strUserPrintPath           = null;     //Print Cache Path
    @Keep public String      strUserSaveRootFolderPath  = null;
    @Keep public String      strUserThumbnailFolderPath = null;
    /**
     * Despite the str prefix, this field holds an android.net.Uri, not a String, and starts as
     * null.
     */
    @Keep public Uri         strUserBrowserRootUri      = null;
    public boolean bShowLoadFailDialog          = true;


    public boolean bUseMacro = false;

    /**
     * There are six zoom choices. DEFAULT, which eZoomType starts at, is declared after MAX, so
     * its ordinal is 5 and it does not lie between MIN and MAX in declaration order.
     */
    public enum ZOOM_TYPE {
        MIN,
        LEVEL1,
        LEVEL2,
        LEVEL3,
        MAX,
        DEFAULT
    }
}
