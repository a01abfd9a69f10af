/*
 * Accepts a POSTed file, writes the raw request body to the streamed-file location supplied by
 * FilesManager, then opens DecryptInPlaceActivity on that file. Every reply carries an empty
 * text/plain body; an I/O failure while reading the body or writing the file sets status 500, and
 * other methods get the default status.
 */
package com.selsafen.android.webserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class UploadRequestHandler implements HttpRequestHandler {
	
	private final static String TAG = "UploadRequestHandler";
	private Context mContext = null;
	
	public UploadRequestHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		
		Utils.logV(TAG, String.format("handle(%s)", request.getRequestLine().getUri()));
		
		if("POST".equalsIgnoreCase(request.getRequestLine().getMethod())) {
			// The cast relies on the server connection parsing POST requests as entity-enclosing
			// ones, which is what exposes the uploaded body.
			HttpEntityEnclosingRequest postRequest = (HttpEntityEnclosingRequest)request;
			HttpEntity entity = postRequest.getEntity();
			
			try {
				InputStream in = entity.getContent();
				File file = FilesManager.getInstance().getStreamedFile();
				// The whole body is copied to disk before the activity starts, so the activity
				// sees the complete file.
				FileUtils.copyInputStreamToFile(in, file);
				Utils.logV(TAG, String.format("Saved streamed file to '%s'", file.getAbsolutePath()));
				
				Intent intent = new Intent(mContext, DecryptInPlaceActivity.class);
				intent.setData(Uri.fromFile(file));
				// mContext is not an Activity here, and starting an activity from outside an
				// Activity requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (ParseException e) {
				Utils.logE(e);
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException e) {
				Utils.logE(e);
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
		}
		
		StringEntity se = new StringEntity("");
		se.setContentType("text/plain");
		response.setEntity(se);
	}

}
