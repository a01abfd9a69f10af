/*
 * Connects Java code to a native engine. A static initializer loads the native libraries, and a
 * single lazily created instance holds the listener state. Native methods carry commands into the
 * engine, and private callback methods carry engine events out to the registered listeners.
 * Construction gathers font file paths, starts the engine through IBeginNative, and probes a fixed
 * list of API names with ICheckNativeApi. Drawing and loading callbacks first refresh config,
 * screen, scroll and caret data through IGet* natives, then notify a listener. A secure read
 * finishes by posting to a weakly held handler, which then calls IOpen.
 */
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
import java.nio.IntBuffer;
import android.app.ActivityManager;
import com.privenex.util.FileUtils;
import java.nio.ByteBuffer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;
import androidx.documentfile.provider.DocumentFile;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.sdk.ISecureFile;
import com.privenex.util.Utils;
import java.io.FileNotFoundException;

/**
 * Only one instance exists: the getInstance overloads create it through the private constructor.
 * The interfaces, the context and the instance reference are static, so every caller shares them.
 * The private callbacks are grouped by the listener they feed: drawing, view, edit, sheet, word,
 * slide, PDF, preview and thumbnail. A callback whose listener is unset returns null or 0, or does
 * nothing.
 */
public class EvNative implements E.EV_GUI_EVENT {
	
	/**
	 * Holds the EvNative only weakly, so a pending message does not keep it alive. Messages that
	 * arrive after it has been collected are dropped.
	 *
	 * Static, so queued messages hold no implicit reference to an EvNative. The engine object can
	 * then be collected while messages are still waiting in the Looper's queue.
	 */
	protected static class WeakRefSecureOpenHandler extends Handler {
		/**
		 * The garbage collector clears this reference once no strong reference to the EvNative
		 * remains. handleMessage checks for that case before dispatching anything.
		 */
		private final WeakReference<EvNative> ref;

		/**
		 * This constructor is private, yet EvNative can call it, because an enclosing class may
		 * use the private constructor of its nested class. The field initializer of
		 * mSecureOpenHanlder is its only caller here.
		 */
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
	

	/**
	 * Log tag that the font, thumbnail and notification methods pass to CMLog. Some methods log
	 * under fixed tags such as "[Engine]" or "[In]" instead.
	 */
	private String LOG_CAT = "EvNative";	
    /**
     * Null until MakeSystemFontFileNames first completes. Each later call builds a fresh array and
     * replaces this one. If listing /system/fonts fails, the earlier array, or null, is kept, and
     * GetFontFileList returns that.
     */
    private String[] mSystemFontFilePaths = null;


    /**
     * Static, so every EvNative instance shares one interface.
     * Static, so the timer interfaces and the context are shared by every EvNative instance; the
     * last value set applies to all of them.
     * Static, so every EvNative instance shares the last interface and context that were set.
     */
    private static EvInterface mInterface = null;
    /**
     * Used only by OnPreviewTimerStart and OnPreviewTimerStop. It is null when the EvInterface
     * overload of getInstance created the instance and the EvInterfacePrev overload has not been
     * called since.
     */
    private static EvInterfacePrev mInterfacePrev = null;

    /**
     * Set by SetPrintListener. setClearListener leaves it in place, so OnSaveDoc keeps reporting
     * to it until it is replaced.
     */
    private EvListener.PrintListener mPrintListener = null;
    private EvListener.WordEditorListener mEvWordListener = null;
    private EvListener.PptEditorListener  mEvPptListener = null;
    /**
     * Where this listener and mViewListener could both take an event, it has priority.
     * OnEditCopyCut sends to it alone when it is set, and GetThumbnailBitmap asks it before
     * mEVThumbListener.
     */
    private EvListener.PdfViewerListener  mEvPdfViewerListener = null;
    private EvListener.PdfAnnotListener  mEvPdfAnnotListener = null;
    private EvListener.PdfWidgetListener  mEvPdfWidgetListener = null;

    /**
     * setSheetListener also makes this object mBaseListener, so base events such as OnPrintMode
     * reach it too. setViewListener and setWordListener leave this field as it was; only
     * setClearListener resets it.
     */
    private EvListener.EngineSheetListener   mSheetListener = null;
    private EvListener.EngineWordListener   mWordListener = null;

    /* Ev Engine Public Listener Field  */
    private EvListener.EngineBaseListener   mBaseListener = null;
    /**
     * The block, rect and ext-bitmap callbacks need this object to also be an
     * EngineSPLDrawListener. The getters among those callbacks return null or false when it is not
     * one.
     */
    private EvListener.EngineDrawListener   mDrawListener = null;

    /**
     * mEditListener is derived from this field. Every set*Listener call that takes a view also
     * recomputes the edit listener, so replacing the view listener replaces the edit listener as
     * well.
     */
    private EvListener.EngineViewListener   mViewListener = null;	//master Listener
    /**
     * Never assigned on its own. It holds the view listener when that object also implements
     * EngineEditListener, and null otherwise. OnDrawBitmap and IDrawExtBitmap push the editor mode
     * into mInterface only while it is non-null.
     */
    private EvListener.EngineEditListener   mEditListener = null;
    /**
     * GetBitmapForMobileViewMode and OnDrawBitmapForMobileViewMode do nothing while this field is
     * null.
     */
    private EvListener.EngineMobileViewListener   mMobileViewListener = null;
    
    /**
     * Used by the preview bitmap, preview draw and exit-preview callbacks. setClearListener does
     * not clear it.
     */
    private EvListener.PreviewListener   mPvListener = null;
    /**
     * Thumbnail draw events go to this listener and also to the PDF viewer listener. Thumbnail
     * bitmap requests reach this listener only when no PDF viewer listener is set.
     */
    private EvListener.ThumbnailListener   mEVThumbListener = null;

    /**
     * Receives the thumbnail requests and thumbnail bytes whose event type is 1, 2 or 4.
     * mEvCellThumbListener takes type 15, and any other type is dropped.
     */
    private EvListener.ShapeStyleThumbnailListener   mEvShapeThumbListener = null;
    private EvListener.CellStyleThumbnailListener mEvCellThumbListener = null;

    /**
     * Set once by whichever getInstance overload runs first, and never cleared in this class.
     * After that, getInstance only swaps the static interface.
     */
    private static EvNative m_oInstance = null;
    /**
     * Assigned only when the EvInterface overload of getInstance creates the instance; later calls
     * never change it. OnGetAvailSysMem returns 0 while it is null. The memory, content-URI and
     * document-tree methods use it to reach system services.
     */
    private static Context mContext = null;


    /**
     * Built in the field initializer, before the constructor body runs, using Handler's
     * no-argument constructor. That constructor binds to the Looper of the constructing thread and
     * throws if the thread has none, so the first getInstance call must come from a thread with a
     * Looper.
     */
    protected WeakRefSecureOpenHandler mSecureOpenHanlder = new WeakRefSecureOpenHandler(this);


    /**
     * Assigned from the constructor argument and never replaced, because the constructor runs only
     * once. OnEventProcess reads its widget and choice result fields.
     */
    protected EV Ev;



    static {
        // Runs once, when the class is initialized. A non-null external path selects loading by
        // absolute path. Otherwise both libraries come from the app's native library directory
        // through System.loadLibrary.
        String libPath  = B2BConfig.USE_ExtLibPath();
        if (libPath != null) {
            // Adds the separator, so a value such as "dir" gives "dir/libcrypto.so" rather than
            // "dirlibcrypto.so".
            if (!libPath.endsWith("/")) 	libPath += "/";
            // The crypto library is loaded before the engine library. A failed load throws
            // UnsatisfiedLinkError out of class initialization. Because that is an Error, it is
            // not wrapped, and any later use of this class fails with NoClassDefFoundError.
            System.load( libPath + "libcrypto.so");
            System.load( libPath + "libpolarisoffice8.so");
        } else {
            // loadLibrary maps a short name to lib<name>.so. These two calls therefore load the
            // same file names as the absolute-path branch, in the same order.
            System.loadLibrary("crypto");
            System.loadLibrary("polarisoffice8");
        }
    }

	// Explicitly make the Native Engine as a Singleton object(now)
    private EvNative(EvInterface clsInterface, EvInterfacePrev clsTxtInterface, EV ev) {
    	
        // initialize Engine
        Ev = ev;

        // Both static fields are overwritten here. getInstance passes null for the interface it
        // did not receive, so creating the instance clears the other one.
        mInterface = clsInterface;
        mInterfacePrev = clsTxtInterface;

        // Font paths are gathered before IBeginNative, so mSystemFontFilePaths is already filled
        // when the engine starts. GetFontFileList rebuilds the list again whenever it is called.
        MakeSystemFontFileNames();
        IBeginNative(ev);

        // Runs after IBeginNative, once the engine has been started with the passed object.
        CheckNativeAPI();
	}
	
