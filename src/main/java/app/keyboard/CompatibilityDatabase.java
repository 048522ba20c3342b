/*
 * Wraps an SQLite table named "compatability" that maps a file name to a core package name,
 * version, dev version and display name. open must run before any other call: it creates the
 * helper and a writable database, swallowing SQLiteException so database may stay null. Rows are
 * inserted, updated and deleted by filename. Errors in the query methods are caught and turned
 * into null, -1 or false, while insert, update and delete let them propagate. Cursors from
 * queryAll and queryByFilename belong to the caller, who must close them; count and
 * existsByFilename close their own.
 */
package app.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class CompatibilityDatabase
{
  private Context context;
  private CompatibleDataHelper helper;
  private SQLiteDatabase database;

  public CompatibilityDatabase(Context context)
  {
    this.context = context;
  }

  /**
   * Returns this so open can be chained with the next call. On SQLiteException, database keeps its
   * previous value, which is null on a first open.
   */
  public CompatibilityDatabase open()
  {
    try
    {
      helper = new CompatibleDataHelper(context);
      database = helper.getWritableDatabase();
    }
    catch (SQLiteException exception)
    {
    }
    return this;
  }

  /**
   * open must have been called first, since helper is only assigned there.
   */
  public void close()
  {
    try
    {
      helper.close();
    }
    catch (SQLiteException exception)
    {
    }
  }

  public long insert(String fileName, String corePlugin, String coreVersion, String coreDevVersion, String coreDisplayName)
  {
    ContentValues contentValues = buildInsertValues(fileName, corePlugin, coreVersion, coreDevVersion, coreDisplayName);
    // Returns the new row id, or -1 if SQLiteDatabase reports a failed insert.
    return database.insert("compatability", null, contentValues);
  }

  /**
   * Only non-null core values are written, so a null argument leaves its column unchanged. Returns
   * true when at least one row matched the file name.
   */
  public boolean updateByFilename(String fileName, String corePlugin, String coreVersion, String coreDevVersion, String coreDisplayName)
  {
    ContentValues values = buildUpdateValues(corePlugin, coreVersion, coreDevVersion, coreDisplayName);
    return (database.update("compatability", values, "filename=?", new String[] { fileName }) > 0);
  }

  public boolean deleteByFilename(String fileName)
  {
    // True when at least one row with that file name was deleted.
    return (database.delete("compatability", "filename=?", new String[] { fileName }) > 0);
  }

  /**
   * Unlike the update values, every column is put here, so a null argument is stored as SQL NULL.
   */
  private ContentValues buildInsertValues(String fileName, String corePlugin, String coreVersion, String coreDevVersion, String coreDisplayName)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put("filename", fileName);
    initialValues.put("pkg_name_core_ins", corePlugin);
    initialValues.put("pkg_core_vers", coreVersion);
    initialValues.put("pkg_dev_ver", coreDevVersion);
    initialValues.put("core_display_name", coreDisplayName);
    return initialValues;
  }

  private ContentValues buildUpdateValues(String corePlugin, String coreVersion, String coreDevVersion, String coreDisplayName)
  {
    ContentValues updateValues = new ContentValues();
    if (corePlugin != null)
    {
      updateValues.put("pkg_name_core_ins", corePlugin);
    }
    if (coreVersion != null)
    {
      updateValues.put("pkg_core_vers", coreVersion);
    }
    if (coreDevVersion != null)
    {
      updateValues.put("pkg_dev_ver", coreDevVersion);
    }
    if (coreDisplayName != null)
    {
      updateValues.put("core_display_name", coreDisplayName);
    }
    return updateValues;
  }

  public Cursor queryAll()
  {
    // Returns all rows without the _id column, or null if the query throws SQLException.
    Cursor cursor = null;
    try
    {
      cursor = database.query("compatability", new String[] { "filename",
          "pkg_name_core_ins", "pkg_core_vers", "pkg_dev_ver", "core_display_name"
          }, null, null, null, null, null);
    }
    catch (SQLException e)
    {
    }
    return cursor;
  }

  public int count()
  {
    Cursor cursor = null;
    // -1 marks a failed query, apart from 0 for an empty table. A null database, as after a failed
    // open, returns 0 instead.
    int count = -1;
    try
    {
      if (database == null)
      {
        return 0;
      }
      cursor = database.query("compatability", new String[] { "_id", "filename",
          "pkg_name_core_ins", "pkg_core_vers", "pkg_dev_ver", "core_display_name"
          }, null, null, null, null, null);
      // Only the row count is used, so the column list does not change the result.
      count = cursor.getCount();
    }
    catch (SQLiteException exception)
    {
    }
    if (cursor != null)
    {
      cursor.close();
    }
    return count;
  }

  public Cursor queryByFilename(String fileName)
  {
    Cursor cursor = null;
    try
    {
      // The leading true asks SQLite for distinct rows.
      cursor = database.query(true, "compatability", new String[] { "_id",
          "filename", "pkg_name_core_ins", "pkg_core_vers",
          "pkg_dev_ver", "core_display_name" }, "filename=?", new String[] { fileName }, null, null, null, null);
    }
    catch (Exception e)
    {
    }
    if (cursor != null)
    {
      // The cursor is moved to its first row so callers can read it at once. The result of the
      // move is ignored, so a cursor with no rows is still returned, not null.
      cursor.moveToFirst();
    }
    return cursor;
  }

  public boolean existsByFilename(String fileName)
  {
    Cursor cursor = null;
    try
    {
      cursor = database.query(true, "compatability", new String[] { "_id",
          "filename", "pkg_name_core_ins", "pkg_core_vers",
          "pkg_dev_ver", "core_display_name" }, "filename=?", new String[] { fileName }, null, null, null, null);
    }
    catch (SQLException e)
    {
    }
    catch (CursorIndexOutOfBoundsException e)
    {
    }
    // True only when a cursor came back and holds at least one row; the cursor is closed in every
    // case.
    boolean exists = (cursor != null) && (cursor.moveToFirst());
    if (cursor != null)
    {
      cursor.close();
    }
    return exists;
  }
}
