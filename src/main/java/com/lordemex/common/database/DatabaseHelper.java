/*
 * Persists documents, notifications, identities, events and mails in one SQLite database through
 * SQLiteOpenHelper, and serves as the IIdentityStorage backend. onCreate builds the schema.
 * onUpgrade walks a fall-through switch of version steps, several of which rebuild tables and move
 * document files on disk. Most public methods fetch the helper's readable or writable database and
 * delegate to a private overload that takes an SQLiteDatabase. Upgrade code calls those overloads
 * with the database it was handed, because asking the helper for a database while it is still
 * opening is rejected by SQLiteOpenHelper.
 */
package com.lordemex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordemex.common.identity.IIdentityStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.migration.FolderMigration;
import com.lordemex.common.migration.MultipleIdentityMigration;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.virt.Utils;

import java.io.Closeable;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Identity rows are stored as JSON text keyed by aid, with a separate master flag. Events are JSON
 * rows tied to an aid. Docs, notifs and mails are app tables that carry the owning aid in the same
 * column name.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements IIdentityStorage {
	private static final String TAG = "DatabaseHelper";
	/**
	 * SQLiteOpenHelper compares this with the stored version and calls onUpgrade with the old
	 * value. Raising it needs a matching case in the onUpgrade switch; today a stored 10 matches
	 * no case and only gets the mails table check.
	 */
	private static final int DATABASE_VERSION = 11;
	// Database Name
	private static final String DATABASE_NAME = "selsafen";
	// Table Names
	private static final String TABLE_DOCS = "docs";
	private static final String TABLE_NOTIFS = "notifs";
	/**
	 * Parent table that the aid foreign keys of docs, notifs, events and mails point at.
	 */
	private static final String TABLE_IDENTITIES = "identities";
	private static final String TABLE_MAILS = "mails";

	private static final String TABLE_EVENTS = "events";
	// identities table column names
	private static final String KEY_AID = "aid";
	private static final String KEY_DATA = "data";
	/**
	 * A value of 1 marks the master identity; getMaster expects at most one such row and throws
	 * StorageError when several match.
	 */
	private static final String KEY_MASTER = "master";
	// Common column names
	private static final String KEY_ID = "id";
	/**
	 * Docs and notifs store this as "yyyy-MM-dd HH:mm:ss" text from getDateTime, while events
	 * store an integer event time here. The fixed-width text is why ORDER BY created_at DESC on
	 * docs and notifs sorts by time.
	 */
	private static final String KEY_CREATED_AT = "created_at";
	private static final String KEY_IS_FAV = "is_fav";
	// Docs table column names
	private static final String KEY_NAME = "name";
	private static final String KEY_ACTION = "action";
	private static final String KEY_ROLE = "role";
	private static final String KEY_LAST_VIEW = "last_viewed";
	private static final String KEY_MIME_TYPE = "mime_type";
	/**
	 * Holds the absolute file path of a document or mail; only the column name is "location".
	 */
	private static final String KEY_FILE_PATH = "location";
	private static final String KEY_FILE_SIZE = "size";

	// Notification Table Column names
	private static final String KEY_USERNAME = "username";
	private static final String KEY_DOC_ID = "doc_id";
    private static final String KEY_DOC_NAME = "doc_name";
    private static final String KEY_REQ_DOC_NAME = "req_doc_name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACTION_USER = "action_user";
    /**
     * selectNotif filters on this column, whereas deleteNotification matches the row id, so the
     * two take different identifiers.
     */
    private static final String KEY_SYSTEM_ID = "system_id";

    // mail columns
    private static final String KEY_ATTACHMENTS = "attachments";
    private static final String KEY_MAIL_LAST_UPDATE_DATE = "last_updated_date";
    private static final String KEY_MAIL_CREATED_DATE = "created_date";
    /**
     * NOT NULL, so insertMail fails (returns false) when the model's mailId is null; it is a
     * separate value from the KEY_ID primary key.
     */
    private static final String KEY_MAIL_ID = "mail_id";
    private static final String KEY_MAIL_DOCUMENT_ID = "mail_doc_id";
    private static final String KEY_MAIL_PARENT_MAIL_ID = "parent_mail_id";
    private static final String KEY_MAIL_THREAD_ID = "thread_id";
    private static final String KEY_MAIL_POLICY_ID = "mail_policy_id";
    private static final String KEY_MAIL_SUBJECT = "subject";
    private static final String KEY_MAIL_SENDER = "sender";
    private static final String KEY_MAIL_TO_RECEPIENTS = "to_recepients";
    private static final String KEY_MAIL_CC_RECEPIENTS = "cc_recepients";
    private static final String KEY_MAIL_BCC_RECEPIENTS= "bcc_recepients";
    /**
     * insertMail and updateMail never set this, so SQLite fills it with CURRENT_TIMESTAMP (UTC) on
     * insert. Because a REPLACE conflict deletes the old row and inserts a new one, re-inserting a
     * mail resets its import time and moves it in getAllMails ordering.
     */
    private static final String KEY_IMPORTED_AT = "imported_at";

    /**
     * The text id is the primary key, which is what lets insertShellDoc's CONFLICT_REPLACE
     * overwrite an existing document with the same id instead of adding a second row.
     */
    private static final String CREATE_TABLE_DOCS =
			"CREATE TABLE " + TABLE_DOCS + "(" +
			KEY_ID + " TEXT PRIMARY KEY," +
			KEY_NAME + " TEXT," +
			KEY_ACTION + " INTEGER," +
			KEY_ROLE + " INTEGER DEFAULT 0," +
			KEY_MIME_TYPE + " TEXT," +
			KEY_FILE_PATH + " TEXT," +
			KEY_FILE_SIZE + " INTEGER," +
			KEY_IS_FAV + " INTEGER DEFAULT 0," +
			KEY_CREATED_AT + " DATETIME," +
			KEY_LAST_VIEW + " INTEGER DEFAULT 0," +
			KEY_AID + " TEXT," +
			"FOREIGN KEY(" + KEY_AID + ") REFERENCES " + TABLE_IDENTITIES + "(" + KEY_AID + ")" +
			")";

	/**
	 * The id is an autoincrementing integer that insertNotification never supplies, so SQLite
	 * assigns it; system_id is a separate caller-supplied number.
	 */
	private static final String CREATE_TABLE_NOTIFS =
			"CREATE TABLE " + TABLE_NOTIFS + "(" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_DOC_ID + " TEXT," +
			KEY_DOC_NAME + " TEXT," +
            KEY_REQ_DOC_NAME + " TEXT," +
            KEY_USERNAME + " TEXT," +
			KEY_TYPE + " TEXT," +
			KEY_ACTION_USER + " TEXT," +
			KEY_SYSTEM_ID + " INTEGER," +
			KEY_CREATED_AT + " DATETIME," +
			KEY_AID + " TEXT," +
			"FOREIGN KEY(" + KEY_AID + ") REFERENCES " + TABLE_IDENTITIES + "(" + KEY_AID + ")" +
			")";

	/**
	 * data holds the whole Identity as JSON; aid and master are kept as columns only so rows can
	 * be selected without parsing JSON.
	 */
	private static final String CREATE_TABLE_IDENTITIES =
			"CREATE TABLE " + TABLE_IDENTITIES + "(" +
			KEY_AID + " TEXT PRIMARY KEY," +
			KEY_DATA + " TEXT," +
			KEY_MASTER + " INTEGER DEFAULT 0" +
			")";

	/**
	 * Rows carry no natural key, so deletion matches on the JSON text plus aid.
	 */
	private static final String CREATE_TABLE_EVENTS =
			"CREATE TABLE " + TABLE_EVENTS + "(" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_CREATED_AT + " INTEGER," +
			KEY_DATA + " TEXT," +
			KEY_AID + " TEXT," +
			"FOREIGN KEY(" + KEY_AID + ") REFERENCES " + TABLE_IDENTITIES + "(" + KEY_AID + ")" +
			")";

    /**
     * Unlike the other CREATE statements this one has IF NOT EXISTS, which is what allows
     * onUpgrade to run it after every upgrade path, including those where onCreate already made
     * the table.
     */
    private static final String CREATE_TABLE_MAILS = "CREATE TABLE IF NOT EXISTS " + TABLE_MAILS + "("
            + KEY_ID + " TEXT PRIMARY KEY, "
            + KEY_MAIL_ID + " TEXT NOT NULL, "
            + KEY_MAIL_DOCUMENT_ID + " TEXT, "
            + KEY_MAIL_THREAD_ID + " TEXT, "
            + KEY_MAIL_PARENT_MAIL_ID + " TEXT, "
            + KEY_MAIL_POLICY_ID + " TEXT, "
            + KEY_MAIL_SUBJECT + " TEXT, "
            + KEY_MAIL_SENDER+ " TEXT, "
            + KEY_MAIL_TO_RECEPIENTS+ " TEXT, "
            + KEY_MAIL_CC_RECEPIENTS+ " TEXT, "
            + KEY_MAIL_BCC_RECEPIENTS+ " TEXT, "
            + KEY_ATTACHMENTS + " TEXT, "
            + KEY_ROLE + " INTEGER DEFAULT 0," +
            KEY_IS_FAV + " INTEGER DEFAULT 0," +
            KEY_CREATED_AT + " DATETIME, "
            + KEY_IMPORTED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
            + KEY_MAIL_CREATED_DATE + " TEXT, "
            + KEY_MAIL_LAST_UPDATE_DATE + " TEXT, "
            + KEY_FILE_PATH + " TEXT NOT NULL, "
            + KEY_AID + " TEXT NOT NULL, "
            + "FOREIGN KEY(" + KEY_AID + ") REFERENCES " + TABLE_IDENTITIES + "(" + KEY_AID + ")"
            + ")";

    /**
     * Needed only by upgrade code, for SharedPreferences access and for constructing migration
     * objects.
     */
    private Context context;

	/**
	 * Passing a null factory uses the default cursor factory; the database is opened lazily, so
	 * onCreate or onUpgrade runs on the first getReadableDatabase or getWritableDatabase call, not
	 * here.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	/**
	 * Uses the fixed database name and DATABASE_VERSION; the other constructors exist so a caller
	 * can pick a different file or version.
	 */
	public DatabaseHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// docs and notifs name identities in a foreign key before that table exists; SQLite
		// accepts this because it checks the parent table only when enforcing constraints, not at
		// CREATE time.
		db.execSQL(CREATE_TABLE_DOCS);
		db.execSQL(CREATE_TABLE_NOTIFS);
		db.execSQL(CREATE_TABLE_IDENTITIES);
        db.execSQL(CREATE_TABLE_EVENTS);
        db.execSQL(CREATE_TABLE_MAILS);
    }

	/**
	 * Worked paths: from 6 it creates events, runs both folder moves, adds req_doc_name (6 > 5)
	 * and stops at break. From 4 it also creates identities, rebuilds docs and rebuilds notifs,
	 * but skips the ALTER because 4 is not above 5. From 2 the tables are rebuilt, 2 matches no
	 * case, and only the mails check runs. SQLiteOpenHelper runs this inside a transaction, so a
	 * thrown RuntimeException rolls back the SQL and fails the open; files already renamed on disk
	 * stay moved.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Utils.logD(TAG, String.format("Upgrading from %d to %d", oldVersion, newVersion));

		// When the stored version is below 3, docs and notifs are dropped and onCreate rebuilds
		// the schema, so their rows are lost.
		if (oldVersion < 3) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFS);
			onCreate(db);
		}
		// each step falls through to the next one
		switch (oldVersion) {
			case 3:
				// The DEFAULT 0 gives every existing document a last-viewed value of 0.
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_DOCS, KEY_LAST_VIEW));
			case 4:
				// The identities table first appears at this step, which must precede
				// upgradeDocsForeignKey because that method saves the master identity into it.
				db.execSQL(CREATE_TABLE_IDENTITIES);
				// upgradeDocsForeignKey declares Throwable, which onUpgrade cannot declare, so it
				// is rethrown unchecked to abort the upgrade.
				try {
					upgradeDocsForeignKey(db);
				} catch (Throwable throwable) {
					throw new RuntimeException(throwable);
				}
            case 5:
                try {
                    // Runs after case 4 so getMaster inside the copy can find the master identity
                    // saved there when the upgrade started at 4 or below.
                    upgradeNotifications(db);
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            case 6:
                db.execSQL(CREATE_TABLE_EVENTS);
			case 7:
				// Needs the identities table populated, since each doc's target folder is resolved
				// from an identity looked up by aid.
				upgradeFolderStructure(db);
		    case 8:
		    	// Depends on the previous step having stored the per-identity paths, because the
		    	// new folder is created beside the current file.
		    	upgradeFolderStructureDocIds(db);
            case 9:
                try {
                    // case 5 already recreated notifs with this column
                    if (oldVersion > 5) {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT NULL", TABLE_NOTIFS, KEY_REQ_DOC_NAME));
                    }
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                // Ends the fall-through chain; anything after this in the switch would run only
                // when jumped to directly.
                break;
            default:
                break;
		}
		// mail table is created if missing
        db.execSQL(CREATE_TABLE_MAILS);
        Utils.logD(TAG, String.format("Upgraded database from version %d to version %d", oldVersion, newVersion));
	}

	/**
	 * Moves each document into a subfolder named after its id, next to where it currently lives.
	 * For example, a file at .../p/a.pdf with id d1 goes to .../p/d1/a.pdf. Rows whose file is
	 * missing keep their old path. A FolderMigration is then queued with ProcessManager rather
	 * than run here.
	 */
	private void upgradeFolderStructureDocIds(SQLiteDatabase db) {
		// move doc files to new location based on doc id
		for (SecureDocModel model : selectAllDocsWhere(db, null, null)) {
			final File oldFile = new File(model.getFilePath());
			final File parent = oldFile.getParentFile();
			final File newDir = new File(parent, model.getId());
			final File newFile = new File(newDir, oldFile.getName());

			// The subfolder must exist first because File.renameTo does not create missing parent
			// directories.
			newDir.mkdirs();

			if (oldFile.exists()) {
				// Move the file
				oldFile.renameTo(newFile);

				// Update document path
				model.setFile(newFile, false);
				// updateShellDoc also rewrites created_at to the current time, so migrated
				// documents are re-dated and reordered in the created_at-sorted queries.
				updateShellDoc(db, model);
			}
		}
		ProcessManager.getInstance().addMigration(new FolderMigration(context));
	}

    /**
     * Expects each stored file name in the form host:tenant:file and rebuilds the path through
     * FilesManager for the identity whose aid is "host:tenant". The split limit of 3 keeps later
     * colons in the file part, so "h:t:a:b.pdf" gives host h, tenant t and file a:b.pdf. A name
     * with fewer than two colons throws ArrayIndexOutOfBoundsException and aborts the upgrade.
     * Only the stored path is changed here; a FolderMigration is queued afterward.
     */
    private void upgradeFolderStructure(SQLiteDatabase db) {
		// move doc files to new location
		for (SecureDocModel model : selectAllDocsWhere(db, null, null)) {
			final String path = model.getFilePath();
			final FilesManager fileManager = FilesManager.getInstance();

			final String[] parts = new File(path).getName().split(":", 3);
			final String host = parts[0];
			final String tenant = parts[1];
			final String file = parts[2];

			final File newFile = fileManager.getProtectedFile(getIdentity(db, String.format("%s:%s", host, tenant)), file);
			model.setFile(newFile, false);
			updateShellDoc(db, model);
		}
		ProcessManager.getInstance().addMigration(new FolderMigration(context));
	}

	/**
	 * SQLite's ALTER TABLE cannot add a foreign key, so the table is renamed aside, recreated from
	 * CREATE_TABLE_NOTIFS, and refilled. The finally block drops the _TMP copy on both the success
	 * and the failure path. Any failure still propagates to onUpgrade.
	 */
	private void upgradeNotifications(SQLiteDatabase db) throws Throwable {
	    try {
            // rename old table
            db.execSQL(String.format("ALTER TABLE %s RENAME TO %s", TABLE_NOTIFS, TABLE_NOTIFS + "_TMP"));
            // create new table
            db.execSQL(CREATE_TABLE_NOTIFS);
            // copy data
            if (!upgradeNotificationTableData(db, TABLE_NOTIFS + "_TMP", TABLE_NOTIFS)) {
                throw new RuntimeException("Unable to upgrade notification table");
            }
        } catch (Throwable t) {
	        throw t;
        } finally {
	        // drop old table
            db.execSQL("DROP TABLE " + TABLE_NOTIFS + "_TMP");
        }
    }

	/**
	 * Uses the same rename, recreate and copy pattern as upgradeNotifications, for the docs
	 * foreign key. After copying it runs the identity migration, saves the master through the
	 * upgrade's handle, and then commits the migration; that order puts the master row in place
	 * before commit. When no tenant is stored in preferences, nothing is copied and the finally
	 * block still drops the old table, so docs ends up empty.
	 */
	private void upgradeDocsForeignKey(SQLiteDatabase db) throws Throwable {
		try {
			// rename old table
			db.execSQL(String.format("ALTER TABLE %s RENAME TO %s", TABLE_DOCS, TABLE_DOCS + "_TMP"));
			// create new table
			db.execSQL(CREATE_TABLE_DOCS);
			// copy data from temp table
			Identity master = upgradeDocsCopyTableData(db, TABLE_DOCS + "_TMP", TABLE_DOCS);
			if (master == null) return;
			// migrate files
			MultipleIdentityMigration migration = new MultipleIdentityMigration(context, master);
			migration.run();
			// store master identity
			save(db, master);
			migration.commit();
		} catch (Throwable t) {
			throw t;
		} finally {
			// drop old table
			db.execSQL("DROP TABLE " +  TABLE_DOCS + "_TMP");
		}
	}

	/**
	 * Builds the master identity from the tenant name and tenant URL kept in the migration's
	 * SharedPreferences file. It returns null when no tenant is stored and throws RuntimeException
	 * when the stored URL cannot be parsed.
	 */
	private Identity upgradeDocsCreateMaster() {
		SharedPreferences sharedPrefs = context.getSharedPreferences(MultipleIdentityMigration.DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
		String tenant = sharedPrefs.getString(MultipleIdentityMigration.PREFERENCE_TENANT, null);
		if (tenant == null) return null;
		URL url;
		try {
			url = new URL(sharedPrefs.getString(MultipleIdentityMigration.PREFERENCE_TENANT_URL, null));
		} catch (MalformedURLException exc) {
			throw new RuntimeException("tenant url is malformed");
		}
		return new Identity(tenant, url);
	}

	/**
	 * Copies old notifications into the rebuilt table and assigns all of them to the master
	 * identity. Notifications are not copied when there is no master or the master lookup throws,
	 * and they disappear with the dropped _TMP table. Rows are written through insertNotification,
	 * so each gets a new autoincrement id and a created_at of now rather than its old values. A
	 * query error is logged and whatever rows were read are still inserted.
	 */
	private boolean upgradeNotificationTableData(SQLiteDatabase oldDb, String oldTableName,
												 String newTableName) {
		List<NotificationModel> models = new ArrayList<>();
		Identity master;
		try {
			master = getMaster(oldDb);
			if (master == null) {
			    // no master identity to assign the notifications to
			    return true;
            }
		} catch (Throwable e) {
		    return true;
		}
		// Only columns present in the old layout are listed; requesting req_doc_name or aid here
		// would make the query fail.
		String[] columns = new String[]{KEY_ID, KEY_USERNAME, KEY_DOC_ID, KEY_DOC_NAME, KEY_TYPE,
				KEY_ACTION_USER, KEY_SYSTEM_ID, KEY_CREATED_AT};
		try {
			Cursor c = oldDb.query(oldTableName, columns, null, null, null, null, null);
			while (c.moveToNext()) {
				models.add(createNotificationModelFromCursorUpgrade(c, master));
			}
			c.close();
		} catch (SQLException exc) {
			Utils.logE(TAG, exc.toString());
			Utils.logE(exc);
		}

		for (NotificationModel model : models) {
			if (insertNotification(oldDb, model) == -1L) {
				throw new RuntimeException("Unable to insert updated shell doc");
			}
		}

		return true;
	}

	// copy data for upgrade. Returns the identity of the newly created
	// master identity.
	private Identity upgradeDocsCopyTableData(SQLiteDatabase oldDb, String oldTableName,
									   String newTableName) {
		List<SecureDocModel> docs = new ArrayList<>();
		Identity master = upgradeDocsCreateMaster();
		if (master == null) return null;
		master.setMaster(true);

		String[] columns = new String[]{KEY_ID, KEY_NAME, KEY_MIME_TYPE, KEY_ACTION, KEY_ROLE,
				KEY_FILE_PATH, KEY_FILE_SIZE, KEY_IS_FAV, KEY_CREATED_AT, KEY_LAST_VIEW};
		try {
			Cursor c = oldDb.query(oldTableName, columns, null, null, null, null, null);
			while (c.moveToNext()) {
				docs.add(createDocModelFromCursorUpgrade(c, master));
			}
			c.close();
		} catch (SQLException exc) {
			Utils.logE(TAG, exc.toString());
			Utils.logE(exc);
		}

		for (SecureDocModel doc : docs) {
			if (insertShellDoc(oldDb, doc) == -1L) {
				throw new RuntimeException("Unable to insert updated shell doc");
			}
		}

		return master;
	}

	/**
	 * Returns null for no master row, throws StorageError for more than one, and otherwise returns
	 * the single match. The flag is compared as the string "1" against the INTEGER column, which
	 * SQLite converts before comparing.
	 */
	private Identity getMaster(SQLiteDatabase db) throws StorageError {
		List<Identity> tenants = getAllWhere(db, String.format("%s = ?", KEY_MASTER),
				new String[]{String.format("%d", 1)});
		if (tenants.size() == 0) {
			return null;
		}
		if (tenants.size() > 1) {
			throw new StorageError("multiple tenants match");
		}
		return tenants.get(0);
	}

	/**
	 * Opens through the helper, so it must not be called from upgrade code; upgrade code uses the
	 * overload with its own handle.
	 */
	@Override
	public Identity getMaster() throws StorageError {
		return getMaster(getReadableDatabase());
	}

    // NOTE: row should at least contain [KEY_ID, KEY_USERNAME, KEY_DOC_ID, KEY_DOC_NAME,
    //                                    KEY_TYPE, KEY_ACTION_USER, KEY_SYSTEM_ID, KEY_CREATED_AT]
    private NotificationModel createNotificationModelFromCursorUpgrade(Cursor row, Identity identity) {
        String id = row.getString(row.getColumnIndex(KEY_ID));
        String username = row.getString(row.getColumnIndex(KEY_USERNAME));
        String doc_id = row.getString(row.getColumnIndex(KEY_DOC_ID));
        String doc_name = row.getString(row.getColumnIndex(KEY_DOC_NAME));
        // the old notifs table has no req_doc_name column
        String req_doc_name = null;
        String type = row.getString(row.getColumnIndex(KEY_TYPE));
        String action_user = row.getString(row.getColumnIndex(KEY_ACTION_USER));
        int system_id = row.getInt(row.getColumnIndex(KEY_SYSTEM_ID));
        String createdAt = row.getString(row.getColumnIndex(KEY_CREATED_AT));
        String aidStr = identity.getId();

        return new NotificationModel(
            id, username, doc_id, doc_name, req_doc_name, type, action_user, system_id, convertToDate(createdAt), aidStr);
    }

    // row should at least contain [KEY_ID, KEY_NAME, KEY_MIME_TYPE, KEY_ACTION, KEY_ROLE,
	//								KEY_FILE_PATH, KEY_FILE_SIZE, KEY_IS_FAV, KEY_CREATED_AT, KEY_LAST_VIEW]

    private SecureDocModel createDocModelFromCursorUpgrade(Cursor row, Identity identity) {
		String id = row.getString(row.getColumnIndex(KEY_ID));
		String name = row.getString(row.getColumnIndex(KEY_NAME));
		int action = row.getInt(row.getColumnIndex(KEY_ACTION));
		int role = row.getInt(row.getColumnIndex(KEY_ROLE));
		String mimeType = row.getString(row.getColumnIndex(KEY_MIME_TYPE));
		String filePath = row.getString(row.getColumnIndex(KEY_FILE_PATH));
		long fileSize = row.getLong(row.getColumnIndex(KEY_FILE_SIZE));
		int fav = row.getInt(row.getColumnIndex(KEY_IS_FAV));
		String createdAt = row.getString(row.getColumnIndex(KEY_CREATED_AT));
		long lastViewed = row.getLong(row.getColumnIndex(KEY_LAST_VIEW));
		String aidStr = identity.getId();
		final File oldFile = new File(filePath);
		final FilesManager fileManager = FilesManager.getInstance();
		final File newFile = fileManager.getProtectedFile(identity, oldFile.getName(), id);
		return new SecureDocModel(id, name, mimeType, action, role,
				newFile.getAbsolutePath(), fileSize,
				fav > 0, createdAt, lastViewed, aidStr);
	}

	// Perform a no-op on downgrade.
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Utils.logD(TAG, "downgrading is currently a no-op");
	}

	/**
	 * Whole-row insert keyed by doc id: a row with the same id is replaced, created_at is always
	 * set to the current time, and the result is the new row id or -1 on failure.
	 */
	private long insertShellDoc(SQLiteDatabase db, SecureDocModel doc) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, doc.getId());
		values.put(KEY_NAME, doc.getName());
		values.put(KEY_ACTION, doc.getAction().value);
		values.put(KEY_ROLE, doc.getRole().value);
		values.put(KEY_MIME_TYPE, doc.getMimeType());
		values.put(KEY_FILE_PATH, doc.getAbsolutePath());
		values.put(KEY_FILE_SIZE, doc.getFileSize());
		values.put(KEY_IS_FAV, doc.isFavorite() ? 1 : 0);
		values.put(KEY_CREATED_AT, getDateTime());
		values.put(KEY_LAST_VIEW, doc.getLastViewed());
		values.put(KEY_AID, doc.getAccountId());
		return db.insertWithOnConflict(
				TABLE_DOCS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long insertShellDoc(SecureDocModel doc) {
		return insertShellDoc(getWritableDatabase(), doc);
	}

	/**
	 * Writes every column of the row whose id matches and returns the number of rows changed, 0
	 * when the id is absent. created_at is reset to now here as well, which makes the document
	 * newest in created_at ordering.
	 */
	private long updateShellDoc(SQLiteDatabase db, SecureDocModel doc) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, doc.getId());
		values.put(KEY_NAME, doc.getName());
		values.put(KEY_ACTION, doc.getAction().value);
		values.put(KEY_ROLE, doc.getRole().value);
		values.put(KEY_MIME_TYPE, doc.getMimeType());
		values.put(KEY_FILE_PATH, doc.getAbsolutePath());
		values.put(KEY_FILE_SIZE, doc.getFileSize());
		values.put(KEY_IS_FAV, doc.isFavorite() ? 1 : 0);
		values.put(KEY_CREATED_AT, getDateTime());
		values.put(KEY_LAST_VIEW, doc.getLastViewed());
		values.put(KEY_AID, doc.getAccountId());
		return db.updateWithOnConflict(
				TABLE_DOCS, values, KEY_ID + "=?", new String[]{doc.getId()},
					SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long updateShellDoc(SecureDocModel doc) {
		return updateShellDoc(getWritableDatabase(), doc);
	}

	/**
	 * The cursor must include the aid column as well as those read during upgrade; getColumnIndex
	 * returns -1 for a missing column and the read then throws.
	 */
	private SecureDocModel createDocModelFromCursor(SQLiteDatabase db, Cursor row) {
		String id = row.getString(row.getColumnIndex(KEY_ID));
		String name = row.getString(row.getColumnIndex(KEY_NAME));
		int action = row.getInt(row.getColumnIndex(KEY_ACTION));
		int role = row.getInt(row.getColumnIndex(KEY_ROLE));
		String mimeType = row.getString(row.getColumnIndex(KEY_MIME_TYPE));
		String filePath = row.getString(row.getColumnIndex(KEY_FILE_PATH));
		long fileSize = row.getLong(row.getColumnIndex(KEY_FILE_SIZE));
		int fav = row.getInt(row.getColumnIndex(KEY_IS_FAV));
		String createdAt = row.getString(row.getColumnIndex(KEY_CREATED_AT));
		long lastViewed = row.getLong(row.getColumnIndex(KEY_LAST_VIEW));
		String aidStr = row.getString(row.getColumnIndex(KEY_AID));
		return new SecureDocModel(id, name, mimeType, action, role, filePath, fileSize,
				fav > 0, createdAt, lastViewed, aidStr);
	}

	// selects the most recently created shell doc
	public SecureDocModel selectLastCachedShellDoc() {
		String[] columns = new String[] {
				KEY_ID,
				KEY_NAME,
				KEY_MIME_TYPE,
				KEY_ACTION,
				KEY_ROLE,
				KEY_FILE_PATH,
				KEY_FILE_SIZE,
				KEY_IS_FAV,
				KEY_CREATED_AT,
				KEY_LAST_VIEW,
				KEY_AID,
		};
		// c holds the database so the finally block closes it even when the query throws before
		// the explicit close calls run.
		Closeable c = null;
		SecureDocModel doc = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db;
			Cursor row = db.query(TABLE_DOCS, columns,
					null, null, null, null,
					String.format("%s DESC", KEY_CREATED_AT), "1");
			// On an empty table moveToFirst fails, isAfterLast is true, and the method returns
			// null.
			row.moveToFirst();
			if (!row.isAfterLast()) {
				doc = createDocModelFromCursor(db, row);
			}
			row.close();
			db.close();
		} catch (SQLException exc) {
			Utils.logE(TAG, exc.toString());
			Utils.logE(exc);
		} finally {
			IOUtils.closeQuietly(c);
		}
		return doc;
	}

	/**
	 * Returns a file Uri built from the stored path of the matching document, or null when no row
	 * matches or the query throws.
	 */
	public Uri selectShellDocUri(String id) {
		Uri uri = null;
		String[] columns = new String[] {
				KEY_FILE_PATH
		};
		String where = String.format("%s = ?", KEY_ID);
		String[] whereArgs = new String[]{id};
		try {
			Cursor row = getReadableDatabase().query(
					TABLE_DOCS, columns, where, whereArgs, null, null, null, "1");
			row.moveToFirst();
			if (!row.isAfterLast()) {
				String path = row.getString(row.getColumnIndex(KEY_FILE_PATH));
				uri = Uri.fromFile(new File(path));
			}
			row.close();
		} catch (SQLException exc) {
			Utils.logE(TAG, exc.toString());
			Utils.logE(exc);
		}
		return uri;
		
	}

	/**
	 * Returns matching documents newest first by created_at. A query error is logged and yields
	 * the rows collected so far, possibly none, instead of throwing. Selection arguments are bound
	 * as strings.
	 */
	private List<SecureDocModel> selectAllDocsWhere(SQLiteDatabase db,
			String selection, String[] selectionArgs) {
		List<SecureDocModel> docs = new ArrayList<>();
		String[] columns = new String[] {
				KEY_ID,
				KEY_NAME,
				KEY_MIME_TYPE,
				KEY_ACTION,
				KEY_ROLE,
				KEY_FILE_PATH,
				KEY_FILE_SIZE,
				KEY_IS_FAV,
				KEY_CREATED_AT,
				KEY_LAST_VIEW,
				KEY_AID
		};
		try {
			Cursor row = db.query(TABLE_DOCS, columns, selection,
					selectionArgs, null, null, String.format("%s DESC", KEY_CREATED_AT), null);
			while (row.moveToNext()) {
				docs.add(createDocModelFromCursor(db, row));
			}
			row.close();
		} catch (SQLException exc) {
			Utils.logE(TAG, exc.toString());
			Utils.logE(exc);
		}
		return docs;
	}

	public List<SecureDocModel> selectAllDocsWhere(String selection, String[] selectionArgs) {
		return selectAllDocsWhere(getReadableDatabase(), selection, selectionArgs);
	}

	public List<SecureDocModel> selectAllDocs() {
		return selectAllDocsWhere(null, null);
	}

	/**
	 * The action's numeric value is formatted as text for the bound argument; SENT and RECEIVED
	 * differ only in that value.
	 */
	public List<SecureDocModel> selectSentDocs() {
		return selectAllDocsWhere(
				String.format("%s = ?", KEY_ACTION),
				new String[]{String.format("%d", SecureDocModel.Action.SENT.value)}
				);
	}

	public List<SecureDocModel> selectReceivedDocs() {
		return selectAllDocsWhere(
				String.format("%s = ?", KEY_ACTION),
				new String[]{String.format("%d", SecureDocModel.Action.RECEIVED.value)}
				);
	}

	/**
	 * Uses >= 1 rather than = 1, so any positive flag value counts as favorite.
	 */
	public List<SecureDocModel> selectFavorites() {
		return selectAllDocsWhere(
				String.format("%s >= ?", KEY_IS_FAV),
				new String[]{String.format("%d", 1)}
				);
	}

	/**
	 * Returns null and logs a warning when no row matches; when several match it logs an error and
	 * returns the first, which is the newest by created_at.
	 */
	public SecureDocModel selectDoc(String docId) {
		List<SecureDocModel> docs = selectAllDocsWhere(
				String.format("%s = ?", KEY_ID),
				new String[]{String.format("%s", docId)}
				);
		if (docs.size() == 0) {
			Utils.logW(TAG, String.format("Document with Id '%s' not found.", docId));
			return null;
		}
		if (docs.size() > 1) {
			Utils.logE(TAG, String.format("Multiple document with Id '%s' found.", docId));
		}
		return docs.get(0);
	}

	/**
	 * Changes only the favorite flag and returns the number of rows updated, 0 for an unknown id.
	 */
	public int updateFavorite(String docId, boolean isFavorite) {
		String selection = String.format("%s = ?", KEY_ID);
		String[] selectionArgs = new String[]{String.format("%s", docId)};

		ContentValues cv = new ContentValues();
		cv.put(KEY_IS_FAV, (isFavorite) ? 1 : 0);

		SQLiteDatabase db = getWritableDatabase();
		return db.update(TABLE_DOCS, cv, selection, selectionArgs);
	}

	public int updateRole(String docId, int role) {
		String selection = String.format("%s = ?", KEY_ID);
		String[] selectionArgs = new String[]{String.format("%s", docId)};

		ContentValues cv = new ContentValues();
		cv.put(KEY_ROLE, role);

		SQLiteDatabase db = getWritableDatabase();
		return db.update(TABLE_DOCS, cv, selection, selectionArgs);
	}

	/**
	 * Removes only the database row; the document's file on disk is left where it is.
	 */
	public int deleteDoc(String docId) {
		String selection = String.format("%s = ?", KEY_ID);
		String[] selectionArgs = new String[]{String.format("%s", docId)};
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(TABLE_DOCS, selection, selectionArgs);
	}

	/**
	 * The id is left to SQLite, and created_at is always the current time rather than anything
	 * held by the model. The result is the new row id or -1, which the upgrade copy treats as
	 * fatal.
	 */
	private long insertNotification(SQLiteDatabase db, NotificationModel notif) {
        ContentValues values = new ContentValues();
        values.put(KEY_DOC_ID, notif.getDocId());
        values.put(KEY_DOC_NAME, notif.getDocName());
        values.put(KEY_REQ_DOC_NAME, notif.getReqDocName());
        values.put(KEY_USERNAME, notif.getUsername());
        values.put(KEY_TYPE, notif.getType());
        values.put(KEY_ACTION_USER, notif.getActionUser());
        values.put(KEY_SYSTEM_ID, notif.systemNotificationId);
        values.put(KEY_CREATED_AT, getDateTime());
        values.put(KEY_AID, notif.getAccount());
        // insert row
        return db.insert(TABLE_NOTIFS, null, values);
    }

	public long insertNotification(NotificationModel notif) {
        return insertNotification(getWritableDatabase(), notif);
	}

	/**
	 * Returns notifications newest first, with created_at parsed to a Date that is null when
	 * unparsable. A query error is logged and returns what was collected.
	 */
	private List<NotificationModel> selectAllNotifications(String selection, String[] selectionArgs) {
		List<NotificationModel> notifications = new ArrayList<>();
		String[] columns = new String[] {
					KEY_ID,
					KEY_USERNAME,
					KEY_DOC_ID,
					KEY_DOC_NAME,
                    KEY_REQ_DOC_NAME,
					KEY_TYPE,
					KEY_ACTION_USER,
					KEY_SYSTEM_ID,
					KEY_CREATED_AT,
					KEY_AID,
				};
        try {
			Cursor row = this.getReadableDatabase().query(
                    TABLE_NOTIFS,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    String.format("%s DESC", KEY_CREATED_AT),
                    null);

			while (row.moveToNext()) {
                String id = row.getString(row.getColumnIndex(KEY_ID));
                String username = row.getString(row.getColumnIndex(KEY_USERNAME));
                String doc_id = row.getString(row.getColumnIndex(KEY_DOC_ID));
                String doc_name = row.getString(row.getColumnIndex(KEY_DOC_NAME));
                String req_doc_name = row.getString(row.getColumnIndex(KEY_REQ_DOC_NAME));
                String type = row.getString(row.getColumnIndex(KEY_TYPE));
                String action_user = row.getString(row.getColumnIndex(KEY_ACTION_USER));
                int system_id = row.getInt(row.getColumnIndex(KEY_SYSTEM_ID));
                String createdAt = row.getString(row.getColumnIndex(KEY_CREATED_AT));
                String aid = row.getString(row.getColumnIndex(KEY_AID));
                NotificationModel notification = new NotificationModel(
                    id, username, doc_id, doc_name, req_doc_name, type, action_user, system_id, convertToDate(createdAt), aid);
                // add to notifications list
                notifications.add(notification);
            }

			row.close();
		} catch (SQLException exc) {
            Utils.logE(TAG, exc.toString(), exc);
        }
		return notifications;
	}

	public List<NotificationModel> selectAllNotifications() {
        return selectAllNotifications(null, null);
	}

	/**
	 * Matches on system_id, not the row id, so it can return several notifications; the string
	 * argument is compared with an INTEGER column.
	 */
	public List<NotificationModel> selectNotif(String notifId) {
        return selectAllNotifications(
                String.format("%s = ?", KEY_SYSTEM_ID),
                new String[]{String.format("%s", notifId)}
        );
	}

	/**
	 * Deletes by row id, the KEY_ID value of a selected model, and returns the count removed.
	 */
	public int deleteNotification(String notifId){
        String selection = String.format("%s = ?", KEY_ID);
        String[] selectionArgs = new String[]{String.format("%s", notifId)};
        SQLiteDatabase db = getWritableDatabase();

        return db.delete(TABLE_NOTIFS, selection, selectionArgs);
    }

	/**
	 * Uses local time with zero-padded fixed-width fields, which keeps text order equal to time
	 * order for values written in one time zone.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Parses the same pattern getDateTime writes; a parse failure is logged and returns null.
	 */
	private Date convertToDate(String dateStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			return dateFormat.parse(dateStr);
		} catch (ParseException exc) {
			Utils.logE(TAG, String.format("Unable to parse date '%s'", dateStr));
			Utils.logE(exc);
		}
		return null;
	}

	/**
	 * Builds each identity only from the JSON in the data column; aid and master are fetched but
	 * not read.
	 */
	private List<Identity> getAllWhere(SQLiteDatabase db, String where, String[] whereArgs) {
		List<Identity> tenants = new ArrayList<>();
		Cursor rows = db.query(TABLE_IDENTITIES,
				new String[]{KEY_AID, KEY_DATA, KEY_MASTER},
				where, whereArgs, null, null, null);
		while (rows.moveToNext()) {
			tenants.add(createTenantFromCursor(rows));
		}
		rows.close();
		return tenants;
	}

	private List<Identity> getAllWhere(String where, String[] whereArgs) {
		return getAllWhere(getReadableDatabase(), where, whereArgs);
	}

	@Override
	public List<Identity> getAll() {
		return getAllWhere(null, null);
	}

	/**
	 * The master flag of the returned identity comes from its JSON, not from the master column.
	 */
	private Identity createTenantFromCursor(Cursor row) {
		return Identity.fromJson(
				row.getString(row.getColumnIndex(KEY_DATA)));
	}

	private EventModel createEventModelFromCursor(Cursor row) {
		return EventModel.fromJson(row.getString(row.getColumnIndex(KEY_DATA)));
	}

	/**
	 * Upserts on aid like update, but ignores the insert result, so a failed write still returns
	 * the identity.
	 */
	@Override
	public Identity create(Identity identity) {
		ContentValues values = new ContentValues();
		values.put(KEY_AID, identity.getId());
		values.put(KEY_DATA, identity.toJson());
		values.put(KEY_MASTER, identity.isMaster() ? 1 : 0);
		getWritableDatabase().insertWithOnConflict(
				TABLE_IDENTITIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return identity;
	}

	/**
	 * Implemented as insert-or-replace, so it also creates a missing identity and throws
	 * StorageError only when SQLite reports failure.
	 */
	private Identity update(SQLiteDatabase db, Identity identity) {
		ContentValues values = new ContentValues();
		values.put(KEY_AID, identity.getId());
		values.put(KEY_DATA, identity.toJson());
		values.put(KEY_MASTER, identity.isMaster() ? 1 : 0);
		if (db.insertWithOnConflict(
				TABLE_IDENTITIES, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
			throw new StorageError("Unable to update entry");
		}
		return identity;
	}

	private Identity update(Identity identity) {
		return update(getWritableDatabase(), identity);
	}

	/**
	 * Overload for upgrade code, which must write through the database handed to onUpgrade.
	 */
	private Identity save(SQLiteDatabase db, Identity identity) {
		return update(db, identity);
	}

	@Override
	public Identity save(Identity identity) {
		return update(identity);
	}

	/**
	 * Counts identity rows with one aggregate query; the cursor is closed in finally even if
	 * reading fails.
	 */
	@Override
	public int count() {
		Cursor c = getReadableDatabase().rawQuery("select count(*) from " + TABLE_IDENTITIES, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Returns null for no match, throws StorageError for several, else the single identity.
	 */
	private Identity getIdentity(SQLiteDatabase db, String aid) {
    	List<Identity> tenants;
        tenants = getAllWhere(db, String.format("%s = ?", KEY_AID), new String[]{String.format("%s", aid)});
        if (tenants.size() == 0) {
            return null;
        }
        if (tenants.size() > 1) {
            throw new StorageError("multiple tenants match");
        }
        return tenants.get(0);
    }

	@Override
	public Identity getIdentity(String aid) {
		return getIdentity(getReadableDatabase(), aid);
	}

	/**
	 * Returns true only if a row with this identity's aid was removed; its docs, notifs, events
	 * and mails are not touched here.
	 */
	@Override
	public boolean delete(Identity identity) {
		String selection = String.format("%s = ?", KEY_AID);
		String[] selectionArgs = new String[]{String.format("%s", identity.getId())};
		SQLiteDatabase db = getWritableDatabase();
		int ret = db.delete(TABLE_IDENTITIES, selection, selectionArgs);
		return ret > 0;
	}

	/**
	 * Same lookup as getIdentity(String), but through the private two-argument getAllWhere.
	 */
	@Override
	public Identity get(String id) throws StorageError {
		List<Identity> tenants;
		tenants = getAllWhere(String.format("%s = ?", KEY_AID), new String[]{String.format("%s", id)});
		if (tenants.size() == 0) {
			return null;
		}
		if (tenants.size() > 1) {
			throw new StorageError("multiple tenants match");
		}
		return tenants.get(0);
	}

	/**
	 * Always reports true; an insert failure surfaces as StorageError from insert instead.
	 */
	private boolean storeEvent(SQLiteDatabase db, Identity identity, EventModel event) throws StorageError {
		insert(db, event, identity);
		return true;
	}

	/**
	 * All inserts share one transaction, so a StorageError from any event skips
	 * setTransactionSuccessful and endTransaction rolls back the whole batch. An empty list
	 * commits nothing and returns true. The database is closed afterward.
	 */
	@Override
	public boolean storeEvents(Identity identity, List<EventModel> events) throws StorageError {
		SQLiteDatabase db = getWritableDatabase();
		boolean ret = true;
		try {
			db.beginTransaction();
			try {
				for (EventModel e : events) {
					if (!storeEvent(db, identity, e)) ret = false;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
		return ret;
	}

	/**
	 * created_at takes the event's time field, and the whole event goes into data as JSON from
	 * toJson.
	 */
	private EventModel insert(SQLiteDatabase db, EventModel event, Identity identity) {
		ContentValues values = new ContentValues();
		values.put(KEY_CREATED_AT, event.time);
		values.put(KEY_DATA, event.toJson());
		values.put(KEY_AID, identity.getId());

		if (db.insert(TABLE_EVENTS, null, values) == -1L) {
			throw new StorageError("Unable to update entry");
		}
		return event;
	}

	/**
	 * Matches on the exact JSON text, so an event is deleted only if toJson gives the same string
	 * as when it was stored. Every row of this identity with that text is removed.
	 */
	private boolean delete(SQLiteDatabase db, EventModel e, Identity identity) {
		String selection = String.format("%s = ? AND %s = ?", KEY_DATA, KEY_AID);
		String[] selectionArgs = new String[]{e.toJson(), identity.getId()};
		return db.delete(TABLE_EVENTS, selection, selectionArgs) > 0;
	}

	/**
	 * There is no ORDER BY, so SQLite decides the order of the returned events.
	 */
	private List<EventModel> getAllEventsWhere(SQLiteDatabase db, String where, String[] whereArgs) {
		List<EventModel> events = new ArrayList<>();
		Cursor rows = db.query(TABLE_EVENTS, new String[] { KEY_DATA },
				where, whereArgs, null, null, null);
		while (rows.moveToNext()) {
			events.add(createEventModelFromCursor(rows));
		}
		rows.close();
		return events;
	}

	private List<EventModel> getEvents(SQLiteDatabase db, Identity identity) {
		return getAllEventsWhere(
				db,
				String.format("%s = ?", KEY_AID), new String[]{String.format("%s", identity.getId())}
		);
	}

	@Override
	public boolean storeEvent(Identity identity, EventModel event) throws StorageError {
		return storeEvent(getWritableDatabase(), identity, event);
	}

	@Override
	public List<EventModel> getEvents(Identity identity) throws StorageError {
		return getEvents(getReadableDatabase(), identity);
	}

	/**
	 * Deletes all given events in one transaction. The result is false when any event matched no
	 * row, but the transaction is still committed, so the deletions that did match are kept.
	 */
	@Override
	public boolean deleteEvents(Identity identity, List<EventModel> events) throws StorageError {
		SQLiteDatabase db = getWritableDatabase();
		boolean ret = true;
		try {
			db.beginTransaction();
			try {
				for (EventModel e : events) {
					if (!delete(db, e, identity)) ret = false;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
		return ret;
	}

	/**
	 * Replaces any mail with the same id. Null recipient lists are left out and stay NULL in their
	 * columns. Recipients are stored as Gson JSON, attachments are joined with commas, the role is
	 * stored as its ordinal, and the boolean favorite flag is stored as 1 or 0. Returns false when
	 * SQLite reports failure, for example when mailId or the path is null.
	 */
	public boolean insertMail(SecureMailModel mail){
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, mail.getId());
        cv.put(KEY_FILE_PATH, mail.getFilePath());
        cv.put(KEY_MAIL_ID, mail.mailId);
        cv.put(KEY_MAIL_DOCUMENT_ID, mail.mailDocId);
        cv.put(KEY_MAIL_THREAD_ID, mail.threadId);
        cv.put(KEY_MAIL_PARENT_MAIL_ID, mail.parentMailId);
        cv.put(KEY_MAIL_POLICY_ID, mail.policyId);
        cv.put(KEY_MAIL_CREATED_DATE, mail.getCreatedTime());
        cv.put(KEY_MAIL_SENDER, mail.sender);
        Gson gson = new GsonBuilder().create();
        if (mail.toRecipients != null)
            cv.put(KEY_MAIL_TO_RECEPIENTS, gson.toJson(mail.toRecipients));
        if (mail.ccRecipients != null)
            cv.put(KEY_MAIL_CC_RECEPIENTS, gson.toJson(mail.ccRecipients));
        if (mail.bccRecipients != null)
            cv.put(KEY_MAIL_BCC_RECEPIENTS, gson.toJson(mail.bccRecipients));
        if (mail.attachments != null)
            cv.put(KEY_ATTACHMENTS, TextUtils.join(",", mail.attachments));
        cv.put(KEY_MAIL_SUBJECT, mail.subject);
        cv.put(KEY_CREATED_AT, mail.created);
        cv.put(KEY_ROLE, mail.getRole().ordinal());
        cv.put(KEY_AID, mail.getAccountId());
        cv.put(KEY_IS_FAV, mail.isFavorite());
        return getWritableDatabase().insertWithOnConflict(TABLE_MAILS, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Updates the mail whose id matches and returns true if any row changed. Because null lists
     * are not put, their previous column values remain rather than being cleared.
     */
    public boolean updateMail(SecureMailModel mail) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_PATH, mail.getFilePath());
        cv.put(KEY_MAIL_ID, mail.mailId);
        cv.put(KEY_MAIL_DOCUMENT_ID, mail.mailDocId);
        cv.put(KEY_MAIL_THREAD_ID, mail.threadId);
        cv.put(KEY_MAIL_PARENT_MAIL_ID, mail.parentMailId);
        cv.put(KEY_MAIL_POLICY_ID, mail.policyId);
        cv.put(KEY_MAIL_CREATED_DATE, mail.getCreatedTime());
        cv.put(KEY_MAIL_SENDER, mail.sender);
        Gson gson = new GsonBuilder().create();
        if (mail.toRecipients != null)
            cv.put(KEY_MAIL_TO_RECEPIENTS, gson.toJson(mail.toRecipients));
        if (mail.ccRecipients != null)
            cv.put(KEY_MAIL_CC_RECEPIENTS, gson.toJson(mail.ccRecipients));
        if (mail.bccRecipients != null)
            cv.put(KEY_MAIL_BCC_RECEPIENTS, gson.toJson(mail.bccRecipients));
        if (mail.attachments != null)
            cv.put(KEY_ATTACHMENTS, TextUtils.join(",", mail.attachments));
        cv.put(KEY_MAIL_SUBJECT, mail.subject);
        cv.put(KEY_CREATED_AT, mail.created);
        cv.put(KEY_ROLE, mail.getRole().ordinal());
        cv.put(KEY_AID, mail.getAccountId());
        cv.put(KEY_IS_FAV, mail.isFavorite());
        return getWritableDatabase().updateWithOnConflict(TABLE_MAILS,
                cv, KEY_ID + "=?", new String[]{mail.getId()}, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /**
     * Deletes by the KEY_ID primary key and returns true if a row was removed.
     */
    public boolean deleteMail(String mailKey) {
        SQLiteDatabase db = getWritableDatabase();
        String delete = KEY_ID + "=?";
        return db.delete(TABLE_MAILS, delete, new String[]{mailKey}) > 0;
    }

    /**
     * INBOX selects mails whose role ordinal is not AUTHOR's, SENT selects those whose role
     * ordinal equals it, and any other option returns every mail. Results are ordered oldest
     * import first. Because roles are stored as ordinals, reordering the RoleModel constants
     * changes the meaning of existing rows.
     */
    public List<SecureMailModel> getAllMails(SecureMailManager.MailListDisplayOption mailCategory) {
        List<SecureMailModel> mails = new ArrayList<>();
        String whereClause = null;
        String[] args = null;
        switch (mailCategory) {
            case INBOX:
                args = new String[]{RoleModel.AUTHOR.ordinal() + ""};
                whereClause = KEY_ROLE + "!=?";
                break;
            case SENT:
                args = new String[]{RoleModel.AUTHOR.ordinal() +""};
                whereClause = KEY_ROLE + "=?";
                break;
            default:
                // return default list
                break;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_MAILS, null, whereClause, args, null, null, KEY_IMPORTED_AT + " ASC");
        if (cursor != null){
            if (cursor.moveToFirst()){
                do {
                    SecureMailModel mail = createMailFromCursor(cursor);
                    mails.add(mail);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mails;
    }

    /**
     * Returns the mail with this primary key, or null when none exists.
     */
    public SecureMailModel getMail(String key) {
        SecureMailModel mail = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_MAILS, null, KEY_ID + "=?", new String[]{key}, null, null, KEY_CREATED_AT + " ASC");
        if (cursor != null){
            if (cursor.moveToFirst()){
                mail = createMailFromCursor(cursor);
            }
            cursor.close();
        }
        return mail;
    }

    /**
     * When several mails share the document id, the one with the earliest created_at is returned;
     * null when none match.
     */
    public SecureMailModel getMailWithDocId(String docId) {
        SecureMailModel mail = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_MAILS, null, KEY_MAIL_DOCUMENT_ID + "=?", new String[]{docId}, null, null, KEY_CREATED_AT + " ASC");
        if (cursor != null){
            if (cursor.moveToFirst()){
                mail = createMailFromCursor(cursor);
            }
            cursor.close();
        }
        return mail;
    }

    /**
     * The stored role ordinal indexes RoleModel.values(), so a value outside that range throws
     * ArrayIndexOutOfBoundsException. Recipient JSON is read back as an untyped List, and empty or
     * NULL columns give null lists. Only a favorite value of exactly 1 counts as true.
     */
    private SecureMailModel createMailFromCursor(Cursor cursor) {
        SecureMailModel mail = new SecureMailModel(cursor.getString(cursor.getColumnIndex(KEY_AID)),
                cursor.getString(cursor.getColumnIndex(KEY_ID)),
                cursor.getString(cursor.getColumnIndex(KEY_MAIL_DOCUMENT_ID)),
                cursor.getString(cursor.getColumnIndex(KEY_MAIL_SENDER)),
                cursor.getString(cursor.getColumnIndex(KEY_MAIL_SUBJECT)),
                cursor.getString(cursor.getColumnIndex(KEY_MAIL_CREATED_DATE)),
                cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)),
                RoleModel.values()[cursor.getInt(cursor.getColumnIndex(KEY_ROLE))]);
        mail.setFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAV)) == 1);
        mail.mailDocId =    cursor.getString(cursor.getColumnIndex(KEY_MAIL_DOCUMENT_ID));
        mail.threadId =     cursor.getString(cursor.getColumnIndex(KEY_MAIL_THREAD_ID));
        mail.policyId =     cursor.getString(cursor.getColumnIndex(KEY_MAIL_POLICY_ID));
        mail.parentMailId = cursor.getString(cursor.getColumnIndex(KEY_MAIL_PARENT_MAIL_ID));
        mail.attachments =  readList(cursor.getString(cursor.getColumnIndex(KEY_ATTACHMENTS)));
        Gson gson = new GsonBuilder().create();
        String toRecipientsJson = cursor.getString(cursor.getColumnIndex(KEY_MAIL_TO_RECEPIENTS));
        mail.toRecipients = TextUtils.isEmpty(toRecipientsJson) ? null : gson.fromJson(toRecipientsJson, List.class);
        String ccRecipientsJson = cursor.getString(cursor.getColumnIndex(KEY_MAIL_CC_RECEPIENTS));
        mail.ccRecipients = TextUtils.isEmpty(ccRecipientsJson) ? null : gson.fromJson(ccRecipientsJson, List.class);
        String bccRecipientsJson  = cursor.getString(cursor.getColumnIndex(KEY_MAIL_BCC_RECEPIENTS));
        mail.bccRecipients = TextUtils.isEmpty(bccRecipientsJson) ? null : gson.fromJson(bccRecipientsJson, List.class);
        return mail;
    }

    /**
     * Returns null for null or empty text; otherwise it returns a fixed-size list from splitting
     * on commas, so callers cannot add to or remove from it.
     */
    private List<String> readList(String s) {
        return s == null || s.isEmpty() ? null : Arrays.asList(TextUtils.split(s, ","));
    }
}
