/*
 * Launches documents: it resolves which file to open, checks the environment and license, and
 * hands the file to a matching viewer or editor activity before finishing itself. onCreate sets
 * the shared CMDefine paths and the engine, checks free space, and resolves the path, either from
 * extras or by copying shared content into a local file. It then checks file access and passes
 * control to processOfficeLauncher. From there the chain is an optional warning about an unsaved
 * document, then a license check (possibly answered later through mHandler), then processIntent.
 * processIntent either goes through the template list for a new document or calls processOpen,
 * which picks the activity by extension and forwards the extras. Every error ends in a dialog or
 * toast and a finish that reports RESULT_OK.
 */
package com.privenex.polarisoffice6;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.privenex.base.BaseActivity;
import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.hwp.HwpActivity;
import com.privenex.document.pdf.PdfActivity;
import com.privenex.document.pdf.SecPdfEditFragment;
import com.privenex.document.sheet.SheetActivity;
import com.privenex.document.slide.PPTActivity;
import com.privenex.document.slide.SecSlideLayoutActivity;
import com.privenex.document.slide.SecSlideShowActivity;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.document.viewer.ImageActivity;
import com.privenex.document.viewer.RtfActivity;
import com.privenex.document.viewer.ViewerActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Office Launcher Activity
 *
 */
public class OfficeLauncher extends BaseActivity{
	private static final String LOG_CAT = "OfficeLauncher";

	/**
	 * Name of a document to create, read from "key_new_file" in processIntent; it is forwarded to
	 * the target activity and is the fallback path when the template list returns no template.
	 */
	private String mNewFilePath = null;
	/**
	 * Set in onCreate by getOpenFilePath and replaced in onActivityResult when a template is
	 * chosen; processOpen picks the target activity from its extension.
	 */
	private String mOpenFilePath = null;
	/**
	 * The "INTCMD" value, or -1 when absent; onActivityResult overwrites it with 1 (no template)
	 * or 2 (template chosen) before opening.
	 */
	private int mOpenType = -1;
	/**
	 * Only the value 4 is forwarded unchanged to the target activity; any other value is forwarded
	 * as 0.
	 */
	private int mAutoSaveTest = -1;

	/**
	 * Shared by the storage and network error dialogs; each new dialog dismisses a showing one
	 * first, so at most one of them is visible, and onDestroy dismisses it.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Handler receiving the result of the license check.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The license manager replies through this handler after checkLicense registers it;
			// messages whose what is not 2002 are ignored.
			if( msg.what != 2002 )
				return;

			// arg1 0 to 3 continue to processIntent; the listed error codes show the license error
			// with the code appended, e.g. arg1 3000 gives "<license_error> [3000]"; an arg1 not
			// listed here is ignored.
			switch(msg.arg1)
			{
				case 0:
				case 1:
				case 2:
				case 3:
					processIntent();
					break;
				case 3000:
				case 3101:
				case 4000:
				case 4002:
				case 7000:
				case 7001:
				case 7002:
					String strMsg = getResources().getString(R.string.license_error) + " ["
							+ Integer.toString(msg.arg1)
							+ "]";
					showNetworkErrorDialog(strMsg);
					break;

				case 4:
				case 10002:
					showNetworkErrorDialog(getResources().getString(R.string.license_error));
					break;

				case 4101:
					showNetworkErrorDialog(getResources().getString(R.string.str_license_error_invalid_license));
					break;
			}
		}
	};



	/** Request code of the file permission request */
	private static final int REQUEST_PERMISSION_CODE = 100;

