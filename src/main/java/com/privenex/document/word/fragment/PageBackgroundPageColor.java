/*
 * Builds the page-color tab of the page background screen and turns the user's choice into one
 * background fill for the document engine. The view is inflated once. The engine's current
 * background type (solid, gradient, picture or none) is then read to preselect the matching
 * control. The color panel, the preset gradient checkboxes and the camera/gallery buttons each
 * clear the other controls and record their kind in m_nFillSelector. onSettingData, called through
 * OnGetDataInterface, commits only that kind to PageBackgroundAPI. Gradient presets and their
 * checkbox ids come from getGradientStyleList and getGradientViewIdList, which are paired by index
 * and can be overridden.
 */
package com.privenex.document.word.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.document.word.functions.CheckBoxGroupManager;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;

public class PageBackgroundPageColor extends PageBackgroundIntentFragment implements PageBackgroundActivity.OnGetDataInterface {

    private final String TAG = "PageBackgroundImageWatermark";

    private CheckBoxGroupManager mCheckBoxGroupManager;
    private CommonPanelColor mColorPanel;

    private Button mInsertCameraButton;
    private Button mInsertGalleryButton;

    /**
     * Fill kinds for m_nFillSelector, which decides which single value onSettingData writes back.
     * Every handler that changes a selection also updates it.
     */
    private static final int PAGE_COLOR_NONE = 0;
    private static final int PAGE_COLOR_SOLID = 1;
    private static final int PAGE_COLOR_GRADIENT = 2;
    private static final int PAGE_COLOR_PICTURE = 3;
    private int m_nFillSelector = PAGE_COLOR_NONE;

    /**
     * Loaded from the engine in onCreateView and overwritten in place by setGradientStyle. This
     * same object is later passed to setPageBGGradient.
     */
    protected PageBackgroundAPI.PageGradientInfo mPageGradientInfo;

    /**
     * Upper end of the gradient stop scale. setGradientStyle spreads the stops from 0 up to this
     * value.
     */
    protected final short MAX_GRAIDENT_STOP_LOCATION = 100;

    /**
     * One preset gradient: color resource ids plus a direction code, with the type fixed at 1.
     * getGradientIndex reads ids 0 and 1, so every preset needs at least two colors.
     */
    protected class GRADIENT_STYLE {
        public int[] nGradientColorsId;
        public int nGradientDirection;
        public int nGradientType;

        public GRADIENT_STYLE( int[] nGradientColorsId, int nGradientDirection ) {
            this.nGradientColorsId = nGradientColorsId;
            this.nGradientDirection = nGradientDirection;
            this.nGradientType = 1;
        }
    }

