/*
 * Makes queries opened with this factory return a CustomSqliteCursor, passing the driver, edit
 * table and query through unchanged and ignoring the database argument.
 */
package com.rentanix.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class CustomCursorFactor 	implements SQLiteDatabase.CursorFactory 
{
	@Override
	public Cursor newCursor(	SQLiteDatabase db, 
								SQLiteCursorDriver masterQuery, 
								String editTable,
								SQLiteQuery query) 
	{
		return new CustomSqliteCursor(masterQuery, editTable, query);
	}

}
