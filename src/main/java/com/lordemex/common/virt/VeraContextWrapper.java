/*
 * Wraps a host base context and a second context, foreign, and sends each Context call to one of
 * them or rewrites it. Resources, system services and, for calls where Utils.isCallFromTargetApp()
 * is true, application info, package manager and package name come from foreign. Files, cache and
 * getDir paths are built under VirtProcessManager.getAppHome(), and preference and database names
 * get a prefix from VirtProcessManager. Component callbacks go to
 * VirtProcessManager.getApplication(), so those static values must be ready before these methods
 * run. The remaining overrides log through Utils.logCall and delegate to the base context
 * unchanged.
 */
package com.lordemex.common.virt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;
import android.view.LayoutInflater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Suppresses lint errors for the overrides of Context methods added in API levels above the
 * minimum, such as getNoBackupFilesDir and createDisplayContext.
 */
@SuppressLint("NewApi")
public class VeraContextWrapper extends ContextWrapper {
	private static final String TAG = "VeraContextWrapper";
	
	/**
	 * Second context behind getResources and getSystemService, and the per-call source for
	 * target-app lookups; createPackageContext hands it to each new wrapper it builds.
	 */
	private Context foreign;
	
	/**
	 * The base becomes ContextWrapper's delegate for every super call; foreign is stored without a
	 * null check, so a null foreign fails on the first getSystemService call with a
	 * NullPointerException.
	 */
	public VeraContextWrapper(Context base, Context foreign) {
		super(base);
		this.foreign = foreign;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		// ContextWrapper accepts only one base; since the constructor already sets it, a later
		// call here fails in super with an IllegalStateException.
		Utils.logCall(TAG);
		super.attachBaseContext(base);
	}

	@Override
	public Context getBaseContext() {
		// createPackageContext calls this override, so it logs twice; getResources uses
		// super.getBaseContext() and skips this extra log.
		Utils.logCall(TAG);
		return super.getBaseContext();
	}

	@Override
	public AssetManager getAssets() {
		Utils.logCall(TAG);
		// Assets come from the base context, while getResources builds a VeraResources from
		// foreign and the base.
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		Utils.logCall(TAG);
		// Builds a new VeraResources on every call, so two calls never return the same object and
		// any state set on one result is not seen by the next.
		return new VeraResources(foreign, super.getBaseContext());
	}

	@Override
	public ContentResolver getContentResolver() {
		Utils.logCall(TAG);
		return super.getContentResolver();
	}

	@Override
	public Looper getMainLooper() {
		Utils.logCall(TAG);
		return super.getMainLooper();
	}

	@Override
	public void setTheme(int resid) {
		Utils.logCall(TAG);
		super.setTheme(resid);
	}

	@Override
	public Resources.Theme getTheme() {
		Utils.logCall(TAG);
		return super.getTheme();
	}

	@Override
	public ClassLoader getClassLoader() {
		Utils.logCall(TAG);
		return super.getClassLoader();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		Utils.logCall(TAG);
		// The choice is made per call, so one wrapper can give foreign's info to target-app
		// callers and the host's info to others; getPackageManager and getPackageName follow the
		// same rule.
		if (Utils.isCallFromTargetApp()) {
			return foreign.getApplicationInfo();
		} else {
			return super.getApplicationInfo();
		}
	}

	@Override
	public String getPackageResourcePath() {
		Utils.logCall(TAG);
		return super.getPackageResourcePath();
	}

	@Override
	public String getPackageCodePath() {
		Utils.logCall(TAG);
		return super.getPackageCodePath();
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		Utils.logCall(TAG);
		// If getAppPackage() returns "a.b" and name is "prefs", the base context opens
		// "a.b_prefs"; a null name becomes "a.b_null" by string concatenation rather than failing.
		String prefName = VirtProcessManager.getAppPackage() + "_" + name; 
		return super.getSharedPreferences(prefName, mode);
	}

	@Override
	public FileInputStream openFileInput(String name) throws FileNotFoundException {
		Utils.logCall(TAG);
		// Through super, this resolves against the base context's own files directory, not the
		// getAppHome()/files path from getFilesDir(); openFileOutput, deleteFile,
		// getFileStreamPath and fileList behave the same way.
		return super.openFileInput(name);
	}