	/**
	 * Collects the font file paths handed to the native engine.
	 */
	private void MakeSystemFontFileNames() {
		// Name fragments, matched case-insensitively against file names when B2BConfig.COMPANY is
		// neither of the two values tested below. Their order sets the order of the result: every
		// file matching the first fragment comes before any file that matches only a later one.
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

		// sysFontTempL collects the final ordered paths. emojiFontTempL holds emoji fonts apart,
		// so they land after the regular system fonts.
		List<String>    sysFontTempL    = new ArrayList<String>();
		List<String>    emojiFontTempL  = new ArrayList<String>();
		PLFile fontDir = new PLFile("/system/fonts/");
		PLFile[] fontFiles = fontDir.listFiles();
		
		
		// A null listing returns before anything is assigned. mSystemFontFilePaths then keeps its
		// previous value, which is null on the first call.
		if (fontFiles == null) {
		    CMLog.e(LOG_CAT, "[MakeSystemFontFileNames] font list is null");
		    return;
		}

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and removeAll
        // on it would throw UnsupportedOperationException.
        ArrayList<PLFile>   tempFontFiles   = new ArrayList<PLFile>(Arrays.asList(fontFiles));
        // Removals are gathered here and applied after the loop. Removing from tempFontFiles while
        // the for-each iterates over it would throw ConcurrentModificationException.
        ArrayList<PLFile>   removeList      = new ArrayList<PLFile>();

        // Largest emoji file length seen so far. It starts at 0, so an emoji file of length 0 seen
        // first is appended rather than placed at the front.
        long maxLength = 0;
        for(PLFile   fontFile   : tempFontFiles) {
            
            String  lowerCaseFileName   = fontFile.getName().toLowerCase();
            String  filePath            = fontFile.getAbsolutePath();

            // For COMPANY values other than the two named here, bold files and two specific
            // regular fonts are dropped. This test comes first, so a bold emoji file is dropped
            // without ever reaching the emoji list.
            if(B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU &&
                    (lowerCaseFileName.contains("bold") ||
                    lowerCaseFileName.contains("lindseyforsamsung-regular") ||
                    lowerCaseFileName.contains("notosansmongolian-regular"))) {
                removeList.add(fontFile);
                
            } else if(lowerCaseFileName.contains("emoji")) {
                // An emoji file larger than every earlier one goes to the front; the others go to
                // the back. Lengths 5, 9, 7 give [9, 5, 7]: the largest file ends up first and the
                // rest keep scan order.
                long length = fontFile.length();
                if(maxLength < length) {
                    maxLength = length;
                    emojiFontTempL.add(0, filePath);
                } else {
                    emojiFontTempL.add(filePath);
                }
                // Emoji files leave the regular list so they are not added twice. They come back
                // later through emojiFontTempL.
                removeList.add(fontFile);
            } else if(B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.JISU && (lowerCaseFileName.contains("bold")||lowerCaseFileName.contains("italic")) ) {
                removeList.add(fontFile);
            }
        }

        if(!removeList.isEmpty()) {
            tempFontFiles.removeAll(removeList);
            removeList.clear();
        }
        
        // When this flag is set, the existing external font paths go ahead of every system font.
        // Otherwise the same paths are appended at the very end, after the extra fonts. Empty or
        // non-existent entries are skipped in both places.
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
        
        // For the two COMPANY values, every remaining file is kept in listing order. For any other
        // value, only files that match a fragment are kept.
        if(B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.KB_VIEWER || B2BConfig.COMPANY==B2BConfig.COMPANY_LIST.JISU) {
                        
            for(PLFile fontFile : tempFontFiles) {
                String  originFileName   = fontFile.getName();
                String  lowerCaseFileName   = originFileName.toLowerCase();
                String  filePath            = fontFile.getAbsolutePath();
    
                // Skips a path that is already present, such as an external font path that points
                // into /system/fonts.
                if(-1 == sysFontTempL.indexOf(filePath)) {
                    sysFontTempL.add(filePath);
                }
            } 
        } else {
            // The outer loop over fragments decides the order. A file such as
            // notosansthai-regular.ttf matches both "notosans" and "thai", but it is added once,
            // in the "notosans" group, because the indexOf check then finds it. A file that
            // matches no fragment is left out.
            for(String fontName : POLARIS_FONTS) {
                
                for(PLFile fontFile : tempFontFiles) {
                    String  originFileName     = fontFile.getName();
                    String  lowerCaseFileName   = originFileName.toLowerCase();
                    String  filePath            = fontFile.getAbsolutePath();

                    // (?i) makes the match case-insensitive, and the surrounding .* let the
                    // fragment appear anywhere. With these plain fragments, this acts as a
                    // contains test on the lowercase name.
                    String pattern = "(?i).*" + fontName + ".*";
                    
                    if(lowerCaseFileName.matches(pattern) == true) {
                        
                        if(-1 == sysFontTempL.indexOf(filePath)){
                            sysFontTempL.add(filePath);    
                        }
                    } 
                }
            }
        }
        
        
        // Emoji fonts follow all regular system fonts, with the largest one first.
        if(!emojiFontTempL.isEmpty()) {
            sysFontTempL.addAll(emojiFontTempL);
        }

        // Fonts in the extra fonts folder; a "DefaultFont" file goes first
        if(B2BConfig.USE_ExtraFont()) {
            // Files in the extra-fonts folder go after the emoji fonts, except files whose full
            // path contains "DefaultFont", which go to index 0. With two such files, the one
            // listed later ends up first.
            PLFile extraFontPath = new PLFile(CMDefine.OfficeDefaultPath.getExtraFontsPath());
            if(extraFontPath.exists()) {
                PLFile[] extraFonts = extraFontPath.listFiles();
                if(extraFonts !=null) {
    
                    if (0 < extraFonts.length) {
                        for(PLFile extFontFile : extraFonts) {
                            String filePath = extFontFile.getAbsolutePath();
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
        
        // The opposite case of the earlier bExtFontFirst check, so the external paths are added
        // exactly once, either first or last.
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
		
        // A fresh array is created, so an array returned by an earlier GetFontFileList call is not
        // changed by this rebuild.
        mSystemFontFilePaths = new String[numberOfSysFontFiles];
        
        for(int i = 0; i < numberOfSysFontFiles; i++) {
            mSystemFontFilePaths[i] = sysFontTempL.get(i);
        }
        
        // For one COMPANY value, the first path ending in DroidSansFallback.ttf is swapped with
        // index 0: [A, B, C] with C matching becomes [C, B, A]. This step runs last, so it
        // overrides a DefaultFont entry placed first above. An empty array skips the loop.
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
     * Gathers the ABI string and the full text of /proc/cpuinfo, then reports whether the
     * case-sensitive text "neon" occurs anywhere in it. If the file is missing, or reading stops
     * on an IOException, the answer uses only what was read so far, and is false unless "neon" had
     * already appeared.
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
	 * Passes each API name to ICheckNativeApi with bAsync set to true and discards the results.
	 * The strings match methods declared in this class, so renaming one of those methods also
	 * means changing its string here.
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
     * Returns the single instance. The first call creates it and records the context. Later calls
     * only replace the static EvInterface and ignore both context and ev, so an ev passed later
     * never reaches the instance.
     */
    static EvNative getInstance(EvInterface clsInterface, Context context, EV ev) {
        if(m_oInstance == null) {
            mContext = context;
            m_oInstance = new EvNative(clsInterface, null, ev);
        }else {
            // Only the interface is swapped. mContext keeps its first value.
            mInterface = clsInterface;
        }
        return m_oInstance;
    }

    /**
     * Same pattern for the preview interface. This overload never sets mContext. If it runs first,
     * mContext is never set at all, because the other overload assigns it only while no instance
     * exists.
     */
    static EvNative getInstance(EvInterfacePrev clsTxtInterface, EV ev) {
        if(m_oInstance == null) {
            m_oInstance = new EvNative(null, clsTxtInterface, ev);
        }else {
            mInterfacePrev = clsTxtInterface;
        }
        return m_oInstance;
    }

    /**
     * Replaces the base, draw and view listeners together. mEditListener follows the view
     * argument, so a view that is not an EngineEditListener turns off the editor-mode push in
     * OnDrawBitmap and every edit callback.
     */
    public void setViewListener(EvListener.EngineBaseListener base, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mBaseListener = base;
        mDrawListener = draw;
        mViewListener = view;
        
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
    }
	/**
	 * Overload for an EngineViewExtListener, the type OnDrawGetPageThumbnail casts mViewListener
	 * to. It stores the same fields and derives the edit listener by the same rule.
	 */
	public void setViewListener(EvListener.EngineBaseListener base, EvListener.EngineDrawListener draw, EvListener.EngineViewExtListener view) {
		mBaseListener = base;
		mDrawListener = draw;
		mViewListener = view;

		mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
	}

    /**
     * The sheet listener doubles as mBaseListener, so the print, chart-thumbnail, embedded-chart
     * and resource-string callbacks also go to it.
     */
    public void setSheetListener(EvListener.EngineSheetListener sheet, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mSheetListener = sheet;
        mBaseListener = mSheetListener;
        mDrawListener = draw;
        mViewListener = view;
        
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null;
    }

    /**
     * Mirrors setSheetListener for word documents: the word listener also becomes mBaseListener.
     * mSheetListener is left as it was, so sheet callbacks still reach an earlier sheet listener
     * until setClearListener runs.
     */
    public void setWordListener(EvListener.EngineWordListener word, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view)
    {
        mWordListener = word;
        mBaseListener = mWordListener;
        mDrawListener = draw;
        mViewListener = view;
        
        mEditListener = (view instanceof EvListener.EngineEditListener)? (EvListener.EngineEditListener) view: null; 
    }

    /**
     * Replaces only the mobile view listener; the other listeners are unaffected.
     */
    public void setMobileViewListener(EvListener.EngineMobileViewListener mobileviewlistener)
    {
    	mMobileViewListener = mobileviewlistener;
    }

    /**
     * Sets the three editor listeners at once. Passing null for any of them turns off every
     * callback that forwards to it.
     */
    void SetListener(EvListener.WordEditorListener  wListener, EvListener.PptEditorListener  pptListener, EvListener.PdfViewerListener pdfListener)
    {
        mEvWordListener = wListener;
        mEvPptListener = pptListener;  
        mEvPdfViewerListener = pdfListener;
        
    }
    
    /**
     * setClearListener keeps this listener, so thumbnail draw events keep reaching it until it is
     * replaced.
     */
    void setThumbnailListener(EvListener.ThumbnailListener  nativeThumbListener)
    {
        mEVThumbListener = nativeThumbListener;
    }
    
    void SetPrintListener(EvListener.PrintListener  pListener)
    {
        mPrintListener = pListener; 
    }

        /**
         * The annotation listener answers only OnPDFAnnotationCount, which returns 0 while it is
         * null. setClearListener does not clear it.
         */
        void SetPdfAnnotListener(EvListener.PdfAnnotListener pdfAnnotListener) {
            mEvPdfAnnotListener = pdfAnnotListener;
        }

        /**
         * Receives the widget text and choice annotation events that OnEventProcess dispatches for
         * codes 1554 and 1555. setClearListener resets it.
         */
        void SetPdfWidgetListener(EvListener.PdfWidgetListener pdfWidgetListener) {
            mEvPdfWidgetListener = pdfWidgetListener;
        }

    void SetShapeStyleThumbnailListener(EvListener.ShapeStyleThumbnailListener shapeThumbnailListner) {
        mEvShapeThumbListener = shapeThumbnailListner;
    }
    
    /**
     * The cell style listener also supplies OnGetCellStyleText, which returns null while this
     * field is null.
     */
    void SetCellStyleThumbnailListener(EvListener.CellStyleThumbnailListener cellThumbnailListner)
    {
        mEvCellThumbListener = cellThumbnailListner; 
    }

    /**
     * Resets the editor, widget, view, draw, base, edit, sheet, word and mobile-view listeners.
     * The print, annotation, preview, thumbnail and style-thumbnail listeners survive, so their
     * callbacks keep forwarding after this call.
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

    /**
     * These package-private accessors return the stored listeners as they are, which may be null.
     */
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

    /**
     * Used by OnGetPreviewBitmap, OnDrawPreviewBitmap and OnExitPreviewMode.
     */
    void SetPreViewListener(EvListener.PreviewListener pvListener)
    {
        mPvListener = pvListener;
    }

    /**
     * Asks the draw listener for a bitmap, passing nFormat through EV.getBitmapConfig. When
     * CMModelDefine.B.USE_SPL() is true, isForcing is ignored and always sent as false. Otherwise
     * the request goes ahead only when isForcing differs from mInterface.getUseExtBitmap(): false
     * against true delegates, true against true returns null.
     */
    private Bitmap GetBitmap(int nWidth, int nHeight, int nFormat, boolean isForcing)
    {
        // SPL : only call my listener
        if (CMModelDefine.B.USE_SPL())
        {
            if(mDrawListener != null)
            {
                return mDrawListener.getBitmap(nWidth, nHeight, EV.getBitmapConfig(nFormat), false);
            }

            return null;
        }

        // 불필요한 동작 방지 : isForcing 처리
        if(mDrawListener != null && isForcing != mInterface.getUseExtBitmap())
            return mDrawListener.getBitmap(nWidth, nHeight, EV.getBitmapConfig(nFormat), isForcing);
        // Null means no bitmap was supplied: either no draw listener is set, or the isForcing
        // check skipped the request.
        return null;
    }

    /**
     * Refreshes config, screen, scroll and caret data before notifying, so the listener reads
     * values that match this frame. nMode becomes the editor mode only when an edit listener
     * exists. nIndex 0xFFFF skips the draw call, but the refresh still happens.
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
        if(mDrawListener != null && nIndex != 0xFFFF)
            mDrawListener.onDrawBitmap(nIndex, nWidth, nDraw, nCaret, pIntBuff);
    }

    /**
     * nWidth is not passed on; the listener gets only the origin point.
     */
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
     * The third argument to getExtBitmap selects the variant: 0 here, 1 in GetExtHHBitmap and 2 in
     * GetExtVHBitmap. These match the modes sent by OnDrawExtBitmap, OnDrawExtHHBitmap and
     * OnDrawExtVHBitmap.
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
     * getBlockBitmap takes the block type first: 0 here and 2 in GetNBlockBitmap, with the screen
     * paragraph and visible line height placed in the size positions. GetBlockBitmap passes its
     * own type together with a real width and height.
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

    /**
     * Both release calls are silently skipped when the draw listener lacks the SPL interface.
     */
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
     * Packs thirteen ints into two Points and two Rects: (nParaOffset, nPage1), (nBlockOffsetX,
     * nBlockOffsetY), then the left and right rectangles in left, top, right, bottom order.
     * Returns false when the draw listener lacks the SPL interface.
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
     * Runs the same refresh as OnDrawBitmap, without the editor-mode push, before the block draw.
     * The refresh runs even when the listener cannot draw blocks.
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
     * Refreshes only the caret data. Requires mDrawListener to be an EngineSPLDrawListener, and
     * each array to hold at least four ints, read as left, top, right, bottom.
     */
    private void OnDrawRectBitmap(int nIndex, int[] setRectMy, int[] setRectScr)
    {

        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        Rect tMy = new Rect(setRectMy[0], setRectMy[1], setRectMy[2], setRectMy[3]);
        Rect tScr = new Rect(setRectScr[0], setRectScr[1], setRectScr[2], setRectScr[3]);

        ((EvListener.EngineSPLDrawListener) mDrawListener).onDrawRectBitmap(nIndex, true, tMy, tScr);
    }

    /**
     * Also refreshes config. Mode 0 here pairs with GetExtBitmap; OnDrawExtHHBitmap and
     * OnDrawExtVHBitmap send 1 and 2. The listener and array requirements are the same as for
     * OnDrawRectBitmap.
     */
    private void OnDrawExtBitmap(int nIndex, int[] setRectMy, int[] setRectScr)
    {
        IGetConfig( mInterface.EV().getConfigInfo() );
        IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
        Rect tMy = new Rect(setRectMy[0], setRectMy[1], setRectMy[2], setRectMy[3]);
        Rect tScr = new Rect(setRectScr[0], setRectScr[1], setRectScr[2], setRectScr[3]);
        ((EvListener.EngineSPLDrawListener) mDrawListener).onDrawExtBitmap(nIndex, true, tMy, tScr, 0);
    }





    /**
     * Public entry that performs the OnDrawBitmap refresh without an engine event. scrollX goes
     * into the width slot, the draw and caret flags are 0, and a zeroed four-int array is passed.
     */
    @Deprecated
    public void IDrawExtBitmap( int currentPage, int scrollX, int editorMode) {
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetScreenPos( mInterface.EV().getScreenInfo());
        IGetScrollInfo_Editor( mInterface.EV().getScrollInfoEditor());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        if( mEditListener != null )
            mInterface.ISetEditorMode_Editor( editorMode );
        // 65535 marks an invalid page
        if( mDrawListener != null && currentPage != 65535 )
            mDrawListener.onDrawBitmap(currentPage, scrollX, 0, 0, new int[]{0, 0, 0, 0});
    }

    /**
     * Only the text reaches the word listener; sEndPara is dropped.
     */
    private void OnTextToSpeachString(final String sstring, int sEndPara) {
        if( mWordListener != null )
            mWordListener.onTextToSpeechString(sstring);
    }

    /**
     * Default font name given to the engine. One COMPANY value gets a CJK font name; every other
     * value gets "Arial".
     */
    String GetDefaultFontName() {
        if( B2BConfig.COMPANY ==  B2BConfig.COMPANY_LIST.JISU)
            return "宋体";
        return "Arial";
    }

    /**
     * Rebuilds the list on every call, so it reflects the current /system/fonts contents and
     * configuration. If the directory cannot be listed, the previous array, which may be null, is
     * returned.
     */
    String[] GetFontFileList() {
        MakeSystemFontFileNames();
        return mSystemFontFilePaths;
    }

    /**
     * mInterface is notified before the sheet listener.
     */
    private void OnInitComplete(int a_nTagType) {
        mInterface.OnInitComplete(a_nTagType);
        if( mSheetListener != null)
           mSheetListener.OnSheetInitComplete(a_nTagType);
    }

    /**
     * Forwarded to the shared interface only; no listener is involved.
     */
    private void OnFinalizeComplete() {
        mInterface.OnFinalizeComplete();
    }

    /**
     * Asks mInterface to redraw once a flick ends. Skipped when no interface is set.
     */
    private void OnFlickingEnd() {
        if( mInterface != null)
            mInterface.IReDraw();
    }

    private void OnOLEFormatInfo(int n, String str) {
        if( mEditListener != null )
            mEditListener.OnOLEFormatInfo(n, str);
    }

    /**
     * Date and time text comes from the sheet listener. Null means no sheet listener is set.
     */
    private String OnGetSystemDate(int y, int m, int d) {
        if( mSheetListener != null )
            return mSheetListener.onGetSystemDate(y, m, d);
        return null;
    }

    private String OnGetSystemTime(int h, int m, double s) {
        if( mSheetListener != null )
            return mSheetListener.onGetSystemTime(h, m, s);
        return null;
    }

    private void OnTotalLoadComplete() {
        if( mViewListener != null ){
            mViewListener.onTotalLoadComplete();
        }
    }

    /**
     * Config is refreshed before the page count reaches the view listener, so the listener sees
     * config updated for this event. OnPageMove follows the same order.
     */
    private void OnLoadComplete(int a_nPageCount) {
        IGetConfig( mInterface.EV().getConfigInfo() );
        if( mViewListener != null ){
            mViewListener.onLoadComplete(a_nPageCount);
        }
    }

    private void OnPageMove(int a_nPageNo, int a_nDocPartInPage, int cx) {
        IGetConfig( mInterface.EV().getConfigInfo() );
        if( mViewListener != null ){
            mViewListener.onPageMove(a_nPageNo, a_nDocPartInPage, cx);
        }
    }
    /**
     * Works out the data type and payload for a copy or cut. A non-empty pHTML sets type 1 with
     * pHTML as the payload. Clipboard type 2 then overrides both with type 2 and the image path,
     * even when HTML was present.
     */
    private void OnEditCopyCut(EV.EDIT editInfo) {
        short dataType = editInfo.nDataType;
        String context = editInfo.pHTML;
        if( !TextUtils.isEmpty( editInfo.pHTML ) ) {
            dataType = 1;
        }
        switch( editInfo.nClipBoard ) {
            case 2:
                // image copy: the image path is passed as context
                dataType = 2;
                context = editInfo.pImagePath;
                break;
            case 5:
                // Applies only when memory-open is enabled and the result type is 1. An nRetMode
                // of 0 or 1 turns the payload into the literal "CHART" with type 1; any other
                // nRetMode keeps the values from above.
                if (B2BConfig.USE_MemoryOpen() && editInfo.nResultType == 1) {
                    if (editInfo.nRetMode != 0 && editInfo.nRetMode != 1)
                        break;
                    dataType = 1;
                    context = "CHART";
                }
                break;
            default:
                break;
        }

        // Exactly one listener gets the event: the PDF viewer listener when it is set, otherwise
        // the view listener.
        if( mEvPdfViewerListener != null )
            mEvPdfViewerListener.onEditCopyCut(editInfo.nPrimaryKey, dataType, editInfo.nResultType, editInfo.pText, context, editInfo.nRetMode);
        else if( mViewListener != null )
            mViewListener.onEditCopyCut(editInfo.nPrimaryKey, dataType, editInfo.nResultType, editInfo.pText, context, editInfo.nRetMode);
    }
    /**
     * Both listeners receive the page number. The view listener is cast to EngineViewExtListener,
     * so it must be one, as the matching setViewListener overload allows.
     */
    private void OnDrawGetPageThumbnail(int pageNo) {
        if( mViewListener != null )
            ((EvListener.EngineViewExtListener)mViewListener).onDrawGetPageThumbnail(pageNo);
        if( mEVThumbListener != null )
            mEVThumbListener.OnDrawGetPageThumbnail(pageNo);
    }

    /**
     * Load failure, close and terminate events go to the view listener only, and are dropped while
     * it is null.
     */
    private void OnLoadFail(int a_nTagType) {
        if( mViewListener != null )
            mViewListener.onLoadFail(a_nTagType);
    }

    private void OnCloseDoc() {
        if( mViewListener != null )
            mViewListener.onCloseDoc();
    }
    private void OnTerminate() {
        if( mViewListener != null )
            mViewListener.onTerminate();
    }

    /**
     * Forwards the search progress triple (minimum, current, maximum) unchanged.
     */
    private void OnSearchMode(int a_nTagType, int a_nMinPrg, int a_nCurPrg, int a_nMaxPrg) {
        if( mViewListener != null )
            mViewListener.onSearchMode(a_nTagType, a_nMinPrg, a_nCurPrg, a_nMaxPrg);
    }

    private void OnDrawExtHHBitmap(int nPageNo, int[] pbCrop, int[] pbRect) {
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        Rect crop = new Rect( pbCrop[0], pbCrop[1], pbCrop[2], pbCrop[3]);
        Rect rect = new Rect( pbRect[0], pbRect[1], pbRect[2], pbRect[3]);
        ((EvListener.EngineSPLDrawListener)mDrawListener).onDrawExtBitmap(nPageNo, true, crop, rect, 1);
    }

    private void OnDrawExtVHBitmap(int nPageNo, int[] pbCrop, int[] pbRect) {
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        Rect crop = new Rect( pbCrop[0], pbCrop[1], pbCrop[2], pbCrop[3]);
        Rect rect = new Rect( pbRect[0], pbRect[1], pbRect[2], pbRect[3]);
        ((EvListener.EngineSPLDrawListener)mDrawListener).onDrawExtBitmap(nPageNo, true, crop, rect, 2);
    }
    /**
     * Does nothing without a view listener. A null array selects parseObjectPoint() on the point
     * array from mInterface.Ev; a non-null one selects setValue(pnPoints) on it. Either result
     * goes to onObjectPoints.
     */
    private void OnObjectPoints(int[] pnPoints) {

        if( mViewListener == null )
            return;

        if( pnPoints == null )
            mViewListener.onObjectPoints(mInterface.Ev.getEditorObjectPointArray().parseObjectPoint());
        else
            mViewListener.onObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(pnPoints));
    }

    /**
     * Returns null without a view listener. Otherwise the buffer comes from the same object-point
     * array that OnObjectPoints reads.
     */
    private IntBuffer GetObjectPointBuffer(int nCnt ) {

        if( mViewListener == null )
            return null;

        return mInterface.Ev.getEditorObjectPointArray().GetObjectPointBuffer(nCnt);
    }

    private void OnInsertFreeformShapes( ) {
        if( mEditListener != null )
            mEditListener.onInsertFreeformShapes();
    }
    /**
     * Reduces the page list to its first and last entries: {3, 4, 7} gives start 3 and end 7, a
     * single entry gives start equal to end, and null gives 0 and 0.
     */
    private void OnUndoOrRedo(boolean bUndo, int nType, int[] pDocPagesInfo) {
        if( mEditListener != null ) {
            int start = 0, end = 0;
            if( pDocPagesInfo != null ) {
                start = pDocPagesInfo[0];
                end = pDocPagesInfo[pDocPagesInfo.length - 1];
            }
            mEditListener.onUndoOrRedo( bUndo, nType, start, end);
        }
    }
    /**
     * Config is refreshed even when no edit listener is set.
     */
    private void OnNewDoc(int nDocType) {
        IGetConfig( mInterface.EV().getConfigInfo());
        if( mEditListener != null )
            mEditListener.onNewDoc(nDocType);
    }
    /**
     * General notifications go to the view listener; OnCoreNotify2 goes to the word listener
     * instead.
     */
    private void OnCoreNotify(int nCoreEvent) {
        if( mViewListener != null )
            mViewListener.onCoreNotify(nCoreEvent);
    }

    /**
     * flag is dropped; only the text reaches the sheet listener.
     */
    private void OnSetFormulaFieldText(String strText, boolean flag) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaFieldText(strText);
    }

    private void OnSetRangeInputFieldText(String strText) {
        if( mSheetListener != null )
            mSheetListener.onSetRangeInputFieldText(strText);
    }

    /**
     * Sheet getters such as this one return null when no sheet listener is set, so whatever reads
     * their result must accept null.
     */
    private int[] OnGetFormulaFieldSelection() {
        if( mSheetListener != null )
            return mSheetListener.onGetFormulaFieldSelection();
        return null;
    }

    private void OnSetFormulaFieldSelection(int s, int e) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaFieldSelection(s, e);
    }

    private void OnSetFormulaSelectionEnabled(int nEnable) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaSelectionEnabled(nEnable);
    }

    /**
     * Forwards the scroll bar state as it is; bShow stays an int.
     */
    private void OnSetSheetScrollIInfo(int nBar, int nMin, int nMax, int nPos, int bShow) {
        if( mSheetListener != null )
            mSheetListener.onSetSheetScrollIInfo(nBar, nMin, nMax, nPos, bShow);
    }

    private int[] OnGetSheetScrollIInfo() {
        if( mSheetListener != null )
            return mSheetListener.onGetSheetScrollIInfo();
        return null;
    }

    private void OnFlick(int nFlickState) {
        if( mSheetListener != null )
            mSheetListener.onFlick(nFlickState);
    }
    private void OnSheetPartialLoad(int nMaxLoadRow) {
        if( mSheetListener != null )
            mSheetListener.onSheetPartialLoad( nMaxLoadRow );
    }
    private void OnSheetFunction(int nTabHelpId, int nCellOrSelectionModeHelpId, int sheetCompositeFunction)
    {
        if( mSheetListener != null )
            mSheetListener.onSheetFunction(nTabHelpId, nCellOrSelectionModeHelpId, sheetCompositeFunction);
    }
    private void OnSheetEdit(int nCellOrSelectionModeHelpId, int sheetEditFunction ) {
        if( mSheetListener != null )
            mSheetListener.onSheetEdit(nCellOrSelectionModeHelpId, sheetEditFunction);
    }
    private void OnSheetProtection(int nExecutionResult) {
        if( mSheetListener != null )
            mSheetListener.onSheetProtection(nExecutionResult);
    }
    private void OnSheetSort(int nExecutionResult) {
        if( mSheetListener != null )
            mSheetListener.onSheetSort(nExecutionResult);
    }
    private void OnSheetFocus() {
        if( mSheetListener != null )
            mSheetListener.onSheetFocus();
    }
    private void OnSheetInputField( int a_nSelectedMode, int a_nActiveType ) {
        if( mSheetListener != null )
            mSheetListener.onSheetInputField(a_nSelectedMode, a_nActiveType);
    }
    private void OnSheetChart(int a_nChartID, int a_nSubType) {
        if( mSheetListener != null )
            mSheetListener.onSheetChart(a_nChartID, a_nSubType);
    }
    private void OnSheetMemoNavigate(int nSubType) {
        if( mSheetListener != null )
            mSheetListener.onSheetMemoNavigate(nSubType);
    }

    private void OnSetNameBoxText(String a_strCell)
    {
        if( mSheetListener != null )
            mSheetListener.onSetNameBoxText( a_strCell );
    }

    private String OnGetFormulaFieldText() {
        if( mSheetListener != null )
            return mSheetListener.onGetFormulaFieldText();
        return null;
    }
    private String OnGetShortDateFormatString() {
        if( mSheetListener != null )
            return mSheetListener.OnGetShortDateFormatString();
        return null;
    }
    private String OnGetLongDateFormatString(){
        if( mSheetListener != null )
            return mSheetListener.OnGetLongDateFormatString();
        return null;
    }
    private String OnGetTimeFormatString(){
        if( mSheetListener != null )
            return mSheetListener.OnGetTimeFormatString();
        return null;
    }
    private EV.SHEET_CELL_MULTIFORMAT[] OnGetTextFontList(){
        if( mSheetListener != null )
            return mSheetListener.onGetTextFontList();
        return null;
    }
    /**
     * Print callbacks go to mBaseListener, which is the sheet or word listener after
     * setSheetListener or setWordListener has run.
     */
    private void OnPrintMode(String pQueuePath) {
        if( mBaseListener != null )
            mBaseListener.onPrintMode(pQueuePath);
    }
    private void OnPrintedCount(int a_nPrintedCount) {
        if( mBaseListener != null )
            mBaseListener.onPrintedCount(a_nPrintedCount);
    }

    /**
     * a_nIsSelected is not passed on.
     */
    private Bitmap GetChartThumbnailBitmap( int a_nSheetIdx, int a_nChartType, int a_nIndex, int a_nIsSelected ) {
        if( mBaseListener != null )
            return mBaseListener.getChartThumbnailBitmap(a_nSheetIdx, a_nChartType, a_nIndex);
        return null;
    }

    private void OnReadEmbedChart(int docPageNo, int nObjIndex, int a_nSaveType, boolean useFile) {
        if( mBaseListener != null )
            mBaseListener.OnReadEmbedChart(docPageNo, nObjIndex, a_nSaveType, useFile);
    }

    /**
     * Reports Build.MODEL; no listener is involved.
     */
    private String OnGetDeviceInfo() {
        String szDeviceModel = Build.MODEL;
        return szDeviceModel;
    }

    /**
     * Fetches a resource string by id from the base listener and logs it. a_nStringLength is not
     * used.
     */
    private String OnGetResStringID( int a_stringId, int a_nStringLength ) {
        if( mBaseListener != null ) {
            String str = mBaseListener.onGetResId( a_stringId );
            CMLog.d(LOG_CAT, "[OnGetResStringID] a_stringId : " + a_stringId + ", str : " + str );
            return str;
        }
        // Returns an empty string, not null, when no base listener is set.
        return "";
    }

    /**
     * The sheet callbacks from here on forward their arguments unchanged to the sheet listener,
     * and do nothing while it is null.
     */
    private void OnSheetDynamicLoading( int a_nAreaType ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetDynamicLoading( a_nAreaType );
        }
    }

    private void OnSheetCircularReferenceWarning() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetCircularReferenceWarning();
        }
    }

