/*
 * Shows a folder picker as a dialog fragment: the user browses the subfolders under a storage
 * root, can create a new folder, and confirms one path. The "path" and "extension" arguments go
 * into onActivityCreated. That method builds a FolderListAdapter over the fragment's own
 * m_oListItems list, so both read and write the same list. makeFileList then fills that list with
 * an optional ".." row and the subdirectories. Row clicks move into a folder or up to its parent,
 * and the confirm or select buttons pass m_CurrentPath to the OnItemSelectedListener. onCreateView
 * must run before onActivityCreated, because the latter looks up its views in mFrame.
 */
package com.privenex.filemanager;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.file.FileInputFilter;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class FileSelectFolderDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener
                                                                            , DialogInterface.OnClickListener
                                                                            , View.OnClickListener
{
    static final String TAG = "FileSelectFolderDialogFragment";

    /**
     * Builds the fragment with its arguments bundle; path is the starting folder and extension is
     * read later to decide whether the ".." row appears under one company setting.
     */
    public static FileSelectFolderDialogFragment newInstance(String path, String extension)
    {
        FileSelectFolderDialogFragment frag = new FileSelectFolderDialogFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("extension", extension);

        frag.setArguments(args);
        return frag;
    }

    /**
     * ARGB colour applied to the relative path text in setDefaultFolderText.
     */
    protected final int MATCH_TEXT_COLOR = 0xff3c7df0;

    private String mExtension;
    protected TextView m_oStorageText;
    protected TextView m_oDefaultFolderText;
    protected ImageButton m_oNewFolderBtn;
    protected ImageButton m_oSelectBtn;
    protected ListView m_oSelectFolderListview;
    protected FolderListAdapter m_oFolderPathListAdapter;
    /**
     * The one list the adapter also holds a reference to, so clearing or adding here changes what
     * the ListView shows once notifyDataSetChanged runs.
     */
    protected List<FileItem> m_oListItems;

    protected boolean m_bTouchOutside = true;

    /**
     * A single Toast kept and reused by onToastText so new messages replace the old one instead of
     * stacking.
     */
    Toast m_oToast = null;

    private Button m_btCancel = null;
    private Button m_btOk = null;
    protected View mFrame;
    /**
     * Folder whose contents are listed; it is reported to the listener on confirm and is the
     * parent for new folders.
     */
    private String m_CurrentPath = null;
    /**
     * Kept as a field so the name TextWatcher can reach the positive button; it is assigned before
     * show(), so the watcher only fires once the dialog exists.
     */
    AlertDialog m_oFolderCreateDialog;
    protected OnItemSelectedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On a phone the fragment takes a fullscreen translucent theme without a title bar; on a
        // tablet it keeps the default theme, and both use no frame.
        setCancelable(true);
        if(Utils.isPhone(getActivity()))
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        else
            setStyle(STYLE_NO_FRAME, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The temporary FrameLayout only gives the inflater a parent for resolving layout params;
        // attachToRoot is false, so the view is returned unattached.
        mFrame = inflater.inflate(R.layout.frame_panel_file_save_select_folder_layout, new FrameLayout(getActivity()), false );
        return mFrame;

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        m_oListItems = new ArrayList<FileItem>();
        Bundle bundle = getArguments();
        // Bundle.getString returns the default folder when the "path" key is absent or holds null.
        String path = bundle.getString("path", getDefaultFolder());
        mExtension = bundle.getString("extension", null);

        m_oStorageText = (TextView)mFrame.findViewById(R.id.storage_text);
        m_oDefaultFolderText = (TextView)mFrame.findViewById(R.id.default_folder_text);

        m_oNewFolderBtn= (ImageButton) mFrame.findViewById(R.id.new_folder_button);
        if(m_oNewFolderBtn != null )
        {
            m_oNewFolderBtn.setFocusable(true);
        }

        if( m_oNewFolderBtn != null )
            m_oNewFolderBtn.setOnClickListener( this );

        m_oSelectFolderListview = (ListView)mFrame.findViewById(R.id.select_folder_listview);
        // The list must exist before the adapter is built, because the adapter keeps the reference
        // and never copies it.
        m_oFolderPathListAdapter = new FolderListAdapter( getActivity(), m_oListItems );
        if( m_oSelectFolderListview != null )
        {
            m_oSelectFolderListview.setAdapter(m_oFolderPathListAdapter);
            m_oSelectFolderListview.setOnItemClickListener( this );
        }
        // The adapter's path must be set before makeFileList, which reads it to decide whether to
        // add a ".." row and where that row points.
        m_oFolderPathListAdapter.setCurrentPath(path);
        makeFileList(path);
        setDefaultFolderText(m_oFolderPathListAdapter.getCurrentPath());

        if (Utils.isPhone(this.getActivity()))
            setPhoneLayout();
        else
        {
            setTabletLayout();

        }
        // Runs last, after the phone or tablet views are found, because it resizes the list view
        // inside the dialog window.
        onCalculatePosition();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // For a ".." row, m_strPath holds the current folder rather than its parent, so the parent
        // is computed below.
        FileItem ffi = 	m_oListItems.get(position);
        String path = ffi.m_strPath;

        if (ffi.m_strName.equals("..")){
            // Drops the last segment, e.g. "/root/docs/a" becomes "/root/docs"; a one-level path
            // such as "/root" yields "", which the next check rejects.
            path = path.substring(0, path.lastIndexOf("/"));
        }
        if (TextUtils.isEmpty(path)) {
            ToastManager.INSTANCE.onMessage(this.getActivity(), R.string.filemanager_file_fine_name_error);
            return;
        }

        PLFile f = new PLFile(path);
        // A path that exists but cannot be read is refused with a toast, leaving the current
        // listing unchanged.
        if (f.exists() && !f.canRead()) {
            onToastText(getString(R.string.string_filemanager_web_upload_fail_invalid_path));
            return;
        }

        // The adapter's path and m_CurrentPath are both updated here, because makeFileList uses
        // the adapter's copy for the ".." row.
        m_oFolderPathListAdapter.setCurrentPath(path);
        m_CurrentPath = path;
        onCurrentFolderList(m_CurrentPath);
    }
    /***********************************************************************
     * Name : onCurrentFolderList
     * Function : 현재 내부저장소 폴더에 대한 리스트 정보 처리
     * Return Value : void
     * ***********************************************************************/
    public void onCurrentFolderList(String path){

        // Under one company setting the path toast is suppressed; every other setting shows the
        // new path each time a folder is entered.
        if( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU )
        {
            onToastText( path );
        }

        setDefaultFolderText(path);
        // Clears the shared list before rebuilding; makeFileList clears it again through the
        // adapter, so order here is harmless.
        m_oListItems.clear();
        makeFileList( path );
    }

    /***********************************************************************
     * Name : setPhoneLayout
     * Function : 액션바 사이즈 및 기타 정보 설정.
     * Return Value : void
     * ***********************************************************************/
    private void setPhoneLayout()
    {
        // Uses the real action bar height when the activity has one, otherwise a fixed 48 dp
        // converted to pixels, so the title row matches the host's bar.
        int nActionbarHeight = (getActivity().getActionBar() == null) ? Utils.dipToPixel(getActivity(), 48) : getActivity().getActionBar().getHeight();

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , nActionbarHeight);
        LinearLayout title = (LinearLayout)mFrame.findViewById(R.id.title_holder);
        title.setLayoutParams( titleParam );

        m_oSelectBtn = (ImageButton) mFrame.findViewById(R.id.select_button);
        m_oSelectBtn.setOnClickListener( this );
        m_oSelectBtn.setBackgroundResource( R.drawable.actionbar_icon_done_selector );

        // With customized UI the button backgrounds, title colours and icons come from
        // CustomizingAPI; Color.parseColor throws IllegalArgumentException if the returned colour
        // string cannot be parsed.
        if( B2BConfig.USE_CustomizingUI() )
        {
            CustomizingAPI customizingAPI = CustomizingAPI.getInstance();

            m_oNewFolderBtn.setBackgroundDrawable(customizingAPI.getCustomButtonBackgroundColorSelector(false));
            m_oSelectBtn.setBackgroundDrawable(customizingAPI.getCustomButtonBackgroundColorSelector(false));

            m_oStorageText.setTextColor(Color.parseColor(customizingAPI.getActionbarFontColor()));
            title.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));

            // Only the white icon theme swaps the new-folder and done icons; other themes keep the
            // selector set above.
            if(customizingAPI.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE)
            {
                m_oNewFolderBtn.setImageResource(R.drawable.actionbar_icon_new_folder_selector_whitetheme);
                m_oSelectBtn.setImageResource(R.drawable.cm_title_ico_done_selector_whitetheme);
            }
        }
    }

    /***********************************************************************
     * Name : setTabletLayout
     * Function : 태블릿용 확인/취소 버튼 설정.
     * Return Value : void
     * ***********************************************************************/
    private void setTabletLayout()
    {
        // Tablet layout replaces the action-bar done button with explicit confirm and cancel
        // buttons, both routed to onClick.
        m_btCancel = (Button)mFrame.findViewById(R.id.bt_cancel_file_save_select_folder);
        m_btOk = (Button)mFrame.findViewById(R.id.bt_confirm_file_save_select_folder);
        m_btCancel.setOnClickListener(this);
        m_btOk.setOnClickListener(this);
    }

    /***********************************************************************
     * Name : onCalculatePosition
     * Function : 다이얼로그 및 폴더 리스트의 크기와 위치 계산.
     * Return Value : void
     * ***********************************************************************/
    public void onCalculatePosition()
    {
        // Sizing only applies when the fragment is shown as a dialog; embedded use leaves the
        // layout as inflated.
        if(getShowsDialog())
        {
            Dialog dialog = getDialog();
            if (Utils.isPhone(this.getActivity()))
            {
                // On a phone the list simply fills the fullscreen dialog, and the window is
                // centred.
                LinearLayout.LayoutParams folderListParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                folderListParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                folderListParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
                m_oSelectFolderListview.setLayoutParams(folderListParam);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
            else
            {
                dialog.setCanceledOnTouchOutside(true);

                WindowManager.LayoutParams	lpWin = dialog.getWindow().getAttributes();
                Display display = getActivity().getWindowManager().getDefaultDisplay();


                int actionBarSize = getResources().getDimensionPixelSize( R.dimen.sdk_common_preference_dialog_actionbar_height);

                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the
                // window height is the display height minus the action bar dimension. In portrait
                // a further dimension is also subtracted. For example, a 1600 px display with a 56
                // px bar in landscape gives 1544 px.
                if( getActivity().getResources().getConfiguration().orientation == 2 )
                {
                    lpWin.height = display.getHeight() - actionBarSize;
                }
                else
                {
                    lpWin.height = display.getHeight() - actionBarSize - getResources().getDimensionPixelSize(R.dimen.sdk_common_preference_dialog_height_portrait);
                }
                // Width is passed through unchanged from the current window attributes; only the
                // height is forced.
                dialog.getWindow().setLayout(lpWin.width, lpWin.height);

                LinearLayout.LayoutParams folderListParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                folderListParam.width = LinearLayout.LayoutParams.MATCH_PARENT;

                // The list takes the window height minus a fixed 137 dp, e.g. 1544 px minus 274 px
                // at density 2 leaves 1270 px.
                folderListParam.height = lpWin.height - Utils.dipToPixel(getActivity(), 137);


                if( m_oSelectFolderListview != null )
                    m_oSelectFolderListview.setLayoutParams( folderListParam );

                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    /***********************************************************************
     * Name : makeFileList
     * Function : File 정보 설정
     * Parameter : String path
     * Return Value : void
     * ***********************************************************************/
    public void  makeFileList(String path)
    {
        // Creates the adapter lazily so the method also works if called before onActivityCreated
        // has built it.
        if (m_oFolderPathListAdapter==null) m_oFolderPathListAdapter = new FolderListAdapter(getActivity(), m_oListItems);

        // Records the listed folder immediately, so m_CurrentPath changes even if the folder is
        // then found missing and the list stays empty.
        m_CurrentPath = path;
        // Clearing and notifying up front means a missing or unlistable folder leaves an empty
        // list rather than stale rows.
        m_oFolderPathListAdapter.clear();
        m_oFolderPathListAdapter.notifyDataSetChanged();

        PLFile parent = new PLFile(path);
        if(!parent.exists())
            return ;

        PLFile file_list[] = parent.listFiles();
        if( file_list == null )
            return;
        String strPath = m_oFolderPathListAdapter.getCurrentPath();

        boolean bAdd = true;
        // Under one company setting, when saving with the "txt" extension, no ".." row is offered
        // while the current folder equals the configured text export folder, which keeps the user
        // from leaving it.
        if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
            if ("txt".equalsIgnoreCase(mExtension)) {
                String strTxtExportFolderPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strTxtExportFolderPath;
                if (!TextUtils.isEmpty(strTxtExportFolderPath) && strTxtExportFolderPath.equalsIgnoreCase(strPath) ) {
                    bAdd = false;
                }
            }
        }
        if (bAdd) {
            // The default root gets no ".." row, so navigation cannot climb above it. If the
            // current folder cannot be read, the method returns here and the list stays empty.
            if( !isLocalStorageRootPath(strPath) ){
                PLFile tempFile = new PLFile(strPath);
                if(!tempFile.canRead())
                    return;
                else {
                    FileItem ffi = new FileItem();
                    ffi.m_strPath = strPath;
                    ffi.m_strName = "..";
                    ffi.m_nUpdateTime = 0;
                    m_oFolderPathListAdapter.addItem(ffi);
                }
            }
        }

        // Rows keep listFiles order, which is not sorted here; names starting with '.' are hidden
        // and plain files are skipped.
        for( PLFile f : file_list)
        {
            if( f.getName().charAt(0) == '.' )
                continue;
            if( f.isDirectory() )
            {
                FileItem ffi = new FileItem();
                ffi.m_strPath = f.getAbsolutePath();
                ffi.m_nUpdateTime = f.lastModified();
                ffi.m_strName = f.getName();
                m_oFolderPathListAdapter.addItem(ffi);
            }
        }

        // A single notify after all additions refreshes the ListView once for the whole batch.
        m_oFolderPathListAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void makeUriList(Uri uri)
    {
        if (m_oFolderPathListAdapter==null) m_oFolderPathListAdapter = new FolderListAdapter(getActivity(), m_oListItems);

        m_oFolderPathListAdapter.clear();
        m_oFolderPathListAdapter.notifyDataSetChanged();

        // A non-tree URI leaves the list cleared and empty.
        if(!DocumentsContract.isTreeUri(uri))
            return;

        Context context = getActivity().getApplicationContext();
        DocumentFile tree = DocumentFile.fromTreeUri(context, uri);

        if(tree == null)
            return;

        final DocumentFile[] file_list = tree.listFiles();
        // Sorts entries by display name using String.compareTo, so ordering is case-sensitive.
        Arrays.sort(file_list, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile o1, DocumentFile o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        String strPath = m_oFolderPathListAdapter.getCurrentPath();
        boolean bAdd = true;
        if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU ) {
            if ("txt".equalsIgnoreCase(mExtension)) {
                String strTxtExportFolderPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strTxtExportFolderPath;
                if (!TextUtils.isEmpty(strTxtExportFolderPath) && strTxtExportFolderPath.equalsIgnoreCase(strPath) ) {
                    bAdd = false;
                }
            }
        }
        // The ".." row is decided from the adapter's stored file path, exactly as in makeFileList,
        // not from the URI.
        if (bAdd) {
            if( !isLocalStorageRootPath(strPath) ){
                PLFile tempFile = new PLFile(strPath);
                if(!tempFile.canRead())
                    return;
                else {
                    FileItem ffi = new FileItem();
                    ffi.m_strPath = strPath;
                    ffi.m_strName = "..";
                    ffi.m_nUpdateTime = 0;
                    m_oFolderPathListAdapter.addItem(ffi);
                }
            }
        }

        for( DocumentFile f : file_list)
        {
            if( f.isDirectory() )
            {
                String path = null;
                Uri fuid = f.getUri();
                // The document id is split on ':' into volume and relative path. For example,
                // "primary:Documents/a" maps to the external storage directory plus
                // "/Documents/a". Folders on any other volume keep a null path.
                String docId = DocumentsContract.getDocumentId(fuid);
                String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

                FileItem ffi = new FileItem();
                ffi.m_strPath = path;
                ffi.m_nUpdateTime = f.lastModified();
                ffi.m_strName = f.getName();
                m_oFolderPathListAdapter.addItem(ffi);
            }
        }

        m_oFolderPathListAdapter.notifyDataSetChanged();
    }

    /***********************************************************************
     * Name : getFileName
     * Function : 문자열 관련 처리.
     * Return Value : String
     * ***********************************************************************/
    public static String getFileName(String strPath)
    {
        if(strPath == null || strPath.length()==0 )
            return null;

        int index = strPath.lastIndexOf('/');
        if(index == -1)
            return strPath;
        else
            return strPath.substring(index+1);
    }

    /***********************************************************************
     * Name : setDefaultFolderText
     * Function : 선택된 폴더 정보를 텍스트뷰에 보여주기 위한 처리.
     * Return Value : void
     * ***********************************************************************/
    private void setDefaultFolderText(String path)
    {
        // 기본 폴더 기준의 상대 경로로 표시한다.
        path = path.replace(getDefaultFolder(), "");
        if( TextUtils.isEmpty( path) )
            path = "/";

        if(m_oDefaultFolderText != null)
        {
            m_oDefaultFolderText.setText(path);
            m_oDefaultFolderText.setTextColor( MATCH_TEXT_COLOR );
        }
    }

    /***********************************************************************
     * Name : onClick
     * Function : Click Event 처리 Listener.
     * Return Value : void
     * ***********************************************************************/
    @Override
    public void onClick(View v)
    {
        // Views are told apart by id, since this one listener serves the new-folder, select,
        // confirm and cancel buttons.
        if( v.getId() == R.id.new_folder_button )
        {
            createNewFolder();
        }
        else if(v.getId() == R.id.bt_confirm_file_save_select_folder)
        {
            // Confirm and cancel dismiss the dialog only when a listener is registered; without
            // one, tapping them leaves the dialog open.
            if(mListener != null)
            {
                mListener.OnItemSelected(m_CurrentPath);
                getDialog().dismiss();
            }
        }
        else if( v.getId() == R.id.bt_cancel_file_save_select_folder )
        {
            if(mListener != null)
            {
                mListener.OnCancel();
                getDialog().dismiss();
            }
        }
        else if( v.getId() == R.id.select_button )
        {
            // The phone select button dismisses whether or not a listener is set, reporting
            // m_CurrentPath first when one exists.
            if(mListener != null)
            {
                mListener.OnItemSelected(m_CurrentPath);
            }
            dismiss();
        }
    }

    /***********************************************************************
     * Name : createNewFolder
     * Function : 새폴더 생성을 위한 파일 생성 로직 처리.
     * Return Value : void
     * ***********************************************************************/
    private void createNewFolder(){
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(getActivity());
        oBuilder.setTitle(getResources().getString(R.string.cm_btn_new_folder));
        final ExEditText m_EditView = new ExEditText(getActivity());

        FileInputFilter filter = new FileInputFilter( getActivity() );
        filter.setEditFolder(true);
        m_EditView.setFilters( filter.getFilters() );
        m_EditView.setInputType(m_EditView.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        String temp = getNewFolderName();
        // The prefilled text is set before the watcher is added, so it does not trigger the
        // watcher and the stored last-good name starts as null.
        m_EditView.setText(temp);
        m_EditView.addTextChangedListener(new TextWatcher() {
            String folderName=null;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(m_EditView.getText().length()<1){
                    m_oFolderCreateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }else if( m_EditView.getText().toString().equals(" ") || m_EditView.getText().toString().equals("  ") ) {
                    m_EditView.setText( "" );
                    m_oFolderCreateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else if(m_EditView.getText().length()>65){
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.filemanager_foldername_limit_msg), Toast.LENGTH_SHORT).show();
                    m_EditView.setText(folderName);
                    m_EditView.setSelection(m_EditView.getText().length());
                } else{
                    m_oFolderCreateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    folderName = m_EditView.getText().toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        oBuilder.setView(m_EditView);
        oBuilder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newFolderName = m_EditView.getText().toString();
                // An invalid name shows a toast; the AlertDialog still closes, because positive
                // buttons dismiss after their listener runs.
                if (!isAvailableFilename(newFolderName)) {
                    onToastText(getActivity().getResources().getString(R.string.string_accountlist_keyboard_error_invalid_char));
                    return;
                }
                makeNewFolder(newFolderName);
            }
        });
        oBuilder.setNegativeButton(getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        m_oFolderCreateDialog = oBuilder.create();
        m_oFolderCreateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        m_oFolderCreateDialog.show();
    }

    /***********************************************************************
     * Name : makeNewFolder
     * Function : Mkdir 폴더 명 중복검사 로직 처리.
     * Return Value : void
     * ***********************************************************************/
    private void makeNewFolder(String folderName)
    {
        boolean bExist = false;

        // The duplicate check runs against the rows currently shown, case-insensitively, before
        // touching the file system.
        bExist=existFolderName(folderName);
        if(bExist)
        {
            onToastText(getActivity().getResources().getString(R.string.filemanager_file_exist_error_msg));
            return;
        }
        if(makeNewFolder(getActivity(),folderName)) {
            m_oFolderPathListAdapter.notifyDataSetChanged();
        }

        // Rebuilds the list from disk so the new folder appears; it is needed because
        // updateFileList only empties the shared list.
        makeFileList(m_CurrentPath);

    }

    /***********************************************************************
     * Name : makeNewFolder
     * Function : Mkdir 처리.
     * Return Value : boolean
     * ***********************************************************************/
    public boolean makeNewFolder(Context context, String strFolderName) {
        if (strFolderName.indexOf("/") > 0)
            return false;
        if(strFolderName.contains(" "))
            strFolderName = strFolderName.trim();
        String path = m_CurrentPath+"/"+strFolderName;
        PLFile f = new PLFile(path);
        // A second existence check on disk catches names that the list-based check missed, such as
        // hidden or non-listed entries.
        if (f.exists()) {
            onToastText(getActivity().getResources().getString(R.string.filemanager_file_exist_error_msg));
            return false;
        }

        boolean bCreateResult = f.mkdir();

        if (!bCreateResult) {
            // 파일생성 실패
            return false;
        } else {
            // After a successful mkdir, the shared list is emptied so the caller's makeFileList
            // rebuilds it from scratch.
            if (!updateFileList()) {
                return false;
            }
            return true;
        }
    }

    /***********************************************************************
     * Name : updateFileList
     * Function : 목록 업데이트
     * Return Value : boolean
     * ***********************************************************************/
    public boolean updateFileList()
    {
        m_oListItems.clear();

        return true;
    }

    /***********************************************************************
     * Name : existFolderName
     * Function : 현재 폴더내에 존재하는 디렉토리 리스트 쿼리 로직.
     * Return Value : boolean
     * ***********************************************************************/
    public boolean existFolderName(String folderName)
    {
        // Compares each row's getFullFileName() with the name, ignoring case, and returns false as
        // soon as a null row is met.
        int size = m_oListItems.size();
        FileItem ffi = null;

        for (int i=0; i<size; i++){
            ffi = m_oListItems.get(i);
            if(ffi==null)
                return false;

            if(ffi.getFullFileName().compareToIgnoreCase(folderName) ==0)
                return true;
        }
        return false;
    }

    /***********************************************************************
     * Name : getRidOfLastPathSeperator
     * Function : 보여 주기용 Path 조작로직.
     * Return Value : String
     * ***********************************************************************/
    public static String getRidOfLastPathSeperator( String strPath )
    {
        final int sepIndex = strPath.lastIndexOf("/");
        if (sepIndex > 0 && sepIndex == strPath.length() - 1)
        {
            return strPath.substring(0, sepIndex);
        }
        return strPath;
    }

    /***********************************************************************
     * Name : isLocalStorageRootPath
     * Function : 로컬 저장소 루트 Path 여부 검사.
     * Return Value : boolean
     * ***********************************************************************/
    public boolean isLocalStorageRootPath(String strPath) {

        if (isFileManagerRootPath(strPath))
            return true;

        return false;
    }

    /***********************************************************************
     * Name : isFileManagerRootPath
     * Function : Path 에 대한 검사
     * Return Value : boolean
     * ***********************************************************************/
    public boolean isFileManagerRootPath(String strPath) {

        // An empty or null path is never treated as the root.
        if(TextUtils.isEmpty(strPath)) {
            return false;
        }
        return (strPath.equals(getDefaultFolder()));
    }

    /***********************************************************************
     * Name : onToastText
     * Function : Toast 메시지 표시.
     * Return Value : void
     * ***********************************************************************/
    public void onToastText(String strMessage)
    {
        // With no attached activity the message is dropped, since a Toast needs a Context.
        if( getActivity() == null )
            return;

        if(m_oToast == null)
            m_oToast = Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT);
        else
        {
            // A visible toast is cancelled before show(), so the updated text appears in place of
            // the old one.
            m_oToast.setText(strMessage);
            if (m_oToast.getView() != null) {
                if (m_oToast.getView().isShown()) {
                    m_oToast.cancel();
                }
            }
        }
        m_oToast.show();
    }

    /***********************************************************************
     * Name : isAvailableFilename
     * Function : 생성 디렉토리명 문자열 유효성검사 로직 처리.
     * Return Value : boolean
     * ***********************************************************************/
    public static boolean isAvailableFilename(String filename)
    {
        if(filename.indexOf(" ")!= -1)
            filename = filename.trim();

        if( filename.indexOf('?') != -1 )
            return false;
        if( filename.indexOf('\\') != -1 )
            return false;
        if( filename.indexOf('/') != -1 )
            return false;
        if( filename.indexOf('"') != -1 )
            return false;
        if( filename.indexOf('*') != -1 )
            return false;
        if( filename.indexOf('<') != -1 )
            return false;
        if( filename.indexOf('>') != -1 )
            return false;
        if( filename.indexOf(':') != -1 )
            return false;
        if( filename.indexOf('|') != -1 )
            return false;
        if( filename.indexOf('₩') != -1 )
            return false;
        if( filename.trim().length() == 0 )
            return false;
        if( filename.indexOf('.') == 0 )
            return false;

        return true;
    }

    /***********************************************************************
     * Name : getNewFolderName
     * Function : 새폴더 처리를 위한 처리기본 설정.
     * Return Value : String
     * ***********************************************************************/
    private String getNewFolderName()
    {
        String strFolder = (String) getActivity().getText(R.string.cm_btn_new_folder);
        String fullname;

        // At the file-system root the separator is omitted so the candidate path is not "//label".
        if (!m_CurrentPath.equals("/")){
            fullname = m_CurrentPath+ "/" + strFolder;
        }else{
            fullname = m_CurrentPath+ strFolder;
        }

        PLFile newFolder = new PLFile(fullname);

        String resul = strFolder;
        // Both branches run the same existence probe on disk; the shown rows are not consulted.
        if(m_oListItems == null){
            if(!newFolder.exists()){
                resul = strFolder;
            }else{
                for (int i = 1; i < 100; i++) {
                    PLFile virtualFile = new PLFile(fullname + "(" + String.valueOf(i) + ")");
                    if (!virtualFile.exists()) {
                        resul = strFolder +"("+ String.valueOf(i) +")";
                        break;
                    }
                }
            }
        } else{
            if (!newFolder.exists()) {
                resul = strFolder;
            }else {
                for (int i = 1; i < 100; i++) {
                    PLFile virtualFile = new PLFile(fullname + "(" + String.valueOf(i) + ")");
                    if (!virtualFile.exists()) {
                        resul = strFolder +"("+ String.valueOf(i) +")" ;
                        break;
                    }
                }
            }
        }
        return resul;
    }

    /**
     * Required by DialogInterface.OnClickListener; it has no body, so dialog button events routed
     * to the fragment do nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }

    @Override
    public void onDestroy()
    {
        // The listener hears OnDialogDismiss on every destroy, including after a confirm or cancel
        // already reported.
        if(mListener != null)
        {
            mListener.OnDialogDismiss();
        }
        super.onDestroy();
    }

    /**
     * List adapter over a list it does not copy, so it shares m_oListItems with the fragment; it
     * also stores the folder path that makeFileList reads when building the ".." row.
     */
    public class FolderListAdapter extends BaseAdapter
    {
        private List<FileItem> m_oItemList;
        private Context m_oContext;
        String strPath;

        public FolderListAdapter( Context context, List<FileItem> oList)
        {
            m_oContext	= context;
            m_oItemList = oList;
        }

        @Override
        public int getCount() {
            return m_oItemList.size();
        }

        @Override
        public Object getItem(int index)
        {
            return m_oItemList.get(index);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions double as ids, as rows have no stable identity across rebuilds.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FileItem ffi = (FileItem) getItem(position);

            // Inflates a row only when no recycled view is offered; otherwise the old row is
            // reused and all its fields are overwritten below.
            if (convertView == null)
            {
                LayoutInflater lInflater = (LayoutInflater)m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = lInflater.inflate( R.layout.frame_select_folder_lisitem_layout, null);
            }

            ImageView bgImage = (ImageView)convertView.findViewById( R.id.folder_icon );
            TextView tvName = (TextView)convertView.findViewById( R.id.folder_name );
            TextView tvDate = (TextView)convertView.findViewById( R.id.folder_modified );
            TextView tvSize = (TextView)convertView.findViewById( R.id.size );
            tvName.setText( getFileName( ffi.getFullFileName() ) );

            // The ".." row gets the parent-folder icon and a blank date. Every row shows an empty
            // size, since only folders are listed.
            if (ffi.m_strName.compareTo("..")==0) {
                tvDate.setText( "" ) ;
                bgImage.setImageResource( R.drawable.ico_file_folder_upper );
                tvSize.setText("");
            } else {
                tvDate.setText( ffi.getDateString(m_oContext) ) ;
                bgImage.setImageResource( R.drawable.ico_file_folder_nosub );
                tvSize.setText("");
            }
            return convertView;
        }

        public void addItem( FileItem item)
        {
            m_oItemList.add(item);
        }

        public void clear( )
        {
            m_oItemList.clear();
        }

        public void setCurrentPath ( String currentPath ) {
            strPath = currentPath;
        }

        public String getCurrentPath () {
            return strPath;
        }
    }
    /**
     * Callbacks to the host: OnItemSelected gets m_CurrentPath from the confirm or select buttons,
     * OnCancel comes from the tablet cancel button, and OnDialogDismiss comes from onDestroy.
     */
    public interface OnItemSelectedListener
    {
        void OnItemSelected(String path);
        void OnCancel();
        void OnDialogDismiss();
    }
    //	-----------------------------------------------------------------------------------------------
    // Basic Resource
    //	-----------------------------------------------------------------------------------------------

    private String getDefaultFolder()
    {
        // Strips one trailing slash so comparisons and prefix removal work on "/x/Office" whether
        // the root is given as "/x/Office" or "/x/Office/"; a null root is returned as is.
        String strStorageRoot = CMDefine.OfficeDefaultPath.getSaveRootPath();
        if(strStorageRoot != null && strStorageRoot.endsWith("/"))
            strStorageRoot = strStorageRoot.substring(0, strStorageRoot.length() - 1);

        return strStorageRoot;

    }
}