	@Override
	public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
		Utils.logCall(TAG);
		return super.openFileOutput(name, mode);
	}

	@Override
	public boolean deleteFile(String name) {
		Utils.logCall(TAG);
		return super.deleteFile(name);
	}

	@Override
	public File getFileStreamPath(String name) {
		Utils.logCall(TAG);
		return super.getFileStreamPath(name);
	}

	@Override
	public String[] fileList() {
		Utils.logCall(TAG);
		return super.fileList();
	}

	@Override
	public File getFilesDir() {
		Utils.logCall(TAG);
		// With getAppHome() at "/h", this returns "/h/files"; unlike getDir, it does not create
		// the directory.
		return new File(VirtProcessManager.getAppHome(), "files");
	}

	@Override
	public File getExternalFilesDir(String type) {
		// This override alone skips Utils.logCall, and the path comes from the host's external
		// storage, not from getAppHome().
		return super.getExternalFilesDir(type);
	}

	@Override
	public File getObbDir() {
		Utils.logCall(TAG);
		return super.getObbDir();
	}

	@Override
	public File getCacheDir() {
		Utils.logCall(TAG);
		// Returns "<appHome>/cache" without creating it, so callers writing there must create the
		// directory first.
		return new File(VirtProcessManager.getAppHome(), "cache");
	}

	@Override
	public File getExternalCacheDir() {
		Utils.logCall(TAG);
		return super.getExternalCacheDir();
	}

	@Override
	public File getDir(String name, int mode) {
		Utils.logCall(TAG);
		
		// For name "tex" and getAppHome() "/h", the path is "/h/app_tex"; mode is ignored, and the
		// result of mkdirs is not checked, so the File is returned even if creation failed.
		File dir = new File(VirtProcessManager.getAppHome(), "app_" + name);
		dir.mkdirs();
		return dir;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		Utils.logCall(TAG);
		// Only the name is rewritten; mode and factory reach the base context unchanged.
		return super.openOrCreateDatabase(databaseName(name), mode, factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		Utils.logCall(TAG);
		// Prefixes the name with getAppName(), like the three-argument overload.
		return super.openOrCreateDatabase(databaseName(name), mode, factory, errorHandler);
	}

	/** A bare name gets the getAppName() prefix; a path stays as given. */
	private static String databaseName(String name) {
		// With getAppName() "game": "save.db" becomes "game_save.db", "/x/save.db" is kept as is,
		// "" becomes "game_", and a null name throws a NullPointerException from indexOf.
		return name.indexOf(File.separatorChar) >= 0 ? name
				: VirtProcessManager.getAppName() + "_" + name;
	}

	@Override
	public boolean deleteDatabase(String name) {
		Utils.logCall(TAG);
		// Names here pass through without the databaseName prefix, so callers must give the
		// prefixed bare name, such as "game_save.db", to reach a database opened through
		// openOrCreateDatabase.
		return super.deleteDatabase(name);
	}

	@Override
	public File getDatabasePath(String name) {
		Utils.logCall(TAG);
		return super.getDatabasePath(name);
	}

	@Override
	public String[] databaseList() {
		Utils.logCall(TAG);
		return super.databaseList();
	}

	@Override
	public Drawable getWallpaper() {
		Utils.logCall(TAG);
		return super.getWallpaper();
	}

	@Override
	public Drawable peekWallpaper() {
		Utils.logCall(TAG);
		return super.peekWallpaper();
	}

	@Override
	public void startActivity(Intent intent) {
		Utils.logCall(TAG);
		// Activity, broadcast, receiver, service and instrumentation calls from here on only log
		// and then run through the base context, never through foreign.
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		Utils.logCall(TAG);
		super.startActivity(intent, options);
	}

	@Override
	public void startActivities(Intent[] intents) {
		Utils.logCall(TAG);
		super.startActivities(intents);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Utils.logCall(TAG);
		super.startActivities(intents, options);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		Utils.logCall(TAG);
		super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		Utils.logCall(TAG);
		super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues,
				extraFlags, options);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		Utils.logCall(TAG);
		super.sendBroadcast(intent);
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		Utils.logCall(TAG);
		super.sendBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		Utils.logCall(TAG);
		super.sendOrderedBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission,
			BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		Utils.logCall(TAG);
		super.sendOrderedBroadcast(intent, receiverPermission, resultReceiver,
				scheduler, initialCode, initialData, initialExtras);
	}
	
	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user) {
		Utils.logCall(TAG);
		super.sendBroadcastAsUser(intent, user);
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission) {
		Utils.logCall(TAG);
		super.sendBroadcastAsUser(intent, user, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {
		Utils.logCall(TAG);
		super.sendOrderedBroadcastAsUser(intent, user, receiverPermission,
				resultReceiver, scheduler, initialCode, initialData, initialExtras);
	}

	@Override
	public void sendStickyBroadcast(Intent intent) {
		Utils.logCall(TAG);
		super.sendStickyBroadcast(intent);
	}

	@Override
	public void sendStickyOrderedBroadcast(Intent intent,
			BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		Utils.logCall(TAG);
		super.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler,
				initialCode, initialData, initialExtras);
	}

	@Override
	public void removeStickyBroadcast(Intent intent) {
		Utils.logCall(TAG);
		super.removeStickyBroadcast(intent);
	}

	@Override
	public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
		Utils.logCall(TAG);
		super.sendStickyBroadcastAsUser(intent, user);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Utils.logCall(TAG);
		return super.registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter, String broadcastPermission, Handler scheduler) {
		Utils.logCall(TAG);
		return super.registerReceiver(receiver, filter, broadcastPermission,
				scheduler);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		Utils.logCall(TAG);
		super.unregisterReceiver(receiver);
	}

	@Override
	public ComponentName startService(Intent service) {
		Utils.logCall(TAG);
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		Utils.logCall(TAG);
		return super.stopService(name);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn,
			int flags) {
		Utils.logCall(TAG);
		return super.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		Utils.logCall(TAG);
		super.unbindService(conn);
	}

	@Override
	public boolean startInstrumentation(ComponentName className,
			String profileFile, Bundle arguments) {
		Utils.logCall(TAG);
		return super.startInstrumentation(className, profileFile, arguments);
	}

	@Override
	public Object getSystemService(String name) {
		// String.format wraps the name in parentheses, so a request for "window" logs "(window)".
		Utils.logCall(TAG, String.format("(%s)", name));
		
		// A null name throws a NullPointerException here, before foreign is asked; the
		// constant-first check below is never reached with null.
		if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
			Utils.printFullStackTrace();
		}
		
		// Every service, the inflater included, comes from foreign and never from the base
		// context.
		Object obj = foreign.getSystemService(name);
		
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			// Each inflater request gets a new LayoutInflaterWrapper; if foreign returns something
			// other than a LayoutInflater, the cast throws a ClassCastException.
			obj = new LayoutInflaterWrapper(LayoutInflater.class.cast(obj));
		}
			
		return obj;
	}
	
	@Override
	public int checkPermission(String permission, int pid, int uid) {
		Utils.logCall(TAG);
		// Permission checks and enforcement from here on use the base context's answers and ignore
		// foreign.
		return super.checkPermission(permission, pid, uid);
	}

	@Override
	public int checkCallingPermission(String permission) {
		Utils.logCall(TAG);
		return super.checkCallingPermission(permission);
	}

	@Override
	public int checkCallingOrSelfPermission(String permission) {
		Utils.logCall(TAG);
		return super.checkCallingOrSelfPermission(permission);
	}

	@Override
	public void enforcePermission(String permission, int pid, int uid,
			String message) {
		Utils.logCall(TAG);
		super.enforcePermission(permission, pid, uid, message);
	}

	@Override
	public void enforceCallingPermission(String permission, String message) {
		Utils.logCall(TAG);
		super.enforceCallingPermission(permission, message);
	}

	@Override
	public void enforceCallingOrSelfPermission(String permission,
			String message) {
		Utils.logCall(TAG);
		super.enforceCallingOrSelfPermission(permission, message);
	}

	@Override
	public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
		Utils.logCall(TAG);
		super.grantUriPermission(toPackage, uri, modeFlags);
	}

	@Override
	public void revokeUriPermission(Uri uri, int modeFlags) {
		Utils.logCall(TAG);
		super.revokeUriPermission(uri, modeFlags);
	}

	@Override
	public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
		Utils.logCall(TAG);
		return super.checkUriPermission(uri, pid, uid, modeFlags);
	}

	@Override
	public int checkCallingUriPermission(Uri uri, int modeFlags) {
		Utils.logCall(TAG);
		return super.checkCallingUriPermission(uri, modeFlags);
	}

	@Override
	public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
		Utils.logCall(TAG);
		return super.checkCallingOrSelfUriPermission(uri, modeFlags);
	}

	@Override
	public int checkUriPermission(Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags) {
		Utils.logCall(TAG);
		return super.checkUriPermission(uri, readPermission, writePermission,
				pid, uid, modeFlags);
	}

	@Override
	public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags,
			String message) {
		Utils.logCall(TAG);
		super.enforceUriPermission(uri, pid, uid, modeFlags, message);
	}

	@Override
	public void enforceCallingUriPermission(Uri uri, int modeFlags,
			String message) {
		Utils.logCall(TAG);
		super.enforceCallingUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags,
			String message) {
		Utils.logCall(TAG);
		super.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforceUriPermission(Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags,
			String message) {
		Utils.logCall(TAG);
		super.enforceUriPermission(uri, readPermission, writePermission, pid,
				uid, modeFlags, message);
	}

	@Override
	public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
		Utils.logCall(TAG, String.format("(targetPackage=%s)", packageName));
		// Ignores packageName and flags and never throws NameNotFoundException, so every package
		// request yields a new wrapper with the same base and foreign as this one.
		return new VeraContextWrapper(getBaseContext(), foreign);
	}

	@Override
	public Context createConfigurationContext(Configuration overrideConfiguration) {
		Utils.logCall(TAG);
		// The returned context comes from the base context and is not wrapped, so its resources
		// and system services do not go through foreign; createDisplayContext behaves the same
		// way.
		return super.createConfigurationContext(overrideConfiguration);
	}

	@Override
	public Context createDisplayContext(Display display) {
		Utils.logCall(TAG);
		return super.createDisplayContext(display);
	}

	@Override
	public boolean isRestricted() {
		Utils.logCall(TAG);
		return super.isRestricted();
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		Utils.logCall(TAG);
		
		// Prints a full stack trace on every registration, not only for selected callers.
		Utils.printFullStackTrace();
		
		// Registration and unregisterComponentCallbacks both go to the getApplication() object.
		VirtProcessManager.getApplication().registerComponentCallbacks(callback);
	}

	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		Utils.logCall(TAG);
		VirtProcessManager.getApplication().unregisterComponentCallbacks(callback);
	}

	@Override
	public Context getApplicationContext() {
		Utils.logCall(TAG);
		// Returns this wrapper rather than the base's application context, so code that climbs to
		// the application context still gets the redirected resources, paths and services.
		return this;
	}

	@Override
	public PackageManager getPackageManager() {
		Utils.logCall(TAG);
		
		// Target-app callers get foreign's package manager, and any other caller gets the host's.
		if (Utils.isCallFromTargetApp()) {
			return foreign.getPackageManager();
		} else {
			return super.getPackageManager();
		}
	}
	
	@Override
	public String getPackageName() {
		Utils.logCall(TAG);
		
		// The answer depends on the caller, so two lookups from different call paths on the same
		// wrapper can return different package names.
		if (Utils.isCallFromTargetApp()) {
			return foreign.getPackageName();
		} else {
			return super.getPackageName();
		}
	}

	@Override
	public File getNoBackupFilesDir() {
		Utils.logCall(TAG);
		// The no-backup, code-cache, obb and external directories below stay on the base context
		// and are not moved under getAppHome() the way getFilesDir and getCacheDir are.
		return super.getNoBackupFilesDir();
	}

	@Override
	public File[] getExternalFilesDirs(String type) {
		Utils.logCall(TAG);
		return super.getExternalFilesDirs(type);
	}

	@Override
	public File[] getObbDirs() {
		Utils.logCall(TAG);
		return super.getObbDirs();
	}

	@Override
	public File getCodeCacheDir() {
		Utils.logCall(TAG);
		return super.getCodeCacheDir();
	}

	@Override
	public File[] getExternalCacheDirs() {
		Utils.logCall(TAG);
		return super.getExternalCacheDirs();
	}

	@Override
	public File[] getExternalMediaDirs() {
		Utils.logCall(TAG);
		return super.getExternalMediaDirs();
	}

	@Override
	public int getWallpaperDesiredMinimumWidth() {
		Utils.logCall(TAG);
		return super.getWallpaperDesiredMinimumWidth();
	}

	@Override
	public int getWallpaperDesiredMinimumHeight() {
		Utils.logCall(TAG);
		return super.getWallpaperDesiredMinimumHeight();
	}

	@Override
	public void setWallpaper(Bitmap bitmap) throws IOException {
		Utils.logCall(TAG);
		super.setWallpaper(bitmap);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		Utils.logCall(TAG);
		super.setWallpaper(data);
	}

	@Override
	public void clearWallpaper() throws IOException {
		Utils.logCall(TAG);
		super.clearWallpaper();
	}

	@Override
	public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user,
			BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		Utils.logCall(TAG);
		super.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver,
				scheduler, initialCode, initialData, initialExtras);
	}

	@Override
	public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
		Utils.logCall(TAG);
		super.removeStickyBroadcastAsUser(intent, user);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Utils.logCall(TAG);
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		Utils.logCall(TAG);
		// Equality and hashing keep Object identity semantics, so two wrappers over the same base
		// and foreign are never equal; each call also logs, which adds output when wrappers sit in
		// hash-based collections.
		return super.equals(o);
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs on the garbage collector's finalizer thread when the wrapper is collected, so this
		// log line can appear at any time after the last use.
		Utils.logCall(TAG);
		super.finalize();
	}

	@Override
	public int hashCode() {
		Utils.logCall(TAG);
		return super.hashCode();
	}

	@Override
	public String toString() {
		Utils.logCall(TAG);
		return super.toString();
	}
}