    private void OnSheetAutoFilterStartStateCallBack( int a_nColCount ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetAutoFilterStartStateCallBack( a_nColCount );
        }
    }

    /**
     * Forwards the seven arguments unchanged. OnSheetAutoFilterMenuEx reaches the same listener
     * method by unpacking a struct.
     */
    private void OnSheetAutoFilterMenu( int a_nMode, int a_nColIdx, String[] a_strList, boolean[] a_bExpand, boolean[] a_arrExpandEnable, int a_nCtrlExpandIdx, int[] a_arrExpandIndex ) {
        if( mSheetListener != null )
            mSheetListener.onSheetAutoFilterMenu( a_nMode, a_nColIdx, a_strList, a_bExpand, a_arrExpandEnable, a_nCtrlExpandIdx, a_arrExpandIndex );
    }

    private void OnSheetAutoFilterStatusChanged( int a_status ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetAutoFilterStatusChanged( a_status );
        }
    }

    private void OnSheetSetHyperLinkResult( int a_nResult ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetSetHyperLinkResult( a_nResult );
        }
    }
    private void OnSheetPivotTableInDocumentPossible() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetPivotTableInDocumentPossible();
        }
    }

    private void OnSheetPivotTableInDocument( boolean bPivot, boolean bPivotPosibble )
    {
        if( mSheetListener != null ) {
            mSheetListener.onSheetPivotTableInDocument(bPivot, bPivotPosibble);
        }
    }

    private void OnSheetEditBlock() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetEditBlock();
        }
    }

    private void OnSheetFormulaRangeRect( int a_nMode, int[] a_formulaRectArray, int[] a_focusRectArray ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetFormulaRangeRect( a_nMode, a_formulaRectArray, a_focusRectArray );
        }
    }

    private void OnSetDataRange( String range ) {
        if( mSheetListener != null ){
            mSheetListener.onSetDataRange( range );
        }
    }

    private void OnSheetNextCommentSearchFinish(){
        if( mSheetListener != null ){
            mSheetListener.onSheetNextCommentSearchFinish();
        }
    }

    private void OnSheetPrevCommentSearchFinish(){
        if( mSheetListener != null ){
            mSheetListener.onSheetPrevCommentSearchFinish();
        }
    }

    private void OnSheetResizeTable( int nCellID ){
        if( mSheetListener != null ){
            mSheetListener.onSheetResizeTable( nCellID );
        }
    }

    private void OnSheetInsertTable( int nCellID ){
        if( mSheetListener != null ){
            mSheetListener.onSheetInsertTable( nCellID );
        }
    }

    private void OnSheetGoToCell( int a_functionEnable ){
        if( mSheetListener != null ){
            mSheetListener.onSheetGoToCell( a_functionEnable );
        }
    }

    private void OnSheetAutoFilterContext( int[] a_arrParam1, int[] a_arrParam2, int[] a_arrParam3, int[] a_arrParam4 ){
        if( mSheetListener != null ){
            mSheetListener.onSheetAutoFilterContext( a_arrParam1, a_arrParam2, a_arrParam3, a_arrParam4 );
        }
    }

    private void OnSheetIncludeCustomXml(){
        if( mSheetListener != null ){
            mSheetListener.onSheetIncludeCustomXml();
        }
    }

    private void OnSheetFilterCommandResult(int a_filterCommandResult){
        if( mSheetListener != null ){
            mSheetListener.onSheetFilterCommandResult( a_filterCommandResult );
        }
    }

    private void OnSheetInsertDeleteCellResult(int result ) {
        if( mSheetListener != null ){
            mSheetListener.OnSheetInsertDeleteCellResult( result );
        }
    }

    /**
     * Pivot filter menu data is passed through unchanged.
     */
    private void OnSheetPivotFilterMenu( int nMode, String a_strCaption, int a_nContentCount, String[] a_strList, boolean[] a_bCheckArray, boolean[] a_bExpandArray, int a_nCtrlIndex, int[] a_arrContextParam ) {
        if( mSheetListener != null ){
            mSheetListener.OnSheetPivotFilterMenu( nMode, a_strCaption, a_nContentCount, a_strList, a_bCheckArray, a_bExpandArray, a_nCtrlIndex, a_arrContextParam );
        }
    }

    private void OnPptInsertchart(int a_nChartType) {
        if( mEditListener != null )
            mEditListener.onPptInsertChart( a_nChartType );
    }



	/**
	 * The timer callbacks go through the static interface and are skipped when it is null.
	 */
	private void OnTimerStart()
	{
		if ( mInterface != null )
			mInterface.OnTimerStart();
	}

	private void OnTimerStop()
	{
		if ( mInterface != null )
			mInterface.OnTimerStop();

	}

	/**
	 * Reports the save result to the view listener, and the result with buffer and path to the
	 * print listener; both run when both are set. number is not used.
	 */
	private void OnSaveDoc(int a_nSaveResult, ByteBuffer buffer, byte []number, String a_sFilePath)
	{
		if (mViewListener != null)
		{
			mViewListener.onSaveDoc(a_nSaveResult);
		}

		if (mPrintListener != null)
		{
			mPrintListener.OnSaveDoc(a_nSaveResult, buffer, a_sFilePath);
		}
	}

	/**
	 * The slide listener gets every argument except a_nWidth. Returns null when there is no slide
	 * listener.
	 */
	private Bitmap OnPptGetSlidesBitmap(int a_type, int a_current, int a_notsel, int a_curpos, int a_nWidth, boolean a_selected, String a_user_note)
	{
		if (mEvPptListener != null)
			return mEvPptListener.OnPptGetSlidesBitmap(a_type, a_current, a_notsel, a_curpos, a_selected, a_user_note);
		else
			return null;
	}

	private Bitmap OnPptGetSlidenoteBitmap(int a_type, int a_nWidth)
	{
		if (mEvPptListener != null)
			return mEvPptListener.OnPptGetSlidenoteBitmap(a_type, a_nWidth);
		else
			return null;
	}

	private void OnPptOnDrawSlidenote(int a_type)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptOnDrawSlidenote(a_type);
	}

	private void OnPptSlidenoteStart()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlidenoteStart();
	}

	/**
	 * The array argument is not passed on; OnPptSlideDelete drops its array the same way.
	 */
	private void OnPptSlideexInsert(int[] user)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideexInsert();
	}

	private void OnPptSlideMovePrev()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideMovePrev();
	}

	private void OnPptSlideMoveNext()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideMoveNext();
	}

	private void OnPptSlideDelete(int[] a_then)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideDelete();
	}

	private Bitmap OnPptSlideShowGetBitmap(int a_type, int a_nNextIdx, int a_nWidth)
	{
		if (mEvPptListener != null)
			return mEvPptListener.OnPptSlideShowGetBitmap(a_type, a_nNextIdx);
		else
			return null;
	}

	private void OnPptSlideShowDrawBitmap()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideShowDrawBitmap();
	}

	private void OnPptSlideShowEffectEnd(int a_nNextIdx)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideShowEffectEnd(a_nNextIdx);
	}

	private void OnPptSlideAnimationPreview()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideAnimationPreview();
	}

	private void OnPptDrawSlidesBitmap(int a_type, int a_data1)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptDrawSlidesBitmap(a_type, a_data1);
	}

	/**
	 * The color arrives as a long and is passed through unchanged.
	 */
	private void OnSpuitColor(int a_type, long a_color)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnSpuitColor(a_type,a_color);
	}

	/**
	 * a_notsel is dropped. The listener receives the color mode, slide indexes, size, selection
	 * flag and note.
	 */
	private Bitmap OnPptGetMasterLayoutBitmap(boolean a_nColorMode, int a_type, int a_current, int a_notsel, int a_curpos, int a_nWidth, int a_nHeight,
			boolean a_selected, String a_user_note)
	{
		if (mEvPptListener != null)
			return mEvPptListener.OnPptGetMasterLayoutBitmap(a_nColorMode, a_type, a_current, a_curpos, a_nWidth, a_nHeight, a_selected, a_user_note);
		else
			return null;
	}

	private void OnPptDrawMasterLayoutBitmap(int a_type, int a_data1)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptDrawMasterLayoutBitmap(a_type, a_data1);
	}

	private void OnPPTMasterFuncEvent(int notify, boolean selected)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPPTMasterFuncEvent(notify, selected);
	}

	private void OnPPTPreviewTimerStop()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPPTPreviewTimerStop();

	}

	/**
	 * Word layout callbacks go to mWordListener, which setWordListener sets.
	 */
	private void OnPaperLayoutMode()
	{
		if (mWordListener != null)
			mWordListener.onPaperLayoutMode();
	}
	private void OnRefNote(int data1)
	{
		if (mWordListener != null)
			mWordListener.onRefNote(data1);
	}

	/**
	 * a_nOption is not passed on. Returns null without a word listener.
	 */
	private Bitmap OnGetRulerbarBitmap(int a_nMaxWidth, int a_nMaxHeight, int a_nOption )
	{
		Bitmap ret = null;
		if (mWordListener != null)
			ret = mWordListener.onGetRulerBarBitmap(a_nMaxWidth, a_nMaxHeight);
		return ret;
	}

	private void OnTrackReviewModeInfo(int data1)
	{
		if (mWordListener != null)
			mWordListener.onTrackReviewModeInfo(data1);
	}

    /**
     * Ignored unless both the PDF viewer listener and the item are non-null. The item's fields are
     * copied into locals and passed to OnSetCurrAnnot; OnReceiveAnnot follows, so the listener has
     * the data before it receives the notice.
     */
    private void OnSetAnnotation(int a_dummy, EV.PDF_ANNOT_ITEM a_curannoinfo, boolean s)
    {
    	if(!(mEvPdfViewerListener == null || a_curannoinfo == null))
    	{
            int nPageNum = a_curannoinfo.nPageNum;
            int nIndex = a_curannoinfo.nIndex;
            int nType = a_curannoinfo.nType;
            int style = a_curannoinfo.style;
            int nSubType = a_curannoinfo.nSubType;
            float left = a_curannoinfo.left;
            float top = a_curannoinfo.top;
            float right = a_curannoinfo.right;
            float bottom = a_curannoinfo.bottom;
            String pText = a_curannoinfo.pText;
            long pAnnot = a_curannoinfo.pAnnot;
            int color = a_curannoinfo.color;
            float nThickness = a_curannoinfo.nThickness;
            int fillColor = a_curannoinfo.fillColor;
            float opacity = a_curannoinfo.opacity;

    		mEvPdfViewerListener.OnSetCurrAnnot(nPageNum, nIndex, nType, style, nSubType, left, top,
    			right, bottom, pText, pAnnot, color, nThickness, fillColor);

    		mEvPdfViewerListener.OnReceiveAnnot();
    	}

    }

     private void OnPDFSingleTap(int a_nParam, int a_nParam2)
     {
        if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnSingleTap(a_nParam, a_nParam2);
  	}

  	/**
  	 * Int flags become booleans, where any non-zero value means true.
  	 */
  	private void OnPDFSelectAnnots(int a_nType, int a_nParam , int a_nParam2, int a_nParam3, int a_bData0, float a_points, int a_bData1, int a_bData2, int a_bData3, int a_clrData, int a_bData4, float a_nData5)
	{
	    if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnSelectAnnots
		    (
			    a_nType,
			    a_nParam,
			    a_nParam2,
			    a_nParam3,
			    (a_bData0 != 0 ? true : false),
			    a_points,
			    (a_bData1 != 0 ? true : false),
			    a_bData2,
			    (a_bData3 != 0 ? true : false),
			    a_clrData,
			    (a_bData4 != 0 ? true : false),
			    a_nData5
		    );


	}

	/**
	 * Idle notice for the PDF viewer listener only.
	 */
	private void OnPDFIdleStatus()
	{
		if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFIdleStatus();
	}

    /**
     * Calls back into the engine through ICreatePDFPendraw from inside this callback.
     */
    private void OnPDFPenComplete()
    {
    	ICreatePDFPendraw();
    }

	/** @Method		:	OnUpdateAnnotation
	 *	@param		:	nSelPageNum,pitem.
	 *	@return		:	void.
	 **/

    private void OnUpdateAnnotation(int nSelPageNum, EV.PDF_ANNOT_ITEM pitem)
    {
    	// Both the listener and the item must be non-null. nThickness is truncated from float to
    	// int, so 2.7 becomes 2. An nSelPageNum other than 1 or 2 delivers nothing.
    	if(!(mEvPdfViewerListener == null || pitem == null))
    	{
            int nPageNum = pitem.nPageNum;
            int nIndex = pitem.nIndex;
            int nType = pitem.nType;
            int style = pitem.style;
            String pText = pitem.pText;
            float left = pitem.left;
            float top = pitem.top;
            float right = pitem.right;
            float bottom = pitem.bottom;
            long pAnnot = pitem.pAnnot;
            int color = pitem.color;
            int nThickness = (int) pitem.nThickness;

            // 1: previous annotation, 2: next annotation
            if( nSelPageNum == 1 )
    		{
    			mEvPdfViewerListener.OnReceivePrevAnnot( nPageNum, nIndex, nType, style, pText, left, top, right, bottom, pAnnot, color, nThickness );

    		}
    		else if( nSelPageNum == 2 )
    		{
    			mEvPdfViewerListener.OnReceiveNextAnnot( nPageNum, nIndex, nType, style, pText, left, top, right, bottom, pAnnot, color, nThickness );
    		}
    	}
    }

	/**
	 * Forwards every item field to the listener, again truncating nThickness to an int.
	 */
	private void OnPDFCreateAnnotation(int nDummy, EV.PDF_ANNOT_ITEM par)
	{
		if(!(mEvPdfViewerListener == null || par == null))
		{
            long pAnnot = par.pAnnot;
            int nIndex = par.nIndex;
            int nType = par.nType;
            int nSubType = par.nSubType;
            int nPageNum = par.nPageNum;
            int time = par.time;
            String pText = par.pText;
            String szContents = par.szContents;
            String szAuthor = par.szAuthor;
            String szSubject = par.szSubject;
            int style = par.style;
            int color = par.color;
            int fillColor = par.fillColor;
            int nThickness = (int) par.nThickness;
            float opacity = par.opacity;
            int nPosX = par.nPosX;
            int nPosY = par.nPosY;
            float left = par.left;
            float top = par.top;
            float right = par.right;
            float bottom = par.bottom;

            mEvPdfViewerListener.OnPDFCreateAnnotation( pAnnot, nIndex, nType, nSubType, nPageNum, time, pText, szContents, szAuthor, szSubject, style, color, fillColor, nThickness, opacity, nPosX, nPosY, left, top, right, bottom );
		}

	}

    /**
     * The long pAnnot is the same type that IRemovePDFAnnotation takes.
     */
    private void OnPDFMoveAnnotation( long pAnnot, float left, float top, float right, float bottom )
    {
    	if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFMoveAnnotation(pAnnot, left, top, right, bottom);
    }

    /**
     * Returns 0 and null when no slide listener is set.
     */
    private int GetPageListCount()
    {
    	if (mEvPptListener != null)
    		return mEvPptListener.GetPageListCount();

    	return 0;
    }

    private int[] GetPageList()
    {
    	if (mEvPptListener != null)
    		return mEvPptListener.GetPageList();

    	return null;
    }

	/** @Method		  :	GetAvailableMemorySizes
	 *	@return		  :	long.
	 **/
	private long GetAvailableMemorySizes()
	{
    	// Reads ActivityManager.MemoryInfo.availMem, the system's available memory in bytes.
    	ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
       
       
       return mi.availMem; 
	}

	/** @Method		  :	OnPDFRemoveAnnotation
	 *	@return		  :	void.
	 **/
	private void OnPDFRemoveAnnotation( boolean a_bAnnAllDel )
	{
       if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFRemoveAnnotation(a_bAnnAllDel);
	}

    /**
     * Passes the link, page, left, top and right values; this callback has no bottom coordinate.
     */
    private void OnPDFHyperLink(String a_szURILink, int a_nPageNo, int a_nLeft, int a_nTop, int a_nRight)
    {
    	if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFHyperLink(a_szURILink, a_nPageNo, a_nLeft, a_nTop, a_nRight);
    }

    /** @Method			:	OnPDFAnnotationCount
     *	@param			:	a_nPageIndex.
     *	@return			:	int.
     **/

    private int OnPDFAnnotationCount(int a_nPageIndex)
    {
        // Returns the annotation count for a page, or 0 without an annotation listener.
        if (mEvPdfAnnotListener != null)
            return mEvPdfAnnotListener.OnPDFAnnotationCount(a_nPageIndex);

        return 0;
    }


    /** @Method			:	OnGetPDFOutputWithAnnotation
     *	@return			:	boolean.
     **/

    private boolean OnGetPDFOutputWithAnnotation()
    {
        // Answers from build configuration alone.
        return CMModelDefine.B.USE_THUMBNAIL_WITH_ANNOTATION();
    }

    private void OnPDFCantThumbnail()
    {
        if (mEvPdfViewerListener != null)
            mEvPdfViewerListener.OnPDFCantThumbnail();
    }

    private void OnPDFUndoRedoResult(int a_nError, int[] a_item)
    {
        if (mEvPdfViewerListener != null)
            mEvPdfViewerListener.OnPDFUndoRedoResult( a_nError, a_item );
    }

    /**
     * Returns null when no preview listener is set.
     */
    private Bitmap OnGetPreviewBitmap( int nWidth, int nHeight )
    {
    	if (mPvListener != null)
    		return mPvListener.OnGetPreviewBitmap( nWidth, nHeight );

    	return null;
    }

    private void OnDrawPreviewBitmap()
    {
    	if (mPvListener != null)
    		mPvListener.OnDrawPreviewBitmap();
    }

    /**
     * Preview timers go through mInterfacePrev, the interface from the EvInterfacePrev getInstance
     * overload, not through mInterface.
     */
    private void OnPreviewTimerStart()
    {
		if ( mInterfacePrev != null )
		{
			mInterfacePrev.OnTimerStart();
		}
    }
	
	private void OnPreviewTimerStop()
	{
		if ( mInterfacePrev != null )
		{
			mInterfacePrev.OnTimerStop();
		}
	}
	
	private void OnExitPreviewMode(int mode)
	{
		if ( mPvListener != null )
		{
			mPvListener.OnExitPreviewMode( mode );
		}
	}
	/**
	 * Type 0 is the only type answered; every other type gets null.
	 */
	private String OnGetString( int a_type )
	{
		CMLog.d("[In]", "[OnGetString] a_type : " + a_type);

		if ( a_type == 0 )
		{
			// clipboard path
			String sPath = CMDefine.OfficeDefaultPath.getClipboardPath();
			CMLog.e("[In]", "[OnGetString] clipboard path : " + sPath);
			return sPath;
		}
		return null;
	}
	
	/**
	 * Logs, then changes permissions on sPath through FileUtils, recursing when bRecursive is
	 * non-zero. nMode is only logged. Any exception is caught and logged as a stack trace.
	 */
	private void OnPermission( String sPath, int nMode, int bRecursive )
	{
		CMLog.d("[In]", "[OnPermission] path : " + sPath + ", nMode : " + nMode + ", bRecursive : " + bRecursive);

		PLFile file = new PLFile( sPath );
		boolean nbRecursive = ( bRecursive == 0 )? false : true;

		try
		{
	           FileUtils.changePermissions( file, true, true, true, nbRecursive );
		}
		catch (Exception e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}

	/**
	 * Routes by nEventType: 1, 2 and 4 go to the shape style listener, and 15 goes to the cell
	 * style listener. Any other type, or a missing listener, returns null. nBgColor and
	 * layoutstyle are not passed on.
	 */
	private Bitmap OnGetThumbnailPreviewBitmap(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, int nBgColor, int layoutstyle )
	{
		CMLog.d( LOG_CAT, "[OnGetThumbnailPreviewBitmap] nEventType : " + nEventType + ", nThumbnailIdx : " + nThumbnailIdx + ", nWidth : " + nWidth + ", nHeight : " + nHeight );
		
		Bitmap bitmap = null;
		switch ( nEventType )
		{
			// shape style thumbnails
			case 1:
			case 2:
			case 4:
				if ( mEvShapeThumbListener != null )
				{
					bitmap = mEvShapeThumbListener.OnGetThumbnailPreviewBitmap( nEventType, nThumbnailIdx, nWidth, nHeight );
				}
				break;
			// cell style thumbnails
			case 15:
				if ( mEvCellThumbListener != null )
				{
					bitmap = mEvCellThumbListener.OnGetThumbnailPreviewBitmap( nEventType, nThumbnailIdx, nWidth, nHeight );
				}
				break;
		}
		
		return bitmap;
	}
	
	private void OnPPTSlideHideCheck(boolean hidden)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPPTSlideHideCheck(hidden);
	}
	
	private void OnSheetInsertTableRowCol(int nInsertTableRowCol)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetInsertTableRowCol(nInsertTableRowCol);
		}
	}
	
	private void OnSheetDeleteTableRowCol(int nDeleteTableRowCol)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetDeleteTableRowCol(nDeleteTableRowCol);
		}
	}	
	
	/**
	 * When the PDF viewer listener is set, it alone answers, even with null. The thumbnail
	 * listener is asked only when there is no PDF viewer listener.
	 */
	private Bitmap GetThumbnailBitmap( int a_dummy, int a_point_size_x, int a_point_size_y, int a_type )
	{
		if (mEvPdfViewerListener != null)
			return mEvPdfViewerListener.GetThumbnailBitmap(a_dummy, a_point_size_x, a_point_size_y);

		if (mEVThumbListener != null)
			return mEVThumbListener.GetThumbnailBitmap(a_dummy, a_point_size_x, a_point_size_y);

		return null;
	}
	
	/**
	 * Unlike GetThumbnailBitmap, this notifies both listeners when both are set.
	 */
	private void OnDrawThumbnailBitmap( int a_idx )
	{
		if (mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnDrawThumbnailBitmap(a_idx);

		if (mEVThumbListener != null)
			mEVThumbListener.OnDrawThumbnailBitmap(a_idx);
	}

	private void OnSheetTableTotalsRow(int nTableTotalsRow)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetTableTotalsRow(nTableTotalsRow);
		}
	}

	private void OnSheetTableTotalsRowMenu(Rect rcDataValidationMenu, int nDropDownVisible)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetTableTotalsRowMenu(rcDataValidationMenu, nDropDownVisible);
		}
	}

	/**
	 * Sends the notification code and data to the word listener. OnMemoResult forwards to the same
	 * method.
	 */
	private void OnCoreNotify2(int nNotifyCode2, int nData)
	{		
		CMLog.i( LOG_CAT, "[OnCoreNotify2] a_notifyCode2 : " + nNotifyCode2 + ", a_data : " + nData );
		if (mWordListener != null)
		{	
			mWordListener.onCoreNotify2(nNotifyCode2, nData);
		}
	}

	private void OnChangeScreenEnd()
	{
		if (mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnChangeScreenEnd();
	}

	/**
	 * Maps the struct's fields onto the same seven-argument onSheetAutoFilterMenu that
	 * OnSheetAutoFilterMenu uses. info is read only when a sheet listener is set.
	 */
	private void OnSheetAutoFilterMenuEx(EV.SHEET_AUTOFILTER_MENU_INFO info)
	{
		if(mSheetListener != null)
			mSheetListener.onSheetAutoFilterMenu(info.nHandleId, info.nFocusIndex, info.aItemTitle, info.aIsFixedInfo, info.aIsCheckedInfo, info.nItemCount, info.aCellPositionInfo);
	}

	/**
	 * The word and slide listeners both receive the same spell-check arguments when both are set.
	 */
	private void OnSpellCheck(String a_sWord, int a_type, int a_sec, int a_nParam1, int a_nParam2, int a_nParam3, int a_nParam4, int a_nParam5, int a_nParam6)
	{
		if (mWordListener != null)
			mWordListener.onSpellCheck(a_sWord, a_type, a_sec, a_nParam1, a_nParam2, a_nParam3, a_nParam4, a_nParam5, a_nParam6);

		if (mEvPptListener != null)
			mEvPptListener.OnSpellCheck(a_sWord, a_type, a_sec, a_nParam1, a_nParam2, a_nParam3, a_nParam4, a_nParam5, a_nParam6);
	}

	/**
	 * nBufferSize is passed through alongside the two arrays.
	 */
	private void OnSheetDataValidationMenu(String[] sArray, int[] nArrayId, int nBufferSize)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetDataValidationMenu(sArray, nArrayId, nBufferSize);
		}
	}

	private void OnSheetDataValidationError( short nValue ,String aTitle, String aMessage)
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetDataValidationError( nValue, aTitle, aMessage );
		}
	}
	private void OnSheetDataValidationAnswerError( int nParam )
	{
		if (mSheetListener != null)
		{
			mSheetListener.OnSheetDataValidationAnswerError(nParam);
		}
	}

	/**
	 * The listener method is spelled onSheetDateRangeInputRect, with "Date", while this callback
	 * uses "Data".
	 */
	private void OnSheetDataRangeInputRect(int nValidCellNum, int[] aValidCellRect, int[] aError){

		if (mSheetListener != null){
			mSheetListener.onSheetDateRangeInputRect(nValidCellNum, aValidCellRect, aError);
		}
	}


	


	/**
 * 
 * <pre>
 * 용     도 : Ev 엔진에 대한 Wrapper 콜백 클래스
 * </pre>
 *
 */
	
	private void OnSheetDataValidationDropDownInput(int nIndex)
	{
		if(mSheetListener != null)
			mSheetListener.OnSheetDataValidationDropDownInput(nIndex);
	}
	
	/**
	 * The buffer-file methods go through the SDK's ISecureFile. A read runs OpenBufferFile, then
	 * ReadBufferFile, then CloseBufferFile with isEndFlag true. This returns 0 when no secure file
	 * is configured, otherwise the result of prepareFileTransfer.
	 */
	public int OpenBufferFile(String fileName)
	{
		int openMode = 0;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			openMode = secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.READ, fileName);
		}
		
		return openMode;

	}
	
	/**
	 * Returns null when no secure file is configured.
	 */
	public byte[] ReadBufferFile(String strFileName)
	{
		byte[] buffer = null;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			buffer = secureFile.readFileData(strFileName);
		}
		
		return buffer;
		
	}
	
	/**
	 * A save runs CreateBufferFile, then WriteBufferFile, then CloseBufferFile with isEndFlag
	 * false. The export flag is set before the transfer is prepared.
	 */
	public void CreateBufferFile(String fileName, int saveFormatType, boolean bExportPdf)
	{
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			secureFile.IsExportPdf(bExportPdf);
			secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, fileName);
		}
	}
	
	/**
	 * Returns buff.length whether or not a secure file took the data, so the caller sees the whole
	 * buffer as written.
	 */
	public int WriteBufferFile(String fileName, byte[] buff, boolean bExportPdf)
	{
		int putFileSize = 0;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null)
			secureFile.saveFileData(fileName, buff, bExportPdf);

		putFileSize = buff.length;
		
		return putFileSize;
	}
	
	
	/**
	 * Runs on the handler's thread after CloseBufferFile ends a read. It calls IOpen with
	 * mInterface.Ev.getOpen() only when mInterface.Ev.open is non-null, and otherwise does
	 * nothing.
	 */
	public void evNativeHandleMessage(Message msg)
	{
		if( mInterface.Ev.open != null){
			IOpen(mInterface.Ev.getOpen());
		}
	}
	
	/**
	 * isEndFlag true ends a read and posts message 0, so IOpen runs later from the handler rather
	 * than inside this call. false ends a save and posts nothing. Without a secure file, nothing
	 * happens, and no open follows.
	 */
	public void CloseBufferFile(String fileName, boolean isEndFlag)
	{
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null)
		{
			if(isEndFlag)
			{
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.READ, fileName);
				mSecureOpenHanlder.sendEmptyMessage(0);
			}else
			{
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.SAVE, fileName);
			}
		}
		
	}
	
	/**
	 * The license key comes from OfficeLicenseManager when the license-check activity is
	 * configured or a CID is set in the user config. Otherwise a fixed string is returned.
	 */
	private String OnGetLicense()
	{
		String licenseKey = null;
		if(B2BConfig.USE_LicenseCheckActivty() || InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID != null )
		{
			licenseKey = OfficeLicenseManager.getInstance().getLicenseKey();
		}
		else
		{
			licenseKey = "dummy";
		}
		
		return licenseKey;
	}
	
	/**
	 * Never null: a missing saved key becomes an empty string.
	 */
	private String OnGetCID()
	{
		String cid = OfficeLicenseManager.getInstance().getSavedLicensKey();
		if(cid == null){
			cid = "";
		}
		return cid;
	}
	
	/**
	 * Returns a fixed product name string.
	 */
	private String OnGetProductName()
	{
		String product = "Polaris Office Enterprise";
		if(TextUtils.isEmpty(product))
		{
			return "";
		}
		else
		{
			return product;
		}
	}
	
	/**
	 * Crop-mark and CR-mark display both come straight from B2BConfig.
	 */
	private boolean GetShowDocumentContentInfoCropMarks()
	{
		return B2BConfig.USE_CropMark();
	}
	
	private boolean GetShowDocumentContentInfoCRMarks()
	{
		return B2BConfig.USE_CRMark();
	}
	
	private void OnPDFRemoveAnnotations(boolean bRemoveAll, int[] pObjId)
	{
		if(mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnPDFRemoveAnnotations(bRemoveAll, pObjId);
	}
	
	/**
	 * Returns null without a cell style listener.
	 */
	private String OnGetCellStyleText(int styleID)
	{
		if(mEvCellThumbListener != null)
			return mEvCellThumbListener.OnGetCellStyleText(styleID);
		
		return null;
	}
	
	/**
	 * Returns a new four-entry array of font names on every call.
	 */
	private String[] OnGetHanjaFontName()
	{
		String[] fKor = { "DroidSansFallback", "MotoyaLMaru", "DroidSansFallback", "DroidSansFallback" };
		return fKor;
	}
	
	/**
	 * Reports the same figure as GetAvailableMemorySizes, but returns 0 instead of calling the
	 * service when mContext is null.
	 */
	private long OnGetAvailSysMem()
	{
		CMLog.d("[Engine]", "[In]OnGetAvailSysMem()");
		long lResult = 0;
		
		if(mContext != null)
		{
			ActivityManager acManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			acManager.getMemoryInfo(info);
			lResult = info.availMem;
		}
		CMLog.i("[Engine]", "[Out] Result:" + lResult);
		
		return lResult;
	}
	
	/**
	 * True only for one COMPANY value.
	 */
	private boolean OnIsJISUApp()
	{
		CMLog.d("[Engine]", "[In]OnIsJISUApp()");
		return B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU;
	}
//	==============================================================================//	
//	UI Notifications 
//	Engine OUT CallBack
//	==============================================================================//	
	private void OnOpenComplete()
	{
		// Config is refreshed before the view listener hears that the open has finished.
		IGetConfig(mInterface.EV().getConfigInfo());
		
		if(mViewListener != null)
			mViewListener.onOpenComplete();		
	}

	/**
	 * Logged under the OnCoreNotify2 label and delivered to the same onCoreNotify2 method.
	 */
	private void OnMemoResult(int nNotifyCode2, int nData)
	{
		CMLog.i(LOG_CAT, "[OnCoreNotify2] OnMemoResult a_notifyCode2 : " + nNotifyCode2 + ", a_data : " + nData);
		
		if(mWordListener != null)
			mWordListener.onCoreNotify2(nNotifyCode2, nData);
	}
	
	/**
	 * Uses the same type routing as OnGetThumbnailPreviewBitmap. The raw bytes and their count go
	 * to the listener, with nBitmapConfig passed through EV.getBitmapConfig.
	 */
	private void OnDrawPreviewThumbnail(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, int nBitmapConfig, int nDataByte, byte[] pBitmap)
	{ 
		CMLog.d(LOG_CAT, "[OnGetThumbnailPreviewBitmap] nEventType : " + nEventType + ", nThumbnailIdx : " + nThumbnailIdx + ", nWidth : " + nWidth + ", nHeight : " + nHeight);
		
		// 15: 셀 스타일 썸네일, 1 / 2 / 4: 도형 스타일 썸네일
		if(nEventType == 15)
		{
			if(mEvCellThumbListener != null)
				mEvCellThumbListener.OnDrawPreviewThumbnail(nEventType, nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), nDataByte, pBitmap);	
		}
		else if(nEventType == 1
				|| nEventType == 2
				|| nEventType == 4 )
		{
			if(mEvShapeThumbListener != null)
				mEvShapeThumbListener.OnDrawPreviewThumbnail(nEventType, nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), nDataByte, pBitmap);
		}
	}
	
	/**
	 * The chart thumbnail bytes go to the base listener, with nBitmapConfig passed through
	 * EV.getBitmapConfig.
	 */
	private void OnDrawChartThumbnail(int nThumbnailIdx, int nWidth, int nHeight, int nBitmapConfig, byte[] pBitmap)
	{ 
		if(mBaseListener != null)
			mBaseListener.OnDrawChartThumbnail(nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), pBitmap);
	}
	
	/**
	 * Both widget callbacks do nothing while the widget listener is null.
	 */
	private void OnPDFWidgetTxtAnnotation(EV.PDF_ANNOT_ITEM sAnnot)
	{
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnPDFWidgetTxtAnnotation(sAnnot);
	}
	
	private void OnPDFWidgetChoiceAnnotation(int bAddAnnot, EV.PDF_ANNOT_ITEM sAnnot, int nCount, boolean bDropDown)
	{
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnPDFWidgetChoiceAnnotation(bAddAnnot, sAnnot, nCount, bDropDown);
	}
	
	/**
	 * Dispatches on an event code, reading the result objects held in the Ev field. Codes not
	 * listed are ignored.
	 */
	private void OnEventProcess(int eventCode)
	{
			switch(eventCode)
			{
				case 1554:	// eEV_BORA_PDF_WIDGET_TXT_ANNOTATION
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PDF_WIDGET_TXT_ANNOTATION result[" + Ev.pdfwidgetAnnotResult.nResult + "]");
					// The widget text event is forwarded only when nResult is 1; the choice event
					// below is forwarded whatever its state.
					if(Ev.pdfwidgetAnnotResult.nResult == 1)
						OnPDFWidgetTxtAnnotation(Ev.pdfwidgetAnnotResult.sAnnot);
					break;
				case 1555:	// eEV_BORA_PDF_WIDGET_CHOISE_ANNOTATION
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PDF_WIDGET_CHOISE_ANNOTATION nCurIdx[" + Ev.pdflistWidgetAnnotResult.nCurIdx + "]");
					OnPDFWidgetChoiceAnnotation(Ev.pdflistWidgetAnnotResult.nCurIdx, Ev.pdflistWidgetAnnotResult.sAnnot, Ev.pdflistWidgetAnnotResult.nCount, Ev.pdflistWidgetAnnotResult.bDropDown);
				break;
				case 1108:	// eEV_BORA_PPT_SLIDESHOWANIMATION_PREVIEW_END_EVENT
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PPT_SLIDESHOWANIMATION_PREVIEW_END_EVENT");
					// Reuses the slide listener's preview timer stop.
					OnPPTPreviewTimerStop();
					break;
			}
	}
	
	/**
	 * 
	 * 용     도 : Engine 에러 처리
	 * @param errorCode
	 * @return void
	 */
	private void GiveWarning(int errorCode)
	{
		// Logged even when no view listener is set.
		CMLog.e("[Engine]", "[GiveWarning] error : " + errorCode);
		if(mViewListener != null)
			mViewListener.GiveWarning(errorCode);
	}
	
	/**
	 * Opens a content URI and returns a /proc/self/fd/N path that the engine can open like a file.
	 * C-style modes are mapped: "rb" to "r", "wb" and "wb+" to "rwt", "ab+" to "w". Any other
	 * string, such as "r", is passed unchanged. Returns "" when the descriptor is null or the file
	 * is not found.
	 */
	private String OpenUriPath(String strUriString, String strOrgMode)
	{	
		CMLog.d("[Engine]", "[In][OpenUriPath] strUriString : " + strUriString + ", strOrgMode : " + strOrgMode );
		
		String strUserFile;
		String strMode = strOrgMode;
		
		if(strOrgMode.compareTo("rb") == 0)
		{
			strMode = "r";
		}
		if(strOrgMode.compareTo("wb") == 0 || strOrgMode.compareTo("wb+") == 0)
		{
			strMode = "rwt";
		}
		if(strOrgMode.compareTo("ab+") == 0)
		{
			strMode = "w";
		}
		
		Uri uri = Uri.parse(strUriString);
		
		try {

			// detachFd hands over the raw descriptor. The returned path stays valid only while
			// descriptor N remains open in this process, and it means nothing to another process.
			ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, strMode);
			if(pfd != null){
				// 엔진이 이 경로로 파일을 열기 때문에 디스크립터는 닫지 않는다.
				strUserFile = "/proc/self/fd/" + pfd.detachFd();
			}
			else{
				strUserFile = "";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			strUserFile = "";
		}

		return strUserFile;
	}
	
	/**
	 * Document-tree variant. It returns null unless Utils.isAboveQWithNonStorageLegacy() is true
	 * and a root tree URI is set in the user config. The same mode mapping applies, except that
	 * "wb" and "wb+" become "rw".
	 */
	private String GetAvailablePath(String strFileName, String strOrgMode)
	{
		CMLog.d("[Engine]", "[In][GetAvailablePath] filename : " + strFileName + ", openMode : " + strOrgMode );
		
		if ( !Utils.isAboveQWithNonStorageLegacy() )
			return null;

		String strUserFile;
		DocumentFile 	pickedDir, newFile;
		String strMode = strOrgMode;
		
		if(strOrgMode.compareTo("rb") == 0)
		{
			strMode = "r";
		}
		if(strOrgMode.compareTo("wb") == 0 || strOrgMode.compareTo("wb+") == 0)
		{
			strMode = "rw";
		}
		if(strOrgMode.compareTo("ab+") == 0)
		{
			strMode = "w";
		}
		
		Uri strUriRootDir = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserBrowserRootUri;
		
		if(strUriRootDir == null)
			return null;
		
		PLFile file = new PLFile( strFileName );
		
		// The file is looked up in the picked tree by the last component of its name. Any match is
		// deleted, and a new file is created with the MIME type taken from its extension, so the
		// descriptor opened below belongs to a newly created file.
		pickedDir 	= DocumentFile.fromTreeUri(mContext, strUriRootDir);
		// Search the file 
		newFile 	= pickedDir.findFile(file.getName());
		
		if (newFile != null && newFile.exists()){
			newFile.delete();
			newFile = null;
		}
		
		if (newFile == null){
			newFile = pickedDir.createFile(
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExt(file.getName()))
				, file.getName());
		}

		try {
			
			
			// Same detachFd handling as OpenUriPath. Returns "" on a null descriptor or a
			// FileNotFoundException.
			ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(newFile.getUri(), strMode);
			
			if(pfd != null){
				// 엔진이 이 경로로 파일을 열기 때문에 디스크립터는 닫지 않는다.
				strUserFile = "/proc/self/fd/" + pfd.detachFd(); 
			}
			else{
				strUserFile = "";
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			strUserFile = "";
		}

		return strUserFile;
	}
	
	/**
	 * The callbacks from here to the native section return fixed values: the engine receives null
	 * or 0, or 1 from GetSheetWarningCheckUI, whatever the arguments.
	 */
	@Deprecated
	private Bitmap GetPageThumbnailBitmap(int gridIdx, int width, int height){
		return null;
	}
	
	private Bitmap GetBitmapFontPreview(int screenWidth, int screenHeight,	int pointSize){
		return null;
	}
	
	private int GetUserMinZoom(){
		return 0;
	}
	
	private int GetSheetWarningCheckUI(int warning){
		return 1;
	}

	private String GetCalcDateTime(String option){
		return null;
	}
	
	private int GetSeletedSectionIndex(){
		return 0;
	}
	
	private Bitmap GetBitmapPagelayoutThumbnailPreview(int screenWidth, int screenHeight, int pageTemplateID ){
		return null;
	}
	
	private Bitmap GetBitmapCellLineThumbnailPreview(int screenWidth, int screenHeight, int cellLine ){
		return null;
	}
	
	@Deprecated
	private Bitmap GetPrintBitmap(int gridIdx, int page) {
		return null;
	}
	private Bitmap GetPreviewStyleBitmap(int screenWidth, int screenHeight, int previewStyleGUIID) {
		return null;
	}

	private int GetShowDocumentContentInfo(){
		return 0;
	}

