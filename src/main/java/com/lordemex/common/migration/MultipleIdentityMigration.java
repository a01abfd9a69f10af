/*
 * Moves single-identity app data to the master identity: the properties file, the values in the
 * "main" shared preferences, the secure storage file, the shell template and every protected file.
 * run executes the five steps in that order, revert undoes them in reverse order, and commit
 * finalises them in run order. Each step gets the constructor's context. Some steps only record
 * state in run and act in commit, so commit must follow run.
 */
package com.lordemex.common.migration;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.identity.WriteIdentitySettings;
import com.lordemex.common.managers.FilesManager;

import java.io.File;

public class MultipleIdentityMigration extends Migration {
	
	public static String DEFAULT_PREFERENCES = "main";
    public static String PREFERENCE_TENANT = "tenant";
    public static String PREFERENCE_TENANT_URL = "tenant_url";

    private static String PREFERENCE_CAN_PROTECT = "can_protect";
    private static String PREFERENCE_CAN_REQUEST = "can_request";
    private static String PREFERENCE_THIRD_PARTY = "third_party";
    private static String PREFERENCE_AUTH_PENDING = "auth_pending";
    private static String PREFERENCE_REG_DATE = "reg_date";
    private static String PREFERENCE_PASS_HASH = "pass_hash";
    private static String PREFERENCE_USER_ID = "user";
    private static String PREFERENCE_SHELL_HASH = "shell_hash";
    private static String PREFERENCE_VERIFIED = "verified";
    private static String PREFERENCE_SESSION_TIMEOUT = "session_timeout";
    /**
     * Target of every step's run and commit; the revert steps look the master up again through
     * IdentityManager.
     */
    Identity master;
    private PreferencesMigration prefMigration;
    private ProtectedFilesMigration protectedFilesMigration;
    private SecureStorageMigration storageMigration;
    private PropertiesMigration propertiesMigration;
    private ShellTemplateMigration shellTemplateMigration;
    
    public MultipleIdentityMigration(Context context, 
    		Identity master) {
    	super(context);
    	// Rejected before any step is built, since every step writes into the master identity.
    	if(!master.isMaster()) {
    		throw new RuntimeException("Migration target identity must be master");
    	}
    	this.master = master;
    	
    	prefMigration = new PreferencesMigration();
    	storageMigration = new SecureStorageMigration();
    	propertiesMigration = new PropertiesMigration();
    	shellTemplateMigration = new ShellTemplateMigration();
    	protectedFilesMigration = new ProtectedFilesMigration();
    	
    	prefMigration.setContext(context);
    	storageMigration.setContext(context);
		propertiesMigration.setContext(context);
    	shellTemplateMigration.setContext(context);
    	protectedFilesMigration.setContext(context);
    }

    @Override
    public void run() {
    	propertiesMigration.run();
    	prefMigration.run();
    	storageMigration.run();
    	shellTemplateMigration.run();
    	protectedFilesMigration.run();
    }

    @Override
    public void revert() {
    	// Reverse of run order; the properties step comes last and has nothing to undo.
    	protectedFilesMigration.revert();
    	shellTemplateMigration.revert();
    	storageMigration.revert();
    	prefMigration.revert();
    	propertiesMigration.revert();
    }

    @Override
    public void commit() {
    	propertiesMigration.commit();
    	prefMigration.commit();
    	storageMigration.commit();
    	shellTemplateMigration.commit();
    	protectedFilesMigration.commit();
    }

    private class PropertiesMigration extends Migration.MigrationTask {

    	/**
    	 * Set by run and read by commit, so commit before run would find it null.
    	 */
    	File properties;
    	
		/**
		 * The actual move: the shared properties file is renamed to the master's properties file
		 * only at commit.
		 */
		@Override
		protected void commit() {
			File newProperties = FilesManager.getInstance().getPropertiesFile(master);
			properties.renameTo(newProperties);
		}

		@Override
		protected void run(Context context) {
			properties = FilesManager.getInstance().getPropertiesFile();
		}

		@Override
		protected void revert(Context context) {
			// We don't need to revert anything in this step.
		}
    	
    }

    private class PreferencesMigration extends Migration.MigrationTask {

		WriteIdentitySettings settings;
    	
    	/**
    	 * Copies the legacy preference values into the master's writable settings. Missing
    	 * booleans default to false, the registration date to 0 and strings to null. The session
    	 * timeout is not copied.
    	 */
    	@Override
		public void run(Context context) {
    		SharedPreferences preferences = getPrefs();
    		settings = master.getWriteSettings();
    		settings.setCanProtect(preferences.getBoolean(MultipleIdentityMigration.PREFERENCE_CAN_PROTECT, false));
    		settings.setCanRequest(preferences.getBoolean(MultipleIdentityMigration.PREFERENCE_CAN_REQUEST, false));
    		settings.setAllowThirdParty(preferences.getBoolean(MultipleIdentityMigration.PREFERENCE_THIRD_PARTY, false));
    		settings.setAuthPending(preferences.getBoolean(MultipleIdentityMigration.PREFERENCE_AUTH_PENDING, false));
    		settings.setRegistrationDate(preferences.getLong(MultipleIdentityMigration.PREFERENCE_REG_DATE, 0));

    		settings.setPassHash(preferences.getString(MultipleIdentityMigration.PREFERENCE_PASS_HASH, null));
    		settings.setUserId(preferences.getString(MultipleIdentityMigration.PREFERENCE_USER_ID, null));
    		settings.setRegistered(preferences.getBoolean(MultipleIdentityMigration.PREFERENCE_VERIFIED, false));
    		settings.setShellHash(preferences.getString(MultipleIdentityMigration.PREFERENCE_SHELL_HASH, null));
		}
    	
