package com.privenex.document.pdf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.documentfile.provider.DocumentFile;

import com.privenex.base.CMLog;
import com.privenex.common.EditInputByteFilter;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.memo.UiMemoDialog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.common.widget.WheelButton;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.slide.AllocatePageActivity;
import com.privenex.document.slide.HorizontalListView;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.pdf.PdfEditorFunction;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.PdfViewerMainInlineMenu;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.EditPanelPopupWindow;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the engine listener interfaces lets the engine call these methods directly;
 * setEngineListener registers this fragment and setEngineClearListener detaches it again.
 */
public class PdfEditorFragment extends EvBaseViewerFragment implements EvListener.PdfViewerListener, E.EV_PEN_MODE, APIDef.PDF_SMOOTH_DEBUG, E.EV_MOVE_TYPE, AdapterView.OnItemSelectedListener, PdfEditorFunction, AbsListView.OnScrollListener, EvListener.PdfWidgetListener
{
    private final String LOG_CAT = "PdfEditorFragment";
    /**
     * Values for mMoreMenu; onEditCopyCut reads it to decide whether the text from the next copy
     * request is shared, searched, or handed to mDocFunction as a normal copy.
     */
    private static final int NO_MORE 					= 0;
    private static final int MORE_SHARE					= 2;
    private static final int MORE_GOOGLE_SEARCH 		= 3;
    private static final int MORE_WIKI_SEARCH 			= 4;
    private static final int MORE_DIC_SEARCH 			= 5;

    /**
     * Visibility last pushed to the engine with IAnnotationShow; mIsShowLastAnnot keeps the value
     * from before a temporary change so command 84, reflow and OnEndFreeDraw can put it back.
     */
    private boolean mIsShowAnnot = false;
    private boolean mIsShowLastAnnot = false;
    /**
     * Tablet-only memo dialog, created lazily in initAnnotationLayout; on phones it stays null and
     * the inflated note panel (mAnnotation) is used instead.
     */
    public UiMemoDialog mUiMemoDialog = null;

    /**
     * Set from the draw reason in onDrawBitmap; while either is true canRequestThumbnail refuses,
     * so thumbnail rendering waits until the document view stops moving.
     */
    private boolean mbScrolling = false ;
    private boolean mbFlicking = false ;

    /* ==============================================================================================
     * Page List
     ===============================================================================================*/
    private int mListScrollState = SCROLL_STATE_IDLE;
    /**
     * Toggles the portrait strip; shown only when B2BConfig enables the PDF thumbnail view.
     */
    protected ImageButton mPageListOpenCloseBtn = null;
    /**
     * Whether the portrait strip should be open; it survives temporary hiding (resetOption false)
     * so the surface-change handlers can reopen it, and one company build copies
     * mbPageThumbnailOpenOption into it.
     */
    protected boolean mbPageThumbnailOpen = false;
    /**
     * Explicit open choice for the strip; the open/close button clears it, the show methods set it
     * only in one company build, and the orientation and surface handlers check it for that build.
     */
    public boolean mbPageThumbnailOpenOption = false;
    /**
     * Set when the strip is opened while find mode is active; the delayed runnable in
     * onSurfaceChanged then shows the strip even though mbWaitingPageListShow may have been
     * cleared.
     */
    protected boolean mbPageThumbnailClick = false;
    /**
     * Armed by onSurfaceChanged before its 300 ms delayed runnable; onHidePageListPort and
     * onHidePageListOpenButton clear it, which turns that pending reopen into a no-op.
     */
    protected boolean mbWaitingPageListShow = false;
    private LinearLayout mPageListLayout = null;
    /**
     * Shared singleton adapter (PageThumbnailAdapter.getInstance) backing both lists; it holds one
     * PdfPageListItem per page, position = page number - 1, and finish clears it.
     */
    private PageThumbnailAdapter mPageListAdapter = null;
    // portrait page list
    private View mPortPageThumbnail = null;
    /**
     * Horizontal list inside mPortPageThumbnail, added under mPageListLayout at the bottom of the
     * screen.
     */
    private HorizontalListView mPortPageThumbnailList = null;
    // landscape page list
    private View mLandPageThumbnail = null;
    /**
     * Vertical list inside mLandPageThumbnail, placed in the left layout; hidden when thumbnails
     * are disabled by configuration.
     */
    private ListView mLandPageThumbnailList = null;
    /**
     * Built in onActivityCreated and run when MSG_SHOW_PAGE_LIST_LAND shows the landscape list.
     */
    private TranslateAnimation mLandPageThumbShowAnimation = null;
    // set from the first thumbnail size: 0 = portrait paper, 1 = landscape paper
    private int mPaperLandMode = -1;
    /* ============================================================================================*/

    /* ==============================================================================================
     * Annotation
     ===============================================================================================*/
    private AnnotItem currItem = null;
    /**
     * Last single-tap position from OnSingleTap; addStickyNote creates the new note at this point.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    /**
     * Set by OnPDFHyperLink and consumed by runHyperLink; bClickHyperlink makes the following
     * OnSingleTap ignore the tap that produced the link.
     */
    private String mHyperlink = null;
    private Boolean bClickHyperlink = false;
    /**
     * Phone note panel, its tap-forwarding frame and the text field, all found after the note
     * ViewStub is inflated.
     */
    private View mAnnotation = null;
    private EditText mAnnotText = null;
    /**
     * Thickness wheel in the property panel; it reports changes to mHandler with message
     * ADUJUST_MARKER_THICKNESS.
     */
    private WheelButton mThicknessWhellButton = null;

    /**
     * Message id given to WheelButton.addHandler; value 1 stays apart from the MSG_ constants (2
     * to 7) because both kinds of message share mHandler.
     */
    private final int ADUJUST_MARKER_THICKNESS = 1;
    /**
     * Thickness last sent to the engine; pdfEditorHandleMessage compares the wheel value against
     * it to skip repeats.
     */
    private float mThickness = 2;

    /**
     * Line-color and fill-color pickers in the property panel, rebuilt by each annotProperties
     * call.
     */
    private CommonPanelColor mColorSelection = null;
    private CommonPanelColor mFillColorSelection = null;
    private LinearLayout mAnnotProperty = null;
    /**
     * Set by action bar commands 278, 279, 280 and 275 to 1, 9, 0 and 14, and to 14 by
     * addStickyNote; OnSelectAnnots acts only in 9, OnReceiveAnnot opens a note in 14, and mode 1
     * makes the gesture detector treat every touch as inside the move region.
     */
    private int mPenMode = 0;
    private FrameLayout mAnnotFrameLayout;

	/* =============================================================================================*/


    /* ==============================================================================================
     * ETC
     ===============================================================================================*/
    private int mLayoutMode = 1;
    private int mLastLayoutMode = 1;
    /**
     * True while a presentation was started from reflow text; onResultPresentation repeats the
     * view mode 6 call and clears it.
     */
    private boolean mLastReflowMode;
    private boolean mLastReflowText = false;

    /**
     * While true, taps, selections, hyperlinks and annotation callbacks are ignored; finish and a
     * non-OK result for request 12 clear it.
     */
    private boolean mIsBackPressSave = false;
    /**
     * Popup shown in onTotalLoadComplete when the document reopens at a saved page; dismissed in
     * onDestroy.
     */
    private CommonNotificationPopupWindow mNotifiacationPopup;

    /**
     * Set when the engine reports a hyperlink hit; other code reads and resets it through the
     * getter and setter.
     */
    private boolean isHyperLink 				= false;
    /**
     * Makes the checks in onLoadComplete run only for the first load.
     */
    boolean mFirstLoadComplete 					= false;

    /**
     * Cleared when the engine reports that notes cannot be added; shouldSave then returns false
     * and both note editors become read-only.
     */
    public boolean mSaveAble 					= true;

    /**
     * Presentation pen settings: sent to PdfPresentationActivity as extras and read back from its
     * result in onResultPresentation.
     */
    private int mPrePointerColor;
    private int mPrePenSize;
    private int mPreMarkerColor;
    private int mPrePenMode;
    private int mMoreMenu;

    // Handler MSG
    private final int MSG_NOTE_PANEL_SHOW     = 2;
    /**
     * Messages for WeakRefPdfHandler, handled in pdfEditorHandleMessage on the main thread.
     */
    private final int MSG_SHOW_PAGE_LIST_PORT = 3;
    private final int MSG_SHOW_PAGE_LIST_LAND = 4;
    private final int MSG_UPDATE_PAGE_LIST    = 5;
    private final int MSG_SET_PAPER_MODE    = 6;
    private final int MSG_HIDE_PAGE_LIST_LAND    = 7;
    /* ===============================================================================================*/

    private boolean mEngineInitialized = false;

    /**
     * Option-menu command chosen by the user; processUserOptionMenu stores it on every branch
     * before saving or running it.
     */
    private String mSelectedUserOptionMenu=null;

    /**
     * Weak handler for panel messages; onDestroy sets it to null, and the posting methods check
     * for null before using it.
     */
    protected WeakRefPdfHandler mHandler = new WeakRefPdfHandler(this);

    /**
     * Export image paths gathered by onPrintMode and copied out in onPrintedCount; null when no
     * export is pending.
     */
    private List<String> mExportImageList = null;

    /**
     * Set when onBeforeSurfaceChanged hides an open strip; onSurfaceChanged uses it to mark the
     * strip as open again.
     */
    protected boolean surfaceBackUp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is wrapped by FragmentInflatorFactory so the layout inflates in this
        // fragment's context.
        LayoutInflater _inflater = FragmentInflatorFactory.inflatorFor(inflater, this);
        View rootView =_inflater.inflate(R.layout.main_pdf_stub, container, false);
        // The root must be OfficeRootFrameLayout because it forwards touch dispatch to this
        // fragment; any other root fails at once with IllegalArgumentException.
        if( rootView instanceof OfficeRootFrameLayout){
            ((OfficeRootFrameLayout) rootView).setOnDispatchTouchEvent(this);
        } else {
            throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
        }

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        // The base setup can throw InitException; then the screen is closed and none of the view
        // setup below runs.
        try {
            super.onActivityCreated(savedInstanceState);
        }catch (DocumentFragment.InitException e){
            finish();
            return;
        }

        // Default presentation pen settings: pointer color, size 5, mode 0 and marker color, later
        // replaced by the presentation result.
        mPrePointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
        mPrePenSize = 5;
        mPrePenMode = 0;
        mPreMarkerColor = getResources().getColor(R.color.marker_color01);
        mMoreMenu 				= NO_MORE;
        // The note panel's hide animation ends by setting mAnnotation to GONE; onHidePageListPort
        // puts another listener on the same animation, so hideAnnot sets this one again each time.
        mPanelHideAnimation.setAnimationListener(mAnnotPanelHideListener);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater = FragmentInflatorFactory.inflatorFor(inflater, this);

        // Inflated without a parent, then added to mPageListLayout below.
        mPortPageThumbnail = inflater.inflate(R.layout.pdf_page_thumbnail_portrait, null);

        mPortPageThumbnailList = (HorizontalListView)mPortPageThumbnail.findViewById(R.id.page_thumbnail_port_list);
        // The instanceof test also works as a null check before the listeners are attached.
        if( mPortPageThumbnailList instanceof HorizontalListView ) {
            mPortPageThumbnailList.setOnItemSelectedListener(this);
            mPortPageThumbnailList.setOnScrollListener(this);
        }

        // The strip's layout params come from addView; they are set to full width and 126.66 dp
        // high and then applied to mPageListLayout.
        mPageListLayout = (LinearLayout)findViewById(R.id.page_thumbnail);
        mPageListLayout.addView(mPortPageThumbnail);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mPortPageThumbnail.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = Utils.dipToPixel(getActivity(), 126.66f);
        mPageListLayout.setLayoutParams(params);

        mLandPageThumbnail = inflater.inflate(R.layout.pdf_page_thumbnail_landscape, null);
        mLandPageThumbnailList = (ListView)mLandPageThumbnail.findViewById(R.id.page_thumbnail_land_list);
        mLandPageThumbnailList.setOnItemClickListener(new ListViewItemClickListener());
        mLandPageThumbnailList.setOnScrollListener(this);
        // With thumbnails disabled by configuration the landscape list is kept out of view.
        if( !B2BConfig.USE_PdfThumbnailView() )
            mLandPageThumbnailList.setVisibility(View.GONE);

