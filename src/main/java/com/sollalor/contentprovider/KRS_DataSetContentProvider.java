package com.sollalor.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.sollalor.krslog.KRSLog;

public class KRS_DataSetContentProvider extends ContentProvider {
	/**
	 * Filled once in the static block below and only read afterwards by every switch in this
	 * class.
	 */
	private static final UriMatcher mUriMatcher;

	/**
	 * Equal to the value UriMatcher.match returns when no pattern fits, which is why query uses it
	 * as its unknown-URI case.
	 */
	public static final int INVALID_URI = -1;
	private static final String AUTHORITY = "com.sollalor.contentprovider";

	/** Table - DEVICEINFO */
	private static final int DEVICEINFO_URL_QUERY = 2;
	/**
	 * Each table name here is also the URI path segment registered in the static block, so
	 * renaming one of these constants changes the URI clients must use.
	 */
	public static final String DEVICEINFO_TABLE = "DEVICEINFO";
	public static final String KEY_VERSION = "version";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_IP = "ip";
	public static final String KEY_DEVICENAME = "devicename";
	public static final String KEY_HOSTID = "hostid";
	public static final String KEY_DEVICEID = "deviceid";
	public static final String KEY_DEVICESTATUS = "devicestatus";
	public static final String KEY_DEVICEPORT = "deviceport";
	public static final String KEY_SOURCETYPEID = "sourcetypeid";
	public static final String KEY_SOURCETYPESTATUS = "sourcetypestatus";
	public static final String KEY_NEXTGEN = "nextgen";
	public static final String KEY_SERVICEVERSION = "serviceversion";
	
	/**Table - DEVICELIST TABLE*/
	private static final int DEVICELIST_URL_QUERY = 3;
	public static final String DEVICELIST_TABLE = "DEVICELIST";
	/**
	 * Same string as KEY_DEVICENAME, and KEY_DEVICELISTDEVICEID is the same as KEY_DEVICEID, so
	 * DEVICELIST and DEVICEINFO share these column names.
	 */
	public static final String KEY_DEVICELISTNAME = "devicename";
	public static final String KEY_DEVICELISTIP = "deviceip";
	public static final String KEY_DEVICELISTDEVICEID = "deviceid";
	

	/** Table - FILELIST */
	private static final int FILELIST_URL_QUERY = 1;
	public static final String FILELIST_TABLE = "FILELIST";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_FILETYPE = "filetype";
	public static final String KEY_FILESIZE = "filesize";
	public static final String KEY_FILEDATE = "filedate";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_SNAPSHOT = "snapshot";

	/** Table - ENOCDEPROFILELIST */
	private static final int ENCODEPROFILELIST_URL_QUERY = 4;
	public static final String ENOCDEPROFILELIST_TABLE = "ENOCDEPROFILELIST";
	/**
	 * This column is separate from the autoincrement _id primary key that the create statement
	 * also gives this table.
	 */
	public static final String KEY_ENOCDEPROFILELIST_ID = "id";
	public static final String KEY_ENOCDEPROFILELIST_IP = "ip";
	public static final String KEY_ENOCDEPROFILELIST_NAME = "name";
	public static final String KEY_ENOCDEPROFILELIST_TYPE = "type";
	public static final String KEY_ENOCDEPROFILELIST_VIDEOTYPE = "videotype";
	/**
	 * The column is created under exactly this string, so callers should pass the constant rather
	 * than spell the column name themselves.
	 */
	public static final String KEY_ENOCDEPROFILELIST_HEIGHT = "hight";
	public static final String KEY_ENOCDEPROFILELIST_AUDIOTYPE = "audiotype";
	public static final String KEY_ENOCDEPROFILELIST_AUDIONOLY = "audioonly";

	/** Table - GETSTATUS */
	private static final int GETSTATUS_URL_QUERY = 5;
	public static final String  GETSTATUS_TABLE = "GETSTATUS";
	public static final String  KEY_GETSTATUS_DEVICE_ID = "deviceid";
	public static final String  KEY_GETSTATUS_CHANNEL_ID = "channelid";
	public static final String  KEY_GETSTATUS_PROFILE_ID = "profileid";
	public static final String  KEY_GETSTATUS_AUDIOMODE = "audiomode";
	public static final String  KEY_GETSTATUS_SIGNALQUALITY = "signalquality";
	public static final String  KEY_GETSTATUS_DEVICE_STATUS = "devicestatus";
	public static final String  KEY_GETSTATUS_SORCE_ID = "sourceid";

