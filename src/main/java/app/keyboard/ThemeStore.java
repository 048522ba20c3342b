/*
 * Wraps a SQLite database that holds one table, themes. On first open the helper creates the table
 * and seeds the built-in rows. Each lookup runs a raw query with bound parameters and closes its
 * cursor before it returns. Add-on rows are inserted, have their enabled flag updated, or are
 * deleted by package. open() forces the database to be created early, and every other call reaches
 * it through db().
 */
package app.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The theme store: the built-in themes (ids 0 to 2, the rows the theme dialogs show first) and the
 * add-on themes (type 1), each with its package, enabled flag and icon.
 */
public class ThemeStore {

	/**
	 * Each array index becomes that row's _id, so this order fixes which name gets id 0, 1 and 2.
	 */
	private static final String[] BUILT_IN_THEMES = { "Classic", "Light", "Dark" };

	private final Context context;
	private final ThemeHelper helper;

	public ThemeStore(Context context) {
		this.context = context;
		helper = new ThemeHelper(context);
	}

	public void open() {
		helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * SQLiteOpenHelper caches the open database after the first call, so calling this for every
	 * query does not reopen it.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** Id of the theme with this name, or -1. */
	public int lookupThemeId(String name) {
		Cursor c = db().rawQuery("select _id from themes where name = ?", new String[] { name });
		// No match gives -1; if several rows share the name, the first row returned wins.
		int id = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return id;
	}

	public String getThemeName(int id) {
		Cursor c = db().rawQuery("select name from themes where _id = ?", new String[] { "" + id });
		// Null when no row has this id.
		String name = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return name;
	}

	/** Package of the theme with this name. */
	public String lookupPackage(String name) {
		Cursor c = db().rawQuery("select package from themes where name = ?", new String[] { name });
		String pkg = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return pkg;
	}

	/** Names of the themes whose enabled flag is at least minLimit, by id. */
	public ArrayList<String> getThemeNameList(int minLimit) {
		ArrayList<String> names = new ArrayList<String>();
		// With minLimit 1 only enabled rows come back; a row whose flag is 0 appears only when
		// minLimit is 0 or less.
		Cursor c = db().rawQuery("select name from themes where enabled >= ? order by _id", new String[] { "" + minLimit });
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/** Icons of the enabled themes, in the order of getThemeNameList(1). */
	public Drawable[] getThemeIconList() {
		Cursor c = db().rawQuery("select icon from themes where enabled >= 1 order by _id", null);
		// The array is sized from the row count and indexed by row, so a row without an icon
		// leaves a null slot instead of shifting later icons, and index i matches name i of
		// getThemeNameList(1).
		Drawable[] icons = new Drawable[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			byte[] bytes = c.getBlob(0);
			if (bytes != null) {
				icons[i] = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
		}
		c.close();
		return icons;
	}

	/** The add-on themes. */
	public ArrayList<ThemeRecord> getThemes() {
		ArrayList<ThemeRecord> themes = new ArrayList<ThemeRecord>();
		// Only type 1 rows are read, so the built-in type 0 rows never appear; because of that
		// filter, type is set to 1 rather than read from the row.
		Cursor c = db().rawQuery("select _id, name, package, enabled, icon from themes where type = 1 order by _id", null);
		while (c.moveToNext()) {
			ThemeRecord record = new ThemeRecord();
			record.themeId = c.getInt(0);
			record.setName(c.getString(1));
			record.setType(1);
			record.setPackageName(c.getString(2));
			record.setEnabledFlag(c.getInt(3));
			record.icon = c.getBlob(4);
			themes.add(record);
		}
		c.close();
		return themes;
	}

	/** Applies the record's enabled flag to theme id; returns the number of rows changed. */
	public int updateEnabled(int id, ThemeRecord record) {
		ContentValues values = new ContentValues();
		values.put("enabled", record.enabled);
		// Returns 0 when no row has the id.
		return db().update("themes", values, "_id = ?", new String[] { "" + id });
	}

	public long insertTheme(ThemeRecord record) {
		ContentValues values = new ContentValues();
		values.put("name", record.name);
		values.put("type", record.type);
		values.put("package", record.packageName);
		values.put("enabled", record.enabled);
		values.put("icon", record.icon);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; autoincrement places new
		// ids after the built-in ones.
		return db().insert("themes", null, values);
	}

	public void removeThemeByPackage(String packageName) {
		// Built-in rows store no package, and a NULL column never equals the argument, so they are
		// never removed here.
		db().delete("themes", "package = ?", new String[] { packageName });
	}

	static class ThemeHelper extends SQLiteOpenHelper {

		ThemeHelper(Context context) {
			super(context, "themes", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The explicit _id values 0 to 2 inserted below sit in the autoincrement column;
			// add-on rows get later ids.
			db.execSQL("create table themes (_id integer primary key autoincrement, name text, type integer, "
					+ "package text, enabled integer, icon blob)");
			for (int i = 0; i < BUILT_IN_THEMES.length; i++) {
				ContentValues values = new ContentValues();
				values.put("_id", i);
				values.put("name", BUILT_IN_THEMES[i]);
				values.put("type", 0);
				values.put("enabled", 1);
				db.insert("themes", null, values);
			}
		}

		/**
		 * Nothing runs on a version change, so raising the version keeps the existing table and
		 * rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
