package app.keyboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "compatibledata" database, which holds one table, "compatability".
 */
public class CompatibleDataHelper extends SQLiteOpenHelper {

	/**
	 * Database version
	 */
	private static final int VERSION = 1;

	/**
	 * Name of the database file
	 */
	private static final String name = "compatibledata";

	public CompatibleDataHelper(Context context) {
		// Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing databases.
		super(context, name, null, VERSION);
	}

	/**
	 * This method will be called the VERY FIRST time we are creating the
	 * database
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create the SQL query to create tables
		String create = "create table compatability (" + "_id integer primary key autoincrement, "
				+ "filename text, " + "pkg_name_core_ins text, " + "pkg_core_vers text, " + "pkg_dev_ver text, "
                + "core_display_name text);";
		db.execSQL(create);
	}

	/**
	 * Nothing is done here, so an existing table keeps its current columns after a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