        RelativeLayout layoutLeft = (RelativeLayout)findViewById(R.id.docViewLayoutLeft);
        // Index 0 places the landscape strip first in the left layout; it gets a fixed 130 dp
        // width, reduced to 106 dp by setListViewSize for portrait paper.
        layoutLeft.addView(mLandPageThumbnail, 0);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)mLandPageThumbnail.getLayoutParams();
        params2.width = Utils.dipToPixel(this, 130.0f);
        params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mLandPageThumbnail.setLayoutParams(params2);

        // slides in from the left
        mLandPageThumbShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // The slide-in starts one parent width to the left and reaches its place after 300 ms.
        mLandPageThumbShowAnimation.setDuration(300);

        mPageListOpenCloseBtn = (ImageButton)findViewById(R.id.page_thumbnail_open_close_btn);
        if ( B2BConfig.USE_PdfThumbnailView() ){
            mPageListOpenCloseBtn.setVisibility(View.VISIBLE);
            mPageListOpenCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing with the button also clears the explicit open choice, so later
                    // surface and orientation changes in that build do not reopen the strip.
                    if ( mPageListLayout.getVisibility()==View.VISIBLE ) {
                        onHidePageListPort(true, true);
                        mbPageThumbnailOpenOption = false;
                    }
                    else{
                        // The engine's bitmap is copied while holding mView.mSyncObject, so the
                        // copy is taken while no other holder of that lock is working on it; the
                        // copy is shown in the placeholder image view while the strip opens.
                        Bitmap bmp=null;
                        synchronized (mView.mSyncObject) {
                            Bitmap temp = mView.getPrivateBitmap();

                            if( temp != null && !temp.isRecycled() )
                                bmp = Bitmap.createBitmap(temp);
                        }

                        // shows a snapshot of the current page while the list opens
                        if( bmp != null ) {
                            ImageView view = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
                            view.setImageBitmap(bmp);
                            view.setScaleType(ImageView.ScaleType.MATRIX);
                            view.setVisibility(View.VISIBLE);
                        }

                        final Bitmap postBitmap= bmp;
                        // Posted so the strip opens on a later main-loop pass, after the
                        // placeholder has been set up in this one.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // In find mode the action bar child is closed and the click
                                // flagged, so the delayed runnable in onSurfaceChanged still shows
                                // the strip.
                                if ( getActionMode() == PhBaseDefine.PhActionMode.FIND )
                                {
                                    mActionBar.hideChild();
                                    mbPageThumbnailClick = true;
                                }
                                onShowPageListPort();
                                ImageView view = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
                                if( view!=null ) {
                                    view.setVisibility(View.GONE);
                                }
                                // The copy exists only for the placeholder, so it is recycled once
                                // the placeholder is hidden.
                                if( postBitmap != null ) postBitmap.recycle();
                            }
                        });
                    }
                }
            });
        }else{
            mPageListOpenCloseBtn.setVisibility(View.GONE);
        }


        // mPaperLandMode is still -1 here, so the adapter starts with portrait paper until
        // GetThumbnailBitmap sees the first bitmap; onOrientationChanged then lays out the strips
        // for the current orientation.
        mPageListAdapter = PageThumbnailAdapter.getInstance(getActivity().getApplicationContext());
        mPageListAdapter.setPaperDirection(mPaperLandMode==1 ? true : false);
        onOrientationChanged(getResources().getConfiguration().orientation);

        // One company build starts in layout mode 2, which shouldQuickScrollShow also checks.
        if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
        {
            mLayoutMode = 2;
        }
    }


    /**
     * Builds the note editor for currItem: tablets get UiMemoDialog placed at currItem.realRect,
     * phones inflate the note panel; on tablets the dialog is created once and the method returns
     * early if no annotation is selected.
     */
    private void initAnnotationLayout(){
        if( Utils.isTablet(getActivity()) ) {
            if (mUiMemoDialog == null) {
                // Dismissing the memo dialog saves and closes the note through hideAnnot; next and
                // previous do nothing.
                mUiMemoDialog = new UiMemoDialog(this, new UiMemoDialog.onPanelHideListener() {
                    @Override
                    public void onDismiss() {
                        hideAnnot(true);
                    }

                    @Override
                    public void onMoveNext() {

                    }

                    @Override
                    public void onMovePrev() {
                    }
                });
            }

            if (currItem == null) {
                return;
            }

            // A null note text becomes "" before the dialog is created.
            if (currItem.pText == null)
                currItem.pText = "";

            mUiMemoDialog.create(null, currItem.pText, currItem.realRect.left, currItem.realRect.top, currItem.realRect.right, currItem.realRect.bottom, 0);

            // Without save permission or in read-only builds the dialog text cannot be edited.
            if (!mSaveAble || B2BConfig.USE_ReadOnly() ) {
                mUiMemoDialog.setTextEnabled(false);
            }
        }else{
            // findViewById finds the ViewStub only until its first inflate, so later calls skip
            // inflation and reuse the panel already inflated.
            ViewStub viewStub = (ViewStub)findViewById(R.id.stub_pdf_annot_view);
            if( viewStub != null ) {
                viewStub.inflate();
            }

            mAnnotation = findViewById(R.id.pdf_annot_view);
            mAnnotFrameLayout = (FrameLayout) findViewById(R.id.editAnnot);
            // The frame passes only down and up events to the text field and consumes the rest, so
            // drags on the panel reach neither the text nor the views behind it.
            mAnnotFrameLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_DOWN ||
                            event.getAction() == MotionEvent.ACTION_UP){
                        return mAnnotText.onTouchEvent(event);
                    }
                    return true;
                }
            });

            mAnnotText = (EditText)findViewById(R.id.pdf_annot_edittext);
            // Right-to-left locales align the note text to the top right.
            if(Utils.isRtolLocaleType(getResources().getConfiguration().locale)){
                mAnnotText.setGravity(Gravity.RIGHT | Gravity.TOP);
            }

            // Note text is limited to 1024 as EditInputByteFilter measures length.
            EditInputByteFilter sf = new EditInputByteFilter(getActivity());
            sf.setMaxLength(1024);
            mAnnotText.setFilters(sf.getFilters());


            // Without save permission or in read-only builds the note field cannot take focus, so
            // it cannot be edited.
            if( !mSaveAble || B2BConfig.USE_ReadOnly() )
            {
                mAnnotText.setFocusable(false);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Surface changes are locked while paused and unlocked again in onResume.
        if (mSurfaceView != null) mSurfaceView.lockSurfaceChange(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is pushed only after ON_INITIALIZED has marked the engine ready.
        if (mSurfaceView != null) mSurfaceView.lockSurfaceChange(false);

        // annotations stay hidden while one is selected
        if( getActionMode()!=PhBaseDefine.PhActionMode.PDF_LASSO && currItem==null && mEngineInitialized)
        	EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);

        // The thumbnail list is rebuilt on every resume from the engine's current page count.
        onCreatePageThumbnailList();
        // For a directory path the method stops before the document-info cast below.
        if( FileUtils.isDirectory( mDocInfo.getOpenPath()))
            return;

        final PhDocEditInfo docInfo = (PhDocEditInfo) mDocInfo;
        // A new document that is already being saved stops counting as new.
        if( docInfo.isNewDocument() && docInfo.isSaving() ){
            docInfo.setNewDocument(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing is handled while the screen is finishing.
        if(isFinishing())
            return;

        // The keyboard is hidden before any panel is closed.
        if( mAnnotText != null){
            EvUtil.hideIme(getActivity(), mAnnotText.getWindowToken());
        }

        // saves the note and closes the note view
        if (mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE) {
            hideAnnot(true);
            return;
        }

        // Closing the property panel also drops the selection and restores visibility; phones stop
        // there, tablets go on to the popup check and the base handling.
        if ( mAnnotProperty!= null && mAnnotProperty.getVisibility() == View.VISIBLE ) {
            mAnnotProperty.setVisibility( View.GONE );
            currItem = null;
            mEvInterface.IAnnotationShow(mIsShowAnnot);
            if( !Utils.isTablet(getActivity()) )
                return;
        }

        // An open inline popup menu takes the back press before the base handling.
        if ( getScreenView().getGestureProc() != null )
        {
            if ( getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
            {
                getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
                return;
            }
        }

        super.onBackPressed();
    }
    @Override
    protected void onCreateBase() {
        // mSurfaceView and mView refer to the same EvBaseView.
        mSurfaceView    	= (EvBaseView) findViewById(R.id.EvBaseView);
        mView               = (EvBaseView) mSurfaceView;
        // Document info is read from the launching intent.
        mDocInfo			= new PhDocViewExtInfo(getActivity(), new DocumentOpenInfo.Builder(getActivity()).getIntentInformation(getActivity()) );
        mDocFunction		= new PhDocViewExtFunction(this);
        mGestureCtrl		= new PhGestureEditCtrl(this);
        mPrintHelper        = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension() {

        mActionBar		= new PhEditActionBar(this, mDocInfo.getOpenPath());

    }
    @Override
    public void setEngineListener()
    {
        // Registers this fragment as engine listener, as PDF viewer listener (third argument of
        // ISetListener) and as widget listener; setEngineClearListener undoes the engine and
        // widget registrations.
        EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
        EvInterface.getInterface().ISetListener(null, null, this);
        EvInterface.getInterface().ISetPdfWidgetListener(this);

    }
    @Override
    protected void setEngineClearListener() {
        EvInterface.getInterface().ISetEngineListener(null, null, null);
        EvInterface.getInterface().ISetPdfWidgetListener(null);
    }

    @Override
    public void onActivityEvent(PhBaseDefine.ActivityMsg nMsg, int arg1, int arg2, int arg3, int arg4, Object... params)
    {
        switch(nMsg)
        {
            // Marks the engine ready and pushes visibility unless lasso mode is active or an
            // annotation is selected.
            case ON_INITIALIZED: {
                mEngineInitialized = true;
                // annotations stay hidden while one is selected
                if( getActionMode()!=PhBaseDefine.PhActionMode.PDF_LASSO && currItem==null)
                    EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);
            }
            break;
            case ON_LOAD_COMPLETE:
                onLoadComplete();
                break;
            default:
                super.onActivityEvent(nMsg,arg1,arg2,arg3,arg4,params);
                break;
        }
    }

    @Override
    protected boolean shouldQuickScrollShow() {
        // Quick scroll shows only with no pen active (type 0), outside the single-page layout of
        // one company build, and when the base class agrees.
        return EvInterface.getInterface().IGetPenType() == 0
                && ((B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER) || (mLayoutMode != 2))
                && super.shouldQuickScrollShow();
    }
    // called when the engine has loaded the document
    public void onLoadComplete()
    {
        // The first load alone runs these checks, guarded by mFirstLoadComplete.
        if( mFirstLoadComplete == false )
        {
            mFirstLoadComplete = true;
            // A document that may not be printed triggers the matching dialog.
            if( !mEvInterface.IIsPDFPrintAble() )
            {
                onDialog(DialogViewType.PDF_CANNOT_PRINTING);
            }
            // For one company build, a toast appears when the engine reports extracting embedded
            // files to the temp path.
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE
                    && mEvInterface.IIsExtractPDFEmbeddedFiles(mDocInfo.getEngineTempPath()) )
            {
                ToastManager.INSTANCE.onMessage(this,R.string.po_msg_not_support_app);
            }

            // When the engine refuses new notes the annotation layout changes and saving is turned
            // off for this session.
            if( !mEvInterface.IIsPDFAddnoteAble() )
            {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_ANOTATION_LAYOUT, false);
                mSaveAble = false;
            }

            // Form widgets are switched off when the widget option is off, the model has no
            // editor, or the build is read-only.
            if( !B2BConfig.USE_PDFWidget() || !CMModelDefine.B.HAS_EDITOR() || B2BConfig.USE_ReadOnly() ){
                mEvInterface.ISetPDFWidgetOnOff(false);
            }

            // Read-only builds also stop annotations from being moved.
            if ( B2BConfig.USE_ReadOnly() ) {
                mEvInterface.ISetPDFAnnotationMoveable(false);
            }

            CMLog.endTimeTrace("onLoadComplete",mStartTime);
        }
    }

    /**
     * Handles action bar commands by number; every command ends by setting the move-region flag
     * from mPenMode.
     */
    @Override
    public void onActionBarEvent(int iCommand)
    {
        switch(iCommand)
        {
            // Command 50 forces annotations visible and remembers the previous state; the
            // thumbnail list is rebuilt only if visibility changed, so the strip matches the view.
            case 50:
                mIsShowLastAnnot = mIsShowAnnot;
                mIsShowAnnot = true;
                EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);
                if ( mIsShowLastAnnot != mIsShowAnnot ){
                    onCreatePageThumbnailList();
                }
                break;

            // Command 84 restores the remembered visibility and resets the pen to mode 0; the list
            // is rebuilt when annotations end up hidden.
            case 84:
                mIsShowAnnot = mIsShowLastAnnot;
                EvInterface.getInterface().ISetPenMode(0, true);
                EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);
                mPenMode = 0;
                if ( !mIsShowAnnot ){
                    onCreatePageThumbnailList();
                }
                break;
            // Commands 278, 279, 280 and 275 only set mPenMode; the gesture flag at the end of the
            // method picks up the new value.
            case 278:
                mPenMode = 1;
                break;
            case 279:
                mPenMode = 9;
                break;
            case 280:
                mPenMode = 0;
                break;
            case 275:
                mPenMode = 14;
                break;
            case 81:

                // The configuration is notified before checking whether printing is possible.
                B2BConfig.notifyPrintSelected();

                // Reflow text cannot be printed, so a toast replaces the print call.
                if ( isReflowText() )
                {
                    ToastManager.INSTANCE.onMessage(this,R.string.toastpopup_cannot_print_for_reflow_text);
                }
                else
                {
                    mPrintHelper.print();
                }
                break;
            // Command 57 toggles reflow: isReflowText is read before DOC_REFLOW, so entering hides
            // annotations after saving their state and leaving restores it.
            case 57:
                if ( isReflowText() )
                {
                    mIsShowAnnot = mIsShowLastAnnot;
                }
                else
                {
                    mIsShowLastAnnot = mIsShowAnnot;
                    mIsShowAnnot = false;
                }

                mEvInterface.IAnnotationShow(mIsShowAnnot);
                mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_REFLOW);
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN);

                // The list is rebuilt when annotations were visible before the toggle.
                if ( mIsShowLastAnnot )
                    onCreatePageThumbnailList();
                break;
            default:
                // user option menu commands
                if ( B2BConfig.USE_UserOptionMenu() && iCommand >= 4096 && iCommand < 4128 )
                {
                    // Commands 4096 to 4127 map to option-menu entries by offset, e.g. 4098
                    // selects the entry at index 2.
                    processUserOptionMenu((String) InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu
                            .getOptionMenuList().get(iCommand - 4096));
                }

                else
                    super.onActionBarEvent(iCommand);
                break;
        }

        // Runs after every command; the detector is told to treat all touches as inside the move
        // region only in pen mode 1.
        mView.getGestureProc().getAdvanceGestureDetector().SetAlwaysInMoveRegion(mPenMode == 1 ? true : false);
    }

    /**
     * Runs an option-menu command; with unsaved, saveable changes it saves first, either silently
     * when the auto-save flag is set or after asking; choosing No runs the command without saving.
     */
    private void processUserOptionMenu( String commandId )
    {
        if ( mEvInterface!=null && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble() )
        {
            // Auto-save stores the command and raises ON_SAVE without asking.
            if (InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag()) {
                mSelectedUserOptionMenu = commandId;
                onActivityEvent( PhBaseDefine.ActivityMsg.ON_SAVE,0,0,0,0);
            } else {
                // The confirmation text comes from the SDK for this command; OK stores it and
                // saves, No stores it and runs it directly.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(commandId) ).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedUserOptionMenu = commandId;
                        dialog.dismiss();
                        onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE, 0, 0, 0, 0 );
                    }
                });

                builder.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mSelectedUserOptionMenu = commandId;
                        runUserOptionMenu();
                    }
                });
                builder.create().show();
            }
        } else {
            // Without unsaved, saveable changes the command runs at once.
            mSelectedUserOptionMenu = commandId;
            runUserOptionMenu();
        }
    }

    @Override
    public void onDrawBitmap(int x, int y, int zoom, int reserved, int[] pnotused)
    {
        // Draw reason 2 records the first on-draw time once.
        if( x==2 && mSurfaceView.getFPS().m_bIsFirstOnDraw )
            mSurfaceView.getFPS().setFirstOnDrawTime(System.currentTimeMillis());

        // Reasons 26 and 61 mark scrolling and flicking; any other reason clears both, which lets
        // thumbnail requests continue.
        mbScrolling= x==26;
        mbFlicking = x==61;

        // On every redraw the strip selection follows the current page, before the base class
        // draws.
        onUpdatePageListForMovePage();
        super.onDrawBitmap(x, y, zoom, reserved, pnotused);

        // Edit status bits: bit 0 undo, bit 1 redo, 0x10 other; e.g. status 3 sets both undo and
        // redo and refreshes the buttons, status 4 sets none and skips the refresh.
        long editStatus = EditAPI.getInstance().getEditStauts();
        boolean redo = (editStatus & 2L )==2L;
        boolean undo = (editStatus & 1L )==1L;
        boolean theOthers = (editStatus & 0x10L) !=0 ;
        if (redo||undo||theOthers)
            mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO);
    }

    @Override
    protected void onSyncEngineBitmap(){
        super.onSyncEngineBitmap();
    }


    /**
     * Saving is offered only when notes are allowed and the engine reports changes.
     */
    @Override
    protected boolean shouldSave()
    {
        return mSaveAble && EvInterface.getInterface().IPDFUpdated();
    }

    /**
     * Keyboard shortcuts from message 48: Ctrl+A selects all, Ctrl+C requests a copy, Ctrl+F runs
     * action bar command 4, Ctrl+S saves only with changes, while F1 and F12 act without Ctrl.
     */
    protected  void processShortCut(KeyEvent event)
    {
        // Ctrl is tested as a bit in the meta state, so other held modifiers do not block the
        // shortcut.
        boolean bMeta = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_A:
                if( bMeta )
                    selectAll();
                break;
            case KeyEvent.KEYCODE_C:
                if( bMeta )
                    mEvInterface.IEditDocument(1, 0, null, 0);
                break;
            case KeyEvent.KEYCODE_F:
                if( bMeta )
                    onActionBarEvent(4);
                break;
            case KeyEvent.KEYCODE_S:
                if( bMeta && EvInterface.getInterface().IPDFUpdated())
                    onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE, 0, 0, 0, 0);
                break;
            case KeyEvent.KEYCODE_F1:
                mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_HELP );
                break;
            case KeyEvent.KEYCODE_F12:
                onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVEAS, 0, 0, 0, 0);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onLocaleChanged(int locale){
        // On tablets mAnnotation stays null, so this runs initAnnotationLayout on every locale
        // change.
        if( mAnnotation == null )
            initAnnotationLayout();

        // Phones refresh the note panel title and hint for the new locale.
        if( Utils.isPhone(getApplicationContext()) ){
            TextView textTtile = ((TextView)findViewById(R.id.pdf_annot_title));
            textTtile.setText(R.string.dm_pdf_note_title);

            mAnnotText.setHint(R.string.dm_pdf_note_title);
        }
        super.onLocaleChanged(locale);
    }

    /**
     * Receives the text of a copy request; a pending share or search takes it, otherwise it goes
     * on to mDocFunction as an ordinary copy.
     */
    @Override
    public void onEditCopyCut(final int nCmd, final int nStart, final int nEnd, final String sNormalString, String sStyleString, int nStylelength)
    {
        // The style string wins over the normal string; with both null or empty a single space is
        // used, e.g. normal "abc" and style null gives "abc".
        String sHyper = "";
        if(sNormalString != null) {
            sHyper           = sNormalString;
        }

        if(sStyleString != null) {
            sHyper = sStyleString;
        }

        if(TextUtils.isEmpty(sHyper)) {
            sHyper = " ";
        }

        // Each pending share or search resets mMoreMenu to NO_MORE first, so the next copy is
        // handled normally.
        switch(mMoreMenu)
        {
            case MORE_SHARE:
                mMoreMenu = NO_MORE;
                ExternalAPI.getInstance().runTextShare(this.getApplicationContext(), sHyper);
                break;
            case MORE_GOOGLE_SEARCH:
                mMoreMenu = NO_MORE;
                ExternalAPI.getInstance().runGoogleSearch(this.getApplicationContext(), sHyper);
                break;
            case MORE_WIKI_SEARCH:
                mMoreMenu = NO_MORE;
                ExternalAPI.getInstance().runWikipediaSearch(this.getApplicationContext(), sHyper);
                break;
            default:
                if( mDocFunction != null ){
                    mDocFunction.onEditCopyCut(nCmd, nStart, nEnd, sNormalString, sStyleString, nStylelength);
                }
                break;
        }
    }

    public void runShare()
    {
        mMoreMenu = MORE_SHARE;
        // The same copy request Ctrl+C sends; the text comes back through onEditCopyCut, which
        // reads mMoreMenu.
        mEvInterface.IEditDocument(1, 0, null, 0);
    }

    public void runGoogleSearch()
    {
        mMoreMenu = MORE_GOOGLE_SEARCH;
        mEvInterface.IEditDocument(1, 0, null, 0);
    }

    public void runWikipediaSearch()
    {
        mMoreMenu = MORE_WIKI_SEARCH;
        mEvInterface.IEditDocument(1, 0, null, 0);
    }


    // bookmark
    public void onBookmarkMenu()
    {
        // The document's open type is passed to the bookmark screen as INTCMD.
        int type = ((PhDocEditInfo)mDocInfo).getOpenType();
        Intent intent = new Intent(getActivity(), PdfBookmarkActivity.class);
        intent.putExtra("INTCMD", type);
        startActivity(intent);
    }

    // PageMode (Single, Continuous)
    public int getPageMode()
    {
        // 1 and 2 as set by onContinuousLayout and setContinuous(true) (1) or onSingleLayout and
        // setContinuous(false) (2); the value is reapplied after presentation and after request
        // 60.
        return mLayoutMode;
    }

    public void onSingleLayout()
    {
        // Acts only on a change from 1 to 2; one company build also sets view mode 1.
        if (mLayoutMode == 1)
        {
            mLayoutMode = 2;
            mEvInterface.ISetPageMode( mLayoutMode );
            if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                EvInterface.getInterface().ISetViewMode(1);
        }
    }

    public void onContinuousLayout()
    {
        // Acts only on a change from 2 to 1.
        if (mLayoutMode == 2)
        {
            mLayoutMode = 1;
            mEvInterface.ISetPageMode( mLayoutMode );
        }
    }

    // Annotation
    public boolean getAnnotShow()
    {
        // In reflow text annotations are hidden, so the remembered value is reported; otherwise
        // the cache is refreshed from the engine.
        if (isReflowText())
            return mIsShowLastAnnot;

        mIsShowAnnot = EvInterface.getInterface().IGetPDFAnnotationShow();

        return mIsShowAnnot;
    }

    public boolean hasAnnots()
    {
        return mEvInterface.IHasPDFAnnots();
    }

    public void OnEndFreeDraw()
    {
        // Same restore as command 84 but without rebuilding the thumbnail list.
        mIsShowAnnot = mIsShowLastAnnot;


        mEvInterface.ISetPenMode(0, true);
        mPenMode = 0;
        mEvInterface.IAnnotationShow(mIsShowAnnot);
    }

    public void OnResultColorPickerActivity(Intent intent){
        // Both extras default to 0 when missing.
        int color_type = intent.getIntExtra("color_type", 0);
        int color_value = intent.getIntExtra("color_value", 0);

        PenDrawOptionsView mPdfFreeDrawOptionView = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
        // In pen option mode only the pen color changes; otherwise the edit panel and the matching
        // property picker are updated too.
        if( getActionMode() == PhBaseDefine.PhActionMode.PEN_OPTION ){
            mPdfFreeDrawOptionView.setOtherColor(color_value);
            mEvInterface.ISetPenColor(color_value);
        }else{

            mPdfFreeDrawOptionView.setOtherColor(color_value);
            EditPanelMain.onChangeColorPicker(getActivity(), 0, color_value);

            // Type 8 is the type annotProperties gives mFillColorSelection, so it updates the fill
            // color; any other type updates the line color.
            if( color_type == 8 ){
                mFillColorSelection.updateRecentColor();
                mFillColorSelection.setColor((long) color_value, true);
                if( currItem != null ){
                    // In pen mode 9 the selected item keeps its stored color.
                    if( mPenMode != 9 )
                        currItem.fillColor = color_value;
                }
                mEvInterface.ISetFillColor( color_value );
            }
            else{
                mColorSelection.updateRecentColor();
                mColorSelection.setColor((long) color_value, true);
                if( currItem != null ){
                    if( mPenMode != 9 )
                        currItem.nColor = color_value;
                }
            }
        }
    }

    private void onResultPresentation(Intent intent){
        // Render mode is 1 in landscape and 0 in portrait, sent with the current surface size.
        int renderMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1:0;
        mEvInterface.IChangeScreen(renderMode, mSurfaceView.getWidth(), mSurfaceView.getHeight(), 0);

        // The page layout is reapplied before the presentation result is read.
        EvInterface.getInterface().ISetPageMode(mLayoutMode);
        if (intent != null)
        {
            final int pointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
            final int penSize = 5;
            final int penType = 0;
            final int markerColor = getResources().getColor(R.color.marker_color01);

            // Missing extras fall back to the defaults; PEN_SHOW falls back to the engine's
            // current visibility.
            mPrePointerColor = intent.getIntExtra("POINTER_COLOR", pointerColor);
            mPrePenSize = intent.getIntExtra("MARKER_THICKNESS", penSize );
            mPreMarkerColor = intent.getIntExtra("MARKER_COLOR", markerColor);
            mPrePenMode = intent.getIntExtra("MARKER_TYPE", penType );
            mIsShowAnnot = intent.getBooleanExtra("PEN_SHOW", mEvInterface.IGetPDFAnnotationShow());
        }

        // Whatever the presentation used, the pen returns to mode 0, red, transparency 100.
        EvInterface.getInterface().ISetPenMode(0, true);
        EvInterface.getInterface().ISetPenColor(Color.RED);
        EvInterface.getInterface().ISetPenTransparency(100);

        // Repeats the view mode 6 call made in onPdfPresentationActivity and clears the flag.
        if (mLastReflowMode == true)
        {
            EvInterface.getInterface().ISetViewMode(6);
            mLastReflowMode = false;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returns false without dispatching while finishing.
        if(isFinishing())
            return false;
        // While the property panel is open, a touch outside it closes the panel, drops the
        // selection and is consumed.
        if ( mAnnotProperty!= null && mAnnotProperty.getVisibility() == View.VISIBLE ) {
            Rect resetRect = new Rect();
            mAnnotProperty.getGlobalVisibleRect(resetRect);

            // In fragment mode the rect's left and top come from the panel's own position, keeping
            // the right and bottom from the global rect.
            if (CMModelDefine.B.USE_FRAGMENT())
            {
                resetRect = new Rect(mAnnotProperty.getLeft(), mAnnotProperty.getTop(), resetRect.right, resetRect.bottom);
            }

            // a touch outside the property panel closes it
            if( !resetRect.contains((int)e.getX(), (int)e.getY()) )
            {
                mAnnotProperty.setVisibility(View.GONE);
                currItem = null;
                mEvInterface.IAnnotationShow(mIsShowAnnot);
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first.
        super.onActivityResult(requestCode, resultCode, data);

        if( resultCode == Activity.RESULT_OK )
        {
            switch( requestCode )
            {
                // 21 is the color picker.
                case 21:
                    OnResultColorPickerActivity( data );
                    break;
                // 60 reapplies the page layout.
                case 60:
                    EvInterface.getInterface().ISetPageMode(mLayoutMode);
                    break;
                // 71 returns from presentation; afterwards every page is marked for a new
                // thumbnail.
                case 71:
                    onResultPresentation( data );
                    requestThumbnailAll();
                    break;
                // 66 gives the pages chosen in the page picker, used to start presentation.
                case 66:
                    final int nextPage =  data.getIntExtra("START_PAGE_NUM", 0);
                    final int nowPage  =   data.getIntExtra("LAST_PAGE_NUM", 0);
                    onPdfPresentationActivity( nextPage, nowPage );
                    break;
                // 72 returns from the annotation list; OnAnnotationListEvent copied the visibility
                // before starting, so hidden annotations are shown now, and thumbnails refresh
                // only with unsaved changes.
                case 72:
                    if ( mIsShowLastAnnot != true )
                    {
                        mIsShowAnnot = true;
                        mIsShowLastAnnot = true;
                        mEvInterface.IAnnotationShow(mIsShowAnnot);
                    }

                    if ( shouldSave() )
                        requestThumbnailAll();
                    break;
            }
        }else if ( requestCode == 12 ) {
            // Request 12 ending without RESULT_OK clears the back-press save flag.
            mIsBackPressSave = false;

            if (B2BConfig.isBlackBerryApp()) {
                B2BConfig.setICCEvent();
            }
        }
    }

    @Override
    public void onClickActionBarUndoRedo()
    {
        // After undo or redo any open note is saved and closed.
        super.onClickActionBarUndoRedo();
        hideAnnot(true);
    }

    @Override
    public void onClickActionBarMenu(boolean bShow) {
        super.onClickActionBarMenu(bShow);
    }

    public boolean isShowAnnotation() {
        return mIsShowAnnot;
    }

    public void OnAnnotationEvent(){
        mIsShowLastAnnot = mIsShowAnnot;
        // Toggles visibility, keeping the old value in mIsShowLastAnnot.
        mIsShowAnnot = !mIsShowAnnot;
        mEvInterface.IAnnotationShow(mIsShowAnnot);

        // hiding annotations also closes the open note
        if(!mIsShowAnnot){
            hideAnnot(true);
        }

        // Rebuilt only when visibility changed; a toggle always changes it.
        if ( mIsShowLastAnnot != mIsShowAnnot ){
            onCreatePageThumbnailList();
        }
    }

    public void OnAnnotationListEvent(){
        // Saved before the list opens so result 72 can tell whether annotations were hidden.
        mIsShowLastAnnot = mIsShowAnnot;
        Intent intent = new Intent(getActivity(), PdfAnnotListActivity.class);
        startActivityForResult(intent, 72);
    }

    /**
     * Engine asks to show the current annotation; it expects OnSetCurrAnnot to have filled
     * currItem first.
     */
    @Override
    public void OnReceiveAnnot(){
        // Ignored while a back-press save runs or in find mode.
        if( mIsBackPressSave || getActionMode()==PhBaseDefine.PhActionMode.FIND)
            return;

        // A note while in pen mode 14 or pen type 14, or a style 10 item with pen type 22, opens
        // the note editor and resets the pen mode; anything else shows the inline menu.
        boolean bAnnot = mPenMode == 14 || EvInterface.getInterface().IGetPenType() == 14;
        boolean bSignature = EvInterface.getInterface().IGetPenType() == 22
                && currItem.nStyle == 10;

        if ( bAnnot || bSignature ){
            printAnnot(true);
            mPenMode = 0;
        }
        else{
            // Both arrays come from the same mapping; realRect is stored in currItem for placing
            // the tablet memo dialog.
            int rect[] = new int[4];

            mEvInterface.IPDFMapRectToViewEX(currItem.AnnotItem, rect);

            int realRect[] = new int[4];
            mEvInterface.IPDFMapRectToViewEX(currItem.AnnotItem, realRect);
            currItem.realRect = new Rect(realRect[0], realRect[1], realRect[2], realRect[3]);

            ((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfAnnot(rect[0], rect[1], rect[2], rect[3], true);
        }
    }

    public int getAnnotType() {
        // Returns 0 when nothing is selected.
        if ( currItem != null )
            return currItem.nStyle;

        return 0;
    }

    public boolean hasAnnotationNote(){
        if ( currItem != null )
            return !TextUtils.isEmpty(currItem.pText);

        return false;
    }

    @Override
    public void OnSingleTap(int x, int y)
    {
        // Ignored during a back-press save and in find mode.
        if( mIsBackPressSave )
            return;

        if( getActionMode() == PhBaseDefine.PhActionMode.FIND )
        {
            return;
        }

        // the tap already opened a hyperlink
        if ( bClickHyperlink )
        {
            bClickHyperlink = false;
            return;
        }

        // A link from an earlier tap is dropped so runHyperLink cannot open it now.
        if( mHyperlink != null )
        {
            mHyperlink = null;
        }

        // Kept for addStickyNote.
        mPosX = x;
        mPosY = y;
        ((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfSingleTap(x, y, !isReflowText());
    }
    /**
     * Engine reports a selected area; only pen mode 9 records it.
     */
    @Override
    public void OnSelectAnnots(int nLeft, int nTop, int nRight, int nBottom, boolean bCanCopy,
                               float fThickness, boolean bIsSignature, int nColor, boolean bCanDelete, int nFillColor, boolean bCanMove, float unused)
    {
        if( mIsBackPressSave )
            return;

        if( getActionMode() == PhBaseDefine.PhActionMode.FIND )
        {
            return;
        }

        if (mPenMode != 9)
        {
            return;
        }

        // Areas that are neither copyable nor a signature leave nothing selected.
        if (bCanCopy == false && bIsSignature == false)
        {
            currItem = null;
        }
        else
        {
            // A fresh item is built with the handle left at 0, so deleteAnnot removes it through
            // its pen-mode-9 path.
            currItem = new AnnotItem();
            currItem.rect.left = nLeft;
            currItem.rect.right = nRight;
            currItem.rect.top = nTop;
            currItem.rect.bottom = nBottom;
            currItem.nColor = nColor;
            currItem.nThickness = fThickness;
            currItem.fillColor = nFillColor;
        }
        ((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfSelectAnnots(nLeft, nTop, nRight, nBottom);
    }

    public void modifyAnnot(){
        // Skipped without a selection and in read-only builds.
        if( currItem == null || B2BConfig.USE_ReadOnly() )
            return;

        // takes the note text from the memo dialog (tablet) or the note view (phone)
        if ( Utils.isTablet(getActivity()) )
        {
            // Text comes from the memo dialog on tablets and the note field on phones; a null
            // stored text takes the editor's text, a different one is replaced.
            if ( currItem.pText == null )
                currItem.pText = mUiMemoDialog.getText();
            else if ( mUiMemoDialog != null && mUiMemoDialog.getText().compareTo(currItem.pText) != 0 )
                currItem.pText = mUiMemoDialog.getText();
        }
        else
        {
            if ( currItem.pText == null )
                currItem.pText = mAnnotText.getText().toString();
            else if ( mAnnotText != null && mAnnotText.getText().toString().compareTo(currItem.pText) != 0 )
                currItem.pText = mAnnotText.getText().toString();
        }

        // Writes text and colors back to the engine; except for style 26 the pen color is reset,
        // with last argument 0 for color 0 and 100 otherwise.
        mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, currItem.pText, currItem.nColor, currItem.fillColor);
        if ( currItem.nStyle != 26 ) {
            if ( currItem.nColor == 0 )
                mEvInterface.ISetPenColor((int) currItem.nColor, 0, 0);
            else
                mEvInterface.ISetPenColor((int) currItem.nColor, 0, 100);
        }
        // Only the item's page gets a new thumbnail.
        requestThumbnail(currItem.nPageNum);
    }

    public void deleteAnnot(){
        // A real handle removes that annotation and clears the selection; in pen mode 9 without a
        // handle, 0L is passed.
        if(currItem != null && currItem.AnnotItem != 0){
            mEvInterface.IRemovePDFAnnotation(currItem.AnnotItem);
            currItem = null;
        }else if (mPenMode == 9){
            mEvInterface.IRemovePDFAnnotation(0L);
        }
        // Visibility is pushed again after removal.
        mEvInterface.IAnnotationShow(mIsShowAnnot);
    }

    // adds a bookmark after the last one
    public void addBookmark() {
        // New bookmarks are named from the count, e.g. 3 existing gives the localized word plus
        // "03", 100 gives "100".
        int count = EvInterface.getInterface().IGetPDFBookmarkCount(0L);
        EV.PDF_BOOKMARK_LIST_ITEM itemNew = EvInterface.getInterface().EV().getPdfBookmarkListItem();
        itemNew.clear();

        String str = getString(R.string.dm_bookmark) + String.format(Locale.getDefault(), "%02d", count );

        itemNew.szTitle = str;
        itemNew.nTitleLen = itemNew.szTitle.length();

        if(count > 0)
        {
            // The whole top-level list is read into items from the engine and the last one is the
            // anchor for command 1; with none, command 0 uses 0L.
            EV.PDF_BOOKMARK_LIST_ITEM[] pdfBookmarkList = new EV.PDF_BOOKMARK_LIST_ITEM[count];

            for (int i=0; i<pdfBookmarkList.length; i++)
            {
                pdfBookmarkList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
            }

            EvInterface.getInterface().IGetPDFBookmarkList(0L, pdfBookmarkList.length, pdfBookmarkList);
            EV.PDF_BOOKMARK_LIST_ITEM Parent = pdfBookmarkList[pdfBookmarkList.length-1];
            mEvInterface.IPDFBmkCmd(1, Parent.item, itemNew, 0L);
        }
        else
        {
            mEvInterface.IPDFBmkCmd(0, 0L, itemNew, 0L);
        }

        ToastManager.INSTANCE.onMessage(this, R.string.dm_result_bookmarkaddd );
    }

    /**
     * Handles WeakRefPdfHandler messages on the main thread.
     */
    public void pdfEditorHandleMessage( Message msg )
    {
        switch(msg.what)
        {
            case ADUJUST_MARKER_THICKNESS:
            {
                // Float to int compare: mThickness 2.0 and wheel value 2 are equal, so nothing
                // happens.
                if(mThickness == mThicknessWhellButton.getIntData())
                    return;

                mThickness = mThicknessWhellButton.getIntData();
                mEvInterface.ISetPenSize( (int)mThickness );

                // Page 0 stands for an unknown page, so every thumbnail is refreshed.
                if ( currItem != null && currItem.nPageNum != 0 )
                    requestThumbnail(currItem.nPageNum);
                else
                    requestThumbnailAll();

                mThicknessWhellButton.setData(mThickness, false);

            }
            break;
            case MSG_NOTE_PANEL_SHOW:
            {
                if ( mAnnotation != null )
                {
                    mAnnotation.startAnimation(mPanelShowAnimation);
                    mAnnotation.setVisibility(View.VISIBLE);
                }
            }
            break;
            case MSG_SHOW_PAGE_LIST_PORT:{
                // The strip opens only when no action bar child is showing or the action bar
                // itself is visible; it then marks itself open, turns the button into close and
                // starts thumbnails.
                if ( mPageListLayout != null && (!mActionBar.isChildShowing() || mActionBar.isShowing()) )
                {
                    mPageListLayout.startAnimation(mPanelShowAnimation);
                    mPageListLayout.setVisibility(View.VISIBLE);
                    mbPageThumbnailOpen = true;
                    mPageListOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_close_btn_image));
                    mPageListOpenCloseBtn.setContentDescription(getString(R.string.popup_str_slide_hide));
                    // The parent is laid out again so the strip gets its space.
                    mPortPageThumbnail.getParent().requestLayout();
                    onUpdatePageListForShow(mPortPageThumbnailList);
                }
            }
            break;
            case MSG_SHOW_PAGE_LIST_LAND:{
                if ( mLandPageThumbnail != null )
                {
                    mLandPageThumbnail.startAnimation(mLandPageThumbShowAnimation);
                    mLandPageThumbnail.setVisibility(View.VISIBLE);
                    mLandPageThumbnail.getParent().requestLayout();
                    onUpdatePageListForShow(mLandPageThumbnailList);
                }
            }
            break;
            case MSG_UPDATE_PAGE_LIST:
                onUpdatePageListForMovePage();
                break;
            case MSG_SET_PAPER_MODE:
                setListViewSize();
                onUpdatePageList(false);
                break;
            // Pending thumbnail messages are cancelled since the visible list is going away.
            case MSG_HIDE_PAGE_LIST_LAND:
                mThumbnailRequester.removeAllMessage();
                if ( mLandPageThumbnail != null )
                {
                    mLandPageThumbnail.setVisibility(View.GONE);
                    mLandPageThumbnail.getParent().requestLayout();
                    if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                    {
                        mbPageThumbnailOpen = mbPageThumbnailOpenOption;
                    }
                }
                break;
        }
    }

    /**
     * Builds the property panel for currItem, or for the pen defaults when nothing is selected.
     */
    public void annotProperties()
    {
        if ( Utils.isTablet(getActivity()) )
        {
            // Tablets show the panel in a popup; dismissing it hides the panel view.
            EditPanelPopupWindow popup = EditPanelPopupWindow.createEditPanelPopupWindow(getActivity(), this);
            popup.initializeShow(R.layout.pdf_property);
            mAnnotProperty = (LinearLayout)popup.getContentView().findViewById(R.id.pdf_property_main);
            mAnnotProperty.setVisibility(View.VISIBLE);
            popup.setOnDismissListener( new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mAnnotProperty.setVisibility(View.GONE);
                }
            });

            popup.show();
            mAnnotProperty.findViewById(R.id.bottom_shadow).setVisibility(View.GONE);
        }
        else {
            // Phones inflate the panel stub once, size it by orientation and make it visible on a
            // later pass.
            ViewStub viewStub = (ViewStub)findViewById(R.id.stub_pdf_annot_property);
            if( viewStub != null ) {
                viewStub.inflate();
            }
            mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
            updateAnnotPropertyLayout();

            onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED,0,0,0,0);

            mAnnotProperty.post(new Runnable() {
                @Override
                public void run() {
                    mAnnotProperty.setVisibility(View.VISIBLE);
                }
            });
        }

        mThicknessWhellButton = (WheelButton)mAnnotProperty.findViewById(R.id.ThicknessButton);
        mThicknessWhellButton.setStyleType(GUIStyleInfo.StyleType.ePDF);
        // initLayout gets 4 and 22, and the wheel reports to mHandler with
        // ADUJUST_MARKER_THICKNESS.
        mThicknessWhellButton.initLayout(getApplicationContext(), 4, 22);
        mThicknessWhellButton.addHandler(mHandler, ADUJUST_MARKER_THICKNESS);
        mThicknessWhellButton.postInflate();

        mColorSelection = (CommonPanelColor)mAnnotProperty.findViewById(R.id.ColorSelection);
        mColorSelection.setStyleType(GUIStyleInfo.StyleType.ePDF);

        // Without a selection no color is preselected.
        if ( currItem != null )
        {
            mColorSelection.setColor(currItem.nColor, false);
            mColorSelection.updateRecentColor();
        }
        else
        {
            mColorSelection.clearSelection();
        }

        mFillColorSelection = (CommonPanelColor)mAnnotProperty.findViewById(R.id.FillColorSelection);
        mFillColorSelection.setStyleType(GUIStyleInfo.StyleType.ePDF);
        mColorSelection.setFragment(this);
        mFillColorSelection.setFragment(this);

        // these styles have a color only, no thickness or fill
        boolean isAnotParam = ( ( currItem != null )&&
                ( currItem.nStyle == 26 ||
                        currItem.nStyle == 2 ||
                        currItem.nStyle == 3 ||
                        currItem.nStyle == 12 ) );

        // Styles 26, 2, 3 and 12 have color only: thickness and fill pickers are hidden and the
        // color picker gets type 22.
        if ( isAnotParam )
        {
            mThicknessWhellButton.setVisibility(View.GONE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_pen).setVisibility(View.GONE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.GONE);
            mColorSelection.setType(22);
            mFillColorSelection.setVisibility(View.GONE);
        }
        else if(currItem != null && (currItem.nStyle == 28 || currItem.nStyle == 29 ||currItem.nStyle == 7 || currItem.nStyle==10)){
            // Styles 28, 29, 7 and 10 get thickness, line color (type 23) and fill color (type 8),
            // starting from the item's thickness.
            mThickness = currItem.nThickness;
            mAnnotProperty.findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);
            mFillColorSelection.setVisibility(View.VISIBLE);
            mFillColorSelection.setType(8);
            mAnnotProperty.findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);
            mThicknessWhellButton.setVisibility(View.VISIBLE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(ADUJUST_MARKER_THICKNESS, 50, 50, 1, (int)mThickness, -1, true);
            mColorSelection.setType(23);
        }
        else
        {
            // All others get thickness and line color (type 18); without a selection the wheel
            // starts at 0.
            if ( currItem != null )
                mThickness = currItem.nThickness;
            else
                mThickness = 0;

            mThicknessWhellButton.setVisibility(View.VISIBLE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_fill).setVisibility(View.GONE);
            mFillColorSelection.setVisibility(View.GONE);
            mAnnotProperty.findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(ADUJUST_MARKER_THICKNESS, 50, 50, 1, (int)mThickness, -1, true);
            mColorSelection.setType(18);
        }

        if ( currItem != null )
        {
            mColorSelection.setColor(currItem.nColor, false );
            mFillColorSelection.setColor(currItem.fillColor, false);
        }
        // Color-only styles write the color straight to the annotation; others change the pen
        // color, with 0 sent as transparency 0 and a changed item color as 100.
        mColorSelection.setOnChangeColorHandler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message message)
            {
                long color = mColorSelection.getColor();
                boolean isAnotParam = ( ( currItem != null )&&
                        ( currItem.nStyle == 26 ||
                                currItem.nStyle == 2 ||
                                currItem.nStyle == 3 ||
                                currItem.nStyle == 12 ) );
                if( isAnotParam )
                {
                    currItem.nColor = color;
                    mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, currItem.pText, currItem.nColor, currItem.fillColor);
                }
                else
                {
                    if ( color == 0 )
                        mEvInterface.ISetPenColor((int)color, 0, 0);
                    else if(currItem != null && currItem.nColor != color)
                        mEvInterface.ISetPenColor((int)color, 0, 100);
                    if(currItem != null)
                        currItem.nColor = color;
                }

                // Refreshes the item's page, or the current page when the item has none.
                if ( currItem != null && currItem.nPageNum != 0 )
                    requestThumbnail(currItem.nPageNum);
                else if( mEvInterface != null )
                    requestThumbnail(mEvInterface.IGetConfig().nCurPage);
                return true;
            }
        });

        mFillColorSelection.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                // Messages with arg2 == 1 are ignored.
                if(message.arg2 == 1)
                {
                    return true;
                }

                // The fill color goes to both the item and the engine.
                long color = mFillColorSelection.getColor();

                if ( currItem != null )
                    currItem.fillColor = color;
                mEvInterface.ISetFillColor( (int)color );

                if ( currItem != null )
                    requestThumbnail(currItem.nPageNum);
                else if( mEvInterface != null )
                    requestThumbnail(mEvInterface.IGetConfig().nCurPage);
                return true;
            }
        });
    }

    public void addStickyNote(){
        mPenMode = 14;
        // The note is created at the last tap; mode 14 makes OnReceiveAnnot open the note editor.
        mEvInterface.ICreatePDFStickyNote(mPosX, mPosY);

        // Annotations are made visible so the new note shows; the list is rebuilt if that changed
        // visibility.
        mIsShowLastAnnot = mIsShowAnnot;
        mIsShowAnnot = true;
        mEvInterface.IAnnotationShow(mIsShowAnnot);

        if ( mIsShowLastAnnot != mIsShowAnnot ){
            onCreatePageThumbnailList();
        }
    }

    @Override
    public void selectAll() {
        mEvInterface.ISelectAll();
    }

    /**
     * Opens the note editor for currItem, which must not be null.
     */
    public void printAnnot( boolean effect ){
        // On tablets mAnnotation stays null, so each call runs initAnnotationLayout, which opens
        // the memo dialog for currItem.
        if ( mAnnotation == null )
            initAnnotationLayout();

        // An open popup menu would cover the editor, so it is dismissed.
        MainInlineMenuInterface menu = ( (EvBaseView)findViewById(R.id.EvBaseView) ).getGestureProc().getPopupMenuWindow();
        if(menu.isShowing())
        {
            menu.dismissAll();
        }

        if( !Utils.isTablet(getActivity()) ){
            mAnnotText.setText(currItem.pText);
            onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED,0,0,0,0);

            // The panel appears through MSG_NOTE_PANEL_SHOW, which runs the show animation.
            if ( mHandler != null )
            {
                mHandler.sendEmptyMessage(MSG_NOTE_PANEL_SHOW);
            }

            // Focus and keyboard only when asked for and editing is allowed.
            if ( effect && mSaveAble && !B2BConfig.USE_ReadOnly() ){
                mAnnotText.requestFocus();
                EvUtil.showIme(mAnnotFrameLayout, getScreenView());
            }

            if ( B2BConfig.USE_ReadOnly() )
                mAnnotText.setEnabled(false);
        }
        // Moves the engine to the annotation with command 0 and the item's position and rect.
        mEvInterface.IGotoAnnotation(0, currItem.nType, currItem.nPageNum, currItem.nIndex, currItem.rect.left, currItem.rect.top, currItem.rect.right, currItem.rect.bottom, false);
    }

    public void hideAnnot( boolean needBeReDraw )
    {
        if( Utils.isTablet(getActivity()) ) {
            if (mUiMemoDialog != null) {
                // modifyAnnot reads currItem, so it must run before currItem is cleared.
                modifyAnnot();
                currItem = null;

                // closes the IME shortly after the memo dialog
                if ( mHandler != null ) {
                    // Keyboard hidden 100 ms after the dialog work.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImmManager.hideDisposableIme(getActivity());
                        }
                    }, 100);
                }
            }
        }else {
            // Phones act only while the note panel is visible.
            if ( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
            {

                modifyAnnot();

                // The listener is set again because onHidePageListPort uses the same animation.
                mPanelHideAnimation.setAnimationListener(mAnnotPanelHideListener);
                mAnnotation.startAnimation(mPanelHideAnimation);
                currItem = null;
                ImmManager.hideDisposableIme(getActivity());
                // Tells the engine with command 3 that the note is closed; needBeReDraw also
                // redraws at the view's size.
                mEvInterface.IGotoAnnotation(3, 0, 0, 0, 0, 0, 0, 0, false );

                if( needBeReDraw )
                {
                    mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(), findViewById(R.id.EvBaseView).getHeight(), 0);
                }
            }
        }
    }

    public boolean isShowAnnot()
    {
        // Only the phone panel counts; the tablet dialog is not checked.
        return mAnnotation!=null && mAnnotation.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean runHyperLink()
    {
        // Returns false only when hyperlinks are enabled and no link is pending.
        if ( CMModelDefine.B.USE_HYPERLINK() )
        {
            if(mHyperlink == null)
            {
                return false;
            }
            // the link is handed over to the SDK host instead of a local browser
            if ( B2BConfig.USE_ExternalBrowser() )
            {
                InterfaceManager.getInstance().getSdkInterface().mIUserHyperLink.setHyperlinkInfo(mHyperlink);
            }
            else
            {
                // Lowercased only for the scheme test; the original string is opened, and the
                // mailto test is case-sensitive.
                String szUrl = mHyperlink.toLowerCase();
                if(szUrl.startsWith("http://") || szUrl.startsWith("https://"))
                {
                    android.content.Intent it = new android.content.Intent("android.intent.action.VIEW");
                    it.setData(Uri.parse(mHyperlink) );
                    // Cleared before opening so the link is used once; links with other schemes
                    // stay pending.
                    mHyperlink = null;
                    startActivity(it);
                }
                else if(mHyperlink.startsWith("mailto:"))
                {
                    Intent it = new Intent(Intent.ACTION_SENDTO);
                    it.setData(Uri.parse(mHyperlink));
                    mHyperlink = null;
                    startActivity(it);
                }
            }
        }
        return true;
    }

    @Override
    public void OnPDFHyperLink(String sLinkUrl, int x, int y, int w, int h)
    {
        if ( CMModelDefine.B.USE_HYPERLINK() )
        {
            // Ignored during a back-press save.
            if( mIsBackPressSave )
                return;

            // bClickHyperlink makes the next OnSingleTap skip the same tap.
            mHyperlink = sLinkUrl;
            bClickHyperlink = true;
            isHyperLink = true;
            ((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfHyperLink(x, y, w, h);
        }
    }

    public void setIsHyperLink(boolean isLin){
        this.isHyperLink = isLin;
    }

    public boolean getIsHyperLink(){
        return isHyperLink;
    }

    @Override
    public int onActivityMsgProc(int nMsg, int lParam, int wParam, int xPos, int yPos, Object extra)
    {

        // Handles messages 3, 5, 12, 9 and 48 here and passes the rest to the base class.
        switch(nMsg)
        {
            // Message 3 hides the keyboard and closes an open note, skipping the redraw in pen
            // mode 14.
            case 3:
            {
                if( mAnnotText != null){
                    EvUtil.hideIme(getActivity(), mAnnotText.getWindowToken());
                }

                if ( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
                {
                    if ( mPenMode != 14 ){
                        hideAnnot(true);
                    }else{
                        hideAnnot(false);
                    }
                }
            }
            break;
            // Message 5 runs this class's surface handling before the base class, then lays the
            // visible strip out again on a later pass.
            case 5:
            {
                onSurfaceChanged(lParam, wParam, xPos, yPos);
                super.onActivityMsgProc(nMsg, lParam, wParam, xPos, yPos, extra);

                if ( mPageListLayout.getVisibility() == View.VISIBLE )
                {
                    mPageListLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mPageListLayout.requestLayout();
                        }
                    });
                }
            }
            break;
            // Message 12 runs the pre-change handling before the base class.
            case 12:
            {
                onBeforeSurfaceChanged(lParam, wParam, xPos, yPos);
                super.onActivityMsgProc(nMsg, lParam, wParam, xPos, yPos, extra);
            }
            break;
            // Message 9 closes an open popup menu.
            case 9:{
                if ( mActionBar!=null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing() )
                    getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();

                super.onActivityMsgProc(nMsg, lParam, wParam, xPos, yPos, extra);
            }
            break;
            // Message 48 carries a KeyEvent in extra.
            case 48:
                processShortCut((KeyEvent) extra);
                break;
            default:
                super.onActivityMsgProc(nMsg, lParam, wParam, xPos, yPos, extra);
                break;
        }
        // Returns 1 for every message.
        return 1;
    }

    @Override
    public void finish() {

        // The adapter is a shared singleton, so its items are cleared before leaving.
        if ( mPageListAdapter != null )
        {
            mPageListAdapter.onClear();
            mPageListAdapter = null;
        }

        mIsBackPressSave = false;

        super.finish();

    }

    @Override
    public void onDestroy() {
        // Pending thumbnail messages are removed before the handler reference is dropped.
        mThumbnailRequester.removeAllMessage();
        mHandler = null;

        if ( mNotifiacationPopup != null ) {
            mNotifiacationPopup.dismiss();
            mNotifiacationPopup = null;
        }
        // Releases PdfAnnotManager, which OnPDFRemoveAnnotation pops items from.
        PdfAnnotManager.getInstance().release();
        super.onDestroy();
    }

    public void onPdfPresentationActivity( int nextPage, int nowPage )
    {
        // Reflow text is left before the presentation starts and remembered for the return.
        if ( isReflowText() == true )
        {
            mLastReflowMode = true;
            EvInterface.getInterface().ISetViewMode( 6 );
        }

        Intent intent = new Intent( getActivity(), PdfPresentationActivity.class );
        intent.putExtra("START_PAGE_NUM", nextPage);
        intent.putExtra("LAST_PAGE_NUM", nowPage);
        intent.putExtra("POINTER_COLOR", mPrePointerColor);
        intent.putExtra("MARKER_THICKNESS", mPrePenSize);
        intent.putExtra("MARKER_COLOR", mPreMarkerColor);
        intent.putExtra("MARKER_TYPE", mPrePenMode);
        intent.putExtra("SHOW_ANNOTATION", mIsShowAnnot);

        // The result arrives as request 71.
        startActivityForResult(intent, 71);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The phone property panel is looked up again and resized for the new orientation.
        mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
        updateAnnotPropertyLayout();
    }

    public int getPenMode()
    {
        return mPenMode;
    }

    public void onPageAllocateActivity(){
        // Phones pick pages in an activity (result 66); tablets use a dialog.
        if( Utils.isPhone(getActivity()) ) {
            Intent intent = new Intent(getActivity(), AllocatePageActivity.class);
            intent.putExtra("LAST_PAGE", EvInterface.getInterface().IGetConfig().nTotalPages);
            intent.putExtra("style_type", GUIStyleInfo.StyleType.ePDF.getInt());
            startActivityForResult(intent, 66);
        }else{
            onDialog(DialogViewType.ALLOCATE_PAGE_PDF, "");
        }
    }

    @Override
    public MainInlineMenu getInlineMenu() {
        // Created on first use; other methods cast this menu to PdfViewerMainInlineMenu.
        if(mViewerInlineMenu == null){
            mViewerInlineMenu = new PdfViewerMainInlineMenu(this, mView);
        }
        return mViewerInlineMenu;
    }

    /******************************************************************************
     * print / export
     *****************************************************************************/

    @Override
    public void onPrintMode(String a_strPrintFile) {
        CMLog.d(LOG_CAT, "[onPrintMode] a_strPrintFile : " + a_strPrintFile);
        // An empty path ends the export: list cleared, progress stopped, orientation unlocked.
        if(TextUtils.isEmpty(a_strPrintFile)){
            mExportImageList = null;
            onStopProgress(ProgressViewType.PDF_EXPORT);
            Utils.setOrientationLock(getActivity(), false);
            return;
        } else {
            // Paths are kept only on Android 10 and above without legacy storage and only inside
            // the temp folder; otherwise the call is only logged.
            if (Utils.isAboveQWithNonStorageLegacy() && a_strPrintFile.startsWith(CMDefine.OfficeDefaultPath.getTempPath())) {
                if (mExportImageList == null) mExportImageList = new ArrayList<String>();
                mExportImageList.add(a_strPrintFile);
            } else {
                CMLog.e(LOG_CAT, "[onPrintMode] under Android 10");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    @Override
    public void onPrintedCount(int a_nTotalCount) {
        CMLog.d(LOG_CAT, "[onPrintedCount] a_totalCount : " + a_nTotalCount);
        // A count mismatch aborts the copy, e.g. 3 paths collected but 4 reported copies nothing.
        if (mExportImageList == null || mExportImageList.size() != a_nTotalCount) {
            CMLog.e(LOG_CAT, "[onPrintedCount] not match");
            mExportImageList = null;
            onStopProgress(ProgressViewType.PDF_EXPORT);
            Utils.setOrientationLock(getActivity(), false);
            return;
        }

        Uri browserRoot = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserBrowserRootUri;
        // Copies happen only with scoped storage and a browser root from the SDK config.
        if (Utils.isAboveQWithNonStorageLegacy()) {
            if (browserRoot != null) {
                // copies the exported images from the temp folder into the user's browser root
                for (String strExportFilePath : mExportImageList) {
                    final PLFile sourceFile = new PLFile(strExportFilePath);
                    final String sourceFilePath = sourceFile.getAbsolutePath();
                    // Only temp files outside the external and provider paths are copied.
                    if (sourceFilePath.startsWith(CMDefine.OfficeDefaultPath.getTempPath())
                            && !sourceFilePath.startsWith(CMDefine.ExternalPath)
                            && !sourceFilePath.startsWith(CMDefine.ProviderPath)) {
                        final PLFile tempFile = new PLFile(CMDefine.OfficeDefaultPath.getTempPath(), sourceFile.getName());

                        final DocumentFile rootDocumentFile = DocumentFile.fromTreeUri(getApplicationContext(), browserRoot);
                        // A file with the same name in the root is deleted, then a new one is
                        // created with the MIME type of its extension, e.g. "page1.png" gives
                        // image/png.
                        DocumentFile documentFile = rootDocumentFile.findFile(tempFile.getName());
                        if (documentFile != null && documentFile.exists()) {
                            documentFile.delete();
                            documentFile = null;
                        }

                        if (documentFile == null)
                            documentFile = rootDocumentFile.createFile(
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExt(sourceFile.getName())),
                                    tempFile.getName());

                        PLFileInputStream inPut = null;
                        OutputStream outPut = null;
                        // android.os.FileUtils.copy needs API 29, matching the TargetApi
                        // annotation; a failed copy is printed and the loop moves on.
                        try {
                            inPut = new PLFileInputStream(tempFile);
                            outPut = getActivity().getContentResolver().openOutputStream(documentFile.getUri(), "w");
                            android.os.FileUtils.copy(inPut, outPut);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Streams are closed in finally even when the copy fails.
                            try {
                                if (inPut != null)
                                    inPut.close();

                                if (outPut != null)
                                    outPut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
        // Both normal endings clear the list, stop the progress and unlock orientation.
        mExportImageList = null;
        onStopProgress(ProgressViewType.PDF_EXPORT);
        Utils.setOrientationLock(getActivity(), false);
    }

    @Override
    public void OnSetCurrAnnot(int nPageNum, int nIndex, int nAnnotType, int nAnnotStyle, int nReserved,float nLeft, float nTop, float nRight, float nBottom, String AnnotText, long AnnotItem, int nAnnotColor, float nThickness, int nFillColor) {
        // The existing item is reused and every field from the engine is written except realRect,
        // which keeps its earlier value until OnReceiveAnnot maps it again.
        if ( currItem == null )
            currItem = new AnnotItem();

        currItem.nPageNum = nPageNum;
        currItem.nIndex = nIndex;
        currItem.nType = nAnnotType;
        currItem.rect.left = nLeft;
        currItem.rect.right = nRight;
        currItem.rect.top = nTop;
        currItem.rect.bottom = nBottom;
        currItem.pText = AnnotText;
        currItem.AnnotItem = AnnotItem;
        currItem.nStyle = nAnnotStyle;
        currItem.nColor = nAnnotColor;
        currItem.nThickness = nThickness;
        currItem.fillColor = nFillColor;
    }

    @Override
    public void OnPDFCreateAnnotation(long param, int param1, int param2,
                                      int param3, int pageNum,// page number
                                      int reserved, String param5, String param6, String param7,
                                      String param8, int param9, int param10, int param11,
                                      int param12, float param13, int param14, int param15,
                                      float param16, float param17, float param18, float param19) {
        // Only the page of the new annotation is refreshed.
        requestThumbnail(pageNum);

    }
    @Override
    public void OnPDFMoveAnnotation(long param, float param1, float param2,
                                    float param3, float param4) {
        // Page 0 is treated as unknown, so every page is refreshed.
        if ( currItem != null && currItem.nPageNum != 0 )
            requestThumbnail(currItem.nPageNum);
        else
            requestThumbnailAll();
    }
    @Override
    public void OnPDFRemoveAnnotation(boolean callUndoRedoAPI) {
        // Pops the last item from PdfAnnotManager; without a page it falls back to the selected
        // item's page.
        EV.PDF_ANNOT_ITEM item = PdfAnnotManager.getInstance().popAnnot();
        if( item != null && item.nPageNum != 0 )
            requestThumbnail(item.nPageNum);
        else if( currItem != null){
            requestThumbnail(currItem.nPageNum);
        }
    }
    @Override
    public void OnPDFRemoveAnnotations(boolean callUndoRedoAPI,int[] pageNums) {
        // A null page list means nothing to refresh.
        if( pageNums == null )
            return;

        requestThumbnails(pageNums);
    }
    private void onCreatePageThumbnailList()
    {
        CMLog.d( "ThumbnailRequester", "onCreatePageThumbnailList() Call" );

        // Clears the items, then rebuilds one per page.
        if ( mPageListAdapter != null )
        {
            mPageListAdapter.onClear();
        }
        onUpdatePageList(true);
    }
    private void onUpdatePageList( boolean rebuild )
    {
        if ( mPageListAdapter instanceof PageThumbnailAdapter )
        {
            // Handle 0 is passed when no engine interface is available.
            long handle = 0;

            if ( mEvInterface != null )
            {
                handle = mEvInterface.getJNIInterfaceHandleValue();
            }

            // Portrait and landscape use different item layouts with the same four view ids.
            if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT )
            {
                mPageListAdapter.initResources(handle, R.layout.pdf_page_listitem, new int[]{
                        R.id.pdf_page_listitem_view,
                        R.id.pdf_page_listitem_image,
                        R.id.pdf_page_listitem_pagenum,
                        R.id.pdf_page_listitem_image_port
                });
            }
            else
            {
                mPageListAdapter.initResources(handle, R.layout.pdf_page_listitem_land, new int[]{
                        R.id.pdf_page_listitem_view,
                        R.id.pdf_page_listitem_image,
                        R.id.pdf_page_listitem_pagenum,
                        R.id.pdf_page_listitem_image_port
                });
            }

            // Rebuild adds one empty item per page, e.g. 12 pages give 12 items, then loads the
            // visible list (landscape always, portrait only while the strip is visible).
            if ( rebuild )
            {
                for ( int i = 0; i < mEvInterface.IGetConfig().nTotalPages; ++i )
                {
                    mPageListAdapter.onAdd(new PdfPageListItem(false, null));
                }
                if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE )
                    onUpdatePageListForShow(mLandPageThumbnailList);
                else if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
                    if ( mPageListLayout.getVisibility() == View.VISIBLE )
                        onUpdatePageListForShow(mPortPageThumbnailList);
                }
            }
            else
            {
                // Otherwise the adapter is attached if missing, the selection restored and the
                // views refreshed.
                if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE &&  mLandPageThumbnailList instanceof ListView)
                {
                    if ( mLandPageThumbnailList.getAdapter() == null )
                    {
                        mLandPageThumbnailList.setAdapter(mPageListAdapter);
                    }
                    mLandPageThumbnailList.setSelection(mPageListAdapter.getSelectedPosition());
                }
                else if ( getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT &&  mPortPageThumbnailList instanceof HorizontalListView)
                {
                    if ( mPortPageThumbnailList.getAdapter() == null)
                    {
                        mPortPageThumbnailList.setAdapter(mPageListAdapter);

                    }
                    mPortPageThumbnailList.setSelection(mPageListAdapter.getSelectedPosition());
                }
                mPageListAdapter.notifyDataSetChanged();
            }
        }
    }
    private void onUpdatePageListForShow( final AdapterView<ListAdapter> pageList )
    {
        // Needs the list, adapter, engine and handler; any of them null stops here.
        if ( pageList == null ) return;
        if ( mPageListAdapter == null ) return;
        if ( mEvInterface == null ) return;
        if ( mHandler == null ) return;

        if ( mPageListAdapter instanceof PageThumbnailAdapter )
        {
            // nCurPage is 1-based and positions 0-based, e.g. page 5 selects position 4.
            mPageListAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage-1, false);

            // A full pass is reset and visible thumbnails are requested after 250 ms.
            mThumbnailRequester.setDrawAllThumbnail(false);
            mThumbnailRequester.request(250);

            pageList.setAdapter(mPageListAdapter);

            // The horizontal list selects after 250 ms, the landscape list on the next pass.
            if ( pageList instanceof HorizontalListView )
            {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if(mPageListAdapter != null){
                            ((HorizontalListView)pageList).setSelectedItem(mPageListAdapter.getSelectedPosition());
                        }
                    }
                }, 250);

            }
            else
            {
                mHandler.post(new Runnable() {
                    public void run() {
                        if ( pageList != null && mPageListAdapter != null )
                            pageList.setSelection(mPageListAdapter.getSelectedPosition());
                    }
                });
            }
        }
    }
    private void onUpdatePageListForMovePage()
    {
        if ( mPageListAdapter instanceof PageThumbnailAdapter)
        {
            // Selected position + 1 gives a page number, e.g. position 4 and current page 5 mean
            // no move.
            int oldPos = mPageListAdapter.getSelectedPosition()+1;
            int newPos = mEvInterface.IGetConfig().nCurPage;
            // A redraw on the same page refreshes thumbnails only when that page has annotations.
            if( oldPos==newPos )
            {
                // same page: refresh only when it has annotations
                if( !mEvInterface.IHasPDFAnnotsForPage(newPos) )
                    return;
            }
            else
            {
                // A new page moves the selection and scrolls whichever strip is visible.
                mPageListAdapter.setSelectedPosition(newPos-1, true);
                if(mLandPageThumbnail.getVisibility() == View.VISIBLE){
                    mLandPageThumbnailList.setSelection(mPageListAdapter.getSelectedPosition());
                }
                if(mPageListLayout.getVisibility() == View.VISIBLE){
                    mPortPageThumbnailList.setSelectedItem(mPageListAdapter.getSelectedPosition());
                }
            }

            // Any pending request is dropped and a new one follows in 100 ms.
            mThumbnailRequester.onFinalizeTimer();
            mThumbnailRequester.setMakingThumbnail(false);
            mThumbnailRequester.request(100);

        }
    }
    private void setListViewSize()
    {
        if ( mPageListAdapter != null )
        {
            // Paper direction comes from the first thumbnail: true only for landscape paper (mode
            // 1).
            mPageListAdapter.setPaperDirection(mPaperLandMode==1 ? true : false);
        }
        mPortPageThumbnailList.setItemWidth(false, mPaperLandMode==1 ? true : false, true);

        // Portrait paper (mode 0) keeps the strip 126.66 dp high and narrows the landscape list to
        // 106 dp.
        if( mPaperLandMode == 0 )
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mPortPageThumbnail.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = Utils.dipToPixel(this, 126.66f);
            mPortPageThumbnail.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)mLandPageThumbnail.getLayoutParams();
            params2.width = Utils.dipToPixel(this, 106.0f);
            params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mLandPageThumbnail.setLayoutParams(params2);
        }
    }
    private AdapterView<ListAdapter> getVisiblePageList(){
        // The portrait strip takes priority; null when neither list is visible.
        if ( mPageListLayout.getVisibility() == View.VISIBLE )
        {
            return mPortPageThumbnailList;
        }
        else if ( mLandPageThumbnail.getVisibility() == View.VISIBLE && mLandPageThumbnailList instanceof ListView )
        {
            return mLandPageThumbnailList;
        }
        return null;
    }
    /**
     * First visible page without a thumbnail, used for immediate requests.
     */
    public int getVisiblePageImage()
    {
        return getHaveToDrawingPageCountInViewRect();
    }
    /**
     * First page anywhere without a thumbnail, used for delayed requests.
     */
    public int getInvisiblePageImage()
    {
        return getHaveToDrawingPageCount();
    }
    // first page number (1-based) without a thumbnail, 0 if none
    private int getHaveToDrawingPageCount()
    {
        AdapterView<ListAdapter> pageList = getVisiblePageList();
        if ( pageList != null )
        {
            // Scans every item and returns a 1-based page, e.g. items 0 and 1 done and item 2
            // empty gives 3.
            for ( int i = 0; i < pageList.getCount(); ++i )
            {
                PdfPageListItem data = (PdfPageListItem)pageList.getItemAtPosition(i);
                if ( data != null && !data.getExistImage() )
                {
                    return i+1;
                }
            }
        }
        return 0;
    }
    private int getHaveToDrawingPageCountInViewRect()
    {
        AdapterView<ListAdapter> pageList = getVisiblePageList();
        if ( pageList != null )
        {
            // Scans only the on-screen range, e.g. first 10, last 14, item 12 empty gives 13.
            for ( int i = pageList.getFirstVisiblePosition(); i <= pageList.getLastVisiblePosition(); ++i )
            {
                PdfPageListItem data = (PdfPageListItem)pageList.getItemAtPosition(i);
                if ( data != null &&
                        !data.getExistImage() )
                {
                    return i+1;
                }
            }
        }
        return 0;
    }

    public boolean canRequestThumbnail()
    {
        // Needs an adapter, no gesture in progress and no scroll or flick.
        return ( mPageListAdapter != null && mView.getGestureProc().getGestureEvent()== CommonGesture.GestureEvent.NONE && !mbScrolling && !mbFlicking );
    }
    /**
     * Serialises thumbnail requests; it is created with the default Handler constructor, so it
     * uses the looper of the thread that builds the fragment.
     */
    public class ThumbnailHandler extends Handler {

        public static final int MSG_ADD_THUMBNAIL = 0;
        public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
        public static final int MSG_UPDATE_PAGE_LIST = 2;
        /**
         * Delay in ms before retrying while requests are not allowed.
         */
        public static final int mUpdateDelay = 100;

        /**
         * Both flags become true when no page lacks a thumbnail; onUpdatePageListForShow resets
         * the draw-all flag.
         */
        private boolean mbDrawAllThumbnail = false;
        private boolean mbUpdateThumbnail = false;
        /**
         * True between IGetPageThumbnail and its completion, failure, screen change or watchdog;
         * while true, new requests are dropped.
         */
        private boolean mbMakingThumbnail = false;

        /**
         * 5 second watchdog that clears mbMakingThumbnail if the engine never answers.
         */
        private ThumbnailReqeustTimer mRequestTimer = new ThumbnailReqeustTimer();


        public void setDrawAllThumbnail(boolean bDrawAll){
            mbDrawAllThumbnail = bDrawAll;
        }
        public boolean getDrawAllThumbnail(){
            return mbDrawAllThumbnail;
        }

        public void setUpdateThumbnail(boolean bUpdate){
            mbUpdateThumbnail = bUpdate;
        }
        public boolean getUpdateThumbnail(){
            return mbUpdateThumbnail;
        }

        public void setMakingThumbnail(boolean bMaking){
            mbMakingThumbnail = bMaking;
        }
        public boolean isMakingThumbnail(){
            return mbMakingThumbnail;
        }

        public void onRestTimer() {
            mRequestTimer.onReset();
        }

        public void onFinalizeTimer() {
            mRequestTimer.onFinalize();
        }

        /**
         * Handles the three request messages in the same way except for how the page is chosen.
         */
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == ThumbnailHandler.MSG_ADD_THUMBNAIL ||
                    msg.what == ThumbnailHandler.MSG_UPDATE_PAGE_LIST ||
                    msg.what == ThumbnailHandler.MSG_ADD_THUMBNAIL_DELAYED )
            {
                if( isFinishing()==true  )
                    return;

                // Only one engine request at a time; the finish callback sends the next.
                if( mbMakingThumbnail  )
                    return;

                // The message is requeued with the same what every 100 ms until requests are
                // allowed.
                if( !canRequestThumbnail() )
                {
                    // not possible right now, ask again later
                    Message timer = obtainMessage();
                    timer.what = msg.what;
                    sendMessageDelayed(timer, mUpdateDelay);
                    return;
                }

                int pageNum = 0;

                // Visible requests look at the on-screen range, delayed ones at the whole list.
                if( msg.what == ThumbnailHandler.MSG_ADD_THUMBNAIL ||
                        msg.what == ThumbnailHandler.MSG_UPDATE_PAGE_LIST ){
                    pageNum = getVisiblePageImage();
                }

                if( msg.what == ThumbnailHandler.MSG_ADD_THUMBNAIL_DELAYED )
                    pageNum = getInvisiblePageImage();


                // 0 means no page is missing: watchdog cancelled and both done flags set.
                if( pageNum == 0 ){
                    CMLog.d( "ThumbnailRequester", "mbDrawAllThumbnail == true, " + " mbUpdateThumbnail == true" );
                    mRequestTimer.onFinalize();
                    mbDrawAllThumbnail = true;
                    mbUpdateThumbnail = true;
                    return;
                }

                if( pageNum != 0 )
                {
                    // The busy flag and watchdog are set before the engine call.
                    mbMakingThumbnail = true;
                    CMLog.d( "ThumbnailRequester", "IGetPageThumbnail() Call, page num:" + pageNum );
                    // guards against the engine never answering
                    onRestTimer();
                    // Requests a 212 dp square, e.g. at density 2 about 424 by 424 px.
                    mEvInterface.IGetPageThumbnail( 0,
                            pageNum,
                            (int)Utils.dipToPixel(getActivity(),
                                    getThumbnailSize()),
                            (int)Utils.dipToPixel(getActivity(),
                                    getThumbnailSize()),
                            null
                    );
                }
            }
        }

        /**
         * Removes every pending request and asks now.
         */
        public void request(){
            removeAllMessage();

            Message timer = obtainMessage();
            timer.what = ThumbnailHandler.MSG_ADD_THUMBNAIL;
            sendMessage(timer);
        }

        /**
         * Repeated calls keep only the last delayed request.
         */
        public void request(int delay){
            removeAllMessage();

            Message timer = obtainMessage();
            timer.what = ThumbnailHandler.MSG_ADD_THUMBNAIL;
            sendMessageDelayed(timer, delay);
        }

        public void removeAllMessage(){
            removeMessages( ThumbnailHandler.MSG_UPDATE_PAGE_LIST );
            removeMessages( ThumbnailHandler.MSG_ADD_THUMBNAIL );
            removeMessages( ThumbnailHandler.MSG_ADD_THUMBNAIL_DELAYED );
        }
    }
    private class ListViewItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

            if ( mPageListAdapter instanceof PageThumbnailAdapter )
            {
                // Positions are 0-based, so the engine moves to position + 1.
                mPageListAdapter.setSelectedPosition(position, true);

                if ( mEvInterface != null )
                {
                    EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, position+1);
                }
            }
        }
    }


    @Override
    public void OnPDFCantThumbnail() {
        CMLog.d( "ThumbnailRequester", "OnPDFCantThumbnail() Call" );
        // Clears the busy flag and retries after 500 ms.
        mThumbnailRequester.setMakingThumbnail(false);
        mThumbnailRequester.request(500);
    }
    @Override
    public void OnPDFUndoRedoResult(int nType, int[] pageList) {
        // Pages changed by undo or redo get new thumbnails.
        requestThumbnails(pageList);
    }

    /**
     * Side length in dp for thumbnail requests.
     */
    private float getThumbnailSize()
    {
        return 212.0f;
    }
    /**
     * These engine callbacks need no work in this screen.
     */
    @Override
    public void OnReadEmbedChart(int updateAttrFlag, int embedChartFlag, int nDirtyPageCount, boolean bExistUnknow) {
    }
    @Override
    public void OnPDFIdleStatus() {
    }
    @Override
    public void OnSetPrevAnnot(int nPageId, int nId, int nReserved, int nRevived, float left, float top, float right, float bottom, String text, long hAnnot, int nAnnotStyleflag,float fRotation,int nColor) {
    }
    @Override
    public void OnSetNextAnnot(int nPageId, int nId, int nReserved, int nRevived, float left, float top, float right, float bottom, String text, long hAnnot, int nAnnotStyleflag,float fRotation,int nColor) {
    }
    @Override
    public void OnReceivePrevAnnot(int nPageId, int nId, int nRevived, int nAnnotStyleflag, String text, float left, float top, float right, float bottom, long hAnnot,int nColor,int nsaveDraw) {
    }
    @Override
    public void OnReceiveNextAnnot(int nPageId, int nId, int nRevived, int nAnnotStyleflag, String text, float left, float top, float right, float bottom, long hAnnot,int nColor,int nsaveDraw) {
    }

    @Override
    public void OnPDFWidgetTxtAnnotation(final EV.PDF_ANNOT_ITEM a_pdfAnnotItem) {
        // Editing widgets needs note permission and a non-read-only build; otherwise a toast.
        if( !mEvInterface.IIsPDFAddnoteAble() || B2BConfig.USE_ReadOnly() ){
            ToastManager.INSTANCE.onMessage(this,R.string.pdf_cannot_annot_edit);
            return;
        }
        // Edit text type 3 opens a date picker, 4 a time picker, anything else a text dialog.
        switch (a_pdfAnnotItem.nEditTextType ) {
            case 3: { // date field
                // Without stored text and format the picker starts at the current date.
                Date currentDate = new Date();
                Calendar calendar = Calendar.getInstance();

                if (!TextUtils.isEmpty(a_pdfAnnotItem.szContents) &&
                        !TextUtils.isEmpty(a_pdfAnnotItem.szEditTextFormat)) {
                    // converts the field's format to a SimpleDateFormat pattern (m/M swapped)
                    String dateTypeFormat = a_pdfAnnotItem.szEditTextFormat;
                    // "tt" becomes "a", the SimpleDateFormat AM/PM letter.
                    if (dateTypeFormat.contains("tt")) dateTypeFormat = dateTypeFormat.replace("tt", "a");
                    StringBuilder stringBuilder = new StringBuilder();
                    // Swaps m and M so m becomes the month letter and M the minute letter, e.g.
                    // "mm/dd/yyyy" becomes "MM/dd/yyyy"; formats without m are used as they are.
                    if (dateTypeFormat.toLowerCase().contains("m")) {
                        int dateTypeFormatLength = dateTypeFormat.length();
                        for (int i = 0; i < dateTypeFormatLength; i++) {
                            final char format = dateTypeFormat.charAt(i);
                            if (format == 'm') {
                                stringBuilder.append('M');
                                continue;
                            }
                            if (format == 'M') {
                                stringBuilder.append('m');
                                continue;
                            }
                            stringBuilder.append(format);
                        }
                    } else
                        stringBuilder.append(dateTypeFormat);
                    try {
                        currentDate = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                .parse(a_pdfAnnotItem.szContents);
                    } catch (ParseException e) {
                        // If parsing fails it retries with "/" and the current year appended, e.g.
                        // "03/15" against "MM/dd/yyyy"; if both fail the current date stays.
                        try {
                            currentDate = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                    .parse(a_pdfAnnotItem.szContents + "/" + calendar.get(Calendar.YEAR));
                        } catch (ParseException ex) {
                            CMLog.trace(ex.getStackTrace());
                        }
                        CMLog.trace(e.getStackTrace());
                    }
                }
                calendar.setTime(currentDate);

                // Builds the picked date on a fresh calendar and formats it with the same
                // conversion, or "yyyy.MM.dd" without a format, then writes it as the widget text
                // with 0L for both colors.
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);

                        String dateString;
                        String formatString = a_pdfAnnotItem.szEditTextFormat;
                        if (TextUtils.isEmpty(formatString)) {
                            dateString = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(calendar.getTime());
                        } else {
                            if(formatString.contains("tt")) formatString = formatString.replace("tt","a");
                            final StringBuilder stringBuilder = new StringBuilder();
                            if (formatString.toLowerCase().contains("m")) {
                                final int dateTypeFormatLength = formatString.length();
                                for (int i = 0; i < dateTypeFormatLength; i++) {
                                    final char format = formatString.charAt(i);
                                    if (format == 'm') {
                                        stringBuilder.append('M');
                                        continue;
                                    }
                                    if (format == 'M') {
                                        stringBuilder.append('m');
                                        continue;
                                    }
                                    stringBuilder.append(format);
                                }
                            } else
                                stringBuilder.append(formatString);
                            dateString = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                    .format(calendar.getTime());
                        }

                        mEvInterface.IModifyPDFAnnotation(a_pdfAnnotItem.pAnnot, dateString, 0L, 0L);
                    }
                };
                // The picker opens at the parsed date.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
            break;

            // Time fields use the same parsing; the picker is 24-hour.
            case 4: { // time field
                Date currentDate = new Date();
                Calendar calendar = Calendar.getInstance();

                if (!TextUtils.isEmpty(a_pdfAnnotItem.szContents) &&
                        !TextUtils.isEmpty(a_pdfAnnotItem.szEditTextFormat)) {
                    String dateTypeFormat = a_pdfAnnotItem.szEditTextFormat;
                    if (dateTypeFormat.contains("tt")) dateTypeFormat = dateTypeFormat.replace("tt", "a");
                    final StringBuilder stringBuilder = new StringBuilder();
                    if (dateTypeFormat.toLowerCase().contains("m")) {
                        final int dateTypeFormatLength = dateTypeFormat.length();
                        for (int i = 0; i < dateTypeFormatLength; i++) {
                            final char format = dateTypeFormat.charAt(i);
                            if (format == 'm') {
                                stringBuilder.append('M');
                                continue;
                            }
                            if (format == 'M') {
                                stringBuilder.append('m');
                                continue;
                            }
                            stringBuilder.append(format);
                        }
                    } else
                        stringBuilder.append(dateTypeFormat);
                    try {
                        currentDate = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                .parse(a_pdfAnnotItem.szContents);
                    } catch (ParseException e) {
                        try {
                            currentDate = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                    .parse(a_pdfAnnotItem.szContents + "/" + calendar.get(Calendar.YEAR));
                        } catch (ParseException ex) {
                            CMLog.trace(ex.getStackTrace());
                        }
                        CMLog.trace(e.getStackTrace());
                    }
                }
                calendar.setTime(currentDate);

                final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Sets hour and minute on a fresh calendar; the default format is "HH:mm",
                        // e.g. 9:05 gives "09:05".
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        String timeString;
                        String formatString = a_pdfAnnotItem.szEditTextFormat;
                        if (TextUtils.isEmpty(formatString)) {
                            timeString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
                        } else {
                            if(formatString.contains("tt")) formatString = formatString.replace("tt","a");
                            final StringBuilder stringBuilder = new StringBuilder();
                            if (formatString.toLowerCase().contains("m")) {
                                final int dateTypeFormatLength = formatString.length();
                                for (int i = 0; i < dateTypeFormatLength; i++) {
                                    final char format = formatString.charAt(i);
                                    if (format == 'm') {
                                        stringBuilder.append('M');
                                        continue;
                                    }
                                    if (format == 'M') {
                                        stringBuilder.append('m');
                                        continue;
                                    }
                                    stringBuilder.append(format);
                                }
                            } else
                                stringBuilder.append(formatString);
                            timeString = new SimpleDateFormat(stringBuilder.toString(), Locale.getDefault())
                                    .format(calendar.getTime());
                        }

                        mEvInterface.IModifyPDFAnnotation(a_pdfAnnotItem.pAnnot, timeString, 0L, 0L);
                    }
                };

                final TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();

            }
            break;

            // Any other type uses the text dialog.
            default:
                PdfWidgetTextDialog mPdfWidgetTextDialog = new PdfWidgetTextDialog(mEvInterface, a_pdfAnnotItem);
                mPdfWidgetTextDialog.show(getFragmentManager(), getString(R.string.dm_text_input));
                break;
        }
    }
    @Override
    public void OnPDFWidgetChoiceAnnotation(int widgetType, final EV.PDF_ANNOT_ITEM a_pdfAnnotItem, int nSelectCount, boolean isOnlySelect) {

        // Choice widgets need the same permission as text widgets.
        if( !mEvInterface.IIsPDFAddnoteAble() || B2BConfig.USE_ReadOnly() )
        {
            ToastManager.INSTANCE.onMessage(this,R.string.pdf_cannot_annot_edit);
            return;
        }
        final PdfWidgetDropdownDialog dropdownDialog = new PdfWidgetDropdownDialog(mEvInterface, widgetType, a_pdfAnnotItem.pAnnot, nSelectCount, isOnlySelect);
        dropdownDialog.show(getFragmentManager(), getString(R.string.cm_btn_select));
    }

    private void updateAnnotPropertyLayout(){
        if( mAnnotProperty == null )
            return;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
        // Panel height is 203 dp in landscape and 300 dp in portrait; other orientation values
        // keep the old height.
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            params.height = (int) Utils.dipToPx(this, 203.0f);
            mAnnotProperty.setLayoutParams(params);
        }else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
            params.height = (int) Utils.dipToPx(this, 300.0f);
            mAnnotProperty.setLayoutParams(params);
        }
    }
    @Override
    public void OnChangeScreenEnd() {
        CMLog.d( "ThumbnailRequester", "OnChangeScreenEnd() Call" );
        // Only a pending request is restarted, after 500 ms.
        if ( mThumbnailRequester.isMakingThumbnail() )
        {
            mThumbnailRequester.setMakingThumbnail(false);
            mThumbnailRequester.request(500);
        }
    }

    /**
     * Returns true only when the strip was visible.
     */
    public boolean onHidePageListPort(boolean resetOption, boolean anim)
    {
        boolean bResult = false;

        // Cancels a reopen armed by onSurfaceChanged.
        mbWaitingPageListShow = false;
        if ( mPageListLayout.getVisibility() == View.VISIBLE )
        {
            // With animation the strip stays visible until mPageThumbnailHideListener hides it at
            // the end.
            if ( anim ){
                mPanelHideAnimation.setAnimationListener(mPageThumbnailHideListener);
                mPageListLayout.startAnimation(mPanelHideAnimation);
            }
            else
                mPageListLayout.setVisibility(View.GONE);

            // resetOption false keeps the open flag so the strip can return later.
            if ( resetOption )
            {
                mbPageThumbnailOpen = false;
            }

            bResult = true;

            mPageListOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_open_btn_image));
            mPageListOpenCloseBtn.setContentDescription(getString(R.string.slide_ani_menu_out));

        }
        return bResult;
    }
    public void onHidePageListLand()
    {
        // Hides the landscape list 250 ms later through MSG_HIDE_PAGE_LIST_LAND.
        if ( mHandler != null )
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_PAGE_LIST_LAND, 250);
    }
    protected void onShowPageListPort()
    {
        // Acts only when thumbnails are enabled and the strip is hidden.
        if ( B2BConfig.USE_PdfThumbnailView() && mPageListLayout.getVisibility() == View.GONE )
        {
            onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED,0,0,0,0);
            if ( mHandler != null )
            {
                mHandler.sendEmptyMessage(MSG_SHOW_PAGE_LIST_PORT);
            }
            if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
            {
                mbPageThumbnailOpenOption = true;
            }
        }
    }
    public void onShowPageListLand()
    {
        // Shows the landscape list 250 ms later, only when enabled and hidden.
        if ( B2BConfig.USE_PdfThumbnailView() && mLandPageThumbnail.getVisibility() == View.GONE )
        {
            onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);

            if ( mHandler != null )
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PAGE_LIST_LAND, 250);

            if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER ){
                mbPageThumbnailOpenOption = true;
            }
        }
    }
    public boolean onHidePageListOpenButton()
    {
        // Hiding the button also cancels a pending reopen.
        mbWaitingPageListShow = false;
        if ( mPageListOpenCloseBtn.getVisibility() == View.VISIBLE )
        {
            mPageListOpenCloseBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    public boolean onShowPageListOpenButton()
    {
        if ( mPageListOpenCloseBtn.getVisibility() != View.VISIBLE )
        {
            // Returns true when the button was hidden, even if configuration keeps it hidden.
            if ( B2BConfig.USE_PdfThumbnailView() )
                mPageListOpenCloseBtn.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
    @Override
    public Bitmap GetThumbnailBitmap(int pageNum, int nSizeX, int nSizeY) {
        // A zero size yields null.
        if(nSizeX == 0 || nSizeY == 0)
        {
            CMLog.d("PdfEditorFragment", "GetThumbnailBitmap fail : " + pageNum);
            return null;
        }

        CMLog.d( "PdfEditorFragment", "GetThumbnailBitmap pageNum:" + pageNum );
        // Adapter positions are 0-based, so page 1 uses position 0.
        Bitmap bitmap = mPageListAdapter.getItemImage(pageNum-1);
        // reuses the cached bitmap only when its size still fits
        if( bitmap != null && (bitmap.getWidth() != nSizeX || bitmap.getHeight() != nSizeY ) ){
            // A cached bitmap of another size, e.g. 424x600 against 600x424, is recycled and
            // replaced.
            try{
                bitmap.recycle();
            }catch(Exception e) { e.printStackTrace(); }
            finally{ bitmap = null; }
        }

        if ( bitmap == null )
        {
            // RGB_565 stores no alpha, 2 bytes per pixel.
            bitmap = Bitmap.createBitmap(nSizeX, nSizeY, Bitmap.Config.RGB_565);
        }
        // The item is marked as having an image so later scans skip it.
        mPageListAdapter.changeListItems(pageNum-1, true, bitmap);
        mPageListAdapter.notifyDataSetChanged();

        // The first bitmap sets the paper mode, e.g. 424x600 gives 0, and resizes the strips 100
        // ms later.
        if( mPaperLandMode == -1 )
        {
            if ( nSizeX > nSizeY )
            {
                mPaperLandMode = 1;
            }
            else
            {
                mPaperLandMode = 0;
            }

            if ( mHandler != null )
                mHandler.sendEmptyMessageDelayed(MSG_SET_PAPER_MODE, 100);
        }
        return bitmap;
    }
    @Override
    public void OnDrawThumbnailBitmap(int pageNum)
    {
        mPageListAdapter.notifyDataSetChanged();
        CMLog.d("PdfEditorFragment", "OnDrawThumbnailBitmap notifyDataSetChanged = " + pageNum);

        // Watchdog cancelled, busy flag cleared, next page requested after 100 ms.
        mThumbnailRequester.onFinalizeTimer();
        mThumbnailRequester.setMakingThumbnail(false);
        mThumbnailRequester.request(100);

        CMLog.d( "ThumbnailRequester", "OnDrawThumbnailBitmap() Callback : " + pageNum );

    }
    private void requestThumbnailAll()
    {
        if ( mEvInterface != null )
        {
            // Builds pages 1 to N, e.g. 3 pages give {1, 2, 3}.
            int totalPages = mEvInterface.IGetConfig().nTotalPages;
            int nPages[] = new int[totalPages];
            for ( int i = 0; i < totalPages; ++i )
                nPages[i] = i + 1;
            requestThumbnails(nPages);
        }
    }
    private void requestThumbnail(int nPage)
    {
        requestThumbnails(new int[] { nPage });
    }
    private AdapterView<ListAdapter> getConfigPageList(int config)
    {
        if ( config == Configuration.ORIENTATION_PORTRAIT )
        {
            return mPortPageThumbnailList;
        }
        else if ( config == Configuration.ORIENTATION_LANDSCAPE )
        {
            if ( mLandPageThumbnailList instanceof ListView )
                return mLandPageThumbnailList;
        }
        return null;
    }
    // marks the given pages (1-based) as needing a new thumbnail
    private void requestThumbnails(int[] pageNums, BaseAdapter pageList)
    {
        // Only pages inside the list are marked, e.g. {0, 3} with 5 items marks only position 2.
        if ( pageList != null && pageNums != null )
        {
            for ( int i = 0; i < pageNums.length; ++i )
            {
                if( pageNums[i] - 1 >= 0 && pageNums[i]-1 < pageList.getCount() ){
                    PdfPageListItem data = (PdfPageListItem)pageList.getItem(pageNums[i]-1);
                    if ( data != null )
                    {
                        data.setExistImage(false);
                    }
                }
            }
        }
    }
    private void requestThumbnails( int[] pageNums )
    {
        // Marks pages, clears the busy flag so an outstanding request cannot block, and requests
        // after 250 ms.
        if( pageNums == null )return;
        if ( mPageListAdapter != null )
        {
            requestThumbnails(pageNums, mPageListAdapter);
        }
        mThumbnailRequester.setMakingThumbnail(false);
        mThumbnailRequester.request(250);
    }

    protected static class WeakRefPdfHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment alive; they are dropped
         * once it is collected.
         */
        private final WeakReference<PdfEditorFragment> ref;

        private WeakRefPdfHandler(PdfEditorFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            PdfEditorFragment fragment = ref.get();
            if (fragment != null) {
                fragment.pdfEditorHandleMessage(msg);
            }
        }
    }

    private class ThumbnailReqeustTimer {
        private Handler mTimerHandler;
        /**
         * Time in ms after which a silent engine is given up on.
         */
        private final int ENGINE_RESPONSE_WAITING_TIME = 5000;
        private Runnable mResponseDelayRunnable;

        private ThumbnailReqeustTimer(){

            mResponseDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    if( mThumbnailRequester != null){
                        // the engine did not answer in time, allow a new request
                        mThumbnailRequester.setMakingThumbnail(false);
                    }
                }
            };

            mTimerHandler = new Handler();
        }
        /**
         * Cancels the watchdog.
         */
        public void onFinalize( ){
            mTimerHandler.removeCallbacks(mResponseDelayRunnable);
        }

        /**
         * Restarts the 5 second watchdog.
         */
        public void onReset( ){
            mTimerHandler.removeCallbacks(mResponseDelayRunnable );
            mTimerHandler.postDelayed(mResponseDelayRunnable, ENGINE_RESPONSE_WAITING_TIME );
        }

    }

    class AnnotItem {
        /**
         * Engine handle; 0 means none, which sends deleteAnnot down its pen-mode-9 path.
         */
        public long AnnotItem;
        public long fillColor;
        public long nColor;
        public int nIndex;
        /**
         * 1-based page; 0 makes the refresh paths redraw every page.
         */
        public int nPageNum;
        public int nStyle;
        public float nThickness;
        public int nType;
        public String pText;
        /**
         * rect holds the coordinates from the engine callbacks, realRect the view coordinates from
         * IPDFMapRectToViewEX.
         */
        public RectF rect = new RectF();
        public Rect realRect = new Rect();
    }

    /**
     * Field initializers run before any method, so the requester exists even though it is declared
     * late.
     */
    private ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();

    /**
     * Hides the portrait strip once its hide animation ends.
     */
    private Animation.AnimationListener mPageThumbnailHideListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if(mPageListLayout != null)
                mPageListLayout.setVisibility( View.GONE );
        }
    };

    /**
     * Hides the note panel once its hide animation ends.
     */
    private Animation.AnimationListener mAnnotPanelHideListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if(mAnnotation != null)
                mAnnotation.setVisibility( View.GONE );
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        CMLog.d("PdfEditorFragment", "onScrollStateChanged scrollState:" + scrollState);
        mListScrollState = scrollState;
        // When a list stops scrolling, newly visible pages are requested at once.
        if (mListScrollState == SCROLL_STATE_IDLE) {
            mThumbnailRequester.removeAllMessage();
            mThumbnailRequester.request();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The portrait list moves the engine to position + 1.
        if ( mPageListAdapter instanceof PageThumbnailAdapter)
        {
            mPageListAdapter.setSelectedPosition(position, true);
            if ( mEvInterface != null )
            {
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, position+1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onOrientationChanged(int orientation){
        // Reattaches the adapter for the new orientation first.
        onUpdatePageList(false);
        // Portrait hides the landscape list and shows the open button.
        if( orientation == Configuration.ORIENTATION_PORTRAIT ){
            onHidePageListLand();
            onShowPageListOpenButton();
        }else {
            // One company build reopens the landscape list only on the explicit open choice.
            if(mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER){
                onShowPageListLand();
            }

            mListScrollState = SCROLL_STATE_IDLE;
            onHidePageListOpenButton();

            CMLog.i("PdfEditorFragment", "***onChangeScreen: " + orientation);
            // Landscape hides the portrait strip without animation, keeping its open flag.
            onHidePageListPort(false, false);

            // Other builds show the landscape list only after the full load.
            if ( mIsTotalLoadComplete )
            {
                if ( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER )
                    onShowPageListLand();
            }
        }
        super.onOrientationChanged( orientation );
    }
    @Override
    protected void onTotalLoadComplete()
    {
        super.onTotalLoadComplete();

        // Landscape shows the list at once except in one company build.
        if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            if ( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER )
                onShowPageListLand();
        }

        // shows a notice when the document reopens at the last read page
        mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
        // A saved page greater than 0 shows a notice popup.
        if( mLastOpenPageNuminfo > 0 )
        {
            Intent intent = getIntent();
            String fileName = intent.getStringExtra("key_filename");

            // Popup offset = status bar + action bar + margin.
            int rt = Utils.getStatusBarHeight(getWindow()) + mActionBar.getHeight() +
                    getResources().getDimensionPixelSize(R.dimen.common_notification_top_margin);


            mNotifiacationPopup = new CommonNotificationPopupWindow(getActivity(), fileName, rt, getDocInfo().getDocType() );
            mNotifiacationPopup.show();
        }

        // Asks for page thumbnails, then builds the list.
        mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL);

        onCreatePageThumbnailList();

        // OnAnnotationEvent toggles, so annotations start hidden and are turned on.
        if ( B2BConfig.USE_StartShowAnnotation() )
        {
            OnAnnotationEvent();
        }
        // View mode is set 300 ms after load; other builds switch only when the landscape list is
        // visible.
        if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
        {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mEvInterface.ISetPageMode(2);
                    EvInterface.getInterface().ISetViewMode(1);
                }
            }, 300);
        }else{
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if ( mLandPageThumbnail.getVisibility() == View.VISIBLE )
                    {
                        EvInterface.getInterface().ISetViewMode(4);
                    }
                }
            }, 300);
        }
    }
    private void setContinuous(boolean bContinuous)
    {
        // Non-continuous sets mode 2 and desk flags and scrolls; continuous sets mode 1.
        if( !bContinuous)
        {
            mLayoutMode = 2;
            mEvInterface.ISetPageMode(mLayoutMode);
            mEvInterface.ISetTdeskFlag(true, true, false, false, false);
            mEvInterface.IScroll(0, -1, 0, 0, 0);
        }
        else
        {
            mLayoutMode = 1;
            mEvInterface.ISetPageMode(mLayoutMode);
        }

    }
    protected void onBeforeSurfaceChanged(final int left, final int top, final int right, final int bottom)
    {
        // Reset for each change; set again below only when an open strip is hidden.
        surfaceBackUp = false;
        // Only portrait changes are handled.
        if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
        {
            // the surface shrinks (e.g. a soft keyboard appears): hide the page list
            if( right==left && bottom < top && top-bottom>mPageListOpenCloseBtn.getHeight()+Utils.dipToPixel(this, 100.0f) )
            {
                onHidePageListOpenButton();
                CMLog.i("PdfEditorFragment", "***onBeforeSurfaceChanged calling onShowPSlideManage(false)");
                // An open strip is hidden without animation and remembered for onSurfaceChanged.
                if ( mbPageThumbnailOpen ){
                    surfaceBackUp = true;
                    onHidePageListPort(true, false);
                }

                // One company build keeps the button and strip if chosen explicitly.
                if(mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER){
                    onShowPageListOpenButton();
                    onShowPageListPort();
                }
            }

            // A width change with less than the button height plus 100 dp below the view shows the
            // button and reopens an open strip.
            if ( right!=left )
            {

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                int minSpace = mPageListOpenCloseBtn.getHeight()+Utils.dipToPixel(this, 100.0f);
                if( size.y - bottom < minSpace )
                {
                    onShowPageListOpenButton();
                    if ( mbPageThumbnailOpen )
                        onShowPageListPort();
                }
            }
        }

    }
    protected void onSurfaceChanged(final int left, final int top, final int right, final int bottom)
    {
        // A height of exactly 100 dp is ignored.
        if( bottom-top==Utils.dipToPixel(this, 100.0f) ){
            return;
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenHeight = size.y;
        int viewBottom = mView.getBottom();
        int minSpace = mPageListOpenCloseBtn.getHeight()+Utils.dipToPixel(this, 100.0f);
        // Portrait, equal left/right and little room below the view arms a reopen 300 ms later.
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT && right==left && screenHeight - viewBottom < minSpace )
        {
            // the keyboard went away: bring the page list back
            mbWaitingPageListShow = true;
            mPageListOpenCloseBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if( mbWaitingPageListShow || mbPageThumbnailClick){
                        onShowPageListOpenButton();
                        // In one company build the strip stays closed without the explicit choice.
                        if(!mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                            return;

                        // A strip hidden by onBeforeSurfaceChanged is marked open again.
                        if( surfaceBackUp==true && mbPageThumbnailOpen==false ){
                            mbPageThumbnailOpen = true;
                            surfaceBackUp = false;
                        }

                        // Shows the portrait strip and hides the landscape list.
                        if ( mbPageThumbnailOpen || mbPageThumbnailClick)
                        {
                            CMLog.i("PdfEditorFragment", "***onSurfaceChanged calling onShowPSlideManage()");
                            mbPageThumbnailClick = false;
                            onShowPageListPort();
                            onHidePageListLand();
                        }
                    }
                }
            }, 300);
        }
    }
}
