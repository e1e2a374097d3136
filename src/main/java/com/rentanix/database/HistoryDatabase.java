/*
 * Keeps a history of words in one SQLite table, each stored lower-cased with a creation timestamp
 * and an optional blob. get opens the helper and stores the handle that every query method shares;
 * onCreate builds the table the first time the file is opened. insertWord either refreshes an
 * existing word's timestamp, or inserts the word and trims the table to the 1000 newest rows.
 * getData lists the words newest-first or alphabetically, following a shared preference. The read
 * and update methods log failures and return an empty list, false or null.
 */
package com.rentanix.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rentanix.Identifiers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDatabase extends SQLiteOpenHelper
{
    /**
     * Shared handle for every query. It is set in get, or in onCreate when the file is new, and
     * closed in close.
     */
    private SQLiteDatabase myDataBase;

    private HistoryDatabase(Context context)
    {
        super(context, "wordlist.sqlite", null, 1);
    }

    /**
     * Opening here triggers onCreate for a new file, so the table exists before any query runs.
     */
    public static HistoryDatabase get(Context c)
    {
        HistoryDatabase instance = new HistoryDatabase(c);
        instance.myDataBase = instance.getReadableDatabase();

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        myDataBase = db;

        // Created holds text in the form written by dateformat, which julianday parses for sorting
        // and trimming.
        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS 'WordList' " +
                "    (   'Word' TEXT check(typeof('Word') = 'text') , " +
                " 'Created' TEXT, " +
                " 'WordFile' BLOB)");
    }

    @Override
    public synchronized void close()
    {
        if (myDataBase != null) myDataBase.close();
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // CREATE TABLE IF NOT EXISTS leaves an existing table and its rows unchanged.
        onCreate(db);
    }

    /**
     * Get the words in the history, sorted by the saved sort order
     */
    public List<String> getData(Context c)
    {
        List<String> wordList = new ArrayList<String>();
        Cursor result;

        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
            String sortOrder = prefs.getString(Identifiers.kSortOrder(), Identifiers.SortOrderMostRecent());

            String sql = "SELECT Word,Created,WordFile FROM wordlist ";

            sql += "order by julianday(Created) desc";

            // The alphabetical setting swaps the clause in place, so the statement ends "order by
            // word"; any other stored value keeps the newest-first order.
            if (sortOrder.equals(Identifiers.SortOrderAlphabetical()))
            {
                sql = sql.replace(" julianday(Created) desc", " word");
            }

            result = myDataBase.rawQuery(sql, null);

            // Only column 0, the word, is read. On an empty table moveToFirst returns false and
            // the list stays empty.
            if (result.moveToFirst())
            {
                while (result.isAfterLast() == false)
                {
                    wordList.add(result.getString(0));
                    result.moveToNext();
                }
            }

            result.close();

        }
        catch (Exception exception)
        {
            Log.e("Tasks App", "Unable to to refresh tasks.", exception);
        }

        return wordList;
    }

    public boolean wordExists(String word)
    {
        boolean found = false;
        try
        {
            // Looks up the lower-cased word, matching how insertWord stores it. If the query
            // throws, false is returned and insertWord takes the insert path.
            Cursor result = myDataBase.query("wordlist", new String[] { "Word" }, "Word=?", new String[] { word.toLowerCase() }, null, null, null, null);
            if (result.moveToFirst())
            {
                found = true;
            }
            result.close();
        }
        catch (Exception exception)
        {
            Log.e("Tasks App", "Unable to to refresh tasks.", exception);
        }

        return found;
    }

    public byte[] getAudioData(String word)
    {
        byte[] data = null;
        try
        {
            Cursor result = myDataBase.query("wordlist", new String[] { "WordFile" }, "Word=?", new String[] { word.toLowerCase() }, null, null, null, null);
            if (result.moveToFirst())
            {
                data = result.getBlob(0);
            }
            result.close();
        }
        catch (Exception exception)
        {
            Log.e("Tasks App", "Unable to to refresh tasks.", exception);
        }

        return data;
    }

    public void updateWordInHistory(String word)
    {
        Date date = new Date();
        try
        {
            ContentValues args = new ContentValues();
            args.put("Created", dateformat(date));
            // Stamps the current time rather than any date from the caller, which moves the word
            // to the top of the newest-first list.
            myDataBase.update("wordlist", args, "Word=?", new String[] { word.toLowerCase() });
        }
        catch (Exception exception)
        {
            Log.e("Tasks App", "Unable to to refresh tasks.", exception);
        }
    }

    private static String dateformat(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }
    /**
     * Returns 0 when the word already exists, since only its timestamp changes; otherwise returns
     * the row id from insert. The date argument is used only for new rows.
     */
    public long insertWord(String word, Date date, byte[] data)
    {
        long returnLong = 0l;

        if(wordExists(word))
        {
            updateWordInHistory(word);
        }
        else
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("Word", word.toLowerCase());

            initialValues.put("Created", dateformat(date));
            initialValues.put("WordFile", data);
            returnLong = myDataBase.insert("wordlist", null, initialValues);
            // Trimming runs only after an insert, because an update does not add rows.
            limitHistory();
        }

        return returnLong;
    }

    /**
     * Limit history to 1000 records
     */
    private void limitHistory()
    {
        // Keeps the 1000 rows with the latest Created values; for example, a 1001st insert removes
        // the row with the oldest timestamp.
        myDataBase.execSQL("DELETE FROM wordList WHERE word NOT IN (SELECT word FROM wordList ORDER BY julianday(Created) DESC LIMIT 1000)");
    }

    public void deleteWord(String word)
    {
        // Unlike the read methods, this call catches no errors, so they reach the caller.
        myDataBase.delete("wordlist", "Word=?", new String[] { word.toLowerCase() });
    }
}
