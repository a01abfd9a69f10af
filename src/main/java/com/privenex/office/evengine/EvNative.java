package com.privenex.office.evengine;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvNative implements E.EV_GUI_EVENT {
	
	/**
	 * Holds the EvNative only weakly, so a pending message does not keep it alive. Messages that
	 * arrive after it has been collected are dropped.
	 */
	protected static class WeakRefSecureOpenHandler extends Handler {
		private final WeakReference<EvNative> ref;

		private WeakRefSecureOpenHandler(EvNative ev) {
			ref = new WeakReference<EvNative>(ev);
		}
		
		@Override
		public void handleMessage(Message msg) {
			EvNative m_EvNative = ref.get();
			if (m_EvNative != null) {
				m_EvNative.evNativeHandleMessage(msg);
			}
		}
	}
	

	private String LOG_CAT = "EvNative";	
    private String[] mSystemFontFilePaths = null;

    private static EvInterface mInterface = null;
    private static EvInterfacePrev mInterfacePrev = null;

    private EvListener.PrintListener mPrintListener = null;
    private EvListener.WordEditorListener mEvWordListener = null;
    private EvListener.PptEditorListener  mEvPptListener = null;
    private EvListener.PdfViewerListener  mEvPdfViewerListener = null;
    private EvListener.PdfAnnotListener  mEvPdfAnnotListener = null;
    private EvListener.PdfWidgetListener  mEvPdfWidgetListener = null;

    private EvListener.EngineSheetListener   mSheetListener = null;
    private EvListener.EngineWordListener   mWordListener = null;
    private EvListener.EngineBaseListener   mBaseListener = null;
    private EvListener.EngineDrawListener   mDrawListener = null;
    private EvListener.EngineViewListener   mViewListener = null;
    private EvListener.EngineEditListener   mEditListener = null;
    private EvListener.EngineMobileViewListener   mMobileViewListener = null;
    
    private EvListener.PreviewListener   mPvListener = null;
    private EvListener.ThumbnailListener   mEVThumbListener = null;

    private EvListener.ShapeStyleThumbnailListener   mEvShapeThumbListener = null;
    private EvListener.CellStyleThumbnailListener mEvCellThumbListener = null;

    private static EvNative m_oInstance = null;
    private static Context mContext = null;

    protected WeakRefSecureOpenHandler mSecureOpenHanlder = new WeakRefSecureOpenHandler(this);

    protected EV Ev;



    static {
        // Either both libraries load from the external path (a trailing "/" is added if missing)
        // or both load by name from the app's own library path. Crypto loads before the engine
        // library in both branches; keep that order.
        String libPath  = B2BConfig.USE_ExtLibPath();
        if (libPath != null) {
            if (!libPath.endsWith("/")) 	libPath += "/";
            System.load( libPath + "libcrypto.so");
            System.load( libPath + "libpolarisoffice8.so");
        } else {
            System.loadLibrary("crypto");
            System.loadLibrary("polarisoffice8");
        }
    }

	// Explicitly make the Native Engine as a Singleton object(now)
    private EvNative(EvInterface clsInterface, EvInterfacePrev clsTxtInterface, EV ev) {
    	
        // initialize Engine
        Ev = ev;

        mInterface = clsInterface;
        mInterfacePrev = clsTxtInterface;

        // Runs before IBeginNative, so mSystemFontFilePaths is already set when the engine starts.
        // It stays null if /system/fonts cannot be listed.
        MakeSystemFontFileNames();
        IBeginNative(ev);

        // Runs only after IBeginNative has started the engine.
        CheckNativeAPI();
	}
	
	/**
	 * Collects the font file paths handed to the native engine.
	 */
	private void MakeSystemFontFileNames() {
		final String[] POLARIS_FONTS = new String[] {
			"roboto-regular",
		    "notosans",
		    "nanum",
		    "samsung",
		    "sec",
		    "hanumannew",
		    "udgothic-regular",
		    "udgothic-italic",
		    "lohit",
		    "thai",
		    "gp",
		    "arab",
		    "mtlmr3m",
		    "droids",
		    "droidnask",
		};

		List<String>    sysFontTempL    = new ArrayList<String>();
		List<String>    emojiFontTempL  = new ArrayList<String>();
		PLFile fontDir = new PLFile("/system/fonts/");
		PLFile[] fontFiles = fontDir.listFiles();
		
		
		// Returning here also skips the external and extra-font folders, so no font list is built
		// at all.
		if (fontFiles == null) {
		    CMLog.e(LOG_CAT, "[MakeSystemFontFileNames] font list is null");
		    return;
		}

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // removeAll would fail on it.
        ArrayList<PLFile>   tempFontFiles   = new ArrayList<PLFile>(Arrays.asList(fontFiles));
        // Files are marked during the loop and removed after it, because removing while iterating
        // would throw ConcurrentModificationException.
        ArrayList<PLFile>   removeList      = new ArrayList<PLFile>();

        long maxLength = 0;
        for(PLFile   fontFile   : tempFontFiles) {
            
            String  lowerCaseFileName   = fontFile.getName().toLowerCase();
            String  filePath            = fontFile.getAbsolutePath();

            // Except for KB_VIEWER and JISU, bold files and two named fonts are dropped. This test
            // comes before the emoji test, so a bold emoji font is dropped and never reaches the
            // emoji list.
            if(B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU &&
                    (lowerCaseFileName.contains("bold") ||
                    lowerCaseFileName.contains("lindseyforsamsung-regular") ||
                    lowerCaseFileName.contains("notosansmongolian-regular"))) {
                removeList.add(fontFile);
                
            } else if(lowerCaseFileName.contains("emoji")) {
                // Index 0 always holds the largest emoji file seen so far; smaller or equal files
                // go to the end. For sizes 5, 3, 9 the list becomes [9, 5, 3].
                long length = fontFile.length();
                if(maxLength < length) {
                    maxLength = length;
                    emojiFontTempL.add(0, filePath);
                } else {
                    emojiFontTempL.add(filePath);
                }
                // Emoji files leave the main list, so they are added once, after the system fonts.
                removeList.add(fontFile);
            } else if(B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.JISU && (lowerCaseFileName.contains("bold")||lowerCaseFileName.contains("italic")) ) {
                removeList.add(fontFile);
            }
        }

        if(!removeList.isEmpty()) {
            tempFontFiles.removeAll(removeList);
            removeList.clear();
        }
        
        // With bExtFontFirst, external fonts lead the list; otherwise they are appended at the
        // end. Only non-empty paths to files that exist are taken, and these paths are not checked
        // for duplicates.
        boolean isExtFontFirst = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bExtFontFirst;
        if(isExtFontFirst) {
            String extSysFontPaths[] = B2BConfig.GET_ExtFontPath();
            if(extSysFontPaths != null){
                for(String lib : extSysFontPaths){
                    if(!TextUtils.isEmpty(lib) && new PLFile(lib).exists()){
                        sysFontTempL.add(lib);
                    }
                }
            }
        }
        
        // KB_VIEWER and JISU take every remaining file in directory order. All others keep only
        // files whose names contain a POLARIS_FONTS entry, ordered by that array, so earlier
        // entries come first.
        if(B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.KB_VIEWER || B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.JISU) {
                        
            for(PLFile fontFile : tempFontFiles) {
                String  originFileName   = fontFile.getName();
                String  lowerCaseFileName   = originFileName.toLowerCase();
                String  filePath            = fontFile.getAbsolutePath();
    
                if(-1 == sysFontTempL.indexOf(filePath)) {
                    sysFontTempL.add(filePath);
                }
            } 
        } else {
            for(String fontName : POLARIS_FONTS) {
                
                for(PLFile fontFile : tempFontFiles) {
                    String  originFileName     = fontFile.getName();
                    String  lowerCaseFileName   = originFileName.toLowerCase();
                    String  filePath            = fontFile.getAbsolutePath();

                    // None of the names contain regex metacharacters, so this match acts as a
                    // case-insensitive "contains".
                    String pattern = "(?i).*" + fontName + ".*";
                    
                    if(lowerCaseFileName.matches(pattern) == true) {
                        
                        // A file can match several names (both "notosans" and "sans"-like
                        // entries); indexOf keeps only its first, highest-priority position.
                        if(-1 == sysFontTempL.indexOf(filePath)){
                            sysFontTempL.add(filePath);    
                        }
                    } 
                }
            }
        }
        
        
        if(!emojiFontTempL.isEmpty()) {
            sysFontTempL.addAll(emojiFontTempL);
        }

        // Fonts in the extra fonts folder; a "DefaultFont" file goes first
        if(B2BConfig.USE_ExtraFont()) {
            PLFile extraFontPath = new PLFile(CMDefine.OfficeDefaultPath.getExtraFontsPath());
            if(extraFontPath.exists()) {
                PLFile[] extraFonts = extraFontPath.listFiles();
                if(extraFonts !=null) {
    
                    if (0 < extraFonts.length) {
                        for(PLFile extFontFile : extraFonts) {
                            String filePath = extFontFile.getAbsolutePath();
                            // Case-sensitive match on the full path. Each "DefaultFont" file is
                            // inserted at index 0, ahead even of external fonts added first. If
                            // there are several, the last one listed ends up first.
                            if(filePath.contains("DefaultFont")) {
                                sysFontTempL.add(0, filePath);
                            }else{
                                sysFontTempL.add(filePath);
                            }
                        }
                    }
                }
           }
        }
        
        if(!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bExtFontFirst) {
            String extSysFontPaths[] = B2BConfig.GET_ExtFontPath();
            if(extSysFontPaths != null){
                for(String lib : extSysFontPaths){
                    if(!TextUtils.isEmpty(lib) && new PLFile(lib).exists()){
                        sysFontTempL.add(lib);
                    }
                }
            }
        }
        
        int numberOfSysFontFiles = sysFontTempL.size();
		
        mSystemFontFilePaths = new String[numberOfSysFontFiles];
        
        for(int i = 0; i < numberOfSysFontFiles; i++) {
            mSystemFontFilePaths[i] = sysFontTempL.get(i);
        }
        
        // Only the first DroidSansFallback.ttf is moved to index 0. It swaps places with the
        // former first entry, so that entry moves to the fallback's old slot.
        if(B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.JISU) {
            int docIndx = 0;
            for(;docIndx<mSystemFontFilePaths.length;docIndx++) {
                String path = mSystemFontFilePaths[docIndx];
                if(path.endsWith("DroidSansFallback.ttf")) {
                    String swap = mSystemFontFilePaths[0];
                    mSystemFontFilePaths[0] = mSystemFontFilePaths[docIndx];
                    mSystemFontFilePaths[docIndx] = swap;
                    break;
                }
            }
        }
        
	}

    /**
     * Returns true when "neon" appears anywhere in the ABI line or in /proc/cpuinfo, matched
     * case-sensitively. If reading fails partway, whatever was read so far is still searched.
     */
    static boolean getInfo() {
       //  /proc/cpuinfo
        StringBuilder sb = new StringBuilder();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        if(new PLFile("/proc/cpuinfo").exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(new PLFile("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine).append("\n");
                }
                br.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        String info =sb.toString();

        return info.contains("neon");
    }
	
	/**
	 * The names go to the engine exactly as written, so their spelling (including "Embeded") must
	 * stay as it is.
	 */
	private void CheckNativeAPI()
	{
		ICheckNativeApi("IChartReadEmbededSheet", true);
		ICheckNativeApi("IGetChartRawData", true);
		ICheckNativeApi("IGetChartRawDataSize", true);
		ICheckNativeApi("IChartGetDataRegion", true);
		ICheckNativeApi("IChartBWPSetValue", true);
		ICheckNativeApi("IChartModifyDataRange", true);
		ICheckNativeApi("IChartSetDataRange", true);
		ICheckNativeApi("IChartBWPSetValueEx", true);
		ICheckNativeApi("IGetMultiSelectPointInfoEx", true);
		ICheckNativeApi("ISetUriPath", true);
		ICheckNativeApi("IReplaceDRMfile", true);
		ICheckNativeApi("ISetPDFWidgetOnOff", true);
        ICheckNativeApi("IIsWordHeaderFooterEditable", true);
        ICheckNativeApi("ISetWordHeaderFooterEditable", true);
        ICheckNativeApi("IHasWordHeaderLabel", true);
        ICheckNativeApi("IHasWordFooterLabel", true);
        ICheckNativeApi("ISetWordHeaderFooterLabel", true);
	}

    /**
     * Only the first call builds the engine and stores the context. Later calls only swap
     * mInterface and ignore context and ev.
     */
    static EvNative getInstance(EvInterface clsInterface, Context context, EV ev) {
        if(m_oInstance == null) {
            mContext = context;
            m_oInstance = new EvNative(clsInterface, null, ev);
        }else {
            mInterface = clsInterface;
        }
        return m_oInstance;
    }

    /**
     * When this call creates the instance, mInterface stays null and mContext is not set.
     */
    static EvNative getInstance(EvInterfacePrev clsTxtInterface, EV ev) {
        if(m_oInstance == null) {
            m_oInstance = new EvNative(null, clsTxtInterface, ev);
        }else {
            mInterfacePrev = clsTxtInterface;
        }
        return m_oInstance;
    }

    public void setViewListener(EvListener.EngineBaseListener base, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mBaseListener = base;
        mDrawListener = draw;
        mViewListener = view;
        
        // The edit listener is set only when the view also implements EngineEditListener;
        // otherwise any earlier one is cleared.
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
    }
	public void setViewListener(EvListener.EngineBaseListener base, EvListener.EngineDrawListener draw, EvListener.EngineViewExtListener view) {
		mBaseListener = base;
		mDrawListener = draw;
		mViewListener = view;

		mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
	}

    public void setSheetListener(EvListener.EngineSheetListener sheet, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mSheetListener = sheet;
        // The sheet listener also becomes the base listener, replacing any earlier base.
        mBaseListener = mSheetListener;
        mDrawListener = draw;
        mViewListener = view;
        
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
    }

    public void setWordListener(EvListener.EngineWordListener word, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mWordListener = word;
        // The word listener also becomes the base listener, replacing any earlier base.
        mBaseListener = mWordListener;
        mDrawListener = draw;
        mViewListener = view;
        
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null; 
    }

    public void setMobileViewListener(EvListener.EngineMobileViewListener mobileviewlistener)
    {
    	mMobileViewListener = mobileviewlistener;
    }

    void SetListener(EvListener.WordEditorListener  wListener, EvListener.PptEditorListener  pptListener, EvListener.PdfViewerListener pdfListener)
    {
        mEvWordListener = wListener;
        mEvPptListener = pptListener;  
        mEvPdfViewerListener = pdfListener;
        
    }
    
    void setThumbnailListener(EvListener.ThumbnailListener  nativeThumbListener)
    {
        mEVThumbListener = nativeThumbListener;
    }
    
    void SetPrintListener(EvListener.PrintListener  pListener)
    {
        mPrintListener = pListener; 
    }

        void SetPdfAnnotListener(EvListener.PdfAnnotListener pdfAnnotListener) {
            mEvPdfAnnotListener = pdfAnnotListener;
        }

        void SetPdfWidgetListener(EvListener.PdfWidgetListener pdfWidgetListener) {
            mEvPdfWidgetListener = pdfWidgetListener;
        }

    void SetShapeStyleThumbnailListener(EvListener.ShapeStyleThumbnailListener shapeThumbnailListner) {
        mEvShapeThumbListener = shapeThumbnailListner;
    }
    
    void SetCellStyleThumbnailListener(EvListener.CellStyleThumbnailListener cellThumbnailListner)
    {
        mEvCellThumbListener = cellThumbnailListner; 
    }

    /**
     * The print, PDF annotation, thumbnail, preview and style-thumbnail listeners are not cleared
     * here.
     */
    public void setClearListener() {
        mMobileViewListener = null;

        mEvWordListener = null;
        mEvPptListener = null;
        mEvPdfViewerListener = null;
        mEvPdfWidgetListener = null;

        mWordListener = null;
        mSheetListener = null;
        mBaseListener = null;
        mDrawListener = null;
        mViewListener = null;
        mEditListener = null;
    }

    EvListener.WordEditorListener GetEvWListener()
    {
        return mEvWordListener;
    }
    
    EvListener.PptEditorListener GetEvPListener()
    {
        return mEvPptListener;
    }
    
    EvListener.PdfViewerListener GetEvPDFListener()
    {
        return mEvPdfViewerListener;
    }
    
    EvListener.PrintListener GetEvPrintListener()
    {	
        return mPrintListener;
    }

    EvListener.PdfAnnotListener GetEvPdfAnnotListener() {
        return mEvPdfAnnotListener;
    }

    void SetPreViewListener(EvListener.PreviewListener pvListener)
    {
        mPvListener = pvListener;
    }

    /**
     * Returns null when there is no draw listener.
     */
    private Bitmap GetBitmap(int nWidth, int nHeight, int nFormat, boolean isForcing)
    {
        // SPL : only call my listener
        if (CMModelDefine.B.USE_SPL())
        {
            // In SPL mode the listener is always asked with isForcing false, whatever the engine
            // passed.
            if(mDrawListener != null)
            {
                return mDrawListener.getBitmap(nWidth, nHeight, EV.getBitmapConfig(nFormat), false);
            }

            return null;
        }

        // 불필요한 동작 방지 : isForcing 처리
        if(mDrawListener != null && isForcing != mInterface.getUseExtBitmap())
            return mDrawListener.getBitmap(nWidth, nHeight, EV.getBitmapConfig(nFormat), isForcing);
        // Also reached when isForcing equals getUseExtBitmap(), so that case requests no bitmap.
        return null;
    }

    /**
     * Engine state is copied into the EV info objects before the listener is called, so the
     * listener reads the current config, screen, scroll and caret.
     */
    private void OnDrawBitmap(int nIndex, int nWidth, int nMode, int nDraw, int nCaret, int[] pIntBuff)
    {
        // Update Info (editor mode, focus, selected count) for edit-view.
        IGetConfig(mInterface.EV().getConfigInfo());
        IGetScreenPos(mInterface.EV().getScreenInfo());
        IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        if (mEditListener!=null)
            mInterface.ISetEditorMode_Editor(nMode);
        // An index of 0xFFFF updates the state above but sends no draw notification.
        if(mDrawListener != null && nIndex != 0xFFFF)
            mDrawListener.onDrawBitmap(nIndex, nWidth, nDraw, nCaret, pIntBuff);
    }

    private Bitmap GetBitmapForMobileViewMode(int nX0, int nY0, int nWidth)
    {
        if(mMobileViewListener != null)
        {
        	return mMobileViewListener.getBitmapForMobileViewMode(nX0, nY0);       	
        }
        return null;
    }
    
    private void OnDrawBitmapForMobileViewMode()
    {
    	if(mMobileViewListener != null)
    	{
    		mMobileViewListener.OnDrawBitmapForMobileViewMode();
    	}
    }

    /**
     * Type 0 is passed here; GetExtHHBitmap passes 1 and GetExtVHBitmap passes 2. Without an SPL
     * draw listener, null is returned.
     */
    private Bitmap GetExtBitmap(int nWidth, int nHeight)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getExtBitmap(nWidth, nHeight, 0);
        }
        return null;
    }

    private Bitmap GetExtHHBitmap(int nWidth, int nHeight)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getExtBitmap(nWidth, nHeight, 1);
        }
        return null;
    }
    
    private Bitmap GetExtVHBitmap(int nWidth, int nHeight)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getExtBitmap(nWidth, nHeight, 2);
        }
        return null;
    }

    /**
     * Uses block type 0 and passes the paragraph and line height where GetBlockBitmap passes width
     * and height. GetNBlockBitmap uses type 2.
     */
    private Bitmap GetPBlockBitmap(int nScreenPara, int nScreenVisibleLineHeight)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getBlockBitmap(0, nScreenPara, nScreenVisibleLineHeight);
        }
        return null;
    }
    private Bitmap GetBlockBitmap(int nWidth, int nHeight, int nBlockType)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getBlockBitmap(nBlockType, nWidth, nHeight);
        }
        return null;
    }

    private Bitmap GetNBlockBitmap(int nScreenPara, int nScreenVisibleLineHeight)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            return ((EvListener.EngineSPLDrawListener) mDrawListener).getBlockBitmap(2, nScreenPara, nScreenVisibleLineHeight);
        }
        return null;
    }

    private void ReleaseScreenBitBlock()
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            ((EvListener.EngineSPLDrawListener) mDrawListener).releaseScreenBitBlock();
        }
    }

    private void ReleaseExtBitmap()
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            ((EvListener.EngineSPLDrawListener) mDrawListener).releaseExtBitmap();
        }
    }

    /**
     * The 13 ints are packed as the paragraph offset point (nParaOffset, nPage1), the block offset
     * point, and left and right rectangles given as left, top, right, bottom.
     */
    private boolean UpdateOffsetScreenBitBlock(int nIndex, int nParaOffset, int nPage1, int nLBLeft, int nLBTop, int nLBRight, int nLBBottom, int nBlockOffsetX, int nBlockOffsetY, int nRRLeft, int nRRTop, int nRRRight,int nRRBottom)
    {
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
        	Point nParaoffset = new Point(nParaOffset, nPage1);
        	Point nBlockOffset = new Point(nBlockOffsetX, nBlockOffsetY);
        	Rect nLeftBlock = new Rect(nLBLeft, nLBTop, nLBRight, nLBBottom);
        	Rect nRightBlock = new Rect(nRRLeft, nRRTop, nRRRight,nRRBottom);
            
            return ((EvListener.EngineSPLDrawListener) mDrawListener).updateBlockBitmap(nIndex, nParaoffset, nBlockOffset, nLeftBlock, nRightBlock);
        }
        return false;
    }

    /**
     * Refreshes the same four info objects as OnDrawBitmap before notifying.
     */
    private void OnDrawBlockBitmap(int nIndex)
    {
        IGetConfig(mInterface.EV().getConfigInfo());
        IGetScreenPos(mInterface.EV().getScreenInfo());
        IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        if(mDrawListener instanceof EvListener.EngineSPLDrawListener)
        {
            ((EvListener.EngineSPLDrawListener) mDrawListener).onDrawBlockBitmap(nIndex);
        }
    }

    /**
     * Requires mDrawListener to be an EngineSPLDrawListener and both arrays to hold at least four
     * values (left, top, right, bottom). Only the caret info is refreshed here.
     */
    private void OnDrawRectBitmap(int nIndex, int[] setRectMy, int[] setRectScr)
    {

        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        Rect tMy = new Rect(setRectMy[0], setRectMy[1], setRectMy[2], setRectMy[3]);
        Rect tScr = new Rect(setRectScr[0], setRectScr[1], setRectScr[2], setRectScr[3]);

        ((EvListener.EngineSPLDrawListener) mDrawListener).onDrawRectBitmap(nIndex, true, tMy, tScr);
    }

    /**
     * Refreshes config and caret, then reports the change as ext bitmap type 0. This has the same
     * listener and array preconditions as OnDrawRectBitmap.
     */
    private void OnDrawExtBitmap(int nIndex, int[] setRectMy, int[] setRectScr)
    {
        IGetConfig( mInterface.EV().getConfigInfo() );
        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        Rect tMy = new Rect(setRectMy[0], setRectMy[1], setRectMy[2], setRectMy[3]);
        Rect tScr = new Rect(setRectScr[0], setRectScr[1], setRectScr[2], setRectScr[3]);
        ((EvListener.EngineSPLDrawListener) mDrawListener).onDrawExtBitmap(nIndex, true, tMy, tScr, 0);
    }


}
