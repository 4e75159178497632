/*
 * Creates and shares one SQLite database holding book-list requests and rows, viewer themes, push
 * messages, home sections, recent search queries, and downloaded ebooks with their chapters. init
 * builds the single helper, open hands out the writable database and counts its holders, and
 * release lowers that count. On first creation onCreate runs createStatements in order. When the
 * stored version is older than 7, onUpgrade runs dropStatements and then onCreate, so rows in the
 * dropped tables are lost.
 */
package app.booklist;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.DialogManager;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * onCreate executes these in array order, one statement per entry. An entry holding only
     * whitespace would be skipped.
     */
    public static final String[] createStatements = {
        " CREATE TABLE BookListInfo" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", _type TEXT" +
        ", _position INTEGER" +
        ", _request_url TEXT" +
        ", _request_param TEXT" +
        ", _response_useapi TEXT" +
        ", _response_status TEXT" +
        ", _response_result_status TEXT" +
        ", _response_result_total_cnt TEXT" +
        ", _response_result_page TEXT" +
        ", _response_result_offset TEXT); ",

        " CREATE TABLE BookListRow" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", _request_id INTEGER" +
        ", _response_order INTEGER" +
        ", _response_result_bookcode TEXT" +
        ", _response_result TEXT); ",

        " CREATE TABLE ViewerThemeList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", _theme_id INTEGER" +
        ", _theme_name TEXT" +
        ", _theme_thumb_url TEXT" +
        ", _theme_origin_url TEXT" +
        ", _theme_animation_url TEXT" +
        ", _theme_dark TEXT" +
        ", _theme_seq INTEGER" +
        ", _theme_created TEXT" +
        ", _theme_text_color TEXT" +
        ", _theme_kind INTEGER" +
        ", _theme_selected TEXT); ",

        " CREATE TABLE FCMList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", _fcm_data TEXT" +
        ", _fcm_checked TEXT" +
        ", _push_id TEXT" +
        ", _received_timemillis NUMERIC); ",

        " CREATE TABLE HomeSectionList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", _order INTEGER" +
        ", _section_chk_login TEXT" +
        ", _section_category TEXT" +
        ", _section_source TEXT); ",

        // 검색, 최근쿼리
        " CREATE TABLE IF NOT EXISTS SearchLatestQueryList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
        " _query TEXT," +
        " _date TEXT);",

        " CREATE TABLE EbookDownloadList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
        " _bookCode TEXT," +
        " _bookSubject TEXT," +
        " _bookWriter TEXT," +
        " _bookSaveDate TEXT," +
        " _bookLastReadSortno TEXT," +
        " _bookDetailInfo TEXT);",

        " CREATE TABLE EbookDownloadChapterList" +
        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
        " _bookCode TEXT," +
        " _bookCid TEXT," +
        " _bookSortno TEXT," +
        " _bookSaveDate TEXT," +
        " _downloadURL TEXT," +
        " _downloadId TEXT," +
        " _downloadStatus TEXT," +
        " _downloadFilePath TEXT," +
        " _bookChapterInfo TEXT);"
    };
    /**
     * onUpgrade runs these before rebuilding the schema. IF EXISTS lets a drop pass when the table
     * is absent.
     */
    public static final String[] dropStatements = {
        " DROP TABLE IF EXISTS BookListInfo; ",
        " DROP TABLE IF EXISTS BookListRow; ",
        " DROP TABLE IF EXISTS ViewerThemeList; ",
        " DROP TABLE IF EXISTS FCMList; ",
        " DROP TABLE IF EXISTS HomeSectionList; ",
        " DROP TABLE IF EXISTS EbookDownloadList; ",
        " DROP TABLE IF EXISTS EbookDownloadChapterList; ",

    };
    // Number of callers currently holding the shared database
    public static final AtomicInteger openCount = new AtomicInteger();
    /**
     * The first open call sets this, and every later caller gets the same object. release leaves
     * it assigned.
     */
    public static SQLiteDatabase database;
    /**
     * init creates this once. open dereferences it, so init must run before the first open.
     */
    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // Sets the database file name and schema version 7. A higher version here makes
        // SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "data.belnovex", null, 7);
    }

    public static final void release() {
        // This only lowers the holder count and does not close the database. A later open that
        // brings the count back to 1 calls getWritableDatabase again.
        openCount.decrementAndGet();
    }

    public static final void init(Context context) {
        // Repeat calls keep the first instance, so only the first call's context is used.
        if (DatabaseHelper.instance == null) {
            // With a null context, the context held by DialogManager.INSTANCE is used if it has
            // one. Otherwise the helper is built with null.
            if (context == null && DialogManager.INSTANCE.context != null) {
                context = DialogManager.INSTANCE.context;
            }
            DatabaseHelper.instance = new DatabaseHelper(context);
        }
    }

    // The first caller opens the writable database; later callers share it
    public static final synchronized SQLiteDatabase open() {
        // Example: three callers open in turn, raising the count to 1, 2 and 3, and only the first
        // calls getWritableDatabase. The synchronized modifier keeps two threads from both seeing
        // 1.
        if (openCount.incrementAndGet() == 1) {
            database = DatabaseHelper.instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // Blank entries are skipped. An exception ends the loop and is rethrown, so creation
            // fails as a whole rather than leaving later statements unrun.
            for (String createStatement : createStatements) {
                if (createStatement.trim().length() > 0) {
                    db.execSQL(createStatement);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An SQLException from a drop ends the remaining drops and is ignored.
        try {
            for (String dropStatement : dropStatements) {
                if (dropStatement.trim().length() > 0) {
                    db.execSQL(dropStatement);
                }
            }
        } catch (SQLException e) {
        }

        // Rebuilds the tables from createStatements once the drops have run.
        onCreate(db);
    }
}
