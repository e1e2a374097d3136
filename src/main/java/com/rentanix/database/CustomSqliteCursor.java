/*
 * A SQLiteCursor whose first loaded row can be overwritten in memory.
 */
package com.rentanix.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;

public class CustomSqliteCursor extends SQLiteCursor
{

	public CustomSqliteCursor(	SQLiteCursorDriver driver, 
								String editTable,
								SQLiteQuery query) 
	{
		super(driver, editTable, query);
	}
	

	
	/**
	 * Writes window row 0: the rowid as a double in column 0, the three strings in columns 1 to 3.
	 */
	public void setData(int rowid, String word, String intentData, String action)
	{
		mWindow.putDouble(rowid, 0, 0);
		mWindow.putString(word, 0, 1);
		mWindow.putString(intentData, 0, 2);
		mWindow.putString(action, 0, 3);
	}
}
