/*
 * Extends sharing for editable documents. Before sharing, a modified, new or otherwise unsendable
 * document is first saved by the engine into the share folder, and the share completes on a later
 * call. start returns false when such a save has begun. shareOriginFormat and sharePDFFormat then
 * flag the file as needing creation, mark the document for export and show progress. B2BConfig
 * settings can replace the system share sheet with a send-file call or an SDK send-document
 * callback.
 */
package com.privenex.document.function;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public class ShareEdit extends ShareView {

	/**
	 * Extra argument handed to the PDF export progress view.
	 */
	private int	USE_FOR_SHARE = 1;
	
	public ShareEdit(DocumentFragment fragment) {
		super(fragment);
	}
	
	@Override
	public boolean shareOriginFormat()
	{
		boolean sync = super.shareOriginFormat();
		
		// A false result means start began an engine save. mNeedToCreateFile then makes the next
		// call share the saved copy instead of saving again.
		if(!sync)
		{
			mNeedToCreateFile = true;
			mFragment.getDocInfo().setExport(true);
			mFragment.onProgress(ProgressViewType.SAVE, false);
		}
		
		return sync;
	}

	@Override
	public boolean sharePDFFormat(boolean isIncludeInk)
	{
		// Stored before the superclass runs, so exportPDF chooses its save mode from this value.
		mIsIncludeInk = isIncludeInk;
		
		boolean sync = super.sharePDFFormat(isIncludeInk);
		if(!sync)
		{
			mNeedToCreateFile = true;
			mFragment.getDocInfo().setExport(true);
			Utils.setOrientationLock(mFragment.getActivity(), true);
			mFragment.onProgress(ProgressViewType.PDF_EXPORT, mFragment.getDocInfo(), USE_FOR_SHARE);
		}

		// Returns true even when an export was started, whereas shareOriginFormat passes a false
		// result through to its caller.
		return true;
	}
	
	@TargetApi(29)
	@Override
	protected boolean start(boolean bPDFFormat)
	{
		// An empty open path returns true, which callers treat as finished with nothing pending.
		if(TextUtils.isEmpty(mOriginFilePath))
		{
			CMLog.e(TAG, "[start] mOriginFilePath is empty.");
			return true;
		}

		PLFile originFile = new PLFile(mOriginFilePath);


		if(bPDFFormat)
		{
			return exportPDF(originFile);
		}
		else
		{
			int iFormat = mFragment.getDocInfo().getSaveDocType();

			// A fresh copy is needed when the document changed or is new, when the send callback
			// is on, or on Android Q and later without legacy storage when the origin cannot be
			// read. Once mNeedToCreateFile is true this block is skipped, and the fall-through
			// below shares the copy.
			if((isModifiedOrNewFile(iFormat) || B2BConfig.USE_SendDocumentCallBack() || (Utils.isAboveQWithNonStorageLegacy() && !originFile.canRead())) && mNeedToCreateFile == false)
			{
				if( mShareFilePath == null )
				{
					// ModifiedFile || New File || PDF -> iFormat is not uptodate (or interface is None).
					mNeedToCreateFile = true;

					// The copy keeps the origin's file name, so a.docx is written as a.docx inside
					// mShareFolder.
					mShareFilePath = mShareFolder.getAbsolutePath() + PLFile.separator + originFile.getName();
					if (B2BConfig.isBlackBerryApp() == true)
					{
						B2BConfig.setSendFileInfo(mShareFilePath, B2BConfig.getTransferServiceId());
					}

					{
						// The engine writes the document to the share path with mode 3, the same
						// mode exportPDF uses when ink is included.
						EvInterface.getInterface().ISaveDocument(mShareFilePath, 3);

						boolean isConverted = false;
						if (B2BConfig.USE_SendDocumentCallBack())
						{
							int iExtType = mFragment.getDocInfo().getDocExtType();
							// && binds tighter than ||, so the RTF case needs both USE_SaveRTF and
							// format 14, while extension types 8, 10 and 12 qualify on their own.
							if( B2BConfig.USE_SaveRTF() && iFormat == 14
							|| iExtType == 8 || iExtType == 10 || iExtType == 12)
							{
								// This sequence loads the origin path as MFile data, reads its
								// full length and saves it back to the origin path. isConverted
								// then makes the callback receive mOriginFilePath instead of the
								// saved copy.
								EvInterface.getInterface().ILoadMFileData(mOriginFilePath);
								long handle = EvInterface.getInterface().IOpenMFile(mOriginFilePath, "r");
								int size = EvInterface.getInterface().IGetLengthMFile(handle);
								byte[] buffer = new byte[size];
								EvInterface.getInterface().IReadMFile(handle, buffer);
								EvInterface.getInterface().ICloseMFile(handle);
								EvInterface.getInterface().ISaveMFile(mOriginFilePath, false);

								isConverted = true;
							}
							else
							{
								isConverted = false;
							}
						}

						if (B2BConfig.USE_SendDocumentCallBack() == true)
						{
							// One COMPANY_LIST value uses the callback overload that also takes
							// the activity.
							if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
								InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mFragment.getActivity(), isConverted ? mOriginFilePath : mShareFilePath);
							else
								InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(isConverted ? mOriginFilePath : mShareFilePath);
						}
					}

					// Leaves mIsIncludeInk true for any later PDF export through this instance.
					mIsIncludeInk = true;

					// A false result tells shareOriginFormat that a save is pending.
					return false;
				}
				else
				{
					if (B2BConfig.isBlackBerryApp() == true)
					{
						B2BConfig.sendFile(mFragment.getActivity());
					}
					else if (B2BConfig.USE_SendDocumentCallBack())
					{
						// nothing
					}
					else
					{
						// Shares the created copy only when one was requested and its path is
						// known; otherwise it shares the origin file.
						PLFile shareFile = mNeedToCreateFile && mShareFilePath != null ? new PLFile(mShareFilePath) : originFile;
						if(!shareFile.exists())
						{
							CMLog.e(TAG, shareFile.getAbsolutePath() + " does not exist.");
							return true;
						}

						startShareActivity(shareFile);
					}
					return true;
				}
			}

			// Reached when no copy is needed or one is already flagged. The send-file branch
			// registers the origin only when no copy was requested, because the copy's path was
			// registered during the save.
			if (B2BConfig.isBlackBerryApp() == true)
			{
				if(mNeedToCreateFile == false)
				{
					B2BConfig.setSendFileInfo(mOriginFilePath, B2BConfig.getTransferServiceId());
				}

				B2BConfig.sendFile(mFragment.getActivity());
			}
			else if (B2BConfig.USE_SendDocumentCallBack())
			{
				// nothing
			}
			else
			{
				PLFile shareFile = mNeedToCreateFile && mShareFilePath != null ? new PLFile(mShareFilePath) : originFile;
				if(shareFile.exists() == false)
				{
					CMLog.e(TAG, shareFile.getAbsolutePath() + " does not exist.");
					return true;
				}
				startShareActivity(shareFile);
			}
		}

		return true;
	}

	private boolean isModifiedOrNewFile(int iFormat)
	{
		int iOT = mFragment.getDocInfo().getOpenType();
		// True when EditAPI reports changes, when format 7 has a PDF update, or for open types 1,
		// 2 or 3.
		return (EditAPI.getInstance().isModifiedDocument() 
					|| iFormat == 7 && EvInterface.getInterface().IPDFUpdated()
					|| iOT == 1 || iOT == 2 || iOT == 3);
	}
}