	private static final String DATABASE_NAME = "KronosDB.db";
	/**
	 * Raising this number makes KronosDBHelper.onUpgrade drop and rebuild every table on the next
	 * open, so all stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Columns declared without a type get no type affinity in SQLite, so each value keeps the
	 * storage class it was inserted with; only _id is typed.
	 */
	private static final String CREATE_DEVICELIST_TABLE_SQL = "CREATE TABLE if not exists "
			+ DEVICELIST_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer PRIMARY KEY autoincrement,"
			+ KEY_HOSTID
			+ ","
			+ KEY_DEVICELISTNAME
			+ ","
			+ KEY_DEVICELISTIP
			+ ","
			+ KEY_DEVICELISTDEVICEID
			+ ");";
			
	/**
	 * Only sourcetypeid, sourcetypestatus and nextgen have integer affinity, so numeric text
	 * written into them is stored as an integer; the other columns keep values as given.
	 */
	private static final String CREATE_DEVICEINFO_TABLE_SQL = "CREATE TABLE if not exists "
			+ DEVICEINFO_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer PRIMARY KEY autoincrement,"
			+ KEY_IP
			+ ","
			+ KEY_VERSION
			+ ","
			+ KEY_HOSTID
			+ ","
			+ KEY_DEVICEID
			+ ","
			+ KEY_DEVICESTATUS
			+ ","
			+ KEY_DEVICENAME
			+ ","
			+ KEY_DEVICEPORT
			+ ","
			+ KEY_SOURCETYPEID
			+ " integer,"
			+ KEY_SOURCETYPESTATUS
			+ " integer,"
			+ KEY_SERVICEVERSION
			+ ","
			+ KEY_NEXTGEN 
			+ " integer" + ");";

	private static final String CREATE_FILELIST_TABLE_SQL = "CREATE TABLE if not exists "
			+ FILELIST_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer PRIMARY KEY autoincrement,"
			+ KEY_FILENAME
			+ ","
			+ KEY_FILETYPE
			+ ","
			+ KEY_FILESIZE
			+ ","
			+ KEY_FILEDATE
			+ ","
			+ KEY_DURATION
			+ ","
			+ KEY_SNAPSHOT
			+ ");";

	private static final String CREATE_ENOCDEPROFILELIST_TABLE_SQL = "CREATE TABLE if not exists "
			+ ENOCDEPROFILELIST_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer PRIMARY KEY autoincrement,"
			+ KEY_ENOCDEPROFILELIST_ID
			+ ","
			+ KEY_ENOCDEPROFILELIST_IP
			+ ","
			+ KEY_ENOCDEPROFILELIST_NAME
			+ ","
			+ KEY_ENOCDEPROFILELIST_TYPE
			+ ","
			+ KEY_ENOCDEPROFILELIST_VIDEOTYPE
			+ ","
			+ KEY_ENOCDEPROFILELIST_HEIGHT
			+ ","
			+ KEY_ENOCDEPROFILELIST_AUDIOTYPE
			+ ","
			+ KEY_ENOCDEPROFILELIST_AUDIONOLY
			+ ");";

	private static final String CREATE_GETSTATUS_TABLE_SQL = "CREATE TABLE if not exists "
			+ GETSTATUS_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer PRIMARY KEY autoincrement,"
			+ KEY_GETSTATUS_DEVICE_ID
			+ ","
			+ KEY_GETSTATUS_CHANNEL_ID
			+ ","
			+ KEY_GETSTATUS_PROFILE_ID
			+ ","
			+ KEY_GETSTATUS_AUDIOMODE
			+ ","
			+ KEY_GETSTATUS_SIGNALQUALITY
			+ ","
			+ KEY_GETSTATUS_DEVICE_STATUS
			+ ","
			+ KEY_GETSTATUS_SORCE_ID
			+ ");";

	/**
	 * Set in onCreate, which the framework calls before any other provider method, and used by
	 * every read and write below.
	 */
	private SQLiteOpenHelper mHelper;

	static {
		mUriMatcher = new UriMatcher(0);
		mUriMatcher.addURI(AUTHORITY, FILELIST_TABLE, FILELIST_URL_QUERY);
		mUriMatcher.addURI(AUTHORITY, DEVICEINFO_TABLE, DEVICEINFO_URL_QUERY);
		mUriMatcher.addURI(AUTHORITY, DEVICELIST_TABLE, DEVICELIST_URL_QUERY);
		mUriMatcher.addURI(AUTHORITY, ENOCDEPROFILELIST_TABLE, ENCODEPROFILELIST_URL_QUERY);
		mUriMatcher.addURI(AUTHORITY, GETSTATUS_TABLE, GETSTATUS_URL_QUERY);
	}