	@TargetApi(Build.VERSION_CODES.Q)
	@Override
	protected void onCreate(Bundle savedInstanceState){
		CMLog.d(LOG_CAT, "PolarisOffice 8 version " + getString(R.string.office_version));

		// These static paths are shared process-wide and are assigned before super.onCreate and
		// every later step of this method.
		CMDefine.InternalPath = getDir( "polaris", MODE_PRIVATE).toString()+"/";
		CMDefine.ExternalPath = getExternalFilesDir(null).toString()+"/";
		CMDefine.ProviderPath = B2BConfig.GET_UserFileProviderPath();
        // An empty or null configured provider path falls back to "po_shared" under the app cache
        // directory.
        if( TextUtils.isEmpty(CMDefine.ProviderPath) == true ) {
            CMDefine.ProviderPath = getCacheDir() + "/po_shared";
        }
		CMLog.e(LOG_CAT, "[onCreate] InternalPath : " + CMDefine.InternalPath + "\n" +
				"ExternalPath : " + CMDefine.ExternalPath + "\n" +
				"ProviderPath : " + CMDefine.ProviderPath
		);

		super.onCreate( savedInstanceState );

		if(CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}

		B2BConfig.setLibraryMode();
		// The context-taking call comes first; later code in this class reaches the engine only
		// through the no-argument getInterface().
		EvInterface.getInterface(getApplicationContext());
		EvInterface.getInterface().ISetAppInfo(this, true, B2BConfig.COMPANY.ordinal(), B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal() );
		// Open documents in activities, not fragments.
		CMModelDefine.B.UseFragment = false;

		// Both checks run, and each also creates its directory; launch stops only when neither
		// internal nor external storage has 1 MiB free.
		final boolean isMemoryAvailableI = availableInternalStorage();
		final boolean isMemoryAvailableE = availableExternalStorage();
		if(!isMemoryAvailableI && !isMemoryAvailableE){
			showStorageErrorDialog(R.string.fm_err_insufficient_memory);
			return;
		}

		// Runs after the storage checks because a shared content URI is copied into the browser
		// root directory that availableExternalStorage has just created.
		mOpenFilePath = getOpenFilePath();
		if( TextUtils.isEmpty(mOpenFilePath) ){
			showStorageErrorDialog(R.string.fm_err_src_not_defined);
			return;
		}

		// For a path that does not exist yet, such as a new file name, the parent directory is
		// checked instead.
		if(!canReadWritePermission(mOpenFilePath)){
			showStorageErrorDialog(R.string.str_no_authority);
			return;
		}

		// Each early return above leaves an error dialog whose OK or back key finishes the
		// activity.
		processOfficeLauncher();
	}

	/**
	 * Warns about an unsaved open document, otherwise checks the license.
	 */
	private void processOfficeLauncher()
	{
		if(checkMultiInstance())		// a modified document is already open.
			showMultiInstanceWarningPopup();
		else							// Currently, license check
			processCheckLicense();

		// Set whichever branch ran, so the activity has a view while a dialog or an asynchronous
		// license reply is pending.
		setContentView(R.layout.cm_dummy_view);
	}

	/**
	 * Judge whether the currently open document has unsaved changes.
	 * @return true or false.
	 */
	private boolean checkMultiInstance(){
		// No current viewer means nothing to lose; otherwise the engine's editor flag is checked
		// first, then PDF edit state, then a text editor's own flag.
		if( ! ActFragManager.getInstance().isCurrentViewer() )
			return false;


		if( EvInterface.getInterface().IDocumentModified_Editor() )
			return true;


		if( ActFragManager.getInstance().getCurrentViewer() instanceof SecPdfEditFragment )
		{
			if( EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IPDFUpdated() )
				return true;
		}
		else if( ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment )
		{			
			return ((TextEditorFragment) ActFragManager.getInstance().getTextEditor()).isDocModified();			
		}

		return false;
	}