//	==============================================================================//	
//	Native Method
//	==============================================================================//

	private native int IBeginNative(EV engine);

//	==============================================================================//	
//	Engine Callback (미사용)
//	==============================================================================//

	private void OnAssertTOC(boolean bAssert) {}

	@Deprecated
	private void OnBFinalDrawBitmap(int nReserved) {}

	@Deprecated
	private void OnBookMarkEditorMode() {}

	private void OnChartModifyInfo(int nType, int nIndex, boolean bModified) {}

	private void OnCollaborationControlStatus(int nStatus) {}

	private void OnCollaborationNotifyAuthority() {}

	private void OnCollaborationOperationResult(int nResult) {}

	private void OnCollaborationRequestContent(int nType, String strKey, String strContent) {}

	private void OnCollaborationSendDebugResult(EV.CLB_DEBUG_INFO debugInfo) {}

	private void OnCollaborationSheetTapUpdate() {}

	private void OnCollaborationSyncCommandIndex(int nIndex) {}

	private void OnCommonError(int nType, int nError) {}

	private void OnDrawCollaborationCoworkersCaret() {}

	private void OnDrawCollaborationCoworkersSelection() {}

	@Deprecated
	private void OnDrawGetChartThumbnail(int nIndex) {}

	@Deprecated
	private void OnDrawGetPreviewStyle(int nType, int nIndex, String strStyle) {}

	private void OnDrawObjectSelectArea(int nX, int nY) {}

	@Deprecated
	private void OnDrawPreviewStyleEnd(EV.STYLE_TYPE_PREVIEW_BUFFER[] buffers) {}

	@Deprecated
	private void OnEditOrViewMode(int nMode, int nParam) {}

	private void OnEditWarningCode(int nCode) {}

	private void OnErrorResult(int nType, int nError) {}

	/**
	 * Returns 0 for every macro event and string.
	 */
	private int OnEventMacroRunEvent(int nEvent, String strMacro) {
		return 0;
	}

	private void OnFlicking() {}

	private void OnFontPreview() {}

	private void OnGetCellLineThumbnailPreview() {}

	private void OnGetHighlightListCount(int nCount) {}

	/**
	 * Returns null, so the engine gets no locale object from this class.
	 */
	private EV.LOCALE OnGetLocaleInfo() {
		return null;
	}

	@Deprecated
	private void OnGetMouseHoveringType(int nType, EV.MOUSE_HOVERING_RESULT result, EV.SHEET_TOOLTIP tooltip) {}

	private void OnGetPagelayoutThumbnailPreview() {}

	private void OnGetThumbnailPreview() {}

	@Deprecated
	private void OnHidAction(int nAction) {}

	@Deprecated
	private void OnIMEInsertMode() {}

	private void OnInsertChartMode(int nMode) {}

	@Deprecated
	private void OnInsertTableMode() {}

	private void OnMemoryWarningInfo(int nInfo) {}

	private void OnModeChange(int nMode, int nParam1, int nParam2, int nParam3) {}

	private void OnModifiedDoc() {}

	private void OnPDFGotoLocation(int nPage) {}

	private void OnPPTSlideSection(int nSection, int nPage) {}

	private void OnPPTSlideVideoInfo(int nX, int nY, int nWidth, int nHeight, String strPath, int nStatus) {}

	private void OnPPTUndoRedoMode(int nMode, int[] pages) {}

	private void OnParaString(String strPara, int nLength) {}

	private void OnPptCollaborationPageCopy(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageDelete(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageInsert(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMoveEx(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMoveNext(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMovePrev(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptSlideDeleteSectionAndPage() {}

	private Bitmap OnPptSlideGetVideoThumbnailBitmap(int nIndex, int nWidth, int nHeight) {
		return null;
	}

	private void OnPptSlideSectionAllDelete() {}

	private void OnPptSlideSectionDelete(int nSection) {}

	private void OnPptSlideSectionInsert(int nSection) {}

	private void OnPptSlideVideoThumbnail(int nIndex, int nParam) {}

	@Deprecated
	private void OnPrintCompleted(int nResult) {}

	@Deprecated
	private void OnProgress(int nType, int nValue) {}

	@Deprecated
	private void OnProgressStart(int nType) {}

	private void OnReceiveCollaborationCmd(String strCmd, int nParam1, int nParam2, String strData, int nParam3) {}

	@Deprecated
	private void OnRenewBookmarkList() {}

	private void OnResultCollaborationCmd(String strCmd, int nParam1, int nParam2, int nParam3, boolean bResult) {}

	@Deprecated
	private void OnSeekListResult(int nType, int nIndex, String strText, int nParam1, int nParam2) {}

	private void OnSendCollaborationCurCaretInfo(boolean bSend) {}

	@Deprecated
	private void OnSetSparkGroupEnable(boolean bGroup, boolean bUngroup) {}

	private void OnShapeDrawModeEnd(int nType) {}

	private void OnSheetAllCommentDisplay(int nResult) {}

	@Deprecated
	private void OnSheetAllFindStart(int nResult) {}

	@Deprecated
	private void OnSheetApplyDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetAutoFilterIndexCellRect(int[] rect) {}

	private void OnSheetCellCannotEdit(int nType, boolean bCannotEdit) {}

	private void OnSheetCellEndEdit() {}

	@Deprecated
	private void OnSheetCellMoveCommandResult(int nResult) {}

	private void OnSheetCellStartEdit() {}

	private void OnSheetClipboardClearResult(int nResult) {}

	private void OnSheetCommentDisplay(int nResult) {}

	private void OnSheetCommonErrors(String strError) {}

	private void OnSheetDataValidationSetPaint(boolean bPaint) {}

	private void OnSheetDeleteAll(int nResult) {}

	private void OnSheetDeleteContent(int nResult) {}

	@Deprecated
	private void OnSheetDeleteDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetDeleteDuplicatedTableRow(int nResult) {}

	private void OnSheetDeleteFormat(int nResult) {}

	@Deprecated
	private void OnSheetEditDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetErrorCheck(int nType, int nParam1, int nParam2, int nParam3, int nParam4, String strError) {}

	private void OnSheetFormulaErrorPopupMenuPositionInfo(EV.SHEET_FORMULA_ERROR_POPUP_MENU_POSITION position) {}

	private void OnSheetGetHiddenRowColList(EV.SHEET_ROW_COL_HIDDEN_STATE state) {}

	private void OnSheetGetPivotFieldListInfo(EV.PIVOT_TABLE_FIELD_LIST fieldList) {}

	private String OnSheetGetResImagePath(int nResId) {
		return null;
	}

	private void OnSheetHyperlinkTooltip(int[] rect, String strTooltip) {}

	@Deprecated
	private void OnSheetMakeSelectionDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetNewDefinedName(int nResult) {}

	private void OnSheetOperationState(int nOperation, int nState) {}

	@Deprecated
	private void OnSheetPasteDefinedName(int nResult) {}

	private void OnSheetPivotFieldListInfoChanged() {}

	private void OnSheetPivotNotification(int nNotify) {}

	private void OnSheetPivotPageFilterSelected(Rect rect, int nIndex, EV.PIVOT_PAGE_FILTER filter) {}

	private void OnSheetPivotRCFilterSelected(Rect rect, EV.SHEET_PIVOT_R_C_FILTER_BUTTON button) {}

	private void OnSheetPivotSelected(boolean bSelected, boolean bParam) {}

	private void OnSheetPressAutoFilterButton(int nIndex) {}

	@Deprecated
	private void OnSheetPrintArea(int nResult) {}

	private void OnSheetProtectionSheetCannotEdit(int nResult) {}

	private void OnSheetSetAlignmentEx(int nAlign) {}

	private void OnSheetSetCellFormat() {}

	@Deprecated
	private void OnSheetSetTableInfo(int nResult) {}

	private void OnSheetSparkLineResult(int nResult) {}

	private void OnSheetStatusBarFuncData(String strSum, int nCount, int nNumCount, String strAverage, String strMax, String strMin) {}

	private void OnSheetTabChanged() {}

	private void OnSheetWorkbookProtection(int nResult) {}

	private void OnShowKeypad() {}

	private void OnSlideCustromShow() {}

	
	@Deprecated
    private void OnWordMultiSelectCellMode() {}
	@Deprecated
    private void OnWordCellDeleteMode() {}
	@Deprecated
    private void OnWordCellInsertMode() {}
    private void OnTableCellEqual(boolean bOneRow) {}
	
	@Deprecated
	private void OnWordOneSelectCellMode(){}
	
	@Deprecated
    private void OnWordMemoViewMode(String bstrMemo, int nMsgCategory) {}
	
    private void OnTableTTSInfo(int nTableRows, int nTableCols, int[] objLocus) {}
    
    private void OnThemeLoadStart() {};
    private void OnThemeLoadComplete() {};
    
    //Url image download
    private void OnUrlImageRequest(EV.URL_IMAGE urlImage) {}

    // Collaboration
    private void OnSyncCollaborationCmdListComplete(int nPageType, int nIndex) {}
    
    // widget event
    private void OnWidgetTextAnnotationClicked(String value, long widgetCookie) {}
    private void OnWidgetChoiseAnnotationClicked(int selected, long widgetCookie, int completeCount, boolean complete) {}
    
    private void OnSlidePageUpdate(EV.PPTSLIDE_PAGE_LIST pageList) {}

	// font
	int	GetDefaultFontSize() { return 11; };
	
	// native Func
	native int IAddGuideLineHorizontal();
	/**
	 * Each native method binds by name to a native library function called
	 * Java_com_privenex_office_evengine_EvNative_ followed by the method name. Renaming one, or
	 * changing its parameter or return types, breaks that match, and the first call then throws
	 * UnsatisfiedLinkError at run time rather than failing at compile time. Every native here is
	 * package-private, so it is callable only from com.privenex.office.evengine.
	 */
	native int IAddGuideLineVertical();
	/**
	 * From here on, the void natives that take an object argument can pass data back only through
	 * that object, or later through the callbacks above. The natives returning a value give their
	 * result directly.
	 */
	native int IAddPDFFileMerge(String firstPath, String secondPath, boolean bOption);
	@Deprecated
	native void IAddThemeColorSet(EV.THEMECOLOR_SCHEME colorScheme);
	/**
	 * Returns no handle, unlike IOpenMFile; IFreeMemoryFile and IConvertMemoryToFile take none
	 * either.
	 */
	native void IAllocMemoryFile(String filePath);
	native void IAnnotationShow(boolean bShow);
	native void IApplyBookClip(EV.BOOK_CLIP bookClip);
	@Deprecated
	native void IApplyBookMark();
	@Deprecated
	native void IApplySpuitColor(int nType, long nColor, boolean bFirstOption, boolean bSecondOption);
	native boolean IAutoCorrectionOptionSetting(EV.AUTO_CORRECTION_OPTION option, boolean bEnable);
	@Deprecated
	native void IBookMarkOnOff(int nOnOff);
	native void IBookmarkEditor(int nCommand, String bookmarkName);
	native void IBookmarkInfo(EV.BOOKMARK_INFO info);
	native int IBrGetFlag(int nFlag);
	@Deprecated
	native void IBreakTextboxLink();
	native void IBulletNumbering(int nType, int nValue, boolean bApply, int nLevel, int nStart, long nColor, int nSize);
	native void ICLBCheckDummyContent();
	native void ICLBInsertHorizontalLine();
	native boolean ICanCellDelete();
	native int ICanExtendSortRange();
	/**
	 * Returns a boxed Integer, unlike its int neighbours. Assigning the result to an int unboxes
	 * it, which throws NullPointerException if the native returns null. Under JNI name mangling,
	 * the underscore in the name becomes _1 in the symbol.
	 */
	native Integer ICanMergeTable_Editor();
	native int ICanSeparateTable_Editor();
	native void ICancel();
	native void ICancelDrawObjectMode();
	native void ICaretMark(int nX, int nY);
	native void ICaretMove(int nType, int nX, int nY);
	@Deprecated
	native void ICaretShow(int nShow);
	native void ICellEdit(int nType, int nRow, int nCol);
	native void ICellEqualWidthHeight(int nType);
	native void ICellInsertDelete(int nType, int nCount);
	native void ICellMergeSeparate(int nType, int nRow, int nCol);
	native void ICellStyle(int nStyle);
	native void IChangeCase(int nCaseType);
	@Deprecated
	native void IChangeDisplay(int nDisplay);
	@Deprecated
	native void IChangeListLevel(int nLevel);
	native void IChangeScreen(int nLeft, int nTop, int nWidth, int nHeight, int nPageWidth, int nPageHeight, int nBottomPadding, int nRighPadding);
	@Deprecated
	native void IChangeSelectionRangeById(int nStartId, int nEndId);
	native void IChangeViewMode(int nMode, int nWidth, int nHeight, int nOption1, int nOption2, int nOption3);
	native void ICharInput();
	native int ICharInsert(int nType, int nChar, int nStart, int nLength, String text, boolean bComposing);
	native void IChartAxesModify(EV.CHART_AXES axes);
	native void IChartAxisLayoutModify(boolean bXAxis, EV.CHART_AXISLAYOUT axisLayout);
	/**
	 * IChartBWPSetValue, IChartBWPSetValueEx, IChartGetDataRegion, IChartModifyDataRange,
	 * IChartSetDataRange and IChartReadEmbededSheet are among the names CheckNativeAPI passes to
	 * ICheckNativeApi at construction. Renaming any of them also requires changing the matching
	 * string there.
	 */
	native void IChartBWPSetValue(int nRow, int nCol, String value);
	native void IChartBWPSetValueEx(EV.CHART_BWP_SET_VALUE value);
	native void IChartCategoryFilterModify(int nCount, int[] filter);
	native void IChartCreateModify(EV.CHART_CREATE_MODIFY info, boolean bCreate, boolean bOption);
	native void IChartDataBorderModify();
	native void IChartDataLabelModify(EV.CHART_DATALABEL dataLabel);
	native void IChartDataRangeEnd();
	native void IChartDataRangeModify(boolean bModify);
	native void IChartDataTableModify(char[] data);
	@Deprecated
	native void IChartDatatableInfo(char[] data);
	native void IChartDropLineModify(int nType);
	native void IChartElementSelection(EV.CHART_ELEMENT_SELECTION selection);
	native void IChartErrorBarInfoModify(EV.CHART_ERRORBAR_DETAIL_INFO info, boolean bApply);
	native void IChartErrorBarModify(int nType, int nValue);
	native void IChartFontModify(EV.CHART_FONT font);
	@Deprecated
	native void IChartGetAxesLayoutInfo(boolean bXAxis, EV.CHART_AXES_LAYOUT_INFO info);
	native String IChartGetDataRegion();
	native boolean IChartHasDataRange_Sheet();
	native void IChartLayoutTypeModify(int nLayoutType);
	native void IChartLegendModify(int nLegend);
	native void IChartModifyDataRange(String range);
	native void IChartPlotVisModify(boolean bVisible);
	native boolean IChartReadEmbededSheet();
	native void IChartResetStyle();
	native void IChartRowColChange();
	native void IChartSeriesFilterModify(int nIndex, boolean bChecked, int nCount);
	@Deprecated
	native void IChartSetAxesLayoutInfo(boolean bXAxis, EV.CHART_AXES_LAYOUT_INFO info);
	native void IChartSetDataRange(boolean bSet, boolean bOption);
	@Deprecated
	native void IChartStyleInfo(int nStyle, int nIndex);
	native void IChartStyleModify(boolean bApply, EV.CHART_STYLE style);
	native void IChartThemeColorModify(int nThemeColor);
	native void IChartThumbnail(int nWidth, int nHeight);
	native void IChartTitleModify(EV.CHART_TITLE title);
	native int ICheckLicense(String license);
	/**
	 * CheckNativeAPI calls this with a method name and bAsync true, and discards the boolean it
	 * returns.
	 */
	native boolean ICheckNativeApi(String bstrNativeApi, boolean bAsync);
	native int ICheckNewPivotTableRange(String sourceRange, String destRange, boolean bNewSheet);
	native int ICheckPaperLayoutPreset(EV.PAPER_LAYOUT_PRESET preset);
	native int ICheckSelectionBeforeDataValidation();
	native void IClearAllFormat(int nType, boolean bOption1, boolean bOption2, boolean bOption3, boolean bOption4);
	native void IClearFrameSet();
	native void IClose();
	/**
	 * Takes a handle of the long type that IOpenMFile returns, as do IGetLengthMFile, IReadMFile,
	 * ISeekMFile, ITellMFile, ITruncateMFile and IWriteMFile.
	 */
	native void ICloseMFile(long handle);
	native void ICombinationKey(int nKey, boolean bShift, boolean bCtrl, boolean bAlt, int nOption);
	native boolean IConvertMemoryToFile(String filePath);
	@Deprecated
	native void IConvertToRangeFromTable(int nIndex);
	native void ICreatePDFAnnotation(int nType, int nColor);
	/**
	 * Also called from Java by OnPDFPenComplete, inside an engine callback.
	 */
	native void ICreatePDFPendraw();
	native void ICreatePDFStickyNote(int nX, int nY);
	@Deprecated
	native void ICreateStyle(String styleName, String nextStyleName, int nType, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5,
			double dValue, int nValue6, int nValue7);
	native void ICreateTable(int nRows, int nCols, int nWidth, int nHeight, boolean bOption1, boolean bOption2);
	native int ICryptoSaveAs(String srcPath, String destPath, String password, String option);
	native void IDefineSheetColorSet(int nIndex, int nColor1, int nColor2, int nColor3, int nColor4);
	native void IDeleteBookClip(EV.BOOK_CLIP bookClip);
	@Deprecated
	native int IDeleteCustomizeColorSet(int nIndex);
	@Deprecated
	native void IDeleteDuplicatedTableRow(int nTableIndex, int nCount, int[] columns);
	/**
	 * IInitInterfaceHandle returns the long that ISetInterfaceHandle, IGetInterfaceHandleValue and
	 * this call also handle. A Java long is wide enough to carry a 64-bit value unchanged.
	 */
	native void IDeleteInterfaceHandle(long handle);
	native void IDeletePenDataForFreeDraw();
	native void IDeletePenDataForSlideShow();
	@Deprecated
	native boolean IDeleteStyleItem(int nIndex);
	native void IDeleteTableRowCol(int nType, int nCount);
	native int IDeleteTableStyle(int nIndex);
	native boolean IDocumentModified();
	native void IEditDocument(int nType, int nOption, String filePath, short nValue1, boolean bOption1, boolean bOption2, short nValue2, int nValue3);
	native void IEditPageRedrawBitmap();
	native int IExistPenData(int nPage, boolean isFreePen);
	native int IExistPenDataForSlideShow(int nPage);
	native int IExistPenDataForViewTogether();
	native void IExitPreview();
	native void IExportPDF(EV.SAVE_EVENT saveEvent, int nOption);
	@Deprecated
	native void IFieldFormulaCmdData(EV.FIELD_FORMULA_CMD cmd);
	native void IFinalize();
	@Deprecated
	native void IFindWordNext(int nDirection);
	@Deprecated
	native void IFindWordNextByPos(int nX, int nY);
	@Deprecated
	native void IFindWordStart(int nX, int nY);
	@Deprecated
	native void IFindWordStop();
	native void IFlick(int nVelocityX, int nVelocityY);
	native void IFlushCollaborationTextBuffer();
	native int IFormatPaste(boolean bPaste);
	native String IFrameToImageFile(String filePath, String extension);
	native void IFreeMemoryFile();
	@Deprecated
	native void IGet3DRotationValueInfo(boolean bGet, int nType, EV.ROTATION3D_VALUE_INFO info);
	native String IGetActiveCellText();
	native int IGetAllCommentCount();
	@Deprecated
	native boolean IGetAllfindListValue(EV.SHEET_ALLFINDLIST_VALUE value, int nIndex);
	native int IGetAllocatedMemorySize();
	@Deprecated
	native String IGetAltTextDescr();
	@Deprecated
	native String IGetAltTextTitle();
	native EV.ANIMATION_INFO[] IGetAnimationList(int pageIndex);
	native int IGetAnimationSeqCount();
	native int IGetAnimationTotalCount(int pageIndex);
	native int IGetApplyCellCount();
	@Deprecated
	native String IGetAudioPath(boolean bVideo);
	@Deprecated
	native String[] IGetAutoText();
	@Deprecated
	native int[] IGetAvailableTextBorderLineWidth(int nType);
	native int IGetBWPCellStatusInfo();
	@Deprecated
	native int IGetBWPChartStyle();
	native void IGetBWPGrapAttrInfo(EV.BWP_GRAP_ATTR_INFO info);
	native void IGetBWPOpInfo(EV.BWP_OP_INFO info);
	native int IGetBWPProtectStatusInfo();
	native void IGetBWPSplitCellMaxNum(EV.BWP_SPLITCELL_MAXNUM maxNum);
	native int IGetBookClipCount(EV.BOOK_CLIP bookClip);
	native void IGetBookClipName(int pos, EV.BOOK_CLIP info);
	native int IGetBookmarkCntWithHidden(boolean bWithHidden);
	native int IGetBookmarkCount_Editor();
	@Deprecated
	native String[] IGetBookmarkInfo();
	native String IGetBookmarkInfo_Editor(int nIndex);
	@Deprecated
	native void IGetBookmarkLabel(int nIndex, EV.BOOKMARK_LABEL label);
	native String IGetBookmarkString_Editor(int nIndex);
	native void IGetBorderProperty(EV.GUI_BORDER_EVENT info, boolean isOk);
	native void IGetBulletType(EV.BULLET_TYPE nBulletType);
	@Deprecated
	native boolean IGetBwpChart(EV.BWP_CHART bwpChart);
	native int IGetCanSetRowHeading();
	native String IGetCaretAfterString(int nLength);
	native String IGetCaretBeforeString(int nLength);
	native Rect IGetCaretFrameObjPoint();
	/**
	 * OnDrawBitmap, OnDrawBlockBitmap, OnDrawRectBitmap, OnDrawExtBitmap, OnDrawExtHHBitmap,
	 * OnDrawExtVHBitmap and IDrawExtBitmap all call this with mInterface.EV().getCaretInfoEvent()
	 * before drawing.
	 */
	native void IGetCaretInfo(EV.CARET_INFO info);
	native void IGetCaretMarkingInfo(EV.CARET_MARKING_INFO info);
	native void IGetCaretPos(EV.CARET_POS pos);
	native int IGetCellAlign();
	native void IGetCellInfo(EV.SHEET_CELL_INFO info);
	native int IGetCellMarkRectInfo(short[] rectInfo, int nCount);
	native int IGetCellMarkingCount();
	native void IGetCellProperty(EV.CELL_PROPERTY property);
	@Deprecated
	native int[] IGetCellSizeRibbon();
	native int IGetCellStyleAtIndex(EV.SHEET_CELL_STYLE data);
	native int IGetCellStyleCountByCategory(int nCategory);
	native int IGetCellStyleInfo(EV.SHEET_CELL_STYLE data);
	native int IGetCellType();
	native boolean IGetChangesContentInfo(EV.WORD_CHANGES_DATA data, int index);
	native boolean IGetChartAxesInfo(EV.CHART_AXES axes);
	native boolean IGetChartAxisLayoutInfo(boolean bXAxis, EV.CHART_AXISLAYOUT axisLayout);
	@Deprecated
	native int IGetChartCategoryCount();
	@Deprecated
	native boolean IGetChartCategoryFilter(int nCount, EV.CHART_CATEGORY_FILTER_INFO[] filterInfo);
	native boolean IGetChartCategoryFilterInfo(int nCount, EV.CHART_CATEGORY_FILTER_INFO[] filterInfo);
	native int IGetChartColorThemeID();
	native boolean IGetChartDataInfo(EV.CHART_DATA data, boolean bOption);
	native boolean IGetChartDataLabelnfo(EV.CHART_DATALABEL dataLabel);
	native boolean IGetChartDataTableInfo(EV.CHART_TABLE table);
	@Deprecated
	native void IGetChartDatatableInfo(EV.GUI_SHEET_CHART_DATATABLEINFO_EVENT info);
	native int IGetChartEffectInfo();
	@Deprecated
	native int IGetChartErrorBar();
	@Deprecated
	native boolean IGetChartErrorBarInfo(int nType, int nIndex, EV.CHART_ERRORBAR_DETAIL_INFO info);
	native int IGetChartErrorBarTypeInfo();
	native void IGetChartFontInfo(EV.CHART_FONT font);
	@Deprecated
	native void IGetChartInfo(EV.GUI_SHEET_CHART_EVENT info);
	/**
	 * IGetChartRawData and IGetChartRawDataSize are also in CheckNativeAPI's list.
	 */
	native boolean IGetChartRawData(int nRow, int nCol, EV.CHART_RAW_DATA rawData);
	native boolean IGetChartRawDataSize(EV.CHART_RAW_DATA_SIZE size);
	native EV.CHART_SELECT[] IGetChartSelectionElementListInfo();
	@Deprecated
	native int IGetChartSeriesCount();
	native boolean IGetChartSeriesCountInfo(EV.CHART_SERIES_COUNT seriesCount);
	@Deprecated
	native boolean IGetChartSeriesFilter(int nCount, EV.CHART_SERIES_FILTER_INFO[] filterInfo);
	native boolean IGetChartSeriesFilterInfo(int nCount, EV.CHART_SERIES_FILTER_INFO[] filterInfo);
	native int IGetChartStyleInfo();
	native int IGetChartStyleListCount();
	native boolean IGetChartStyleListInfo(EV.CHART_STYLE_LIST_INFO info);
	native boolean IGetChartTitleInfo(EV.CHART_TITLE title);
	@Deprecated
	native int IGetClipBoardDataType();
	native EV.COLLABORATION_AUTHORITYINFO[] IGetCollaborationAuthorityInfo();
	native EV.COLLABORATION_CARETINFO[] IGetCollaborationCaretInfo();
	native int IGetCollaborationCoworkersSelectionInfo(EV.CLBSHEET_SELECTION[] selections);
	native int IGetCollaborationMode();
	native int IGetColumn();
	@Deprecated
	native void IGetColumnInfo(EV.PAPER_INFO info);
	native int IGetCommentCount();
	native EV.OBJECT_LISTS[] IGetCommentList(int nType);
	native String IGetCommentText();
	native String IGetCommentTextAtPos(int nX, int nY);
	native int IGetCompatibilityModeVersion();
	/**
	 * Called at the start of many callbacks with mInterface.EV().getConfigInfo(), including the
	 * draw, load, page-move, new-document and open-complete callbacks, so listeners read config
	 * refreshed for that event.
	 */
	native void IGetConfig(EV.CONFIG_INFO config);
	native boolean IGetCroppingMode();
	native int IGetCurFrameCaptionFormatType(String captionName);
	@Deprecated
	native String IGetCurFrameCaptionNumber(String captionName, int nFormatType);
	native boolean IGetCurrentPosInfo(EV.CURRENT_CHAR_POS_INFO info);
	native int IGetCurrentSelectedCommentCount();
	native int[] IGetCurrentSelectedCommentIndex(int nCount);
	@Deprecated
	native int IGetCurrentSelectedObjectCount();
	@Deprecated
	native void IGetCurrentSelectedObjectIndex(int[] indexes);
	native int IGetCurrentSheetIndex();
	native boolean IGetCurrentTableMaxRowColInfo_Editor(int[] rowColInfo);
	@Deprecated
	native int IGetCustomizeColorCount();
	native int IGetDataValidationFormulaCheck(String formula1, String formula2, short nType, short nOperator);
	native void IGetDataValidationInfo(EV.SHEET_DATAVALIDATION_INFO info, boolean bOption);
	native boolean IGetDataValidationListButtonRange(Rect buttonRect);
	@Deprecated
	native String IGetDateTimeString(int nType, int nFormat);
	@Deprecated
	native int IGetDefinedNameCount(short nSheetIndex);
	@Deprecated
	native EV.SHEET_DEFINED_NAMES[] IGetDefinedNameInfo(short nSheetIndex);
	native double IGetDistanceFromRelative_Editor(int nValue, boolean bHorizontal);
	@Deprecated
	native int IGetDocFontNameCount();
	@Deprecated
	native String[] IGetDocFontNameList();
	native int IGetDocType();
	native int IGetDocumentOpenMode();
	/**
	 * Returns raw bytes rather than a String, so no character decoding happens across JNI.
	 * bIncludeDRM is passed to the engine unchanged.
	 */
	native byte[] IGetDocumentPassword(boolean bIncludeDRM);
	native void IGetDrawCellLineProperty(EV.DRAW_CELLLINE drawCellLineInfo);
	native void IGetDualViewPosForSlideShow(int nX, int nY, EV.DUALVIEW_POS dualViewPos);
	@Deprecated
	native boolean IGetEditProhibit();
	native long IGetEditStauts();
	@Deprecated
	native boolean IGetEditSymbolShowStateInfo(EV.SHOW_EDIT_SYMBOL_INFO info);
	native int IGetEditorMode();
	@Deprecated
	native int IGetEnabledDefinedNameFunc();
	@Deprecated
	native void IGetEncloseCharInfo(EV.ENCLOSE_CHAR_INFO info);
	native String IGetEncryptedData();
	native int IGetFilterByColorTypeInfo(int nCol, int nIndex, EV.SHEET_FILTER_TYPE_COLOR info);
	native int IGetFilterByColorTypeItemCount(int nCol, int nType);
	native void IGetFilterCancelInfo(EV.SHEET_FILTER_CANCEL info);
	native int IGetFilterMainColorInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_COLOR info);
	native int IGetFilterMainCustomInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_CUSTOM info);
	native int IGetFilterMainDynamicInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_DYNAMIC info);
	native int IGetFilterMainIconInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_ICON info);
	native int IGetFilterMainTop10Info(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_TOP10 info);
	native void IGetFirstCommentText();
	@Deprecated
	native boolean IGetFitText(EV.FIT_TEXT_DATA data);
	native void IGetFontAttInfo(EV.FONT_INFO fontAttInfo, boolean selectedOnly);
	native int IGetFontStyle();
	native void IGetFormatInfo(EV.SHEET_FORMAT_INFO info, boolean isOk);
	native int IGetFormulaArgumentType(String formula);
	native int IGetFormulaParameterResult(String formula, int nIndex, EV.SHEET_GETFORMULARESULT result);
	native int IGetFormulaResult(String formula, EV.SHEET_GETFORMULARESULT result);
	native void IGetFrameAnimationInfo(int nIndex, EV.ANIMATION_OBJECT animationObject);
	native int IGetFrameAnimation_Count();
	native int IGetFrameAnimation_Index(int nType, int nX, int nY);
	@Deprecated
	native int IGetFrameBwMode();
	native void IGetFrameDetectionArea(EV.FRAME_DETECTION_AREA frameDetectionArea);
	native Rect[] IGetFramePosition(int nIndex);
	@Deprecated
	native String[] IGetGotocellList();
	native void IGetGradientDrawColorInfo(EV.DRAW_GRADIENTCOLOR_INFO nGradientColorColorInfo);
	@Deprecated
	native int IGetGrayMode();
	native int IGetGridGuides(EV.BWPGRID grid);
	native int IGetGuideLineColor();
	native void IGetGuides(EV.GUIDES_INFO guidesInfo);
	native int IGetHWPHeaderFooterTypeMask();
	native EV.LOCALE_FONTMAP_LIST[] IGetHangulFontMappingTable();
	@Deprecated
	native void IGetHeaderFooter(EV.HEADER_FOOTER headerFooter);
	@Deprecated
	native void IGetHeaderFooterEdit(EV.HEADER_FOOTER_EDIT headerFooterEdit);
	@Deprecated
	native void IGetHeaderFooterNavigation(EV.HEADER_FOOTER_NAVIGATION headerFooterNavigation);
	native void IGetHeaderFooterOption(EV.HEADER_FOOTER_OPTION option);
	@Deprecated
	native void IGetHeaderFooterPosition(EV.HEADER_FOOTER_POSITION position);
	native void IGetHeaderFooterTemplate(EV.HEADER_FOOTER_TEMPLATE template);
	@Deprecated
	native int IGetHeadingCount();
	@Deprecated
	native String IGetHeadingList(int nIndex);
	@Deprecated
	native int IGetHiddenSheetCount();
	native boolean IGetHyperLinkInfo(EV.HYPER_LINK_EDITOR info, int nX, int nY, boolean bOption);
	@Deprecated
	native void IGetImgToPDF(String[] imagePaths, String pdfPath);
	native int IGetIndentAvailable();
	native int IGetInfraPenDrawMode();
	native long IGetInterfaceHandleValue();
	native void IGetInvalidRect(EV.INVALID_DRAW_INFO drawInfo);
	native boolean IGetIsSlideHide(int nPage);
	native boolean IGetIsValidateScreenSlides();
	native void IGetLastCommentText();
	@Deprecated
	native int IGetLastOpenPageNumInfo();
	native int IGetLengthMFile(long handle);
	@Deprecated
	native void IGetLineNumber(EV.PAPER_INFO info);
	@Deprecated
	native int IGetLineSpaceUnitChange(int type);
	native String IGetListWidgetString(long widgetCookie, int nIndex);
	native void IGetLowVisionBookMark(EV.LOWVISIONBOOKMARK_INFO info);
	native int IGetLowVisionPageFrameIndex();
	native int IGetLowVisionPageFrameTotalCount();




	@Deprecated
	native boolean IGetOultineLayoutInfo(EV.OUTLINEMODE_LAYOUT_INFO outlineinfo);
	native EV.PDF_ANNOT_ITEM IGetPDFAnnotListItemWithNumID (int itemID);
	native void IGetPDFAnnotationListItem (int indexInPageLayer, EV.PDF_ANNOT_ITEM listItem);
	native boolean IGetPDFAnnotationShow ();
	native String IGetPDFAuthor ();
	/**
	 * The PDF bookmark and TOC calls take a long handle. IPDFBmkCmd returns one, and
	 * IGotoPDFBookmark takes one.
	 */
	native int IGetPDFBookmarkCount (long handle);
	native void IGetPDFBookmarkList (long handle, int index, EV.PDF_BOOKMARK_LIST_ITEM[] bmk);
	native String IGetPDFListWidgetString (long handle, int index);
	native int IGetPDFPenMode ();
	native int IGetPDFTOCCount (long handle);
	native EV.PDF_BOOKMARK_LIST_ITEM IGetPDFTOCList (long handle, int index);
	native String IGetPDFText (int maxTextSize);
	native String IGetPDFTitle ();
	native void IGetPPTPaperInfo(EV.PAPER_INFO papInfo);
	native int IGetNumberOfVideosInCurrentPage();								//	PPT Media Control
	native void IGetVideoThumbnailInCurrentPage(int iVideoIndex, int width, int height);
	native void IGetMediaInfo(EV.MEDIA_INFO mediaInfo);
	native Bitmap IGetNextBitmapForReflow(int iMode);
	native void IGetNextBitmapForMobileView(int iMode);
	native void IGetRulerbarPgInfo (EV.RULERBAR_PAGE_INFO RulerbarInfo);
	native boolean IGetRulerbarPageVertical (EV.RULERBAR_VERTICAL info);
	native void IGetRulerbarImage(int width, int height);

	/**
	 * Called with mInterface.EV().getScrollInfoEditor() from OnDrawBitmap, OnDrawBlockBitmap and
	 * IDrawExtBitmap. Its JNI symbol spells the underscore as _1.
	 */
	native void IGetScrollInfo_Editor(EV.SCROLLINFO_EDITOR EditorInfo);
    native boolean IIsDrawingObjectMode();

	@Deprecated
	native int IGetPPTLayoutPageElement();
	 
	native boolean IGetSlideTitle(int slideIndex, EV.SLIDE_CUSTOM_SHOW_INFO info); 
	native void IGetTextToSpeachString(int iIndex);
	native void IGetNextCommentText();
	native void IGetPrevCommentText();
	native boolean IGetTableInfo(EV.TABLE_INFO info);
	 
	native boolean IGetReviewerInfo(int reviewer_id, EV.WORD_REVIEWER_INFO info);
	 
	@Deprecated
	native boolean IGetPPTManagerScreenSize(int nNoteOptionZoom, int nThumbZoom, EV.MANAGER_PPT_SIZE size);
	@Deprecated
    native void IGetPageToBitmap(int page, int width, int height);
	 
	native void IGetWordCellLinePreview(EV.WORD_CELL_LINE_PREVIEW info);

	native int IGetTotalReviewerNameCount();
	 
	@Deprecated
	native boolean IGetTextboxLinkState();
	 
	@Deprecated
	native int IGetThemeCount();
	 
	native String IGetReadingString(); 
	 
	native String IGetSeparateMarkString_Editor();
	 
	@Deprecated
	native void IGetSpuitColor(int pt_x, int pt_y, int boxSize);
	 
	native boolean IIsNeedToEndEditAtChangeSheet();
	 
	native int IGetPolygonAnnotInfo(short[] polygonpoint, int pointCount);
	 
	native int IGetPrintCellComments(int mode);
	 
	native boolean IHasDocComments();
	 
	native boolean IHasCurSheetComments();
	 
	@Deprecated
	native void IGetTouchInfo(EV.TOUCH_INFO info);
	 
	@Deprecated
	native int IGetSlideFirstPageNum();
	 
	@Deprecated
	native void IGetPictureCompressionInfo(EV.SHAPE_PICTURE_COMPRESSION info);
	 
	native byte[] IGetSecretKey(int length);
	 
	native int IGetTrackChangeInfoFromDoc();
	 
	@Deprecated
	native String[] IGetSheetHeaderCellText(int row, boolean bHeader, boolean bRight);
	@Deprecated
	native int IGetSheetFormatCodeCount(); 
	@Deprecated
	native String[] IGetSheetFormatCodeList();
	 
	native void IGetParaString(int paraID);
	native boolean IGetParaAttInfo(EV.PARAATT_INFO info);
	@Deprecated
	native boolean IGetParaTabInfo(EV.PARATAB_INFO info);
	@Deprecated
	native boolean IGetParaAsianInfo(EV.PARAASIAN_INFO info);
	/**
	write protection Infomation
	*/
	native void IGetSheetProtection(EV.SHEET_PROTECT_OPTION option);
	native boolean IGetSheetPivotFieldListInfo();

	native void IGetSheetHyperLinkInfo(EV.HYPER_LINK_EDITOR linkinfo);	
	
	/******************************************/
	/* Conditional Format manager             */
	/******************************************/
	native void IGetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sEditCF );	
	  

	native int IGetSheetModification(int changecount); //Modifying Rows and Columns (Insert / Delete)

	native int IGetSheetMultiSelectionCount();
	native Rect[] IGetSheetMultiSelectionList();

	native int IGetSheetCount();
	native void IGetSheetScrollInfo_Editor(EV.SHEET_SCROLLINFO_EDITOR EditorInfo);	//get new status of sheet by scrolling
    native void IGetSheetInfo(EV.SHEET_INFO sheetInfo, int dwSheetOut);
	native int IGetSheetDefaultCustomFormatCodeCount();	//custom cell format
    native String[] IGetSheetCustomFormatCodeList();
	native int IGetSheetCustomFormatCodeCount();
    native String[] IGetSheetNameList(boolean bNeedCellProtectionInfo, boolean bSetEditCellList);
	
	native String IGetVideoPath(boolean isRelativePath);
	native void IGetVideoRect(Rect rect);
	
	native void IGuiPPTSlideShowPracticeModeType(EV.PPTSLIDE_SHOW_PRACTICE_MODE_TYPE animateinfo); 
	native void IGetPageColor(EV.SHAPE_FILL shapefill,EV.SHAPE_PICTURE_CORRECTION picture_correction);
	
	native String IGetSheetNextCellReadingString(boolean isFirst);
	
	
	native String IGetSheetCellReadingString(String cell);
	native int IGetRefNoteStatus();
	/**
	 * Called with mInterface.EV().getScreenInfo() in the same refresh sequence, after IGetConfig
	 * and before IGetScrollInfo_Editor.
	 */
	native void IGetScreenPos(EV.SCREEN_INFO ss);	
	
	native void IGetSectionInfo(EV.SECTION_INFO info); 
	native void IGetPaperColumnWidth(EV.COLUMN_WIDTH info);   
	
	native String IGetSuggestedChartsheetName();
	
	   native void IInfraPenAllErase(int type, boolean viewerMode);
	
	   native String IGetTouchString(int lParam, int wParam);
	   
	   native int IIsLastSlideShow(boolean bShowAfter);
	
		native String[] IGetPreviewTextWizard(String text);
		native int IGetPreviewTextWizardCodePage(String text);
		
		native int IGetTopUndoDataInfo();
	    native int IGetTopRedoDataInfo();
	    
	    native byte[] IGetMFileData(String mUrlPara);
	    
	    /*******************************************
		 *  TrackChanges
		 *********************************************/
		native boolean IIsLockTrackChanges();
		native void IGetTrackChangesModeInfo(EV.WORD_CHANGES_TRACK_MODE tcMODEinfo);
		native int IGetTrackMarkupShowState(int tool_id);

		native int IGetTextWrapType();
	    @Deprecated
	    native boolean IGetTextWrapTypeWithDistanceFromText(EV.TEXT_WRAP textWrap);
	    
	    native int IIsPenDataForSlideShow(int optionType);
	    native int IIsPenDataForFreeDraw();

	@Deprecated
	native boolean[] IGetMakeSelectionDefinedNameCheck();
	native String IGetMarkString();
	native int IGetMarkStringLength();
	native void IGetMasterSlideImage(int masterIndex, int layoutIndex);
	@Deprecated
	native int IGetMemoAuthorCount();
	@Deprecated
	native String IGetMemoAuthorList(int index);
	native Rect IGetMemoFrameRect(boolean bScreen);
	native int[] IGetMemoIDArray();
	native Rect[] IGetMemoTextRectInfo(boolean bScreen);
	native void IGetMultiSelectPointInfo(int count, int[] points);
	/**
	 * Named in CheckNativeAPI's list. Unlike IGetMultiSelectPointInfo, which takes a count and an
	 * int array, this one returns an array.
	 */
	native EV.POINT_INFO[] IGetMultiSelectPointInfoEx();
	@Deprecated
	native String IGetOLEFramePath(int x, int y);
	@Deprecated
	native int IGetObjectCount();
	@Deprecated
	native void IGetObjectList(EV.OBJECT_LISTS[] objectLists);
	native void IGetObjectMarkRectInfo(short[] rectInfo, int count);
	@Deprecated
	native boolean IGetObjectPointInfo(int x, int y, int[] pointInfo);
	native boolean IGetObjectSelectionMode();
	native int IGetObjectType(int x, int y);
	native void IGetOutlineGroupInfo(EV.SHEET_OUTLINE_GRP_RENDERING_FULL_LINE rowFullLine,
			EV.SHEET_OUTLINE_GRP_RENDERING_FULL_LINE colFullLine, EV.SHEET_OUTLINE_GRP_RENDERING_DOT rowDot,
			EV.SHEET_OUTLINE_GRP_RENDERING_DOT colDot);
	native int IGetPDFAnnotCountForSlide(int slideIndex);
	native void IGetPDFAnnotationCount();
	@Deprecated
	native boolean IGetPPTChartBorder(int chartIndex);
	@Deprecated
	native boolean IGetPPTCurrentLayoutPageBGHide();
	@Deprecated
	native int IGetPPTFooter(boolean bNote, boolean bApplyAll, EV.SLIDE_FOOTER footer);
	@Deprecated
	native int IGetPPTHandoutInfo(int handoutType);
	native int[] IGetPPTInfoCurrentPageOfMasterPage(int pageIndex);
	native int IGetPPTLayoutCount(int masterIndex);
	native int IGetPPTLayoutPageInfo(int masterIndex, int layoutIndex, int width, int height);
	native int IGetPPTMasterCount();
	native String IGetPPTMasterLayoutName(int masterIndex, int layoutIndex);
	native int IGetPPTMasterPageElement();
	native int IGetPPTMasterPageInfo(int masterIndex, int width, int height);
	native boolean IGetPPTNoteEvent(int pageIndex);
	native boolean IGetPPTScrollInfo_Editor(EV.PPT_SCROLLINFO_EDITOR EditorInfo);
	@Deprecated
	native int IGetPageDisplayCount();
	native void IGetPageDisplayInfo(EV.PAGE_DISPLAY_INFO[] displayInfo);
	native void IGetPageThumbnail(int startPage, int endPage, int width, int height, String strPath, boolean bRefresh);
	native void IGetPagelayoutThumbnail(EV.PAPER_LAYOUT_THUMBNAIL thumbnail);
	native void IGetPaperInfo(EV.PAPER_INFO papInfo);
	native int[] IGetPaperLayoutApplyTo(int layoutType, int applyTo);
	native void IGetPaperSize(int presetIndex, EV.PAPER_LAYOUT_PRESET preset);
	native int IGetPathAnimationTargetFrameID(int animationIndex);
	native int IGetPenType();
	@Deprecated
	native void IGetPgnumFormat(EV.PGNUM_FORMAT_INFO info);
	@Deprecated
	native boolean IGetPossibleAddToPrintArea();
	@Deprecated
	native int IGetPptTextBoxColumn(EV.PPTTEXT_BOX_COLUMN column);
	@Deprecated
	native int IGetPreviewStyle(int styleIndex, int width, int height, boolean bSelected);
	native void IGetProperties(EV.PROPERTIES properties);
	@Deprecated
	native void IGetRefNote(int noteType, EV.REF_NOTE refNote);
	native String IGetRefNoteNum(int noteType, int numberFormat);
	native boolean IGetRelativeEnable();
	@Deprecated
	native int IGetRulerFlag();
	native int IGetSectionDocumentInfo();
	native Bitmap IGetSelectedFrameBitmap();
	@Deprecated
	native String IGetSelectionAbsoluteRange(boolean bAbsolute);
	@Deprecated
	native String IGetSelectionRange();
	native void IGetShape3DFormatInfo(EV.SHAPE_3D_FORMAT info);
	native void IGetShape3DRotationInfo(EV.SHAPE_3D_ROTATION info);
	native void IGetShapeArtisticEffectInfo(EV.SHAPE_ARTISTIC_EFFECT info);
	@Deprecated
	native void IGetShapeCroppingInfo(EV.SHAPE_CROPPING info);
	@Deprecated
	native void IGetShapeEditInfo(EV.SHAPE_EDIT info);
	@Deprecated
	native void IGetShapeEffect(EV.SHAPE_EFFECT info);
	native void IGetShapeFillInfo(EV.SHAPE_FILL info);
	native void IGetShapeGlowInfo(EV.SHAPE_GLOW info);
	native void IGetShapeLineColorInfo(EV.SHAPE_LINE_COLOR info);
	native void IGetShapeLineStyleInfo(EV.SHAPE_LINE_STYLE info);
	native void IGetShapeLocationInfo(int x, int y, EV.SHAPE_LOCATION info);
	native void IGetShapePictureColorInfo(EV.SHAPE_PICTURE_COLOR info);
	native void IGetShapePictureCorrectionInfo(EV.SHAPE_PICTURE_CORRECTION info);
	native void IGetShapeQuickStyleInfo(int styleIndex, EV.SHAPE_QUICK_STYLE info);
	native void IGetShapeReflectionInfo(EV.SHAPE_REFLECTION info);
	native void IGetShapeShadowInfo(EV.SHAPE_SHADOW info);
	native void IGetShapeSizeInfo(EV.SHAPE_SIZE info);
	native void IGetShapeSoftEdgeInfo(EV.SHAPE_SOFTEDGE info);
	native int IGetShapeStyleNum();
	native void IGetShapeTextBoxInfo(EV.SHAPE_TEXTBOX info);
	native int IGetSheetClipboardInfo(EV.SHEET_CLIPBOARD_INFO info);
	native int IGetSheetDateFormatCodeCount(int category, int locale);
	native String[] IGetSheetDateFormatCodeList(int category, int locale);
	native EV.SHEET_TEXT_DELIMITER_STATE_LOCATION[] IGetSheetDelimiterLocation(EV.SHEET_TEXT_DELIMITER_STATE state);
	native Rect IGetSheetEditingCellRect();
	native Rect IGetSheetEditingChartElementRect();
	@Deprecated
	native int IGetSheetEditorMode();
	native boolean IGetSheetHyperLinkInfoAtPos(int x, int y, EV.HYPER_LINK_EDITOR linkinfo);
	native int IGetSheetPivotDataFieldFunc(int fieldIndex);
	native boolean IGetSheetPivotRCFilterInfo(boolean bRow, int fieldIndex);
	native String IGetSheetSheetRangeInputInitialValue(int inputType);
	native int IGetSheetTextboxRectInfo(int[] rectInfo);
	native int IGetSheetTimeFormatCodeCount(int locale);
	native String[] IGetSheetTimeFormatCodeList(int locale);
	native void IGetSheetWorkbookProtection(EV.WORK_BOOK_PROTECTION protection);
	native int IGetSlideAnimation(int slideIndex, int animationIndex, EV.ANIMATION_INFO info);
	native int IGetSlideAnimationList_Count();
	native void IGetSlideAreaForSlideShow(Rect rect);
	@Deprecated
	native int IGetSlideCustomShow(int showIndex, EV.SLIDE_CUSTOM_SHOW_INFO info);
	@Deprecated
	native int IGetSlideCustomShowCount();
	@Deprecated
	native int IGetSlideDistinctFontCount();
	@Deprecated
	native String[] IGetSlideDistinctFontNames();
	native int IGetSlideFrameAnimation_Count();
	native int IGetSlideFrmaeAnimation_Index(int animationIndex);
	@Deprecated
	native int IGetSlideLastViewMode();
	native int IGetSlideLayout(int slideIndex);
	native String IGetSlideNoteString(int slideIndex);
	@Deprecated
	native String IGetSlideOutlineString(int slideIndex);
	@Deprecated
	native int IGetSlideSection(int sectionIndex, EV.SLIDE_SECTION section);
	native int IGetSlideSectionInfo(int sectionIndex, EV.SLIDE_SECTION section);
	native int IGetSlideSectionSize();
	native void IGetSlideShowEffect(int slideIndex, EV.SLIDE_TRANSITION_INFO info);
	native int IGetSlideShowPlay(int slideIndex, int mode);
	native void IGetSlideShowSetting(EV.SLIDE_SHOW_SETTING setting);
	native String IGetSlideShowVideoInfo(int x, int y, Rect rect, EV.MEDIA_INFO mediaInfo, boolean isRelativePath);
	native int IGetSlideVideoInfo(int x, int y, boolean bScreen);
	native int IGetSortKeyInfoCount();
	native int IGetSortRange(EV.RANGE range, int sortOption);
	native int IGetSpellPos(int startX, int startY, int endX, int endY, int width, int height);
	native int[] IGetStartPosOnScreenForReflow();
	@Deprecated
	native String IGetStrPrintAreaSelection();
	native int IGetStyleTypeIndex();
	native void IGetSummaryData(EV.SUMMARY_DATA summary);
	native int IGetSystemFontCount();
	native EV.FONT_LIST[] IGetSystemFontNames();
	native boolean IGetTableAtt(EV.TABLE_ATT info);
	native int IGetTableCntInSelection();
	native void IGetTableGuides(EV.TABLE_GUIDES guides);
	native void IGetTablePos(EV.WORD_TABLE_POS pos);
	native void IGetTableStyleInfo(EV.TABLE_STYLE_INFO info);
	native boolean IGetTempDocModified_Editor();
	native int IGetTempDocModified_PDF();
	@Deprecated
	native void IGetTextBorderLine(EV.TEXT_BORDER_LINE_INFO info);
	native void IGetTextEffectInfo(int effectType, EV.TEXT_EFFECT_DATA data);
	native boolean IGetTextFlowInfo(EV.TEXT_FLOW textFlow);
	native String IGetTextForSlideTTS(int slideIndex);
	native int IGetTextMarkRectInfo(short[] rectInfo, int count);
	native boolean IGetTextWrapEvent(EV.TEXT_WRAP textWrap);
	@Deprecated
	native int IGetThemeBgStyleId();
	@Deprecated
	native boolean IGetThemeColorScheme(EV.THEMECOLOR_SCHEME scheme);
	@Deprecated
	native void IGetThemeColorSet(EV.THEMECOLOR_SCHEME scheme, int schemeIndex);
	native int[] IGetThemeColors();
	@Deprecated
	native void IGetThemeData(EV.THEME_DATA data);
	native int IGetThemeFormat();
	native int IGetThemePaletteIndexColor(int paletteIndex);
	@Deprecated
	native void IGetTouchInfoEX(EV.TOUCH_INFO info);
	native int IGetUseFontCount();
	native String[] IGetUseFontNames();
	native void IGetVideoFilePathAndFrame(int videoIndex);
	native int IGetViewOption();
	native int IGetViewTogetherMode();
	native boolean IGetWatermark(EV.WATERMARK watermark);
	native boolean IGetWordBorder(int borderType, EV.WORDBORDER border);
	native boolean IGetWordCountStatistics(boolean bSelection, EV.WORD_COUNT_STATISTICS statistics);
	native boolean IGetWordDropCap(EV.DROPCAPINFO info);
	native void IGetWordShadingInfo(int shadingType, EV.WORD_SHADING_INFO info);
	native String IGetWrongSpell(int x, int y);
	native void IGotoAnnotation(int pageNum, int annotType, int annotIndex, int layer, float left, float top, float right, float bottom, boolean bSelect);
	native void IGotoPDFBookmark(long handle);
	native void IHIDAction(int action, int keyCode, int x, int y, int modifier, int repeatCount, boolean bShift);
	native int IHWPTablePasteOption(int pasteOption, int tableOption, String strPath);
	native boolean IHasCopiedFormData();
	native boolean IHasPDFAnnots();
	@Deprecated
	native boolean IHasPDFAnnotsForPage(int pageNum);
	native boolean IHasPDFText();
	/**
	 * IHasWordFooterLabel and IHasWordHeaderLabel are both in CheckNativeAPI's list.
	 */
	native boolean IHasWordFooterLabel();
	native boolean IHasWordHeaderLabel();
	@Deprecated
	native void IHyperLink(int type, int x, int y);
	@Deprecated
	native void IHyperLinkEnd();
	native void IImageInsert(String strImagePath, Bitmap bitmap, int width, int height, boolean bReplace, boolean bKeepRatio, int x, int y, boolean bPaste,
			String strName);
	@Deprecated
	native void IIncDecFontSize(int step);
	native void IIndentation(int indentType);
	native long IInitInterfaceHandle();
	native boolean IInitLineFeedForLowVision();
	/**
	 * JNI checks only parameter types, so swapping two of these eight ints at a call site still
	 * compiles and links, but the engine then receives the values in the wrong order.
	 */
	native void IInitialize(int width, int height, int screenWidth, int screenHeight, int dpi, int mode, int option, int locale);
	native void IInputChar(int charCode);
	@Deprecated
	native void IInsertCaption(String strLabel, String strCaption, boolean bAbove, boolean bExcludeLabel, int numberFormat);
	native int IInsertChartSheet(EV.SHEET_CHARTSHEET chartSheet);
	native int IInsertMasterPlaceholder(int placeholderType);
	native void IInsertShape(int shapeType, int shapeSubType);
	native void IInsertShapeStyle(int shapeType, int styleIndex, String strText, int option);
	@Deprecated
	native void IInsertSmartArt(EV.SMARTART_INFO info);
	@Deprecated
	native void IInsertSmartArtChild();
	native void IInsertString(String text, int insertType, int option);
	native void IInsertTable(String strStyle, boolean bAutoFit, int tableType);
	native void IInsertTableRowCol(int insertType, int count);
	native void IInsertTemplateMath(int category, int templateIndex);
	native void IInsertTextBox(boolean bVertical, boolean bCenter);
	@Deprecated
	native void IInsertWordArt(int styleIndex, String text);
	native boolean IIsActionButton();
	native boolean IIsAllCommentsDisplayed();
	native boolean IIsCanInsertDropCapAtCaretPos();
	native boolean IIsChartsheet();
	native boolean IIsCommentBoxDrawing();
	native boolean IIsComplexColumn();
	@Deprecated
	native boolean IIsContainSmartArt();
	native int IIsContinuePageView_Editor();
	@Deprecated
	native boolean IIsEnableReGroup();
	@Deprecated
	native boolean IIsEnableResetPageBG();
	@Deprecated
	native boolean IIsEnableResetThemeBgStyle();
	native int IIsEnableScreenCapture();
	@Deprecated
	native boolean IIsExistAutoTOC();
	@Deprecated
	native boolean IIsExistComment();
	native boolean IIsExtractPDFEmbeddedFiles(String strPath);
	@Deprecated
	native boolean IIsHanEngConv();
	native int IIsInsertBookmark_Editor();
	native int IIsItalicAttr();
	native boolean IIsMasterLayoutPageModified(int masterIndex, int layoutIndex);
	native boolean IIsNextEffect();
	native boolean IIsNoMarginView();
	native boolean IIsNoneEffect(int slideIndex, int effectType);
	native boolean IIsOutlineMode();
	native boolean IIsPDFAddnoteAble();
	@Deprecated
	native boolean IIsPDFCopyAble();
	native boolean IIsPDFPrintAble();
	native boolean IIsPDFSaveAble();
	native boolean IIsPPTMasterMode();
	    


	/**
 * Native bridge methods for the I-prefixed engine calls, covering sheet, slide,
 * PDF, low-vision and preview operations.
 */
	// ----------------------------------------------------------------------------------------------
	// Native engine calls
	// ----------------------------------------------------------------------------------------------								
	
	native void ISetSheetFunctionManagerEnabled(boolean bEnabled);	
	//sheet header resize select range
	native void ISetSheetHeaderResizeSelectRange(int nStartRow, int nStartCol, int nEndRow, int nEndCol);
	/**
	 * Every method in this class is native and package-private, so only code in
	 * com.privenex.office.evengine can call it. JNI binds each one by its method name and
	 * parameter types. Renaming a method or changing a parameter type makes the call fail with
	 * UnsatisfiedLinkError until the native side matches. A call made before the native library is
	 * loaded fails the same way.
	 */
	native boolean IIsSheetBackgroundImage();
	 
	native void ISetSheetCommentDisplay();
	
	native void ISetSheetAllCommentDisplay();
	
	native void ISetSheetIndicatorDraw(boolean bDrawIndicator);
	
	native void ISetSheetAutoFilterButtonRelease();
	
	native void ISetSheetPivotTableFilterDataList(long lObjectHandle, int nFieldindex, int nStartIndex, EV.PIVOT_TABLE_FILTER_DATA_LIST_INFO sPivotTableFilterDataListInfo);
	
	/** Auto filter button configuration.*/
	native void ISetAutofilterButtonConfiguration(String sAutoFilterSheetName, String sAutoFilterButtonRange);
	native void ISetAutofilterButtonConfigurationEx(String[] nArrayConfiguration);
	
	native void ISetHyperLinkInfo(EV.HYPER_LINK_EDITOR sHyperLinkInfo);		
	
	native void ISetSheetHyperLinkInfo(EV.HYPER_LINK_EDITOR sHyperLinkInfo);	
	 	
	native void ISetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sSheetCFSInfo);
	
	/** Multi select shapes. */
	native void ISetMultiSelect(int nMode);
	
	/** Multi shapes align. */
	native void ISetMultiObjectAlign(int nAlign, int nIsDistribute);
	
	native int ISetSheetOutlineGroup(int x, int y);
	
	native void ISetSheetPrintGridLine(boolean bShowPrintGridLine);
	
	native void ISetSheetPrintHeadings(boolean bShowPrintHeading);
	
	native void ISetSheetPrintAlignment(boolean bNumber, boolean bHeaderFooter);
	
	native boolean ISetReviewerShowState(int[] nAuthorId, int nCount);
	
	native void ISetRevisionState(int nState, int nMode);

	native void ISetGestureEvent(EV.GESTURE_EVENT sGestureEvent);
	
	native boolean ISetSelectedIndexAnimation(EV.PPTSELECTED_INDEX pptSelectedIdx);
	
	native void ISetSheetWorkbookProtection(EV.WORK_BOOK_PROTECTION sWorkbookProtection);
	
	native void ISetSheetScreenFirstSelection();
	
	native void ISetMemoView(int nMemoIndex, int nCurrentTab, int nScrollYPos);
	
	native void ISetMemoIconSize(int eMemoSizeType);
	
	native void ISetPPTSlideGLSync(boolean bSlideGLSync);
	
	@Deprecated native void ISetPPTChartShowHideData(boolean bShowHiddenData);
	
	native void ISetInsertPlaceHolderType(int nId, int nLeft, int nTop, int nRight, int nBottom); 
		
	@Deprecated native int ISetRulerFlag(boolean bRuler); 
	native int ISetGuideLineColor(int nLineIndex);
	native int ISetMasterPaperLayout(int nLayoutType);
	
	native void ISetDrawCellLineProperty(int sr, int sc, int er, int ec, boolean bBold);
	native void ISetGridGuides(boolean bShowGrids, boolean bShowGuides, int nGuideNum);
	/**
	 * The guide-line calls IAddGuideLineHorizontal, IAddGuideLineVertical, ISetGuideLineColor and
	 * this one all return int.
	 */
	native int IRemoveGuideLine();

	/**
	 *  Modify PDF Annotation API
	 */
	native void IModifyPDFAnnotation(EV.PDF_ANNOT_ITEM sAnnot);	
	
	/**
	 *  Remove Annotation API
	 */
	native void IRemoveAllAnnotation();
	/**
	 * Takes a long, the same type as the pAnnot values that OnPDFMoveAnnotation and the
	 * annotation-item callbacks hand to listeners.
	 */
	native void IRemovePDFAnnotation(long hAnnot);	
	native void IRemoveAllPDFAnnotationForSlide(int nSlideIndex);
	native void IPDFApplySlideAnnot();
	
	/**
	 *  Mark, Bookmark API
	 */	
	@Deprecated native void ISetBookmarkLabel(EV.BOOKMARK_LABEL sLabel, int nLabel);	
	native void ISetPDFSelectionRange(int nPageNum, int nFPos, int nLPos);
	@Deprecated native void IRemoveBookMark(String sName);
	@Deprecated native void IRemoveAllBookMark();
	
	/** PDF Color Setting */
	native boolean ISetPDFBgColor(int nColor);
	native long IPDFBmkCmd(int nCmd, long hParent, EV.PDF_BOOKMARK_LIST_ITEM pdfItem, long hBefore);
	native void IRemovePDFA();
	@Deprecated native void ISetPDFOnlyViewMode(int bView);
	native int ISetListWidgetIdx(long hWidget, int nidx, int nFormType);
	/** LowVision */
	native void ISetLowVisionColorMode(int nFgColor, int nBgColor);
	native void IReleaseLowVisionColorMode();
	native int ISetLowVisionBookMark(EV.LOWVISIONBOOKMARK_INFO sLVBookMark);
	native void ILowVisionMoveFrameToIndex(int nBkamrkIndex);
	native int ILowVisionMoveFrame(int nBkamrkIndex);
	native int ILowVisionMoveCaretToIndex(int x, int y, int dWordSelect);
	native boolean ILowVisionLastPositionOperate(int nDirection);
	native void ILowVisionDeleteEmptyLine(boolean bConfirm);
	native String ILowVisionGetCaretString(int nType);
	native String ILowVisionGetMarkString(int nType);
	native int ILowVisionMoveCaret(int nType, boolean bByWord, int nExecuteCount);
	native boolean ILineFeedForLowVision(int nType);
	
	@Deprecated native void ISetEncloseCharInfo(EV.ENCLOSE_CHAR_INFO sEncloseCharInfo);
	
	/**
	 * Master layout editing and slide notes.
	 */	
	native int IMasterLayoutBGHide(boolean bHide);
	native void ISetMasterLayoutMode();
	native void ISetMasterLayoutFunc(int nFuncType, int nFuncArg, String sInputText, boolean bInput, boolean bTitle);
	native int ISetPPTNoteEvent(int nIndex, boolean bNote, String sNoteText);

	/*------------------------------------------------------------------------------*/
	
	/** Encryption */
	native void ISetDocumentPassword(byte[] szPass, byte[] szModifyPass, boolean need_check);
	
	/** TextToSpeach Locale Setting */
	@Deprecated native boolean IIsSupportTextToSpeach(int nLocale);
	
	/**
	 * Named in CheckNativeAPI's list.
	 */
	native void ISetPDFWidgetOnOff(boolean bWidget);
	native int ISetFontPreview(EV.FONT_INFO fontinfo);
	native int ILoadThumbnailPreview(EV.THUMBNAIL_DATA thumbinfo);
	
	@Deprecated native boolean IResetPageBg();
	@Deprecated native void IResetThemeBgStyle();
	
	@Deprecated native void ISetModeStatus(int nType);
	
	/** FitText */
	@Deprecated native void ISetFitText(EV.FIT_TEXT_DATA fittextdata);
	
	@Deprecated native void ISetFrameBwMode(int nBWMode);
	
	/** Page Color Setting */	
	native void ISetPageColor(EV.SHAPE_FILL sFill, EV.SHAPE_PICTURE_CORRECTION sCorrect, boolean bDrawLine);
	
	native void ISetPenPosition(int[] px, int[] py, int[] prevx, int[] prevy, int sampleNum);
	
	/** Field */
	@Deprecated native void ISetFieldTime(int nLangType, boolean bDate, int nInputType);
	@Deprecated native void ISetFieldNumpage(int nLangType, int nInputType);
	
	/** PowerPoint */
	@Deprecated native void ISetPPTPaperInfo(int nWidth, int nHeight, int nZoomX, int nZoomY, int bApplyText);
	@Deprecated native void ISetPPTChartEffect(int nType);
	@Deprecated native void ISetParaTab(EV.PARATAB_INFO paraTab);
	
	native void ISetPrintWaterMarkForView(boolean bShowWaterMark, String sMessage);
	
	/** Set the selected paragraph's asian typography information. */	
	@Deprecated native void ISetParaAsianInfo(EV.PARAASIAN_INFO paraAsian);
	
	native void ISetRefNote(int nH, int nV, int nWidth, int nHeight, short nPageNo);
	
	native void ISetSheetRowColInterAction(boolean bshowrowcol);
	
	native void ISetCommentDrawing(boolean draw);
	native void ISetCommentBoxDrawing(boolean bDrawCommentBox);

	native void ISetPenTransparency(int nTrans);	
		
	@Deprecated native void ISetEditProhibit(boolean bflag);
	
	native void ISetClearAllPen();		

	native void IRemovePDFAnnotations(long[] hAnnot, int bMakeList);
	/**
	 * Returns the long handle that the other MFile calls take. The path and password cross JNI as
	 * Strings.
	 */
	native long IOpenMFile(String szOpenFilePath, String szPassWord);
	/**
	 * Reads into the caller's buffer; the array's own length is the only size the native receives.
	 */
	native int IReadMFile(long hMFile, byte[] pBuffer);
	/**
	 * The offset is an int, so this call cannot express positions beyond Integer.MAX_VALUE.
	 * ITransferToMFile and ITransferFromMFile take a long offset instead.
	 */
	native int ISeekMFile(long hMFile, int nOffset, int nFrom);
	native void IRemoveMFile(String sFileName);
	native void ISaveMFile(String sFileName, boolean bForce);
	native void IReleaseMFileManager();
	@Deprecated native void ILoadCustomizeColorThumbnailPreview(EV.CUSTOM_THEME_COLOR_THUMBNAIL ExportThumbnailData);

	native void ISetPrintEx(EV.PRINT_INFO sPrintInfo);
	
	native int ISetShowSlideGuide(boolean bGuideLine, boolean bInDrawShape);
	
	native int ISetExportPdfResolution(int nResolution);
	
	/** for reading highlight */
	native void ISetReadingHighlight(EV.SEEK_LIST seekList);
	
	native void ISetLineSpace(int dSpace);
	
	native int ISetSheetClipBoardClear();

	// search feature
	native void ISearchStart(String pszSrcText, boolean bMachCase, boolean bWholeWord, boolean bRegular, boolean bForward, boolean bUpperLower, int iStartCol, int iStartRow, int iRestartCol);
	native void ISearchStop();
	native void ISetReplace(String pszReplace, int nDspStartRow, int nDspStatCol, int nDspEndRow, String pszDspText, int bMachCase, int bWholeWord, int bRegular, int bForward);
	native void IReplaceWrongSpell(String pWrongText, String newText);
	
	/* Cell selection properties */
	native void ISetCellProperty(EV.CELL_PROPERTY_EX cell_property);
	
	native void ISetCollaborationMode(int nCollaborationEnable, String sUserId, String sUserName, String sAvatarURL, int nPort, int nTimeOut);
	
	native void ISendCollaborationCmd(String pOut);
	
	native void IRequestRecievedCollaborationCallback(int nPort);
	
	native void ISetCollaborationCoworkersInfoList(EV.COLLABORATION_COWORKER[] pCoworkerInfo);
	
	native void IMoveToClientLocation(String id);
	
	native void ISelectAnimationMode(boolean bSelectMode);
	
	native void ISetForceDocumentModified(boolean bModified);
	
	native int ISetPDFPassWord(String szPwd, String szOwnerPwd, int nKeyLen, int nCipherType, int nPermision);
	
	native int ISetPDFRotate(int nRotate);	
	
	native void ISetPenSize(int nSize);
	
	@Deprecated native int ISetBlockByParaIndex(int nStartPara, int nStartPos, int nEndPara, int nEndPos);
	
	native boolean IIsWaitingStatus();
	
	native boolean IIsWaiting();
	
	native boolean IIsSheetShowFormula();
	
	native boolean IIsSheetRTLDirection();
	
	@Deprecated native int ISetMouseHoveringPosition(int nParagraph, int nViewX, int nViewY, boolean bMouseHover);
	
	/**
	 * Named in CheckNativeAPI's list.
	 */
	native boolean IReplaceDRMfile(String sSrcPath, String sDownPath, String sUri, String sDocId);
	
	native void ISetLocale(int cachLocale);
	
	native boolean IIsSheetEditingChartElement();
	
	native int ISetResetUndoData();
	native void ISetDocumentOpenMode(int nPenMode);
	native void ISetPageMode(int nSlideNumber);

	native void ISetPathAnimationHide(boolean bHide, int nSlideIdx);
	native void ISetCompBackColor(int nLeft, int nTop, int nBottom, int nRight, long nStartColor, long nEndColor, int nShadingDirection, int nColorLinearPathAngle, int nBackColor);
	native int ISetDataValidation(EV.SHEET_DATAVALIDATION_INFO sDataValueInfo);
	native void ISetColumn(int nSheetNum, int sIndex, boolean bSelect, boolean bAutoFit, int[] nSize, int[] nFlag);
	native void ISetColors(int Red, int Green, int Blue);

	/**
	 * SetMobile View Mode 
	 */
	native void ISetMobileViewMode();

	/**
	 * SetMobile Print Mode 
	 */
	native void ISetPrintMode();

	native boolean ISetInterfaceHandle(long nInterfaceHandle);
	native void IMediaInsert(String path, Bitmap bitmap, int nPositionX, int nPositionY, boolean bLoop, String mimeType, boolean bNoAudio, boolean bAutoStart);

	/**
	 * Sets the heap size of this program.
	 */
	native void ISetHeapSize(int nHeapSize);

	/**
	 * Return external bitamp.
	 */
	native boolean IPDFGetExtBitmap(EV.TOUCH_INFO sTouchInfo);

	native void ISetPreviewTimerCB();

	/**
	 *  Pen API
	 */
	native void ISetInfraPenShow(int nPenMode, int bCrurrent);
	native void ISetInfraPenDrawMode(int nPenShow);
	native void ISetPenColor(int nRed, int nGreen, int nBlue);
	native void ISetPenMode(int nPenMode, boolean bSavePenMode);

	// ----------------------------------------------------------------------------------------------
	// Document state queries
	// ----------------------------------------------------------------------------------------------

	native boolean IIsPossibleSheetDeleteDuplicatedTableRow(int nRow);
	native boolean IIsPossibleToDeleteRow();
	native boolean IIsReadOnlyRecommendedDoc();
	native boolean IIsSheetEditingCell();
	native boolean IIsSheetEditingObject();
	native boolean IIsSheetHiddenCell(String sCellName);
	native boolean IIsSheetHidePivotFieldList();
	native boolean IIsSheetPivotDeferFieldEdit();
	native boolean IIsSheetPivotHasIntersectionWithSelection();
	@Deprecated native boolean IIsSheetShowGrid();
	@Deprecated native boolean IIsSheetShowHeader();
	@Deprecated native boolean IIsShowEditSymbolState();
	native boolean IIsShowSlideGuide();
	native int IIsSlideAnimation(int nSlideIndex);
	native boolean IIsSlideShow();
	native boolean IIsSlideShowing();
	native int IIsSlideVideo(int x, int y);
	native int IIsStartOfSentence_Editor();
	native boolean IIsTextEditableSmartArt();
	@Deprecated native boolean IIsUsedLayoutPage(int nMasterIndex, int nLayoutIndex);
	native boolean IIsWholeSheetSelected();
	/**
	 * IIsWordHeaderFooterEditable, ISetWordHeaderFooterEditable and ISetWordHeaderFooterLabel are
	 * also in CheckNativeAPI's list.
	 */
	native boolean IIsWordHeaderFooterEditable();

	// ----------------------------------------------------------------------------------------------
	// Document, file and view control
	// ----------------------------------------------------------------------------------------------

	native void ILoadDicEngine(String sDicPath, String sDicName, int nLocale);
	native void ILoadMFileData(String sFileName);
	native void IMakeDisplayInfoCommand();
	native boolean IMemoCommand(int nCmd, EV.MEMO_CMD_DATA sMemoData);
	native int IMergeTable();
	native void IModifyPDFTextWidgetAnnotation(String sText, int nIndex);
	native void IMovePage(int nFromPage, int nToPage);
	@Deprecated native void INewBullet(int nType, int nIndex, EV.FONT_ATT sFontAtt);
	native void INewDocument(EV.NEW_DOC sNewDoc);
	@Deprecated native void INewImageBullet(String sImagePath, Bitmap bitmap, int nIndex);
	@Deprecated native void INewMultiNumbering(EV.MULTILEVEL_INFO sMultiLevelInfo);
	@Deprecated native void INewNumbering(int nType, int nIndex, EV.FONT_ATT sFontAtt);
	@Deprecated native void INewPhotoAlbum(String sTitle, String sSubTitle, EV.PHOTO_ALBUM_PICTURE[] arrPictures, int nPictureCount, int nLayout);
	native void INoMarginView();
	native void INumberingSetValue(boolean bContinue, boolean bRestart, boolean bSetValue, int nValue);
	/**
	 * evNativeHandleMessage calls this with mInterface.Ev.getOpen() after a secure read has been
	 * closed.
	 */
	native void IOpen(EV.OPEN sOpen);
	native void IOpenEx(EV.OPEN_EX sOpenEx);
	native void IPDFMapRectToView(int nPage, int nLeft, int nTop, int nRight, int nBottom, int nRotate, int[] arrRect);
	native void IPDFMapRectToViewEX(long hAnnot, int[] arrRect);
	native void IPDFSaveAnnot();
	native void IPDFUpdateScreen();
	native boolean IPDFUpdated();
	native boolean IPageModified(int nPage);
	native void IParagraphAlign(int nAlign);
	native void IPivotScreen(int nMode, int nWidth, int nHeight);
	native void IPopupOffset(int nType, int x, int y, int nWidth, int nHeight);
	native void IRangeInputStart(short nType);
	native void IRangeInputStartSetRange(short nType, String sRange);
	native void IRangeInputStop();
	/**
	 * OnFlickingEnd calls mInterface.IReDraw(), the interface's method of this name, not this
	 * native directly.
	 */
	native void IReDraw();
	native void IRedoUndo(int nType);
	native void IRemoveAllPDFAnnotation();
	@Deprecated native void IRemovePgnumField();
	native void IRepeatEvent();
	native void IReplaceString(String sText);
	native void IResizeTable(int nType, String sValue);
	native void IRotateFrame(int nAngle);
	@Deprecated native void IRotatePage(int nPage, int nAngle);
	@Deprecated native void ISPLRelForceLock();
	native void ISPLSetForceLock();
	@Deprecated native void ISaveAsImageFile(int nPage, int nWidth, int nHeight, String sFilePath, String sFileName);
	native void ISaveBookMark();
	native void ISaveDocument(EV.SAVE_EVENT sSaveEvent);
	@Deprecated native void ISaveThumbnailAt(int nPage, int nLeft, int nTop, int nWidth, int nHeight, String sFilePath, int nFormat);
	native void IScroll(int nType, int nOffset, int x, int y, int nParam);
	native void IScrollAndFitToWidth(int nType, int x, int y);
	@Deprecated native int ISeeetSetFitPageScale(int nWidthPages, int nHeightPages);
	native void ISeeetSetFitUserScale(int nScale);
	native void ISeekStart(int nSeekType, int nDirection, int nUnit, String sText, int nStartPage, int nStartPos, int nEndPage, int nEndPos, int nCount, int nOption);
	native void ISelectAll();
	native int ISeparateTable();

	// ----------------------------------------------------------------------------------------------
	// Property setters
	// ----------------------------------------------------------------------------------------------

	@Deprecated native void ISetAltText(String sTitle, String sDescription);
	native int ISetAnimationDelete(int nIndex);
	native int ISetAnimationMode(boolean bAnimationMode);
	native int ISetAnimationMove(int nFromIndex, int nToIndex);
	native void ISetAppInfo(Context context, boolean bTablet, int nDpi, int nOption);
	@Deprecated native boolean ISetAutoCorrection(EV.AUTO_CORRECTION_OPTION sAutoCorrection);
	@Deprecated native void ISetAutoText(EV.AUTO_TEXT_INFO[] arrAutoText);
	@Deprecated native int ISetBookClip(EV.BOOK_CLIP sBookClip);
	native void ISetBorder(EV.GUI_BORDER_EVENT sBorderEvent);
	@Deprecated native void ISetBwpDefaultFont(String sFontName);
	@Deprecated native void ISetCellFormatProtect(boolean bLocked, boolean bHidden);
	@Deprecated native void ISetChartCategoryFilter(int nCount, int[] arrFilter);
	@Deprecated native int ISetChartColorChange(int nType, int nColor);
	@Deprecated native void ISetChartElementSelection(short nElement, int nSeries, int nPoint);
	@Deprecated native void ISetChartErrorBar(int nType, int nValue);
	@Deprecated native void ISetChartErrorBarInfo(EV.CHART_ERRORBAR_DETAIL_INFO sErrorBarInfo, boolean bApply);
	@Deprecated native void ISetChartLayout(int nLayout);
	@Deprecated native void ISetChartLineType(int nLineType);
	@Deprecated native void ISetChartResetStyle();
	@Deprecated native void ISetChartSeriesFilter(int nSeries, boolean bShow, int nCount);
	native void ISetCommentPos(int nPos);
	@Deprecated native void ISetCreateLinkMode();
	native int ISetCroppingByShape(int nShapeType, boolean bApply);
	native void ISetCroppingMode(int nMode, int nType, boolean bApply);
	native boolean ISetDocAuthor(String sAuthor);
	native void ISetFillColor(int nColor);
	native void ISetFindModeChange(int nMode);
	native void ISetFontAttribute(EV.FONT_INFO sFontInfo, boolean bApply);
	native void ISetFontStyle(int nStyle, boolean bSet, boolean bApply);
	native void ISetFormCopyPaste(int nType, int nMode);
	native void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA sDetectionArea);
	native void ISetFrameGroup(int nGroupType);
	@Deprecated native void ISetGrayMode(int nGrayMode);
	native void ISetGuides(EV.GUIDES_INFO sGuidesInfo);
	@Deprecated native void ISetHanEngConv();
	@Deprecated native void ISetHeaderFooter(EV.HEADER_FOOTER sHeaderFooter);
	native void ISetHeaderFooterEdit(EV.HEADER_FOOTER_EDIT sHeaderFooterEdit);
	native void ISetHeaderFooterNavigation(EV.HEADER_FOOTER_NAVIGATION sHeaderFooterNavigation);
	native void ISetHeaderFooterOption(EV.HEADER_FOOTER_OPTION sHeaderFooterOption);
	native void ISetHeaderFooterPosition(EV.HEADER_FOOTER_POSITION sHeaderFooterPosition);
	native void ISetHeaderFooterTemplate(EV.HEADER_FOOTER_TEMPLATE sHeaderFooterTemplate, EV.HEADER_FOOTER_EDIT sHeaderFooterEdit);
	native void ISetImageEffect(int nEffect, int nBrightness, int nContrast, int nSaturation, int nTemperature, int nValue, boolean bApply);
	@Deprecated native void ISetLineNumber(int nApply, int nStart, int nCount, int nDistance, int nRestart);
	native void ISetLineShape(int nType, int nWidth, int nColor, int nStyle);
	native void ISetMarginForMarkingIndicator(int nLeft, int nRight);
	native void ISetMarkingByPen(int nStartX, int nStartY, int nEndX, int nEndY, boolean bEnd);
	@Deprecated native int ISetMasterPreserve(int nMasterIndex, boolean bPreserve);
	native void ISetMediaInfo(EV.MEDIA_INFO sMediaInfo);
	@Deprecated native void ISetMouseInfo(int x, int y);
	native void ISetObjDelete();
	native void ISetObjPos(int nPos);
	native void ISetObjResize(int nWidth, int nHeight, boolean bRatio);
	native void ISetObjTextEdit();
	native void ISetObjectAttribute(int nType, int nLineColor, int nLineWidth, int nLineStyle, int nFillColor, int nTransparency, int nLeft, int nTop, int nWidth, int nHeight, boolean bApply);
	@Deprecated native void ISetObjectSelectionMode();
	@Deprecated native void ISetObjectShowHide(EV.OBJECT_SHOWHIDE sObjectShowHide);
	@Deprecated native void ISetOultineLayoutInfo(int nLevel, int nIndent, int nSpace, int nWidth, int nHeight);
	native void ISetPDFAnnotationMoveable(boolean bMoveable);
	native void ISetPDFAnnotationPenMode(int nPenMode);
	native boolean ISetPDFAuthor(String sAuthor);
	native int ISetPDFListWidgetAnnotation(long hWidget, int nIndex);
	native boolean ISetPDFTitle(String sTitle);
	@Deprecated native void ISetPPTFooter(EV.SLIDE_FOOTER sSlideFooter);
	@Deprecated native void ISetPPTHandout(int nType, int nCount);
	native void ISetPageBreakEvent(int nEvent);
	@Deprecated native void ISetPageMap(int nMode, int nLeft, int nTop, int nWidth, int nHeight, int nScale);
	native void ISetPaperInfo(int nType, EV.PAPER_INFO sPaperInfo);
	native void ISetParaAttribute(EV.PARAATT_INFO sParaAttInfo);
	@Deprecated native int ISetPgnumFormat(EV.PGNUM_FORMAT_INFO sPgnumFormat);
	native void ISetPictureRestore(short nType, boolean bApply);
	@Deprecated native int ISetPptTextBoxColumn(EV.PPTTEXT_BOX_COLUMN sTextBoxColumn);
	native void ISetPreview(int nPage, int nWidth, int nHeight, String sFilePath, int nFormat, boolean bBuffer, ByteBuffer buffer, boolean bNoTimer, String sOption);
	@Deprecated native void ISetPrint(int nStartPage, int nEndPage, int nCopies, String sFilePath, int nOption);
	native void ISetPrintCellComments(int nType, int nValue);
	native void ISetProperties(EV.PROPERTIES sProperties);
	native void ISetScreenMode(int nMode);
	native void ISetShadowStyle(int nStyle, boolean bApply);
	@Deprecated native void ISetShapeEffect(int nEffectType, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, boolean bApply);
	native void ISetShapeProperty(int nMask, boolean bApply, EV.SHAPE_PROPERTY sShapeProperty);
	native void ISetShapeStyle(int nStyle, boolean bApply);
	native void ISetShapeStyleNum(int nStyleNum, boolean bApply);
	native void ISetSheetHidePivotFieldList(boolean bHide);
	native void ISetSheetProtection(EV.SHEET_PROTECT_OPTION sProtectOption);
	native void ISetShowEditSymbolState(boolean bShow, EV.SHOW_EDIT_SYMBOL_INFO sEditSymbolInfo);
	native void ISetSlideAnimation(EV.ANIMATION_INFO sAnimationInfo);
	native void ISetSlideAnimationAdd(EV.ANIMATION_INFO sAnimationInfo);
	native void ISetSlideAnimationFrameSelect(int nIndex, boolean bSelect, boolean bMulti);
	native int ISetSlideAnimationPreview(EV.ANIMATION_INFO sAnimationInfo);
	@Deprecated native int ISetSlideCustomShow(EV.SLIDE_CUSTOM_SHOW_INFO sCustomShowInfo);
	@Deprecated native void ISetSlideFirstPageNum(int nFirstPageNum);
	native void ISetSlideHide(int nSlideIndex, boolean bHide);
	@Deprecated native void ISetSlideLayoutReset(int nSlideIndex);
	@Deprecated native void ISetSlideOutlineMode(boolean bOutlineMode);




	/***********************************************************************************************************
	 ***********************************************************************************************************
	 ********************  Declare Native Instances of EV_GUI_Event_Instance in jni level  *********************
	 ***********************************************************************************************************
	 ***********************************************************************************************************/
	
	@Deprecated native void ISetThemeFormat(int nFormat);
	@Deprecated native void ISetThemeBgStyle(int nStyle);
	@Deprecated native void ISetThemeData(EV.THEME_DATA ThemeInfo);	
	@Deprecated native boolean ISetThemeColorScheme(EV.THEMECOLOR_SCHEME ColorSchemeInfo);

	@Deprecated native void ISetTextEffectInfo(int nLayoutID, EV.TEXT_EFFECT_DATA TextEffectInfo, boolean bApplyToAll);
	@Deprecated native void ISetTableOfContents(int nLeadChar, int nAlignPos, boolean bIsExist);	
	
	/**
	 * Named in CheckNativeAPI's list.
	 */
	native void ISetWordHeaderFooterLabel(EV.WORD_HDR_FTR_LABEL headerData, EV.WORD_HDR_FTR_LABEL footerData);
	native void ISetWordShadingInfo(EV.WORD_SHADING_INFO word_shadinginfo);
	native boolean ISetWordBorder(EV.WORDBORDER wordborder);
	@Deprecated native void ISetTextWrapTypeWithDistanceFromText(EV.TEXT_WRAP textWrap);
	
	@Deprecated native void ISetTextBorderLine(int nEvent, int nStyle, int nWidth, long nColor);
	native boolean ISetTrackChangesLockPassword(String szPassword);
	native void ISetTrackMarkupShowState(boolean bShowState, int aShowType);
	native void ISetTrackChangesMode(boolean bEnable, int eviewType);
	native void ISetTransitionSettingMode(boolean aTurn);
	/**
	 * Named in CheckNativeAPI's list.
	 */
	native void ISetUriPath(String szUri, String szPath);
	
	native boolean ISetWatermark(EV.WATERMARK pWaterMark);				// Watermark property of word document.
	
	native void ISetViewMode(int viewMode);
	native void ISetWebMode();	
	/**
	 * IsWebMode, IsLassoViewMode_Editor, IsPenDrawFrameShow, IsFragmentMemoyPageFlag and
	 * setTempFolder do not start with I, but JNI binds them the same way, by their exact names.
	 */
	native int IsWebMode();
	@Deprecated native void ISetTrasparentColorMode(boolean bTrasparent);
	native int ISetUndoContinue(boolean bEnable);
	native void ISetSummaryData(int nDocType, String szTitle, String szAuthor, String szCopyright, boolean bPdfReader);
	native void ISetTdeskFlag(boolean bWebPlayerMode, boolean bHanwhaPlayerMode, boolean bZone7Mode, 
						boolean bGSPlayerMode, boolean bImediatePrint);

	// Template
	native void ISetTemplateShape(int nTagetIndex, int Index);

	// Sharing
	native int IVerifyTableRange(String szRange);

	native void ISetZoom(int scale, EV.SET_ZOOM setZoom);
	
	//Mode Setting
	native int ISetTextEditMode();

	// Table Routine	
	native void ISetTableInfo(int hbyType, String szTableName, int lNumRow, int lNumCol);
	native boolean ISetTableAtt(EV.TABLE_ATT tableAtt);
	native void ISetTablePos(EV.WORD_TABLE_POS word_table_pos);
	native void ISetTableProperty(EV.CELL_PROPERTY_EX cellProperty);
	native void ISetTableSelection(int nStart, int nEnd);
	native void ISetTableStyleInfo(int nTableStyleIndex, int nBodyCellStyleIndex, int nHeaderCellStyleIndex);
	native int ISetTableDrawStart();
	native int ISetTableDrawCopy();
	native int ISetTableDrawErase();
	native int ISetTableDrawOff();
	native int ISetTablePenColor(int nPenColor);
	native int ISetTablePenWidth(int nPenWidth);
	native int ISetTablePenType(int nPenWidth);
	native int ISetTableGrid(int nGridType);
	native int ISetTableHeader();
	native int ISetTableCellHeight(int nRatioHeight);
	native int ISetTableCellWidth(int nRatioWidth);
	
	native void IUpdateCollaborationContent(EV.COLLABORATION_CONTENT[] pSync_Collaboration_content);
	native void ISyncCollaborationCmdList(String[] cmdList);
	native void IStopFlicking();
	/**
	 * Named in CheckNativeAPI's list.
	 */
	native void ISetWordHeaderFooterEditable(boolean bEditable);	
	native boolean ISetStartPosOnScreenForReflow(int nLeftPos, int nTopPos);
	native void ISetZipPassword(String encode, String decode);
	/**
	 * Starts with a lower-case letter. The JNI symbol must match that spelling exactly, so
	 * renaming this method to the I-prefixed style requires a matching native change.
	 */
	native void setTempFolder(String szPath, long lContainerID);
	@Deprecated native void ISetTextboxLayoutProperties(EV.SET_TEXTBOX_LAYOUT set_textbox_layout);
	
	/**
	 * The underscore becomes _1 in its JNI symbol.
	 */
	native boolean IsLassoViewMode_Editor();
	
	//=================================================================================================
	// PDF 
	//=================================================================================================
	@Deprecated native boolean IsFragmentMemoyPageFlag();
	
		
	//=================================================================================================
	// Memory File
	//=================================================================================================
	native int ITellMFile(long lHandle);
	/**
	 * Takes a handle from IOpenMFile; nCutSize is an int like the other MFile sizes.
	 */
	native void ITruncateMFile(long lHandle, int nCutSize);
	native void ITransferToMFile(long lSrcHandle, int nMode, int nSize, long lOffset);
	native void ITransferFromMFile(long lHandle, long lOffset, int nMode, int nSize);
	/**
	 * nWriteSize is passed separately from the array, so it can be smaller than pSrcData.length.
	 */
	native int IWriteMFile(long lDstHandle, byte[] pSrcData, int nWriteSize);
	
	native int IsPenDrawFrameShow();

	native void ISetTextWrapEvent(EV.TEXT_WRAP stTextWrap);						//	Pos setting in Object For WrapPicture
	native void ISetViewTogether(int nType, int nDrag);

	// Slide Section
	@Deprecated native void ISetSlideSectionAdd(int nIndex, int nSlideIndex);
	native int ISetSlideSectionChange(int nType, int nSectionIndex, int nSlideIndex);
	@Deprecated native void ISetSlideSectionDelete(int nIndex);
	@Deprecated native void ISetSlideSectionDeleteAll();
	@Deprecated native void ISetSlideSectionDeleteAllSlide(int nIndex);
	@Deprecated native void ISetSlideSectionMove(int nDirection);
	@Deprecated native void ISetSlideSectionName(int nIndex, String szName);
	@Deprecated native void ISetSlideSectionNext();
	@Deprecated native void ISetSlideSectionPrev();

	native void ISetSlideShowEffect(int nSlideIndex, EV.SLIDE_TRANSITION_INFO transitionInfo);
	native void ISetSlideShowSetting(EV.SLIDE_SHOW_SETTING slideShowSetting);
	native void ISetSortRange(EV.RANGE range);
	@Deprecated native void ISetSpuitMode(boolean bSpuitMode, int nType);
	native void ISetTextFlow(int nType, int nFlow, int nOption);
	native void ISetTextWrapType(int nWrapType);
	native int ISetURLDownloadUpdate(EV.URL_IMAGE urlImage);
	native void IShapeInsertEx(int nType, int nX1, int nY1, int nX2, int nY2, int nParam1, int nParam2);

	// Sheet
	native boolean ISheetAppendUpperCellText();
	@Deprecated native void ISheetApplyDefinedName(EV.SHEET_APPLY_DEFINED_NAME applyDefinedName);
	@Deprecated native void ISheetAutoFilterEnable(int nEnable);
	native int ISheetBackground(String szImagePath, boolean bRemove);
	native void ISheetBorder(EV.SHEET_FORMAT_INFO formatInfo, boolean bApply);
	@Deprecated native void ISheetBorderDirectDraw(short nMode);
	@Deprecated native void ISheetBorderPreset(short nPreset, int nStyle, int nColor, int nWidth, boolean bApply);
	native void ISheetCalculateNow(boolean bSheet);
	native void ISheetCaretMove(int nDirection, int nCount, boolean bSelect);
	native int ISheetCellFocus(boolean bFocus);
	native void ISheetChangeSelectionRangeById(int nId, int nRangeIndex);
	native int ISheetCheckSheetDeleteDuplicatedRowRange();
	native void ISheetClear(int nClearType);
	@Deprecated native void ISheetConfirmToApplyMoveCell(boolean bConfirm);
	native void ISheetConnectionRemoveConnectionInfo(String szConnection, boolean bRemoveAll);
	native void ISheetConvertStringToNumber();
	native int ISheetCreatePivotTable(EV.PIVOT_TABLE_CREATE pivotTableCreate);
	@Deprecated native void ISheetCreatePivotTableDatas(EV.SHEET_PIVOTTABLE_INFO pivotTableInfo);
	native void ISheetDataValidationAnswerError(short nAnswer);
	native void ISheetDataValidationDropDownInput(String szInput);
	native void ISheetDataValidationSetPaint(boolean bPaint);
	native void ISheetDecimalPlace(boolean bIncrease);
	native void ISheetDeleteCommentText();
	@Deprecated native void ISheetDeleteDefinedName(EV.SHEET_DELETE_DEFINED_NAME deleteDefinedName);
	native int ISheetDeleteDuplicatedRow(int[] columns);
	@Deprecated native int ISheetDeleteFormatCode(int nIndex);
	@Deprecated native void ISheetDeletePivotTableInterfaceHandle(int nHandle);
	native void ISheetDrawFormulaRange(boolean bDraw, boolean bRefresh);
	native void ISheetEdit(EV.SHEET_EDIT sheetEdit);
	@Deprecated native void ISheetEditDefinedName(String szOldName, String szName, String szRange, String szScope, String szComment);
	@Deprecated native void ISheetEditSparkLine(EV.SHEET_SPARKLINE_INFO sparkLineInfo);
	native void ISheetEditSparkLineColor(EV.SHEET_SPARKLINE_COLOR_INFO sparkLineColorInfo);
	native void ISheetErrorCheck(boolean bCheck, boolean bShow);
	@Deprecated native void ISheetErrorCheckIgnoreError();
	@Deprecated native void ISheetErrorCheckResume(int nRow, int nCol);
	@Deprecated native void ISheetFillCell(EV.SHEET_FILLCELL_INFO fillCellInfo);
	native void ISheetFilter();
	native void ISheetFilterCommand(int nCommand, int nColumn, boolean bOption, String[] items, int nItemCount);
	native void ISheetFilterCommandStruct(EV.SHEET_FILTER sheetFilter);
	native boolean ISheetFilterIsRunning();
	native boolean ISheetFilterStateIsChangedByCommand();
	native void ISheetFindReplace(String szFind, String szReplace, EV.SHEET_FORMAT_INFO findFormat, EV.SHEET_REPLACE_FORMAT_INFO replaceFormat,
						int nOption);
	native void ISheetFixFrame(int nType);
	native void ISheetFocus();
	native void ISheetFormat(EV.SHEET_FORMAT sheetFormat);
	native int ISheetFormatPaste(boolean bPaste, int nType, String szFormat);
	native void ISheetFunction(int nFunction);
	native int ISheetGetAdvancedFilterContextRange(int nType, EV.SHEET_ADVACNED_FILTER_CONTEXT filterContext);
	native void ISheetGetBorder(EV.SHEET_BORDER_INFO_EVENT borderInfo);
	@Deprecated native void ISheetGetBorderDirectDrawColor(EV.COLOR_INFO colorInfo);
	@Deprecated native long ISheetGetBorderDirectDrawStyle();
	@Deprecated native int ISheetGetBorderDirectDrawType();
	@Deprecated native void ISheetGetCalculationMode(EV.SHEET_CALCULATION_MODE calculationMode);
	@Deprecated native int ISheetGetCellMultiFormatCount();
	@Deprecated native void ISheetGetCellMultiFormatList(EV.SHEET_CELL_MULTIFORMAT[] multiFormats);
	native int ISheetGetColumnDefaultWidth();
	@Deprecated native String ISheetGetDefaultFont();
	native String ISheetGetFileNameBySelection(boolean bSelection);
	@Deprecated native void ISheetGetFillCellInfo(EV.SHEET_FILLCELL_INFO fillCellInfo);
	native String ISheetGetFormulaPreview(EV.SHEET_FORMAT sheetFormat);
	native void ISheetGetHiddenRowColList(boolean bRow);
	native int ISheetGetPivotDataFieldFunc(int nIndex);
	@Deprecated native int ISheetGetPivotFieldCount(int nHandle, int nType);
	@Deprecated native String[] ISheetGetPivotFieldNames(int nHandle);
	@Deprecated native String[] ISheetGetPivotFields(int nHandle, int nType);
	@Deprecated native String ISheetGetPivotTableAtts(int nHandle, String szName, int nType, String szValue);
	@Deprecated native int ISheetGetPosition(String szRange);
	@Deprecated native int ISheetGetPrintOption();
	native String ISheetGetPrintTitlesRange(boolean bRow, int nSheetIndex);
	native int ISheetGetPrintTotalPage(int nType);
	@Deprecated native int ISheetGetProtectedRangeCount();
	@Deprecated native void ISheetGetProtectedRangeInfo(EV.PROTECTED_RANGES[] protectedRanges);
	@Deprecated native void ISheetGetRangeCopyState(EV.RANGE_COPY_STATE rangeCopyState);
	@Deprecated native boolean ISheetGetSortKeyInfo(short[] sortKeys);
	native boolean ISheetGetSortKeyInfoExtend(EV.SORTING_INFO sortingInfo);
	native boolean ISheetGetSparkLineColorInfo(EV.SHEET_SPARKLINE_COLOR_INFO sparkLineColorInfo);
	@Deprecated native boolean ISheetGetSparkLineInfo(EV.SHEET_SPARKLINE_INFO sparkLineInfo);
	native int ISheetGetStatusForDivideText();
	@Deprecated native void ISheetGetTabColor(EV.COLOR_INFO colorInfo);
	@Deprecated native int[] ISheetGetTabColorList();
	native String ISheetGetTextBoxText();
	native int ISheetGetViewMode();
	@Deprecated native void ISheetGoToCell(String szCell, boolean bSelect);
	@Deprecated native void ISheetGoToCellOption(int nOption, boolean bOption1, boolean bOption2, boolean bOption3, boolean bOption4, boolean bOption5, boolean bOption6);
	@Deprecated native void ISheetHideShow(int nType, int nCommand);
	native void ISheetHideShowOutlineGroup(int nType, int nIndex, int nLevel, boolean bShow, boolean bRow);
	native void ISheetHideShowRowColList(boolean bRow, EV.SHEET_ROW_COL_HIDDEN_STATE hiddenState);
	native void ISheetHyperLinkRun();
	native void ISheetInputField(int nField, int nOption);
	native void ISheetInputFuncStr(String szFunction);
	native int ISheetInsertAllChart2(EV.CHART_CREATE_MODIFY chartInfo);
	native void ISheetInsertCell(int nType, int nCount);
	native void ISheetInsertColumns(int nColumn, int nCount, int nOption);
	native void ISheetInsertCommentText(String szComment);
	@Deprecated native void ISheetInsertProtectedRange(EV.PROTECTED_RANGES[] protectedRanges);
	native void ISheetInsertRows(int nRow, int nCount, int nOption);
	native boolean ISheetIsClipboardData();
	native int ISheetIsEnableClearAdvancedFilter(int nType);
	native boolean ISheetIsExistFilterState();
	native boolean ISheetIsObjClicked();
	native boolean ISheetIsPossiblePageBreakEditing();
	native boolean ISheetIsPossiblePageBreak_A();
	native boolean ISheetIsPossiblePageBreak_IR();
	native boolean ISheetIsSameObjSelected();
	native boolean ISheetIsTextBox();
	native boolean ISheetIsValidRangeInput(String szRange);
	native boolean ISheetIsWholeCols();
	native boolean ISheetIsWholeRows();
	@Deprecated native void ISheetMakePivotFieldItems(int nHandle);
	@Deprecated native void ISheetMakePivotTable(int nHandle);
	@Deprecated native void ISheetMakeSelectionDefinedName(boolean bTopRow, boolean bLeftColumn, boolean bBottomRow, boolean bRightColumn);
	native void ISheetMerge(int nMergeType);
	@Deprecated native void ISheetNewDefinedName(String szName, String szRange, String szScope, String szComment, boolean bSelection);
	native void ISheetOpenViewModeChange(int nViewMode, int nX, int nY, int nWidth, int nHeight, int nOption);
	@Deprecated native void ISheetPageBreak();
	@Deprecated native void ISheetPasteDefinedName(String szName, boolean bPaste);
	native int ISheetPivotDataFuncEditEvent(int nIndex, int nFunction);
	native int ISheetPivotDeferFieldEditEvent(int nIndex);
	native int ISheetPivotEditPageFilterEvent(int nIndex, boolean bMultiSelect, int nItemCount, boolean[] checkedItems);
	native int ISheetPivotEditRCFilterEvent(boolean bRow, int nIndex, boolean[] checkedItems);
	@Deprecated native void ISheetPivotFilterFixedItemCommand(int nIndex, String szItem);
	native void ISheetPivotItemFilterCommand(int nIndex, boolean[] checkedItems);
	native int ISheetPivotTableCheckFieldEvent(int nIndex, boolean bCheck);
	native int ISheetPivotTableMoveFieldEvent(boolean bSameArea, int nSrcArea, int nSrcIndex, int nDstArea, int nDstIndex);
	native int ISheetPivotTableRemoveFieldEvent(int nArea, int nIndex);
	@Deprecated native void ISheetPressAutoFilterButton(int nRow, int nCol);
	@Deprecated native void ISheetPrintArea(boolean bSet, boolean bClear, boolean bAdd, String szRange, boolean bSelection);
	native void ISheetRemoveHyperlink(short nType);
	native void ISheetRowColumnSelect(boolean bRow);
	native int ISheetSelectAllComment();
	native void ISheetSelectedRowColHighlight(boolean bHighlight);
	native int ISheetSetAdvancedFilterEvent(EV.SHEET_ADVANCED_FILTER advancedFilter);
	native void ISheetSetAlignment(int nHorizontal, int nVertical, int nIndent, int nOption);
	native void ISheetSetAlignmentEx(EV.SHEET_ALIGNMENT alignment, boolean bApply);
	native void ISheetSetAutoFormula(int nFormula);
	native int ISheetSetBorder(EV.SHEET_BORDER_INFO_EVENT borderInfo);
	@Deprecated native void ISheetSetBorderDirectDrawColor(EV.COLOR_INFO colorInfo);
	@Deprecated native void ISheetSetBorderDirectDrawStyle(long nStyle);
	@Deprecated native void ISheetSetCalculationMode(EV.SHEET_CALCULATION_MODE calculationMode);
	native void ISheetSetCellFormat(EV.SHEET_CELL_FORMAT cellFormat);
	@Deprecated native int[] ISheetSetCellSize(int nRow, int nCol, int nWidth, int nHeight, boolean bApply);
	native int ISheetSetClearAdvancedFilter(int nType);
	native void ISheetSetColor(EV.SHEET_COLOR sheetColor);
	native void ISheetSetColumnDefaultWidth(int nWidth);
	@Deprecated native void ISheetSetDefaultFont(String szFontName, int nSize, boolean bApply);
	native boolean ISheetSetEditorFocus(boolean bFocus);
	@Deprecated native void ISheetSetFitAuto(boolean bAuto);
	native int ISheetSetFitPageScale(int nWidthPages, int nHeightPages);
	native void ISheetSetFitUserScale(int nScale);
	native void ISheetSetFormulaRangeColor(int[] colors);
	native void ISheetSetMoveActiveCell(int nDirection);
	native int ISheetSetPageBreakEvent(int nType);
	@Deprecated native void ISheetSetPageOrder(short nOrder);
	@Deprecated native void ISheetSetPivotFieldCount(int nHandle, int nType, int nCount);
	@Deprecated native void ISheetSetPivotFields(int nHandle, int nType, int nIndex, int nValue);
	@Deprecated native void ISheetSetPivotTableAtts(int nHandle, String szName, int nType, String szValue, String szOption);
	@Deprecated native void ISheetSetPrintOption(int nOption);
	native void ISheetSetPrintTitles(boolean bRow, String szRange);
	native void ISheetSetRowColSize(int nType, int nIndex, int nSize);
	native void ISheetSetSelectionRange(String szRange);
	@Deprecated native boolean ISheetSetSortFindList(int nIndex);
	@Deprecated native void ISheetSetTabColor(EV.SHEET_COLOR sheetColor);
	native void ISheetSetTextboxEditMode(int nMode);
	native void ISheetSetTextboxText(String szText, int nOption);
	native void ISheetSetViewMode(int nViewMode);
	native int ISheetShowFormula(boolean bShow);
	@Deprecated native void ISheetShowGrid(boolean bShow);
	@Deprecated native void ISheetShowHeader(boolean bShow);
	native void ISheetShowHideRowCol(int nType, int nIndex, int nCommand);
	@Deprecated native void ISheetShrinkFit(int nShrink);
	@Deprecated native void ISheetSort(int nColumn, int nOrder, int nOption1, int nOption2);
	@Deprecated native void ISheetSortExtend(EV.SORTING_INFO sortingInfo);
	native void ISheetTableTotalsRow(int nOption);
	@Deprecated native void ISheetTextDirection(int nDirection, int nOption);
	native int ISheetTextImportWizardEvent(EV.TEXT_IMPORT_WIZARD importWizard);
	native int ISheetUpdatePrintGuideLine();
	native void ISheetWrap(int nWrap);

	@Deprecated native void IShowDocContent(boolean bShow, boolean bRefresh);

	// Slide
	@Deprecated native void ISlideDeleteAllObject();
	@Deprecated native void ISlideFromOutline(String szOutline);
	native void ISlideManage(int nCommand, EV.PPTSLIDE_INSDEL slideInsDel);
	native void ISlideNote(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native void ISlideNoteInput(int nSlideIndex, String szNote, int nLength);
	native void ISlideObjInsert(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native void ISlideObjStart(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native int ISlideObjStartEx(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	@Deprecated native void ISlideReplaceFont(String szFind, String szReplace);
	native void ISlideShowContinue();
	native void ISlideShowEnd(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native void ISlideShowHideCheck();
	native void ISlideShowNoneGL(boolean bStart, int nWidth, int nHeight, boolean bOption);
	native void ISlideShowPlay(int nSlideIndex, int nWidth, int nHeight, boolean bOption);
	native void ISlideShowStart(EV.PPTSLIDE_PAGE_IMAGE pageImage);

	native void ISpecialKey(int nKey, int nModifier, int nOption);

	// Spell Check
	native void ISpellCheckReset();
	native void ISpellCheckScreen(boolean bCheck);
	native int ISpellCheckWrong(String szWord, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6, int nParam7, int nParam8);
	/**
	 * The count is passed separately from the parallel arrays.
	 */
	native int ISpellCheckWrongList(String[] words, int[] params1, int[] params2, int[] params3, int[] params4, int[] params5, int[] params6, int[] params7,
						int nCount, int nOption);

	native void IStopSlideEffect(int nSlideIndex);

	@Deprecated native void ITableAlign(int nAlign);
	native void ITablePenCmd(int nCommand, boolean bApply, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6);
	@Deprecated native void ITablePenCmdGet(int nCommand, EV.TABLE_PEN_CMD tablePenCmd);
	@Deprecated native void ITablePenCmdSet(EV.TABLE_PEN_CMD tablePenCmd);

	@Deprecated native void IThreadSuspend(int nSuspend);
	@Deprecated native void IThumbnail(int nPage, int nWidth, int nHeight, int nOption1, int nOption2);
	native void ITimer();

	@Deprecated native boolean IWordConCurrent(EV.ConCurInfo conCurInfo, int nCommand);
	@Deprecated native boolean IWordDropCap(EV.DROPCAPINFO dropCapInfo, int nCommand);
	@Deprecated native void IWordGoTo(int nType, int nIndex, String szTarget);

	/**
	 * Last native declaration. Like every native above, it runs on the calling thread, because JNI
	 * calls are synchronous.
	 */
	@Deprecated native void IZoomInOut(int nZoomIn, int nStep);

}