		/**
		 * Opens the app-private preferences file named by DEFAULT_PREFERENCES.
		 */
		private SharedPreferences getPrefs() {
			String name = MultipleIdentityMigration.DEFAULT_PREFERENCES;
			return context.getSharedPreferences(
	        		name, Context.MODE_PRIVATE);
		}

		/**
		 * Writes the master's current settings back into the shared preferences, committed
		 * synchronously, and then deletes the master identity.
		 */
		@Override
		protected void revert(Context context) {
			Identity master = IdentityManager.getInstance().getMasterIdentity();
			IdentitySettings settings = master.getSettings();
			SharedPreferences preferences = getPrefs();
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(MultipleIdentityMigration.PREFERENCE_CAN_PROTECT, settings.isCanProtect());
			edit.putBoolean(MultipleIdentityMigration.PREFERENCE_CAN_REQUEST, settings.isCanRequest());
			edit.putBoolean(MultipleIdentityMigration.PREFERENCE_THIRD_PARTY, settings.isAllowThirdParty());
			edit.putBoolean(MultipleIdentityMigration.PREFERENCE_AUTH_PENDING, settings.isAuthPending());
			edit.putLong(MultipleIdentityMigration.PREFERENCE_REG_DATE, settings.getRegistrationDate());
			edit.putString(MultipleIdentityMigration.PREFERENCE_PASS_HASH, settings.getPassHash());
			edit.putString(MultipleIdentityMigration.PREFERENCE_USER_ID, settings.getUserId());
			edit.putBoolean(MultipleIdentityMigration.PREFERENCE_VERIFIED, settings.isRegistered());
			edit.putString(MultipleIdentityMigration.PREFERENCE_SHELL_HASH, settings.getShellHash());
			edit.commit();
			IdentityManager.getInstance().deleteIdentity(master);
		}

		/**
		 * Removes the legacy keys once the master holds them, including session_timeout, which run
		 * does not copy.
		 */
		@Override
		protected void commit() {
			SharedPreferences preferences = getPrefs();
			SharedPreferences.Editor edit = preferences.edit();
			edit.remove(MultipleIdentityMigration.PREFERENCE_CAN_PROTECT);
			edit.remove(MultipleIdentityMigration.PREFERENCE_CAN_REQUEST);
			edit.remove(MultipleIdentityMigration.PREFERENCE_THIRD_PARTY);
			edit.remove(MultipleIdentityMigration.PREFERENCE_AUTH_PENDING);
			edit.remove(MultipleIdentityMigration.PREFERENCE_REG_DATE);
			edit.remove(MultipleIdentityMigration.PREFERENCE_PASS_HASH);
			edit.remove(MultipleIdentityMigration.PREFERENCE_USER_ID);
			edit.remove(MultipleIdentityMigration.PREFERENCE_VERIFIED);
			edit.remove(MultipleIdentityMigration.PREFERENCE_SHELL_HASH);
			edit.remove(MultipleIdentityMigration.PREFERENCE_SESSION_TIMEOUT);
			edit.commit();
		}
    }

    private class ProtectedFilesMigration extends Migration.MigrationTask {

		@Override
		protected void run(Context context) {
			// Every file in the protected directory, whatever its name, is moved to the master's
			// protected path for that name.
			for(File v : FilesManager.getInstance().getProtectedDir().listFiles()) {
				File newFile = FilesManager.getInstance().getProtectedFile(master, v.getName());
				v.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {
			// We don't need to commit anything in this step.
		}

		/**
		 * Renames each file in the protected directory to the name getRealName derives from it,
		 * keeping it in the directory itself.
		 */
		@Override
		protected void revert(Context context) {
			File dir = FilesManager.getInstance().getProtectedDir();
			for(File v : dir.listFiles()) {
				String name = FilesManager.getRealName(v.getName());
				File newFile = new File(dir, name);
				v.renameTo(newFile);
			}
		}

    }

    private class SecureStorageMigration extends Migration.MigrationTask {

		@Override
		public void run(Context context) {
			// Skipped when no shared secure storage file exists; otherwise the file is renamed to
			// the master's storage path.
			File file = new File(FilesManager.getInstance().getSecureStoragePath());
			if(file.exists()) {
				File newFile = new File(FilesManager.getInstance().getSecureStoragePath(master));
				file.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {
			// We don't need to commit anything in this step.
		}

		/**
		 * Moves the master's storage file back to the shared path if it exists.
		 */
		@Override
		protected void revert(Context context) {
			Identity master = IdentityManager.getInstance().getMasterIdentity();
			File file = new File(FilesManager.getInstance().getSecureStoragePath(master));
			if(file.exists()) {
				File newFile = new File(FilesManager.getInstance().getSecureStoragePath());
				file.renameTo(newFile);
			}
		}

    }

    /**
     * Moves the shared shell template to the master's template file, and revert moves it back;
     * both act only when the source file exists.
     */
    private class ShellTemplateMigration extends Migration.MigrationTask {

		@Override
		public void run(Context context) {
			File file = FilesManager.getInstance().getShellTemplateFile();
			if(file.exists()) {
				File newFile = FilesManager.getInstance().getShellTemplateFile(master);
				file.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {
			// We don't need to commit anything in this step.
		}

		@Override
		protected void revert(Context context) {
			Identity master = IdentityManager.getInstance().getMasterIdentity();
			File file = FilesManager.getInstance().getShellTemplateFile(master);
			if(file.exists()) {
				File newFile = FilesManager.getInstance().getShellTemplateFile();
				file.renameTo(newFile);
			}
		}

    }
}
