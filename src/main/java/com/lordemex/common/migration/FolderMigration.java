/*
 * Moves per-identity data into identity folders in four steps, run in this order: protected
 * documents, secure storage files, properties files and offline-auth files. run, revert and commit
 * each fan out to the same four MigrationTask objects, and each task gets the constructor's
 * context before use. Every step is a plain rename, and the tasks' commit and revert are empty, so
 * revert does not undo a rename.
 */
package com.lordemex.common.migration;

import android.content.Context;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.FilesManager;

import java.io.File;

public class FolderMigration extends Migration {

	/**
	 * Created at field initialization, unlike the other three tasks, but all four get the same
	 * context in the constructor.
	 */
	Migration.MigrationTask protectedDocMigration = new ProtectedDocMigration();
	Migration.MigrationTask secureStorageMigration;
	Migration.MigrationTask propertiesMigration;
	Migration.MigrationTask offlineAuthMigration;
	
	public FolderMigration(Context context) {
		super(context);
		protectedDocMigration.setContext(context);

		secureStorageMigration = new SecureStorageMigration();
		secureStorageMigration.setContext(context);

		propertiesMigration = new PropertiesMigration();
		propertiesMigration.setContext(context);

		offlineAuthMigration = new OfflineAuthMigration();
		offlineAuthMigration.setContext(context);
	}

	@Override
	public void run() {
		protectedDocMigration.run();
		secureStorageMigration.run();
		propertiesMigration.run();
		offlineAuthMigration.run();
	}

	@Override
	public void revert() {
		protectedDocMigration.revert();
		secureStorageMigration.revert();
		propertiesMigration.revert();
		offlineAuthMigration.revert();
	}

	@Override
	public void commit() {
		protectedDocMigration.commit();
		secureStorageMigration.commit();
		propertiesMigration.commit();
		offlineAuthMigration.commit();
	}

	protected class ProtectedDocMigration extends Migration.MigrationTask {

		@Override
		protected void run(Context context) {
			// Files named "name:fqdn:file" are moved under the matching identity. For example,
			// "user:host:report.pdf" gives name user, fqdn host and file report.pdf. A name with
			// fewer than two colons is left in place, and anything after a third colon is dropped.
			File[] listOfFiles = FilesManager.getInstance().getProtectedDir().listFiles();
			for(File v : listOfFiles) {
				String[] parts = v.getName().split(":");
				if(parts.length >= 3) {
					String name = parts[0];
					String fqdn = parts[1];
					String fileName =  parts[2];

					Identity identity = IdentityManager.getByNameAndFqdn(name, fqdn);
					if(identity == null) {
						// Files exist that are not associated with an identity.
						v.delete();
					} else {
						File newFile = FilesManager.getInstance().getProtectedFile(identity, fileName);
						v.renameTo(newFile);
					}
				}
			}
		}

		@Override
		protected void commit() {

		}

		@Override
		protected void revert(Context context) {

		}

	}

	protected class SecureStorageMigration extends Migration.MigrationTask {

		@Override
		protected void run(Context context) {
			for(Identity identity : IdentityManager.getInstance().getIdentities()) {
				File base = identity.getBaseFolder();
				// The base folder is created first so the rename has a target directory, since
				// renameTo does not create parent folders.
				base.mkdirs();
				File oldFile = new File(FilesManager.getInstance().getSecureStoragePath(identity));
				File newFile = FilesManager.getInstance().getSecureStorageFile(identity);
				oldFile.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {

		}

		@Override
		protected void revert(Context context) {

		}

	}

	protected class PropertiesMigration extends Migration.MigrationTask {

		@Override
		protected void run(Context context) {
			for(Identity identity : IdentityManager.getInstance().getIdentities()) {
				File oldFile = FilesManager.getInstance().getPropertiesFileOld(identity);
				File newFile = FilesManager.getInstance().getPropertiesFile(identity);
				oldFile.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {

		}

		@Override
		protected void revert(Context context) {

		}

	}

	protected class OfflineAuthMigration extends Migration.MigrationTask {

		@Override
		protected void run(Context context) {
			for(Identity identity : IdentityManager.getInstance().getIdentities()) {
				File oldFile = FilesManager.getInstance().getOfflineAuthOld(identity);
				File newFile = FilesManager.getInstance().getOfflineAuth(identity);
				oldFile.renameTo(newFile);
			}
		}

		@Override
		protected void commit() {

		}

		@Override
		protected void revert(Context context) {

		}

	}

}
