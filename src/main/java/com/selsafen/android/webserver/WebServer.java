/*
 * Runs a minimal HTTP server on a background thread, bound to the loopback address so only local
 * clients reach it. The constructor wires HttpCore's HttpService with response interceptors and a
 * registry mapping paths to handlers; run accepts one connection at a time and serves a single
 * request on it before closing. startThread and stopThread bracket the loop through the volatile
 * running flag, and stopThread also closes the listening socket to unblock accept.
 */
package com.selsafen.android.webserver;

import android.content.Context;

import com.lordemex.common.virt.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {
	
	private static String TAG = "WebServer";
	private static final int SERVER_PORT = 42421;
	private volatile boolean mIsRunning = false;
	private ServerSocket mServerSocket = null;
	private BasicHttpProcessor mHttpProc = null;
	private BasicHttpContext mHttpContext = null;
	private org.apache.http.protocol.HttpService mHttpService = null;
	private HttpRequestHandlerRegistry mRegistry = null;

	public WebServer(Context context)  {
		super(context.getPackageName());
		
		mHttpProc = new BasicHttpProcessor();
		mHttpContext = new BasicHttpContext();

		// These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
		// Connection headers to each response.
		mHttpProc.addInterceptor(new ResponseDate());
		mHttpProc.addInterceptor(new ResponseServer());
		mHttpProc.addInterceptor(new ResponseContent());
		mHttpProc.addInterceptor(new ResponseConnControl());

		mHttpService = new org.apache.http.protocol.HttpService(mHttpProc,
				new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
		
		mRegistry = new HttpRequestHandlerRegistry();
        // The patterns are exact paths without wildcards, so / serves only the root; a path with
        // no handler gets 501 from HttpService.
        mRegistry.register("/", new MainPageHandler(context));
		mRegistry.register("/upload", new UploadRequestHandler(context));
		mRegistry.register("/registered", new RegisteredRequestHandler());
		mRegistry.register("/v2/ping", new PingRequestHandler());
		mRegistry.register("/v3/auth_token", new AuthTokenRequestHandler());
		mHttpService.setHandlerResolver(mRegistry);
	}
	
	@Override
	public void run() {
		try {
			mServerSocket = new ServerSocket(SERVER_PORT, 0, InetAddress.getByName("127.0.0.1"));
			mServerSocket.setReuseAddress(true);
			
			while(mIsRunning) {
				Socket socket = null;
				
				try {
					socket = mServerSocket.accept();
					
					DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
					serverConnection.bind(socket, new BasicHttpParams());
					// Only one request is handled per connection before it is shut down, so
					// keep-alive clients must reconnect for each request.
					mHttpService.handleRequest(serverConnection, mHttpContext);
					serverConnection.shutdown();
				} catch(IOException e) {
					// Closing the socket from stopThread makes accept throw; it is logged here,
					// then the loop sees the cleared flag and exits.
					Utils.logE(e);
				} catch (HttpException e) {
					Utils.logE(e);
				} finally {
					IOUtils.closeQuietly(socket);
				}
			}
			
			mServerSocket.close();
			mServerSocket = null;
		} catch (IOException e) {
			Utils.logE(e);
		}
	}
	
	public synchronized void startThread() {
		if(mIsRunning) {
			return;
		}
		
		// mark running before starting so the accept loop does not exit at once
		mIsRunning = true;
		super.start();
	}
	
	public synchronized void stopThread() {
		mIsRunning = false;
		
		if(mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				Utils.logE(e);
			}
		}
	}
}
