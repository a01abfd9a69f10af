package com.privenex.polarisoffice6.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.privenex.base.ActivityFragment;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.pdf.SecPdfEditFragment;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.OfficeLauncher;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

/**
 * Static entry of the app into the office part. A document opens in its own activity: OpenDocument
 * starts OfficeLauncher for a result, and the launcher starts the host activity for the document's
 * type. The other calls act on the viewer that is open at the time.
 */
public class OfficeAPI {

	private OfficeAPI() {}

	/**
	 * Sets the app's callbacks and configuration for the next documents. A configured provider path
	 * overrides the office default, as in OfficeView.registerSdkInterface.
	 */
	public static void registerSdkInterface(SdkInterface sdkInterface) {
		InterfaceManager.getInstance().setSdkInterface(sdkInterface);

		String providerPath = B2BConfig.GET_UserFileProviderPath();
		if (!TextUtils.isEmpty(providerPath)) {
			CMDefine.ProviderPath = providerPath;
		}
	}

	/**
	 * Opens filePath with OfficeLauncher. The caller gets requestCode back in onActivityResult.
	 */
	public static void OpenDocument(Activity activity, String filePath, int requestCode) {
		Intent intent = new Intent(activity, OfficeLauncher.class);
		intent.putExtra("key_filename", filePath);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Closes the open document without saving: the viewer fragment finishes first, then every office
	 * activity.
	 */
	public static void CloseDocument() {
		Fragment viewer = getCurrentViewer();
		if (viewer instanceof ActivityFragment && viewer.getActivity() != null) {
			((ActivityFragment) viewer).finish();
		}
		ActFragManager.getInstance().finishAllActivity();
	}

	/**
	 * Saves the open document to filePath. The app hears of the result through
	 * ISaveCallBack.OnSave. A path of another document type than the open one is ignored.
	 */
	public static void SaveDocument(String filePath) {
		Fragment viewer = ActFragManager.getInstance().getCurrentViewer();
		if (viewer instanceof DocumentFragment) {
			((DocumentFragment) viewer).saveDocumentForOfficeAPI(filePath);
			return;
		}

		Fragment textEditor = ActFragManager.getInstance().getTextEditor();
		if (textEditor instanceof TextEditorFragment) {
			((TextEditorFragment) textEditor).saveDocument(filePath);
		}
	}

	/**
	 * True when the open document has unsaved changes, judged like OfficeLauncher's multi-instance
	 * check: the editor's modified flag, a saveable and updated PDF, or the text editor's flag.
	 */
	public static boolean IsModified() {
		if (!ActFragManager.getInstance().isCurrentViewer())
			return false;

		if (ActFragManager.getInstance().getCurrentViewer() != null
				&& EvInterface.getInterface().IDocumentModified_Editor())
			return true;

		if (ActFragManager.getInstance().getCurrentViewer() instanceof SecPdfEditFragment) {
			return EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IPDFUpdated();
		}

		Fragment textEditor = ActFragManager.getInstance().getTextEditor();
		if (textEditor instanceof TextEditorFragment) {
			return ((TextEditorFragment) textEditor).isDocModified();
		}

		return false;
	}

	/**
	 * The open viewer fragment (or the text editor), or null when no document is open.
	 */
	public static Fragment getCurrentViewer() {
		Fragment viewer = ActFragManager.getInstance().getCurrentViewer();
		if (viewer == null)
			viewer = ActFragManager.getInstance().getTextEditor();
		return viewer;
	}
}