	/**
	 * A dialog appears if a modified document is already open.
	 */
	private AlertDialog mOpenInDialog = null;
	private void showMultiInstanceWarningPopup(){

		// OK continues to the license check, which closes the current viewer; No or cancelling
		// finishes without opening anything.
		mOpenInDialog = new AlertDialog.Builder(this)
				.setMessage( R.string.str_previous_doc_delete )
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						processCheckLicense();
					}
				})
				.setNeutralButton( R.string.cm_btn_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						OfficeLauncher.this.finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						OfficeLauncher.this.finish();
					}
				}).create();
		mOpenInDialog.show();
	}



	private void processCheckLicense(){
		// The current viewer is closed before anything is opened, which is why checkMultiInstance
		// warns about unsaved changes before this point.
		ActFragManager.getInstance().finishCurrentViewer();

		int licenseState = OfficeLicenseManager.getInstance(this).getLicenseValue();
		// A license round trip is made only when CID and license checking are both enabled and the
		// stored license value is not 2; otherwise the document opens at once.
		if( B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && licenseState != 2 ) {
			checkLicense();
		}
		else{
			processIntent();
		}
	}

	private void checkLicense()
	{
		OfficeLicenseManager licenseMng = OfficeLicenseManager.getInstance(this);

		// A network state of 0 opens without a license only when the configuration allows it;
		// otherwise a network error dialog finishes the launch.
		if(licenseMng.getNetworkState() == 0)
		{
			if(B2BConfig.USE_NotNetworkLicense())
				processIntent();
			else
				showNetworkErrorDialog(getResources().getString(R.string.license_network_error));
		}
		else
		{
			licenseMng.saveLicenseKey(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID);
			// The handler is registered before getLicense so the reply reaches
			// mHandler.handleMessage.
			licenseMng.setHandler(mHandler);
			licenseMng.getLicense();
		}
	}

	private void processIntent()
	{
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();


		mNewFilePath = intent.getStringExtra( "key_new_file" );
		mAutoSaveTest =  intent.getIntExtra( "key_auto_save_test", -1 );
		mOpenType = intent.getIntExtra("INTCMD", -1);

		// INTCMD 1 creates a document, 2 and 3 open one; any other value, including the default
		// -1, opens the path resolved in onCreate or shows an open error if it is empty.
		switch( mOpenType )
		{
		case 1:
			processNew();
			break;

		case 2:
		case 3:
			processOpen(extras);
			break;

		default:
			if( TextUtils.isEmpty(mOpenFilePath) )
			{
				showStorageErrorDialog(R.string.dm_file_open_err);
			}
			else
			{
				processOpen(extras);
			}
			break;
		}
	}

	/**
	* On exists template, process Document create
	*/
	private void processNew()
	{
        // The type lookup needs an extension; a missing name or one without a dot ends the launch.
        if( TextUtils.isEmpty(mNewFilePath) || mNewFilePath.lastIndexOf( '.' ) < 0 )
        {
            processEnd();
            return;
        }

		final int DocType = FileUtils.getTypeByFileName( mNewFilePath );
		// Types 4, 5 and 6 go through the template list; any other type finishes without opening.
		switch( DocType )
		{
		case 4:
		case 5:
		case 6:
		{
			final Intent intent = new Intent( this, TemplateListActivity.class );
			intent.putExtra( "key_content_type" , DocType );
			intent.putExtra( "key_current_file", mNewFilePath );
			intent.putExtra( "zero_byte_ppt_document", getIntent().getBooleanExtra("zero_byte_ppt_document" , false ) );
			// The reply arrives in onActivityResult under the same request code 4156.
			startActivityForResult( intent, 4156 );
		}
			break;

		default:
			finish();
			break;
		}
	}

	/**
	* Finish Template list Activity
	*/
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch( requestCode )
		{
		case 4156:
		{
			// A returned template opens with type 2; an empty or missing template path opens the
			// requested new file with type 1; a cancel or missing data ends the launch.
			if( resultCode == Activity.RESULT_OK && data != null )
			{
				mOpenFilePath = data.getStringExtra( "key_template_file" );

				if( mOpenFilePath == null || mOpenFilePath.length() == 0 )
				{
					mOpenFilePath = mNewFilePath;
					mOpenType = 1;
				}
				else
				{
					mOpenType = 2;
				}
				// The original launch extras are forwarded, not the result data, so sync and
				// search values survive the template step.
				processOpen( getIntent().getExtras() );
			}
			else
			{
				processEnd();
			}
		}
			break;
		}
	}

	/**
	 * Handles the result of the file access permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any denied permission shows a toast and finishes; otherwise, including for other request
		// codes, the launch resumes at processOfficeLauncher without repeating the onCreate
		// checks.
		if( requestCode == REQUEST_PERMISSION_CODE )
		{
			for( int i = 0 ; i < grantResults.length ; ++i )
			{
				if( grantResults[ i ] == PackageManager.PERMISSION_DENIED )
				{
					// A denied permission shows 'No permission' and finishes the activity.
					ToastManager.INSTANCE.onMessage(getApplicationContext(), R.string.str_no_authority );

					finish();
					return;
				}
			}
		}

		processOfficeLauncher();
	}

	private void processOpen( final Bundle extras )
	{
		if( TextUtils.isEmpty( mOpenFilePath ) )
		{
			processEnd();
			return;
		}

		// The extension keeps its dot and is lower-cased, e.g. "Report.DOCX" gives ".docx"; a path
		// with no dot ends the launch.
		int period = mOpenFilePath.lastIndexOf( '.' );
		if( period < 0 )
		{
			processEnd();
			return;
		}

		final String ext = mOpenFilePath.substring( period ).toLowerCase();

		if( isNotSupportDocumentType( ext ) ) {
			ToastManager.INSTANCE.onMessage( this, R.string.dm_file_open_err_unsupport_file );
			processEnd();
			return;
		}


		// Text files are tracked in TextOpenFileList and other files by the engine; a false result
		// means the file is already open, and the launch ends with a toast.
		if( ext.equals( ".txt" ) || ext.equals( ".asc" ) )
		{
			if( !TextOpenFileList.addTextOpenPath( mOpenFilePath ) )
			{
				ToastManager.INSTANCE.onMessage( this, R.string.po_already_open );

				processEnd();
				return;
			}
		}
		else
		{
			if( !EvInterface.getInterface().CheckOpenedFileList( mOpenFilePath ) )
			{
				ToastManager.INSTANCE.onMessage( this, R.string.po_already_open );

				processEnd();
				return;
			}
		}

		// The trace start reaches the target activity as "key_open_start_time", but only when the
		// launch intent has extras.
		final long openTrace = CMLog.startTimeTrace("OPEN");
		Intent intent = null;

		// The first matching branch wins; .odt needs ODT mode 1, and the macro types need their
		// flags, which isNotSupportDocumentType has already enforced. Any extension not matched
		// below goes to ViewerActivity.
		if( ext.compareTo( ".doc" ) == 0 ||
			ext.compareTo( ".docx" ) == 0 ||
			ext.compareTo( ".dot" ) == 0 ||
			ext.compareTo( ".dotx" ) == 0 ||
			(ext.compareTo( ".odt" ) == 0 && CMModelDefine.B.ODT_SUPPORT_MODE() == 1) ||
			(ext.compareTo( ".docm" ) == 0 && B2BConfig.USE_DocmViewSupport()) )
		{
			intent = new Intent( this, WordActivity.class );
		}
		else if( ext.compareTo( ".ppt" ) == 0 ||
				 ext.compareTo( ".pptx" ) == 0 ||
				 ext.compareTo( ".pot" ) == 0 ||
				 ext.compareTo( ".potx" ) == 0 ||
				 ( ext.compareTo( ".pptm" ) == 0 && B2BConfig.USE_PptmViewSupport()) )
		{
			// Creating a slide document (type 1) goes to the layout activity with extension type 5
			// for ".ppt" and 6 otherwise; opening goes to PPTActivity.
			if( mOpenType == 1 )
			{
				intent = new Intent( this, SecSlideLayoutActivity.class );

				if( ext.compareTo( ".ppt" ) == 0 )
				{
					intent.putExtra( "EV_DOCEXTENSION_TYPE", 5 );
				}
				else
				{
					intent.putExtra( "zero_byte_ppt_document", getIntent().getBooleanExtra("zero_byte_ppt_document" , false ) );
					intent.putExtra( "EV_DOCEXTENSION_TYPE", 6 );
				}
			}
			else
			{
				intent = new Intent( this, PPTActivity.class );
			}
		}
		else if( ext.compareTo( ".pps" ) == 0 ||
				 ext.compareTo( ".ppsx" ) == 0 )
		{
			// Slide shows receive the path twice: as "key_pps_file_path" here and as
			// "key_filename" below.
			intent = new Intent(this, SecSlideShowActivity.class );
			intent.putExtra( "key_pps_file", true );
			intent.putExtra( "key_pps_file_path", mOpenFilePath );
		}
		else if( ext.compareTo( ".xls" ) == 0 ||
				 ext.compareTo( ".xlsx" ) == 0 ||
				 ext.compareTo( ".xlt" ) == 0 ||
				 ext.compareTo( ".xltx" ) == 0 ||
				 ext.compareTo( ".csv" ) == 0 ||
				 (ext.compareTo( ".xlsm" ) == 0 && B2BConfig.USE_XlsmViewSupport()) )
		{
			intent = new Intent( this, SheetActivity.class );
		}
		else if( ext.compareTo( ".pdf" ) == 0 )
		{
			intent = new Intent(this, PdfActivity.class );
		}
		else if( ext.compareTo( ".txt" ) == 0 || ext.compareTo( ".asc" ) == 0 )
		{
			intent = new Intent( this, TextActivity.class );
		}
		else if( ext.equals( ".hwp" ) )
		{
			intent = new Intent( this, HwpActivity.class );
		}
		else if( ext.equals( ".rtf" ) )
		{
			intent = new Intent( this, RtfActivity.class );
		}
		else if( 	ext.compareTo( ".jpg" ) == 0 ||
					ext.compareTo( ".jpeg" ) == 0 ||
					ext.compareTo( ".bmp" ) == 0 ||
					ext.compareTo( ".dib" ) == 0 ||
					ext.compareTo( ".wbmp" ) == 0 ||
					ext.compareTo( ".tiff" ) == 0 ||
					ext.compareTo( ".tif" ) == 0 ||
					ext.compareTo( ".gif" ) == 0 ||
					ext.compareTo( ".png" ) == 0 ||
					ext.compareTo( ".wmf" ) == 0 ||
					ext.compareTo( ".emf" ) == 0 ||
					ext.compareTo( ".pcx" ) == 0)
		{
			intent = new Intent( this, ImageActivity.class );
		}
		else
		{
			intent = new Intent( this, ViewerActivity.class );
		}

		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
		intent.putExtra( "INTCMD", mOpenType );
		intent.putExtra( "key_filename", mOpenFilePath );
		intent.putExtra( "key_new_file", mNewFilePath );
		// CLEAR_TOP removes any activities above an existing instance of the target in the task,
		// so a viewer already on the stack is reused rather than stacked again.
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );


		// auto save test mode
		if( mAutoSaveTest == 4 )
		{
			// Test mode 4 also resets integer preference 214 to 0 before the target starts.
			intent.putExtra( "key_auto_save_test", 4 );
			RuntimeConfig.getInstance().setIntPreference( this, 214, 0 );
		}
		else
		{
			intent.putExtra( "key_auto_save_test", 0 );
		}

		String syncFoldId = null;
		String syncPath = null;
		String syncId = null;
		String fileId = null;
		String storageId = null;
		String contentSrc = null;
		String findKey;
		long updateTime = 0L;
		long size = 0L;
		// Defaults to 1 so that without extras the sync block below still runs, with nulls and
		// zeros; with extras, a missing "key_sync_service_type" yields -1 and skips it.
		int nServiceType = 1;

		if( extras != null )
		{
			intent.putExtra( "key_fileURI", (Uri) extras.getParcelable( "key_fileURI" ) );
			syncFoldId = extras.getString( "key_sync_current_file" );
			syncPath = extras.getString( "key_sync_file_path" );
			syncId = extras.getString( "key_sync_target_id" );
			fileId = extras.getString( "key_sync_file_id" );
			storageId = extras.getString( "key_sync_storage_id" );
			contentSrc = extras.getString( "key_contentsrc" );
			nServiceType = extras.getInt( "key_sync_service_type", -1 );

			updateTime = extras.getLong( "key_sync_updatetime" );
			size = extras.getLong( "key_sync_size" );

			// find
			findKey = extras.getString( "search-key", null );
			if( findKey != null )
			{
				intent.putExtra( "search-key", findKey );
			}

			intent.putExtra( "key_open_start_time", openTrace );
		}

		if( nServiceType != -1 )
		{
			intent.putExtra( "key_sync_current_file", syncFoldId );
			intent.putExtra( "key_sync_file_path", syncPath );
			intent.putExtra( "key_sync_target_id", syncId );
			intent.putExtra( "key_sync_file_id", fileId );
			intent.putExtra( "key_sync_storage_id", storageId );
			intent.putExtra( "key_contentsrc", contentSrc );
			intent.putExtra( "key_sync_service_type", nServiceType );

			intent.putExtra( "key_sync_updatetime", updateTime );
			intent.putExtra( "key_sync_size", size );
		}

		startActivity(  intent );
		// The launcher finishes right after starting the target, with no transition animation.
		processEnd();
	}

	private String getOpenFilePath()
	{
		// Precedence is "key_new_file", then "key_filename", then the intent data URI. A URI needs
		// a scheme, a readable stream and a MIME type, or null is returned.
		final Intent startIntent = getIntent();
		if (startIntent == null)
			return null;

		String filePath = null;
		String fileName = null;

		fileName = startIntent.getStringExtra("key_new_file");
		if (fileName != null)	// New document
			return fileName;

		fileName = startIntent.getStringExtra("key_filename");
		if (fileName != null)
			return fileName;

		final Uri uri = startIntent.getData();
		if (uri == null || uri.getScheme() == null)
			return null;

		InputStream inputStream = null;
		PLFileOutputStream fos = null;
		try {
			inputStream = getContentResolver().openInputStream(uri);
			if (inputStream == null)
				return null;

			String mimeType = startIntent.getType();
			if (TextUtils.isEmpty(mimeType))
				return null;

			String extension = "";
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The MIME map gives the extension first; the display name's suffix is used only when
			// the map has none, e.g. an unknown MIME type with name "notes.v2.xlsx" gives "xlsx".
			extension = mime.getExtensionFromMimeType(mimeType);

			// Query display name and size of the shared content.
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			// Stays -1 when the provider reports no size, so only a reported size of exactly 0
			// triggers the pptx rule below.
			long size = -1L;
			String fileNameWithExt = "";
			if (cursor != null) {
				try {
					int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
					if (cursor.moveToFirst()) {
						if (sizeIndex >= 0 && !cursor.isNull(sizeIndex))
							size = cursor.getLong(sizeIndex);
						if (nameIndex >= 0 && cursor.getString(nameIndex) != null)
							fileNameWithExt = cursor.getString(nameIndex);
					}
				} finally {
					cursor.close();
				}
			}

			if (extension == null && fileNameWithExt.lastIndexOf('.') >= 0)
				extension = fileNameWithExt.substring(fileNameWithExt.lastIndexOf('.') + 1);
			if (TextUtils.isEmpty(extension))
				return null;

			// An empty file whose name ends with "ppt" is handled as a pptx.
			if (size == 0 && fileNameWithExt.endsWith("ppt"))
				extension = "pptx";

			// The timestamp gives each copied file its own name, e.g. "external-<current
			// millis>.xlsx" in the browser root.
			fileName = "external-" + System.currentTimeMillis() + "." + extension;

			PLFile file = new PLFile(CMDefine.OfficeDefaultPath.getBrowserRootPath(), fileName);
			fos = new PLFileOutputStream(file);

			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KiB chunks until read returns 0 or -1.
			while ((length = inputStream.read(buffer)) > 0)
			{
				fos.write(buffer, 0, length);
			}

			// Set only after the copy completes; a SecurityException or IOException leaves it
			// null, so the caller shows the "source not defined" dialog.
			filePath = file.getAbsolutePath();
		} catch (SecurityException e) {
			CMLog.trace(e.getStackTrace());
		} catch (IOException e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}
		}

		return filePath;
	}

	private void processEnd()
	{
		finish();

		// Called after finish to suppress the closing animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * A plain file occupying the directory path is deleted and the directory created; failures are
	 * only logged. The result is true when at least 1048576 bytes (1 MiB) are free.
	 */
	private boolean availableInternalStorage()
	{
		final PLFile dir = new PLFile(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH);
		if(dir.exists() && dir.isFile())
		{
			if(!dir.delete())
			{
				CMLog.e(LOG_CAT, "[availableInternalStorage] " + dir.getAbsolutePath() + " could not delete.");
			}
		}

		if(!dir.exists())
		{
			if(!dir.mkdirs())
			{
				CMLog.e(LOG_CAT, "[availableInternalStorage] " + dir.getAbsolutePath() + " could not create.");
			}
		}

		final long freeSize = FileUtils.getFreeSize(dir.getPath());
		return ( freeSize >= ( 1024 * 1024 ) );
	}

	/**
	 * Same steps as availableInternalStorage, applied to the browser root path where shared
	 * content is copied.
	 */
	private boolean availableExternalStorage()
	{
        final PLFile dir = new PLFile(CMDefine.OfficeDefaultPath.getBrowserRootPath());
		if(dir.exists() && dir.isFile())
		{
			if(!dir.delete())
			{
				CMLog.e(LOG_CAT, "[availableExternalStorage] " + dir.getAbsolutePath() + " could not delete.");
			}
		}

		if(!dir.exists())
		{
			if(!dir.mkdirs())
			{
				CMLog.e(LOG_CAT, "[availableExternalStorage] " + dir.getAbsolutePath() + " could not create.");
			}
		}

		final long freeSize = FileUtils.getFreeSize(dir.getPath());
		return ( freeSize >= ( 1024 * 1024 ) );
	}

	private void showStorageErrorDialog(final int messageResId)
	{
		// Nothing is shown once the activity is finishing or destroyed.
		if (isFinishing() || isDestroyed())
			return;

		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		mAlertDialog = new AlertDialog.Builder(this)
				.setMessage(messageResId)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						dialog.dismiss();
						finish();
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								dialog.dismiss();
								finish();
								return true;
						}
						return false;
					}
				}).create();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setOwnerActivity(this);
		mAlertDialog.show();
	}

	/**
	 * Only OK finishes; unlike the storage dialog, no back-key listener is set here.
	 */
	private void showNetworkErrorDialog(String errMsg){
		if(isFinishing() || isDestroyed())
			return;

		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		mAlertDialog = new AlertDialog.Builder(this)
				.setMessage(errMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						finish();
					}
				}).create();
		mAlertDialog.setOwnerActivity(this);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}

	@Override
	public void finish(){
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy(){

		// isInstance is checked first so getInstance() is reached only when a manager already
		// exists.
		if( OfficeLicenseManager.isInstance() )
			OfficeLicenseManager.getInstance().dismissDialog();

		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		if(mOpenInDialog != null && mOpenInDialog.isShowing()){
			mOpenInDialog.dismiss();
			mOpenInDialog = null;
		}

		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private boolean canReadWritePermission(String filePath){
		// With a secure file interface set, files are not checked directly.
		if(InterfaceManager.getInstance().getSdkInterface().mISecureFile != null){
			return true;
		}

		PLFile file = new PLFile(filePath);
		if(file.exists()){
			return checkReadWritePermission(file);
		}else{
			PLFile parentFile = new PLFile(file.getParent());
			return checkReadWritePermission(parentFile);
		}
	}

	private boolean checkReadWritePermission(PLFile file){
		// Read access is always required; write access is skipped when
		// USE_ReadOnlyWithoutCheckCanWrite is enabled.
		return (file.canRead() && (B2BConfig.USE_ReadOnlyWithoutCheckCanWrite() || file.canWrite()));
	}


	private boolean isNotSupportDocumentType( final String ext )
	{
		// Expects the lower-cased extension with its dot. Macro types are refused unless their
		// view flag is on, and for COMPANY JISU, PDF and HWP are refused as well.
		if( ext.equals( ".xlsm" ) && ! B2BConfig.USE_XlsmViewSupport() )
			return true;

		if( ext.equals( ".pptm" ) && ! B2BConfig.USE_PptmViewSupport() )
			return true;

		if( ext.equals( ".docm" ) && ! B2BConfig.USE_DocmViewSupport() )
			return true;


		if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU  )
			if ( ext.equalsIgnoreCase( ".pdf" ) || ext.equalsIgnoreCase( ".hwp" ) )
				return true;

		return false;
	}
}