    /**
     * Eight presets: two color pairs, each with four direction codes. Entry i belongs to the
     * checkbox at the same index of mItemViewIdList, so both arrays must keep the same length and
     * order.
     */
    private GRADIENT_STYLE[] mGradientStyleList = {
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_01_start, R.color.pagebackground_gradient_template_01_end }, 1 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_01_start, R.color.pagebackground_gradient_template_01_end }, 2 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_01_start, R.color.pagebackground_gradient_template_01_end }, 14 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_01_start, R.color.pagebackground_gradient_template_01_end }, 15 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_02_start, R.color.pagebackground_gradient_template_02_end }, 1 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_02_start, R.color.pagebackground_gradient_template_02_end }, 2 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_02_start, R.color.pagebackground_gradient_template_02_end }, 14 ),
            new GRADIENT_STYLE( new int[] { R.color.pagebackground_gradient_template_02_start, R.color.pagebackground_gradient_template_02_end }, 15 )
    };

    private int[] mItemViewIdList = {
            R.id.page_color_gradient_01,
            R.id.page_color_gradient_02,
            R.id.page_color_gradient_03,
            R.id.page_color_gradient_04,
            R.id.page_color_gradient_05,
            R.id.page_color_gradient_06,
            R.id.page_color_gradient_07,
            R.id.page_color_gradient_08
    };

    private View mView;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflation and engine loading happen only the first time. Later calls return the cached
        // view with its current selections and do not re-read the engine.
        if ( mView == null ) {
            mView = LayoutInflater.from( getActivity() ).inflate( R.layout.word_page_background_color, null );
            initResourceLayout();
            initLayout();

            // The gradient info is fetched before updateEngineData. If preselecting a checkbox
            // fires the group listener, setGradientStyle then has an object to write into.
            mPageGradientInfo = PageBackgroundAPI.getInstance().getPageBGGradient();
            updateEngineData();
        }

        return mView;
    }

    private int[] mViewIdList = {
            R.id.anchor_pagebackground_page_color,
            R.id.anchor_pagebackground_gradition,
            R.id.anchor_pagebackground_insert_image,
            R.id.insert_camera,
            R.id.insert_gallery
    };

    private int[] mTextIdList = {
            R.string.dm_color,
            R.string.dm_fill_gradition,
            R.string.dm_insert_image,
            R.string.dm_camera,
            R.string.dm_insert_gallery
    };

    private void initResourceLayout() {
        setTextResource( mView, mViewIdList, mTextIdList );
        mLanguageManager.onLocaleChanged();
    }

    /**
     * Mirrors the engine's background into the controls. A gradient that matches no preset leaves
     * every checkbox unchecked, but the selector is still GRADIENT. onSettingData then writes
     * mPageGradientInfo back exactly as it was loaded.
     */
    private void updateEngineData() {
        PageBackgroundAPI.PAGE_BG_TYPE nPageBGType = PageBackgroundAPI.getInstance().getPageBGType();

        if ( nPageBGType == PageBackgroundAPI.PAGE_BG_TYPE.SOLID ) {
            int nColor = (int) PageBackgroundAPI.getInstance().getPageBGColor();
            mColorPanel.setColor( nColor, false );
            m_nFillSelector = PAGE_COLOR_SOLID;
        } else if ( nPageBGType == PageBackgroundAPI.PAGE_BG_TYPE.GRADIENT ) {
            int nGradientIndex = getGradientIndex();
            
            if ( nGradientIndex != -1 ) {
                mCheckBoxGroupManager.setCheck( nGradientIndex, true );
                clearColor();
            }
            
            m_nFillSelector = PAGE_COLOR_GRADIENT;
        } else if ( nPageBGType == PageBackgroundAPI.PAGE_BG_TYPE.PICTURE ) {
            clearColor();
            clearGradient();
            
            m_nFillSelector = PAGE_COLOR_PICTURE;
        } else {
            mColorPanel.setColor( 0L, false );
            clearGradient();

            m_nFillSelector = PAGE_COLOR_NONE;
        }
    }

    private void initLayout() {

        // The fragment arguments must carry docExtType. When it equals 29, the gradient header and
        // gradient selector are hidden.
        int nDocExtType =  getArguments().getInt("docExtType");

        // initButton must run before initCustom, which hides those buttons. The panel and checkbox
        // manager must exist before onCreateView calls updateEngineData.
        initColorPanel();
        initCheckBoxManager();
        initButton();
        initCustom();

        if ( nDocExtType == 29 ) {
            mView.findViewById( R.id.anchor_pagebackground_gradition ).setVisibility( View.GONE );
            mView.findViewById( R.id.PageGradationSelection ).setVisibility( View.GONE );
        }
    }

    private void initColorPanel() {
        mColorPanel = (CommonPanelColor)mView.findViewById( R.id.PageColorSelection );
        // The open type comes from the host activity's intent extra "INTCMD", or -1 if the extra
        // is absent.
        mColorPanel.setOpenType( getActivity().getIntent().getIntExtra( "INTCMD", -1 ) );
        mColorPanel.setType( 21 );
        mColorPanel.setOnChangeColorHandler( new Handler.Callback() {
            @Override
            public boolean handleMessage( Message msg ) {
                // A panel color of -1L counts as no fill. Any other value counts as a solid fill.
                // Either way the gradient checkboxes are cleared so only one fill stays selected.
                if ( mColorPanel.getColor() != -1L ) {
                    m_nFillSelector = PAGE_COLOR_SOLID;
                } else {
                    m_nFillSelector = PAGE_COLOR_NONE;
                }

                clearGradient();

                return true;
            }
        } );

        // The picker is started from the fragment, so its result comes back to this fragment's
        // onActivityResult.
        mColorPanel.setOnStartRecenctColorPickerListener( new CommonPanelColor.OnStartRecenctColorPickerListener() {
            @Override
            public void onStartRecentColorPicker(Intent in, int reqCode) {
                startActivityForResult( in, reqCode );
            }
        });
    }

    private void initButton() {
        mInsertCameraButton = (Button)mView.findViewById( R.id.insert_camera );
        mInsertGalleryButton = (Button)mView.findViewById( R.id.insert_gallery );

        mInsertCameraButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                startCameraIntent();
            }
        } );

        mInsertGalleryButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                startGalleryIntent();
            }
        } );
    }

    private void initCustom() {
        // Both features off hides the whole image section. Camera off hides its button and spacer.
        // Because of the else-if, the gallery button is hidden only when the camera is on.
        if ( !CMModelDefine.B.USE_Camera() && !CMModelDefine.B.USE_Gallery() ) {
            mView.findViewById( R.id.layout_insert_image ).setVisibility( View.GONE );
        } else {
            if ( !CMModelDefine.B.USE_Camera() ) {
                mInsertCameraButton.setVisibility( View.GONE );
                mView.findViewById( R.id.insert_camera_space ).setVisibility( View.GONE );
            } else if ( !CMModelDefine.B.USE_Gallery() ) {
                mInsertGalleryButton.setVisibility( View.GONE );
            }
        }
    }

    @Override
    protected void onResultCamera( Intent data ) {
        // Depends on mImageFilePath being set by the inherited camera flow. An empty path logs an
        // error and leaves the current fill unchanged.
        if ( TextUtils.isEmpty( mImageFilePath ) ) {
            CMLog.e( TAG, "[onResultCamera] mImageFilePath is empty." );
            return;
        }

        m_nFillSelector = PAGE_COLOR_PICTURE;
        
        clearColor();
        clearGradient();
    }

    @Override
    protected void onResultGallery( @NonNull Intent data ) {
        // The superclass handles the gallery data first. Only then does this fill switch to
        // picture and clear the color and gradient controls.
        super.onResultGallery( data );

        m_nFillSelector = PAGE_COLOR_PICTURE;
        
        clearColor();
        clearGradient();
    }

    private void initCheckBoxManager() {
        final int[] itemViewIdList = getGradientViewIdList();

        mCheckBoxGroupManager = new CheckBoxGroupManager();

        CheckBox checkBox;
        // Each gradient checkbox is made visible and registered with the group manager, which
        // keeps at most one checked.
        for ( int viewId : itemViewIdList ) {
            checkBox = (CheckBox)mView.findViewById( viewId );
            checkBox.setVisibility( View.VISIBLE );
            mCheckBoxGroupManager.add( checkBox );
        }

        mCheckBoxGroupManager.setOnCheckedChangeListener( new CheckBoxGroupManager.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CheckBoxGroupManager manager, int checkedId, int preCheckedBoxId ) {
                int currentId = manager.getCheckedRadioButtonId();

                // -1 means nothing is checked. The fill falls back to NONE only if a gradient was
                // the active fill, so clearing the group after a color or picture choice leaves
                // that choice in place.
                if ( currentId == -1 ) {
                    if ( m_nFillSelector == PAGE_COLOR_GRADIENT ) {
                        m_nFillSelector = PAGE_COLOR_NONE;
                    }
                    return;
                }

                m_nFillSelector = PAGE_COLOR_GRADIENT;

                // Finds the position of the checked id in the view id list. That position picks
                // the preset from the style list with the same index.
                int nItemIndex = 0;
                while ( nItemIndex < itemViewIdList.length && itemViewIdList[nItemIndex] != checkedId ) {
                    ++nItemIndex;
                }

                setGradientStyle( getGradientStyleList()[nItemIndex] );

                clearColor();
            }
        } );
    }

    protected void setGradientStyle( GRADIENT_STYLE gradientStyle ) {
        // Example: two colors give an interval of 100 / 2 = 50, so the stops become 0 and 100.
        // Three colors would give 0, 33 and 100, because the last stop is always pinned to the
        // maximum.
        int nInterval = MAX_GRAIDENT_STOP_LOCATION / gradientStyle.nGradientColorsId.length;

        for ( int i = 0; i < gradientStyle.nGradientColorsId.length; i++ ) {
            int nGradientColor = getResources().getColor( gradientStyle.nGradientColorsId[i] );
            // Writes into the engine-provided arrays in place. They must hold at least as many
            // entries as the preset has colors.
            mPageGradientInfo.nColor[i] = (int) nGradientColor;

            if ( i == gradientStyle.nGradientColorsId.length - 1 ) {
                mPageGradientInfo.nGradientStopLocation[i] = MAX_GRAIDENT_STOP_LOCATION;
            } else {
                mPageGradientInfo.nGradientStopLocation[i] = (short) ( i * nInterval );
            }
        }

        mPageGradientInfo.nGradientDirection = (short) gradientStyle.nGradientDirection;
        mPageGradientInfo.nGradientType = (short) gradientStyle.nGradientType;

        // The count tells the engine how many color/stop entries are valid.
        mPageGradientInfo.nCount = (short) gradientStyle.nGradientColorsId.length;
    }

    /**
     * Returns the index of the first preset whose direction, type, first color and second color
     * all equal the engine's current gradient, or -1 if none matches. Stop locations are not
     * compared.
     */
    private int getGradientIndex() {
        int nRet = -1;

        GRADIENT_STYLE[] styleList = getGradientStyleList();

        for ( int i = 0; i < styleList.length; i++ ) {
            int nStartLoc = getResources().getColor( styleList[i].nGradientColorsId[0] );
            int nEndLoc = getResources().getColor( styleList[i].nGradientColorsId[1] );
            
            int nDirection = styleList[i].nGradientDirection;
            int nType = styleList[i].nGradientType;

            PageBackgroundAPI.PageGradientInfo pageinfo = PageBackgroundAPI.getInstance().getPageBGGradient();

            if ( (pageinfo.nGradientDirection == nDirection) && (pageinfo.nGradientType == nType)
                 && (pageinfo.nColor[0] == nStartLoc) && (pageinfo.nColor[1] == nEndLoc) ) {
                nRet = i;
                break;
            }
        }

        return nRet;
    }

    private void clearColor() {
        mColorPanel.clearSelection();
    }

    private void clearGradient() {
        mCheckBoxGroupManager.clearCheck();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        CMLog.d( TAG, "[onActivityResult] requestCode : " + requestCode + ", resultCode : " + resultCode );

        // Any result other than RESULT_OK, including a cancel, is logged and dropped without
        // reaching the superclass.
        if ( resultCode != Activity.RESULT_OK ) {
            CMLog.e( TAG, "[onActivityResult] requestCode : " + requestCode + " is not RESULT_OK." );
            return;
        }

        switch ( requestCode ) {
            case 21:
                // Missing extras default to 0. When onChangeColorPicker returns true, the
                // recent-color row is refreshed before the picked color is applied.
                int nColorType = data.getIntExtra( "color_type", 0 );
                int nColor = data.getIntExtra( "color_value", 0 );

                if ( EditPanelMain.onChangeColorPicker( getActivity(), nColorType, nColor ) ) {
                    mColorPanel.updateRecentColor();
                }

                mColorPanel.setColor( nColor, true );
                m_nFillSelector = PAGE_COLOR_SOLID;

                break;
                
            default:
                // Other request codes are passed to the superclass handler.
                super.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void onSettingData() {
        // NONE shares the color path, so a cleared selection is committed as whatever color value
        // the panel currently reports.
        switch ( m_nFillSelector ) {
            case PAGE_COLOR_NONE:
            case PAGE_COLOR_SOLID:
                PageBackgroundAPI.getInstance().setPageBGColor( mColorPanel.getColor() );
                break;
            case PAGE_COLOR_GRADIENT:
                PageBackgroundAPI.getInstance().setPageBGGradient( mPageGradientInfo );
                break;
            case PAGE_COLOR_PICTURE:
                PageBackgroundAPI.getInstance().setPageBGImage( mImageFilePath );
                break;
            default:
                break;
        }
    }
    
    /**
     * Override point for the checkbox ids. Its order must match getGradientStyleList.
     */
    protected int[] getGradientViewIdList() {
        return mItemViewIdList;
    }
    
    /**
     * Override point for the presets. Index i must describe the checkbox at index i of
     * getGradientViewIdList.
     */
    protected GRADIENT_STYLE[] getGradientStyleList() {
        return mGradientStyleList;
    }
}