	/**
	 * Owns the database file and its schema, and reads only the static table and SQL constants of
	 * the provider.
	 */
	private class KronosDBHelper extends SQLiteOpenHelper {

		public KronosDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * IF EXISTS turns each drop into a no-op for a missing table, so this can run on a new
		 * file as well as on an existing one.
		 */
		private void dropTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + FILELIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DEVICEINFO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DEVICELIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ENOCDEPROFILELIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + GETSTATUS_TABLE);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// On a new file no tables exist yet, so these drops only do work when onUpgrade calls
			// this method.
			dropTables(db);
			// No table references another, so the order of these create statements does not
			// matter.
			db.execSQL(CREATE_DEVICEINFO_TABLE_SQL);
			db.execSQL(CREATE_DEVICELIST_TABLE_SQL);
			db.execSQL(CREATE_FILELIST_TABLE_SQL);
			db.execSQL(CREATE_ENOCDEPROFILELIST_TABLE_SQL);
			db.execSQL(CREATE_GETSTATUS_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			KRSLog.getInstance().i("AAAA", "DB upgrade");
			// The upgrade ignores oldVersion and newVersion: every table and its rows are dropped
			// and then rebuilt empty.
			dropTables(db);
			// onCreate runs dropTables a second time; the IF EXISTS clauses make that second pass
			// do nothing.
			onCreate(db);
		}

	}

	public void close() {
		mHelper.close();
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper; the database file is not opened or created until the first
		// getReadableDatabase or getWritableDatabase call, so this cannot fail on a database
		// error.
		mHelper = new KronosDBHelper(getContext());
		return true;
	}

	/**
	 * Runs the caller's projection, selection, arguments and sort order against the chosen table,
	 * with no grouping or having clause.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor returnCursor = null;
		// The database is opened before the URI is checked, so even a request with an unknown URI
		// opens it, and creates it on first use.
		SQLiteDatabase db = mHelper.getReadableDatabase();

		switch (mUriMatcher.match(uri)) {
		case FILELIST_URL_QUERY:
			returnCursor = db.query(FILELIST_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);

			// The returned cursor is already on its first row, so a caller that loops with
			// moveToNext without calling moveToFirst first would skip that row.
			if (returnCursor!=null)
				returnCursor.moveToFirst();
			// Registering the request URI lets observers of this cursor be told when insert,
			// update or bulkInsert call notifyChange for the same URI.
			returnCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;

		
		case DEVICEINFO_URL_QUERY:
			returnCursor = db.query(DEVICEINFO_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
			if(returnCursor != null)
				returnCursor.moveToFirst();
			returnCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
			
		case DEVICELIST_URL_QUERY:
			returnCursor = db.query(DEVICELIST_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
			if(returnCursor != null)
				returnCursor.moveToFirst();
			returnCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
			
		case ENCODEPROFILELIST_URL_QUERY:
			returnCursor = db.query(ENOCDEPROFILELIST_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
			if(returnCursor != null)
				returnCursor.moveToFirst();
			returnCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
			
		case GETSTATUS_URL_QUERY:
			returnCursor = db.query(GETSTATUS_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
			if(returnCursor != null)
				returnCursor.moveToFirst();
			returnCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		// Only -1 is handled; with no default case, any other unmatched code leaves returnCursor
		// null and null is returned.
		case INVALID_URI:
			throw new IllegalArgumentException("Query -- Invalid URI:" + uri);
		}

		return returnCursor;
	}

	@Override
	public String getType(Uri uri) {
		// Each table maps to a vnd.android.cursor.item type built from the authority and the table
		// name.
		String mimeType = null;

		switch (mUriMatcher.match(uri)) {
		case FILELIST_URL_QUERY:
			mimeType = "vnd.android.cursor.item/vnd.com.sollalor.contentprovider.FILELIST";
			break;
			
		case DEVICEINFO_URL_QUERY:
			mimeType = "vnd.android.cursor.item/vnd.com.sollalor.contentprovider.DEVICEINFO";
			break;
			
		case DEVICELIST_URL_QUERY:
			mimeType = "vnd.android.cursor.item/vnd.com.sollalor.contentprovider.DEVICELIST";
			break;
			
		case ENCODEPROFILELIST_URL_QUERY:
			mimeType = "vnd.android.cursor.item/vnd.com.sollalor.contentprovider.ENOCDEPROFILELIST";
			break;
		case GETSTATUS_URL_QUERY:
			mimeType = "vnd.android.cursor.item/vnd.com.sollalor.contentprovider.GETSTATUS";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return mimeType;
	}

	/**
	 * Synchronized, so the duplicate check and the insert that follows it are not interleaved
	 * with another thread's insert.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues cv) {
		// Stays -1 unless a row is actually inserted, and the duplicate branches below append this
		// value to the returned URI.
		long _id = -1;
		Uri returnUri = null;
		SQLiteDatabase db;
		switch (mUriMatcher.match(uri)) {
		case FILELIST_URL_QUERY:
			// Plain insert with no duplicate check; SQLiteDatabase.insert reports failure as -1
			// instead of throwing, hence the explicit check.
			_id = mHelper.getWritableDatabase().insert(FILELIST_TABLE, null, cv);
			if (-1 == _id)
				throw new SQLiteException("Insert error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			// The new row id becomes an extra path segment, so id 12 gives .../FILELIST/12, a URI
			// that matches no pattern in mUriMatcher.
			returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			break;

		case DEVICEINFO_URL_QUERY:
			// A DEVICEINFO row counts as a duplicate when hostid, sourcetypeid and devicename all
			// equal those of an existing row; other columns are not compared, and a duplicate's
			// new values are not stored.
			String[] whereArgs = {cv.getAsString("hostid"),cv.getAsString("sourcetypeid"),cv.getAsString("devicename")};
			db = mHelper.getWritableDatabase();
			Cursor mCursor = db.query(DEVICEINFO_TABLE, null, "hostid=? and sourcetypeid=? and devicename=?", whereArgs, null, null, null);
			
			//if no such record exist, insert a new one.
			if(mCursor.getCount()==0)
			{
				_id = db.insert(DEVICEINFO_TABLE, null, cv);
				
				KRSLog.getInstance().i("AAAA", "DEVICEINFO_URL_QUERY insert");
				if (-1 == _id)
					throw new SQLiteException("Insert error:" + uri);
	
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			}
			else  //duplicate record: nothing inserted, observers are notified anyway
			{
				KRSLog.getInstance().i("AAAA", "insert DEVICEINFO_URL_QUERY duplicate");
				getContext().getContentResolver().notifyChange(uri, null);
				// _id is still -1 here, so the caller gets the request URI with /-1 appended, for
				// example .../DEVICEINFO/-1, where a new row would give its real id.
				returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			}
			mCursor.close();
			break;
			
		case DEVICELIST_URL_QUERY:
			// For DEVICELIST, all four of hostid, devicename, deviceip and deviceid must match an
			// existing row for the new one to be skipped.
			String[] whereDevicelist = {cv.getAsString("hostid"),cv.getAsString("devicename"), cv.getAsString("deviceip"), cv.getAsString("deviceid")};
			db = mHelper.getWritableDatabase();
			Cursor mDevicelistCursor = db.query(DEVICELIST_TABLE, null, "hostid=? and devicename=? and deviceip=? and deviceid=?", whereDevicelist, null, null, null);
			
			//if no such record exist, insert a new one.
			if(mDevicelistCursor.getCount()==0)
			{
				_id = db.insert(DEVICELIST_TABLE, null, cv);
				
				KRSLog.getInstance().i("AAAA", "DEVICELIST_URL_QUERY insert");
				if (-1 == _id)
					throw new SQLiteException("Insert error:" + uri);
	
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			}
			else  //duplicate record: nothing inserted, observers are notified anyway
			{
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			}
			mDevicelistCursor.close();
			break;
			
		case ENCODEPROFILELIST_URL_QUERY:
			// With CONFLICT_IGNORE, insertWithOnConflict also returns -1 when a row is skipped,
			// for instance one whose _id already exists, and the check below turns that into an
			// SQLiteException.
			_id = mHelper.getWritableDatabase().insertWithOnConflict(ENOCDEPROFILELIST_TABLE, null, cv,SQLiteDatabase.CONFLICT_IGNORE);
			if (-1 == _id)
				throw new SQLiteException("Insert error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			break;
		case GETSTATUS_URL_QUERY:
			_id = mHelper.getWritableDatabase().insertWithOnConflict(GETSTATUS_TABLE, null, cv,SQLiteDatabase.CONFLICT_IGNORE);
			if(-1 == _id)
				throw new SQLiteException("Insert error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
            returnUri = Uri.withAppendedPath(uri, Long.toString(_id));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return returnUri;
	}

	/**
	 * Each table's delete runs in its own transaction: if db.delete throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back. A null selection deletes
	 * every row, and unlike the write methods no change notification is sent.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int recordsDeleted = 0;

		switch (mUriMatcher.match(uri)) {
		case FILELIST_URL_QUERY:
			db = mHelper.getWritableDatabase();

			// Make delete an atomic transaction
			db.beginTransaction();
			try {
				recordsDeleted = db.delete(FILELIST_TABLE,
						selection, selectionArgs);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
			
		case DEVICEINFO_URL_QUERY:
			db = mHelper.getWritableDatabase();

			// Make delete an atomic transaction
			db.beginTransaction();
			try {
				recordsDeleted = db.delete(DEVICEINFO_TABLE,
						selection, selectionArgs);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
		case DEVICELIST_URL_QUERY:
				db = mHelper.getWritableDatabase();

				// Make delete an atomic transaction
				db.beginTransaction();
				try {
					recordsDeleted = db.delete(DEVICELIST_TABLE,
							selection, selectionArgs);

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;
				
			case ENCODEPROFILELIST_URL_QUERY:
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				recordsDeleted = db.delete(
						ENOCDEPROFILELIST_TABLE, selection, selectionArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
			
		case GETSTATUS_URL_QUERY:
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				recordsDeleted = db.delete(
						GETSTATUS_TABLE, selection, selectionArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return recordsDeleted;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Returned unchanged for an unmatched URI, because the switch below has no default case.
		int count = -1;

		switch (mUriMatcher.match(uri)) {
		case FILELIST_URL_QUERY:
			count = mHelper.getWritableDatabase().update(FILELIST_TABLE,
					values, selection, selectionArgs);

			// Zero is treated as an error here: a selection that matches no row throws an
			// SQLiteException instead of returning 0, and observers are not notified.
			if (0 == count)
				throw new SQLiteException("Update error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case DEVICEINFO_URL_QUERY:
			count = mHelper.getWritableDatabase().update(DEVICEINFO_TABLE,
					values, selection, selectionArgs);

			if (0 == count)
				throw new SQLiteException("Update error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			break;
			
		case DEVICELIST_URL_QUERY:
			count = mHelper.getWritableDatabase().update(DEVICELIST_TABLE,
					values, selection, selectionArgs);

			if (0 == count)
				throw new SQLiteException("Update error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			break;
			
		case ENCODEPROFILELIST_URL_QUERY:
			count = mHelper.getWritableDatabase().update(
					ENOCDEPROFILELIST_TABLE, values, selection, selectionArgs);
			if (0 == count)
				throw new SQLiteException("Update error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case GETSTATUS_URL_QUERY:
			count = mHelper.getWritableDatabase().update(GETSTATUS_TABLE,values, selection, selectionArgs);

			if (0 == count)
				throw new SQLiteException("Update error:" + uri);

			getContext().getContentResolver().notifyChange(uri, null);
			break;
		}

		return count;
	}
	
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        long _id = -1;
        int uriType = 0;
        try {
            uriType = mUriMatcher.match(uri);
            SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
            switch (uriType) {
                case DEVICEINFO_URL_QUERY:
                    try {
                        // One transaction covers the whole array, so the batch is committed once
                        // instead of once per row.
                        sqlDB.beginTransaction();
                        for (ContentValues cv : values) {
                            _id = sqlDB.insert(DEVICEINFO_TABLE, null, cv);
                            // A row counts only if its id is above 0, since insert returns -1 on
                            // failure and autoincrement row ids start at 1.
                            if (_id > 0) {
                                numInserted++;
                            }
                        }
                        // Reached only if no exception left the loop; otherwise endTransaction in
                        // the finally block rolls the whole batch back.
                        sqlDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        //do nothing
                    } finally {
                        sqlDB.endTransaction();
                        KRSLog.getInstance().i("AAAA", " bulkInsert insert finish! insertCount=" + numInserted);
                    }
                    break;
                    
                case DEVICELIST_URL_QUERY:
                    try {
                        sqlDB.beginTransaction();
                        for (ContentValues cv : values) {
                            _id = sqlDB.insert(DEVICELIST_TABLE, null, cv);
                            if (_id > 0) {
                                numInserted++;
                            }
                        }
                        sqlDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        //do nothing
                    } finally {
                        sqlDB.endTransaction();
                        KRSLog.getInstance().i("AAAA", " bulkInsert insert finish! insertCount=" + numInserted);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // Only the id of the last row is checked: if three rows are sent and just the last
            // fails, this throws, notifyChange is skipped and 2 is still returned; an empty array
            // also leaves _id at -1 and returns 0 without a notification.
            if (-1 == _id)
                throw new SQLiteException("bulkInsert Insert error:" + uri);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            KRSLog.getInstance().i("AAAA", "bulkInsert Excpetion = " + e);
        }
        return numInserted;
    }

}
