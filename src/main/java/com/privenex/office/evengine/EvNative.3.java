package com.privenex.office.evengine;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;
import java.nio.ByteBuffer;

/**
 * Nothing in this class calls most of these private methods, so they can only be reached by
 * reflection or native code; a rename or signature change here is not caught by the compiler.
 */
public class EvNative implements E.EV_GUI_EVENT
{
	private String LOG_CAT = "EvNative";
	
	/**
	 * Static, so the timer interfaces and the context are shared by every EvNative instance; the
	 * last value set applies to all of them.
	 */
	static private EvInterface mInterface;
	static private EvInterfacePrev mInterfacePrev;

	static private Context mContext;

	private EvListener.PrintListener			mPrintListener = null;
	private EvListener.PptEditorListener		mEvPptListener = null;
	private EvListener.PdfViewerListener		mEvPdfViewerListener = null;
	private EvListener.PdfAnnotListener 	    mEvPdfAnnotListener = null;
	private EvListener.PreviewListener			mPvListener = null;
	private EvListener.ThumbnailListener		mEVThumbListener = null;
	private EvListener.ShapeStyleThumbnailListener	mEvShapeThumbListener = null;
	private EvListener.CellStyleThumbnailListener	mEvCellThumbListener = null;
	private EvListener.EngineViewListener		mViewListener = null;
	private EvListener.EngineSheetListener		mSheetListener = null;
	private EvListener.EngineWordListener		mWordListener = null;

	/**
	 * mInterface is static, so this timer event reaches the interface shared by all instances;
	 * nothing happens while it is null.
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

	private void OnSaveDoc(int a_nSaveResult, ByteBuffer buffer, byte []number, String a_sFilePath)
	{
		// The view listener gets only the result code, while the print listener also gets the
		// buffer and the file path. Both are called when both are set, the view listener first.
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
	 * Returns null when no PPT listener is set, so the result must be null-checked.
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

	private void OnSpuitColor(int a_type, long a_color)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnSpuitColor(a_type,a_color);
	}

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
	 * Stays null when no word listener is set.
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
		mWordListener.onTrackReviewModeInfo(data1);
	}

    private void OnSetAnnotation(int a_dummy, EV.PDF_ANNOT_ITEM a_curannoinfo, boolean s)
    {
    	// Does nothing if either the listener or the item is null.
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

    		// The current annotation is set before OnReceiveAnnot fires, so the listener already
    		// holds the new values when it is notified.
    		mEvPdfViewerListener.OnReceiveAnnot();
    	}

    }

     private void OnPDFSingleTap(int a_nParam, int a_nParam2)
     {
        if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnSingleTap(a_nParam, a_nParam2);
  	}

  	private void OnPDFSelectAnnots(int a_nType, int a_nParam , int a_nParam2, int a_nParam3, int a_bData0, float a_points, int a_bData1, int a_bData2, int a_bData3, int a_clrData, int a_bData4, float a_nData5)
	{
	    // Each int flag becomes true when it is non-zero, e.g. 2 becomes true and 0 becomes false;
	    // a_bData2 is passed on as an int.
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

	private void OnPDFIdleStatus()
	{
		if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFIdleStatus();
	}

    private void OnPDFPenComplete()
    {
    	// Pen completion goes to ICreatePDFPendraw and not to a listener.
    	ICreatePDFPendraw();
    }

	/** @Method		:	OnUpdateAnnotation
	 *	@param		:	nSelPageNum,pitem.
	 *	@return		:	void.
	 **/

