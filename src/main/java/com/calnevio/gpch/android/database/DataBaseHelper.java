package com.calnevio.gpch.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnevio.gpch.android.Utill.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt database from assets on first use and opens it by path. onCreate and onUpgrade
 * do nothing, so schema version 1 never triggers changes.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	public static String DB_PATH;
	public static String DB_NAME = "gtrip.db";
	public static DataBaseHelper dbHelper;

	public SQLiteDatabase gtripDB;

	public final Context context;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
		// Builds the databases directory from the files directory, e.g. "/data/user/0/pkg/files"
		// becomes "/data/user/0/pkg/databases/".
		DB_PATH = context.getFilesDir().getAbsolutePath().replace("files", "databases")
				+ File.separator;
		Utils.SOP("path=====" + DB_PATH);
		try {
			createDataBase();
			checkTable();
		} catch (IOException io) {
			// Copy failures already surface as Error from createDataBase. This wraps only an
			// IOException from the existence check path.
			throw new Error("Unable to create database");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * check weather table already exist or not if exist then it will ignore or
	 * it will create a new table
	 */
	public void checkTable() {
		// Flag 0 equals SQLiteDatabase.OPEN_READWRITE, needed for CREATE TABLE.
		openDataBase(0);
		// IF NOT EXISTS makes this safe to run on every construction. It only adds tables the
		// copied asset lacks.
		String KEY = "CREATE TABLE IF NOT EXISTS user (user_id\tTEXT NOT NULL UNIQUE,"
				+ "name\tTEXT NOT NULL,"
				+ "email\tTEXT NOT NULL,"
				+ "pasport_id\tTEXT NOT NULL,"
				+ "gender\tTEXT NOT NULL,"
				+ "country\tTEXT NOT NULL,"
				+ "dob\tTEXT NOT NULL,"
				+ "pob\tTEXT NOT NULL,"
				+ "issue_date\tTEXT NOT NULL,"
				+ "exp_date\tTEXT NOT NULL,"
				+ "issue_auth\tTEXT NOT NULL,"
				+ "user_pic\tTEXT NOT NULL,"
				+ "notification\tTEXT NOT NULL,"
				+ "currency\tTEXT NOT NULL,"
				+ "type\tTEXT NOT NULL,"
				+ "phone\tTEXT NOT NULL,"
				+ "address\tTEXT NOT NULL,"
				+ "postal\tTEXT NOT NULL,"
				+ "linkage\tTEXT NOT NULL,"
				+ "status\tTEXT NOT NULL,"
				+ "agentid\tTEXT NOT NULL,"
				+ "doc_pic\tTEXT NOT NULL,"
				+ "        PRIMARY KEY(user_id)"
				+ ")";
		gtripDB.execSQL(KEY);

		String createLogTable = "CREATE TABLE IF NOT EXISTS door_log (user_id TEXT NOT NULL," +
				"name TEXT NOT NULL," +
				"agentid\tTEXT NOT NULL," +
				"doorid\tTEXT NOT NULL," +
				"timestamp\tINTEGER NOT NULL)";
		gtripDB.execSQL(createLogTable);

		// Closed here so every later caller opens the connection in the mode it needs.
		close();
	}

	/**
	 * Lazily built singleton. The context passed on the first call is kept for the life of the
	 * process.
	 */
	public static DataBaseHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper(context);
		}
		return dbHelper;

	}

	/**
	 * Creates an empty database on the system and rewrites it with your own
	 * database.
	 * */
	public final void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase().close();
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public final boolean checkDataBase() {

		boolean checkDB;

		try {
			String myPath = DB_PATH + DB_NAME;
			File dbFile = new File(myPath);
			checkDB = dbFile.exists();

		} catch (SQLiteException e) {

			System.out.println("Database doesn't exist");
			checkDB = false;

		}

		return checkDB;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	public final void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase(int read_write) throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		gtripDB = SQLiteDatabase.openDatabase(myPath, null, read_write);
	}

	@Override
	public synchronized void close() {
		// gtripDB is null until openDataBase has been called once.
		if (gtripDB != null)
			gtripDB.close();
		super.close();
	}

}
