package com.rentanix.database;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SuggestionsDatabase extends SQLiteOpenHelper 
{
	/**
	 * The folder where the helper itself creates DB_NAME: the context's database path, set in the
	 * constructor.
	 */
	private static String DB_PATH;
	private static String DB_NAME = "words.sqlite";
    
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
	// Set by onUpgrade, so that createDataBase replaces the file once the helper has closed it.
	private boolean upgradeNeeded;
	
	public static final String SEARCH_ONLINE = "SEARCH_ONLINE";
	//mColumnMap these are the columns that we need to include in the cursor or the
    // search dialog understand
    private static final HashMap<String, String> mColumnMap = buildColumnMap();
	
	private SuggestionsDatabase(Context context) 
	{
		// Raising this version makes the helper call onUpgrade, after which createDataBase replaces
		// the file with the bundled copy.
		super(context, DB_NAME, null, 6);
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

        //We need to access this in copy
		myContext = context;
	}
	
	public static synchronized SuggestionsDatabase InitializeDatabase(Context context)
	{
		SuggestionsDatabase myDbHelper = new SuggestionsDatabase(context);
 
        try 
        {
        	myDbHelper.createDataBase();
        } 
        catch (IOException ioe) 
        {
        	// A copy failure is thrown as an Error, not a checked exception, so callers are not
        	// forced to handle it.
        	throw new Error("Unable to create database");
        }
 
        try 
        {
        	myDbHelper.openDataBase();
        }
        catch(SQLException sqle)
        {
        	throw sqle;
        }
        return myDbHelper;
	}
	
	
	/**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    private synchronized void createDataBase() throws IOException
    {
    	
    	boolean dbExist = checkDataBase();
 
    	if(dbExist)
    	{
    		Log.d("DatabaseHelper", "db exists");
    		// Opening through the helper lets it run onUpgrade when the stored version is older.
    		this.getWritableDatabase();
    		if (upgradeNeeded)
    		{
    			//Clear the current db and copy the new one
    			close();
    			myContext.deleteDatabase(DB_NAME);
    			dbExist = false;
    		}
    	}
    	if(!dbExist)
    	{
        	// This creates the file and directory first, so the copy below has somewhere to write
        	// and overwrites the empty database. The helper's handle is closed before the copy.
        	this.getWritableDatabase();
        	close();
 
        	try 
        	{
        		copyDatabase();
        	} 
        	catch (IOException e) 
        	{
        		throw new Error("Error copying database");
        	}
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private synchronized boolean checkDataBase()
    {
 
    	SQLiteDatabase checkDB = null;
 
    	try
    	{
    		// A successful open is the only existence test. Any open failure, including a damaged
    		// file, counts as missing.
    		checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	}
    	catch(SQLiteException sqle)
    	{
    		//database does't exist yet.
    		sqle.printStackTrace();
    	}
 
    	if(checkDB != null)
    	{
    		checkDB.close();
    	}
 
    	return checkDB != null;
    }
 
    /**
     * Opens the copied database; from API 11 on its cursors can be edited to add the search-online row.
     */
    private synchronized void openDataBase() throws SQLException
    {
    	String myPath = DB_PATH + DB_NAME;
    	myDataBase = null;
    	// From API 11 on, cursors are built by the custom factory. getWordMatches depends on this
    	// for its cast.
    	if (Build.VERSION.SDK_INT >= 11)
    	{
    		myDataBase = SQLiteDatabase.openDatabase(myPath, new CustomCursorFactor(), SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	}
    	else
    	{
    		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	}
    }
 
    /**
     * Copies your database from the raw resources to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferfing bytestream.
     * */
    private synchronized void copyDatabase() throws IOException
    {
    	int length;
    	
    	
    	// The bundled database is stored as seven raw resources that are joined in this order into
    	// one file, so the order must not change.
    	OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
    	byte[] buffer = new byte[1024];
    	InputStream myInput = myContext.getResources().openRawResource(2131034112);
    	length = 0;
    	// read returns -1 at end of stream; the loop also stops on a zero-length read.
    	while((length=myInput.read(buffer))>0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034113);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034114);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034115);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034116);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034117);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myInput = myContext.getResources().openRawResource(2131034118);
    	while((length=myInput.read(buffer)) > 0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
    	myInput.close();
    	
    	myOutput.flush();
    	myOutput.close();
 
    }
    
    @Override
	public synchronized void close() 
    {
    	    if(myDataBase != null) myDataBase.close();
    	    
    	    super.close();
 
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) { }
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// The file is still open in the helper's transaction here, so createDataBase replaces it.
		upgradeNeeded = true;
	}
	
	/**
	 * Returns a Cursor over up to 20 words that sort at or after the given query.
	 * If the first word does not start with the query, that row is replaced by
	 * a search-online entry.
	 * 
	 * @param query The string to search for
	 * @param columns The columns to include, if null then all are included
	 * @return Cursor over all words that match, or null if none found.
	 */
	public Cursor getWordMatches(String query, String[] columns)
	{
    	// Matches words that sort at or after the query. Together with the limit of 20, this gives
    	// the next 20 words in sort order.
    	String selection = "WORD >= ?";
        String[] selectionArgs = new String[] { query.trim() };
        
		Cursor cursor = query(selection, selectionArgs, columns, "20");
		
		// query() returns null for no rows, so a null result is passed back unchanged.
		if (cursor != null && cursor.moveToFirst()) 
		{
			if (Build.VERSION.SDK_INT>=11)
			{
				// Column 1 is assumed to hold the word text, which depends on the order of the
				// columns the caller requested.
				String word = cursor.getString(1);
				// If even the nearest word does not start with the query, row 0 is overwritten
				// with a search-online entry that carries the raw query.
				if (!word.startsWith(query.trim()))
				{
			    	((CustomSqliteCursor)cursor).setData(-1, ">> Search Online <<", query, SEARCH_ONLINE);
				
				}
				// Rewinds to before the first row so a caller that starts with moveToNext still
				// sees row 0.
				cursor.moveToPosition(-1);
			}
			return cursor;
		}
		else
		{
			return cursor;
		}
		
	}
	
	/**
     * Return a Cursor positioned at the word specified by rowId
     *
     * @param rowId id of word to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching word, or null if not found.
     */
    public Cursor getWord(String rowId, String[] columns) 
    {
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};

        return query(selection, selectionArgs, columns,null);

        /* This builds a query that looks like:
         *     SELECT <columns> FROM <table> WHERE rowid = <rowId>
         */
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns, String limit) 
    {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Words");
        builder.setProjectionMap(mColumnMap);

        Cursor cursor = builder.query(myDataBase, columns, selection, selectionArgs, null, null, null, limit);

        // Empty results are closed and turned into null, so callers never receive an empty cursor.
        if (cursor == null) 
        {
            return null;
        }
        else if (!cursor.moveToFirst()) 
        {
            cursor.close();
            return null;
        }
        return cursor;
    }
	
    /**
     * Builds a map for all columns that may be requested, which will be given to the 
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include 
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String, String> buildColumnMap() 
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "WORD AS " +
                SearchManager.SUGGEST_COLUMN_TEXT_1);
        
        // The rowid is exposed under several names because the search framework reads the id, the
        // intent data and the shortcut from different columns.
        map.put(BaseColumns._ID, "rowid AS " +
        		BaseColumns._ID);
                
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
        		SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
        		SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        
        // Ordinary rows carry no action. Only the replaced search-online row sets one.
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_ACTION, "null AS " +
        		SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
        
        
        return map;
    }
	
}