    private void OnUpdateAnnotation(int nSelPageNum, EV.PDF_ANNOT_ITEM pitem)
    {
    	// Does nothing if either the listener or the item is null.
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
            // The cast truncates toward zero, so a thickness of 2.7 is passed as 2.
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
            // The cast truncates toward zero, so a thickness of 1.9 becomes 1.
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

    private void OnPDFMoveAnnotation( long pAnnot, float left, float top, float right, float bottom )
    {
    	if (mEvPdfViewerListener != null) mEvPdfViewerListener.OnPDFMoveAnnotation(pAnnot, left, top, right, bottom);
    }

    private int GetPageListCount()
    {
    	// Returns a count of 0 when no PPT listener is set.
    	if (mEvPptListener != null)
    		return mEvPptListener.GetPageListCount();

    	return 0;
    }

    private int[] GetPageList()
    {
    	// Returns null, not an empty array, when no PPT listener is set.
    	if (mEvPptListener != null)
    		return mEvPptListener.GetPageList();

    	return null;
    }

	/** @Method		  :	GetAvailableMemorySizes
	 *	@return		  :	long.
	 **/
	private long GetAvailableMemorySizes()
	{
    	// Needs mContext to be set before this is called. MemoryInfo.availMem is the system's
    	// available memory in bytes.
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

    private void OnPDFHyperLink(String a_szURILink, int a_nPageNo, int a_nLeft, int a_nTop, int a_nRight)
    {
    	mEvPdfViewerListener.OnPDFHyperLink(a_szURILink, a_nPageNo, a_nLeft, a_nTop, a_nRight);
    }

    /** @Method			:	OnPDFAnnotationCount
     *	@param			:	a_nPageIndex.
     *	@return			:	int.
     **/

    private int OnPDFAnnotationCount(int a_nPageIndex)
    {
        return mEvPdfAnnotListener.OnPDFAnnotationCount(a_nPageIndex);
    }


    /** @Method			:	OnGetPDFOutputWithAnnotation
     *	@return			:	boolean.
     **/

    private boolean OnGetPDFOutputWithAnnotation()
    {
        return CMModelDefine.B.USE_THUMBNAIL_WITH_ANNOTATION();
    }

    private void OnPDFCantThumbnail()
    {
        mEvPdfViewerListener.OnPDFCantThumbnail();
    }

    private void OnPDFUndoRedoResult(int a_nError, int[] a_item)
    {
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
     * Preview timer events use mInterfacePrev, which is separate from the main mInterface.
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
	private String OnGetString( int a_type )
	{
		CMLog.d("[In]", "[OnGetString] a_type : " + a_type);

		// Only type 0 is answered, with the clipboard path; every other type returns null.
		if ( a_type == 0 )
		{
			// clipboard path
			String sPath = CMDefine.OfficeDefaultPath.getClipboardPath();
			CMLog.e("[In]", "[OnGetString] clipboard path : " + sPath);
			return sPath;
		}
		return null;
	}
	
	private void OnPermission( String sPath, int nMode, int bRecursive )
	{
		CMLog.d("[In]", "[OnPermission] path : " + sPath + ", nMode : " + nMode + ", bRecursive : " + bRecursive);

		PLFile file = new PLFile( sPath );
		// Any non-zero value, not only 1, turns on recursion.
		boolean nbRecursive = ( bRecursive == 0 )? false : true;

		// Exceptions are caught and logged, so a failed permission change never propagates to the
		// caller.
		try
		{
	           FileUtils.changePermissions( file, true, true, true, nbRecursive );
		}
		catch (Exception e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}

	private Bitmap OnGetThumbnailPreviewBitmap(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, int nBgColor, int layoutstyle )
	{
		CMLog.d( LOG_CAT, "[OnGetThumbnailPreviewBitmap] nEventType : " + nEventType + ", nThumbnailIdx : " + nThumbnailIdx + ", nWidth : " + nWidth + ", nHeight : " + nHeight );
		
		Bitmap bitmap = null;
		// Only event types 1, 2 and 4 (shape styles) and 15 (cell styles) produce a bitmap. Any
		// other type, or a missing listener, returns null.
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
	 * The PDF viewer listener takes precedence: when it is set, the thumbnail listener is never
	 * asked, even if the PDF listener returns null.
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
	 * Unlike GetThumbnailBitmap, drawing is sent to both the PDF viewer listener and the thumbnail
	 * listener when both are set.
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

	private void OnCoreNotify2(int nNotifyCode2, int nData)
	{		
		// The event is logged even when no word listener is set.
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

	private void OnSheetAutoFilterMenuEx(EV.SHEET_AUTOFILTER_MENU_INFO info)
	{
		// The fields of info are unpacked into separate arguments for the sheet listener.
		if(mSheetListener != null)
			mSheetListener.onSheetAutoFilterMenu(info.nHandleId, info.nFocusIndex, info.aItemTitle, info.aIsFixedInfo, info.aIsCheckedInfo, info.nItemCount, info.aCellPositionInfo);
	}

	/**
	 * Both the word listener and the PPT listener get the spell-check event when both are set.
	 */
	private void OnSpellCheck(String a_sWord, int a_type, int a_sec, int a_nParam1, int a_nParam2, int a_nParam3, int a_nParam4, int a_nParam5, int a_nParam6)
	{
		if (mWordListener != null)
			mWordListener.onSpellCheck(a_sWord, a_type, a_sec, a_nParam1, a_nParam2, a_nParam3, a_nParam4, a_nParam5, a_nParam6);

		if (mEvPptListener != null)
			mEvPptListener.OnSpellCheck(a_sWord, a_type, a_sec, a_nParam1, a_nParam2, a_nParam3, a_nParam4, a_nParam5, a_nParam6);
	}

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

	private void OnSheetDataRangeInputRect(int nValidCellNum, int[] aValidCellRect, int[] aError){

		if (mSheetListener != null){
			mSheetListener.onSheetDateRangeInputRect(nValidCellNum, aValidCellRect, aError);
		}
	}


	
}
