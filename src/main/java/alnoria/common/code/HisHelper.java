/*
 * Stores a dictionary lookup history and a favorites list in a local SQLite database, each row
 * holding a word, its dictionary type and a millisecond timestamp. The helper creates both tables,
 * with word and time indexes, on first open; callers then add, remove, count and page through
 * entries, reading them newest first by zero-based position. History keeps one row per word and
 * type by refreshing its time, while favorites insert a new row on every add.
 */
package alnoria.common.code;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class HisHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "his.db";
    private static final String FAVORITE_TABLE_NAME = "tbl_Fav";
    private static final String HIS_TABLE_NAME = "tbl_His";

    private static final int    DATABASE_VERSION = 1;

    /**
     * HisTime and FavTime hold Date.getTime() values in milliseconds, so ordering by them
     * descending puts the newest entry first.
     */
    private static final String HIS_TABLE_CREATE = "create table " + HIS_TABLE_NAME + "(" +
            "Word text not null, " +
            "DictType integer, " +
            "HisTime integer);";

    private static final String FAV_TABLE_CREATE = "create table " + FAVORITE_TABLE_NAME + "(" +
            "Word text not null, " +
            "DictType integer, " +
            "FavTime integer);";

    public HisHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when his.db does not exist yet; the first failing statement is logged and the
        // statements after it are skipped.
        try {
            db.execSQL(HIS_TABLE_CREATE);
            db.execSQL(FAV_TABLE_CREATE);
            db.execSQL("CREATE INDEX His_Word_Index on " + HIS_TABLE_NAME + " (Word);");
            db.execSQL("CREATE INDEX His_Time_Index on " + HIS_TABLE_NAME + " (HisTime);");
            db.execSQL("CREATE INDEX Fav_Word_Index on " + FAVORITE_TABLE_NAME + " (Word);");
            db.execSQL("CREATE INDEX Fav_Time_Index on " + FAVORITE_TABLE_NAME + " (FavTime);");
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 최신순 기록 중 ID 번째 항목을 읽어오는 함수
    public WordInfo getHistoryFromID(int ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        WordInfo result = new WordInfo();
        // DISTINCT collapses repeated word and type pairs, so positions count unique entries; with
        // three unique rows, ID 0 gives the newest and ID 3 gives null.
        String strQuery = "select DISTINCT Word, DictType from " + HIS_TABLE_NAME + " ORDER BY HisTime DESC";
        Cursor cursor = db.rawQuery(strQuery, null);

        cursor.moveToFirst();
        // ID is a zero-based position, and the result is null once it reaches the row count.
        if( cursor.getCount() > ID ) {
            cursor.moveToPosition(ID);
            result.sWord = cursor.getString(0);
            result.iDictType = cursor.getInt(1);
        } else
            result = null;

        cursor.close();
        return result;
    }

    public void AddHistory(String strKey, int iDictType) {
        // Doubling single quotes lets the word sit inside the quoted literals below, so don't
        // becomes don''t; the lookup query instead binds strKey unchanged as a parameter.
        String strWord = strKey.replace("'", "''"); // 작은따옴표를 수동으로 escape 처리

        SQLiteDatabase db = this.getWritableDatabase();
        long now = (new Date()).getTime();
        String strQuery = null;
        // This existence check chooses between refreshing the timestamp and inserting, which keeps
        // one history row per word and type.
        Cursor cursor = db.rawQuery("select Word from " + HIS_TABLE_NAME + " WHERE Word = ? AND DictType = ?",
                new String[]{strKey, Integer.toString(iDictType)}
                );
        cursor.moveToFirst();
        // DictType and the time are written as quoted text; the integer column affinity makes
        // SQLite store them as integers.
        if( cursor.getCount() > 0 )
            strQuery = "UPDATE " + HIS_TABLE_NAME + " SET " +
                    "HisTime = '" + Long.toString(now) + "' " +
                    "WHERE Word = '" + strWord + "' AND DictType = '" + Integer.toString(iDictType) + "';";
        else
            strQuery = "INSERT INTO " + HIS_TABLE_NAME + " " +
                    "(Word, DictType, HisTime) VALUES " +
                    "('" + strWord + "', '" + Integer.toString(iDictType) + "', '" + Long.toString(now) + "');";

        cursor.close();
        try {
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    public void Removehistory(String strKey, int iDictType) {
        String strWord = strKey.replace("'", "''"); // 작은따옴표를 수동으로 escape 처리
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every history row for this word and type pair.
        String strQuery = "DELETE FROM " + HIS_TABLE_NAME + " WHERE " +
                "Word = '" + strWord + "' AND DictType = '" + Integer.toString(iDictType) + "';";
        try {
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    // 최신순 즐겨찾기 중 ID 번째 항목을 읽어오는 함수
    public WordInfo getFavoriteFromID(int ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        WordInfo result = new WordInfo();
        // Favorites can hold repeated word and type rows, so DISTINCT keeps each pair once;
        // positions follow the same zero-based rule as getHistoryFromID.
        String strQuery = "select DISTINCT Word, DictType from " + FAVORITE_TABLE_NAME + " ORDER BY FavTime DESC";
        Cursor cursor = db.rawQuery(strQuery, null);

        cursor.moveToFirst();
        if( cursor.getCount() > ID ) {
            cursor.moveToPosition(ID);
            result.sWord = cursor.getString(0);
            result.iDictType = cursor.getInt(1);
        } else
            result = null;

        cursor.close();
        return result;
    }

    public void AddFavorite(String strKey, int iDictType) {
        String strWord = strKey.replace("'", "''"); // 작은따옴표를 수동으로 escape 처리
        SQLiteDatabase db = this.getWritableDatabase();
        long now = (new Date()).getTime();
        // There is no existence check here, so adding the same word twice creates two rows;
        // getFavCount counts both, while getFavoriteFromID lists the pair once.
        String strQuery = "INSERT INTO " + FAVORITE_TABLE_NAME + " " +
                            "(Word, DictType, FavTime) VALUES " +
                            "('" + strWord + "', '" + Integer.toString(iDictType) + "', '" + Long.toString(now) + "');";
        try{
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    // 즐겨찾기 삭제
    public void RemoveFavorite(String strKey, int iDictType) {
        String strWord = strKey.replace("'", "''"); // 작은따옴표를 수동으로 escape 처리
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches every row for the word and type, including repeats created by AddFavorite.
        String strQuery = "DELETE FROM " + FAVORITE_TABLE_NAME + " WHERE " +
                "Word = '" + strWord + "' AND " +
                "DictType = '" + Integer.toString(iDictType) + "';";
        db.execSQL(strQuery);
        try {
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    // 즐겨찾기 확인
    public boolean isFavorite(String strKey, int iDictType) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean bResult = false;
        String strQuery = "select Word from " + FAVORITE_TABLE_NAME + " WHERE Word = ? AND DictType = ?";
        // Bound parameters need no quote escaping; a match on any row makes the word a favorite.
        Cursor cursor = db.rawQuery(strQuery, new String[] {strKey, Integer.toString(iDictType)});
        cursor.moveToFirst();
        if( cursor.getCount() > 0 )
            bResult = true;

        cursor.close();
        return bResult;
    }

    public int getHisCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Word is declared not null, so COUNT(Word) equals the total number of rows.
        String strQuery = "select COUNT(Word) from " + HIS_TABLE_NAME;
        Cursor cursor = db.rawQuery(strQuery, null);
        int iCount = 0;
        cursor.moveToFirst();
        if( cursor.getCount() > 0 ) {
            iCount = cursor.getInt(0);
        }
        cursor.close();
        return iCount;
    }

    public int getFavCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts raw rows, so a favorite added twice is counted twice here.
        String strQuery = "select COUNT(Word) from " + FAVORITE_TABLE_NAME;
        Cursor cursor = db.rawQuery(strQuery, null);
        int iCount = 0;
        cursor.moveToFirst();
        if( cursor.getCount() > 0 ) {
            iCount = cursor.getInt(0);
        }
        cursor.close();
        return iCount;
    }

    public void RemoveAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps the table and its indexes for later inserts.
        String strQuery = "DELETE FROM " + HIS_TABLE_NAME + ";";
        try{
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }

    public void RemoveAllFavorite() {
        SQLiteDatabase db = this.getWritableDatabase();
        String strQuery = "DELETE FROM " + FAVORITE_TABLE_NAME + ";";
        try{
            db.execSQL(strQuery);
        } catch(Exception ex) {
            Log.e("dbAdapter", ex.getMessage().toString());
        }
    }
}
