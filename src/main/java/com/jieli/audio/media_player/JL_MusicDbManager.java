/*
 * Keeps two SQLite tables of songs, a play history and a collected list, which share the same
 * columns and a primary key of (id, title). Inserts replace any row with the same key and stamp
 * time with the current epoch milliseconds. The find methods sort by that column, newest first,
 * and map rows back to Music objects through cursorToMusicList. Collecting or uncollecting a song
 * also rewrites the collect column of its history row, which keeps the two tables in step. Lookups
 * and deletes compare ifnull(title, '') against the title or an empty string, so a null title
 * matches rows stored with NULL.
 */
package com.jieli.audio.media_player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class JL_MusicDbManager extends SQLiteOpenHelper {
    private String tag = getClass().getSimpleName();
    /**
     * Database file jl_music_db.db at version 1; raising the version number makes the helper run
     * onUpgrade.
     */
    JL_MusicDbManager(Context context) {
        super(context, "jl_music_db.db", null, 1);
    }

     // 历史 表
    private final String HISTORY_TABLE_NAME = "jl_history_music_table";
    // 收藏 表
    private final String COLLECT_TABLE_NAME = "jl_collect_music_table";

    /**
     * History rows default collect to 0 and time to a local date-time string, while collected rows
     * default collect to 1 and must be given a time. Both insert methods always supply time as
     * epoch milliseconds, so ORDER BY time compares numbers.
     */
    private void createTables(SQLiteDatabase database){
        String sql = "CREATE TABLE if not EXISTS "
                + HISTORY_TABLE_NAME + "(id INT  " +
                " NOT NULL  , title VARCHAR(255) " +
                ", album VARCHAR(255) " +
                ", duration INT  DEFAULT 0 " +
                ", size INT  DEFAULT 0 " +
                ", artist VARCHAR(255) " +
                ", url VARCHAR(255) " +
                ", coverUrl VARCHAR(255) " +
                ", collect BOOLEAN DEFAULT 0 " +
                ", local INT DEFAULT 0 " +
                ", download INT  DEFAULT 1 " +
                ", time timestamp not null default (datetime('now','localtime')) " +
                ", PRIMARY KEY(id, title))";
        database.execSQL(sql);
        sql = "CREATE TABLE if not EXISTS " + COLLECT_TABLE_NAME
                + "(id INT  " +
                " NOT NULL  , title VARCHAR(255) " +
                ", album VARCHAR(255) " +
                ", duration INT  DEFAULT 0 " +
                ", size INT  DEFAULT 0 " +
                ", artist VARCHAR(255) " +
                ", url VARCHAR(255) " +
                ", coverUrl VARCHAR(255) " +
                ", collect BOOLEAN DEFAULT 1 " +
                ", local INT DEFAULT 0 " +
                ", download INT  DEFAULT 1 " +
                ", time int not null " +
                "," +
                "PRIMARY KEY(id, title))";

        database.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only creates tables that are missing; because of IF NOT EXISTS, existing tables keep
        // their old columns.
        createTables(sqLiteDatabase);
    }


    /**
     * 根据顺序查找，插入时候需要维护顺序，不然多次查询会影响插入顺序
     * @param limit 查询的限制，数量不大于1 则为全查
     * @return List<Music> 查询结果
     */
    public List<Music> findHistoryMusic(int limit) {
        // For example, limit 20 appends " LIMIT 20", while 0, 1 or a negative value returns every
        // row. Since each insert refreshes time, the order follows the most recent play. An empty
        // table yields null, not an empty list.
        String sql = "SELECT * FROM " + HISTORY_TABLE_NAME
                + "  ORDER by time DESC " +
                (limit > 1 ? " LIMIT " + limit : "");
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<Music> list = cursorToMusicList(cursor);
        closeCursor(cursor);
        return list;
    }

    /**
     * True only when exactly one row matches; the selected collect value itself is never read. A
     * null title is compared as '' on both sides.
     */
    public boolean isCollected(Music music){
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT collect FROM " + COLLECT_TABLE_NAME
                + " WHERE id = ? and ifnull(title, '') =? ", new String[]{""+music.getId(), music.getTitle() != null?music.getTitle():""});
        if (cursor == null){
            return false;
        }
        cursor.moveToFirst();
        boolean collected = cursor.getCount() == 1;
        closeCursor(cursor);
        return collected;
    }

    /**
     * Uses the same match rule as isCollected, but against the history table.
     */
    public boolean isHistory(Music music){
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + HISTORY_TABLE_NAME
                + " WHERE id = ? and ifnull(title, '') =?   ", new String[]{""+music.getId(), music.getTitle() != null?music.getTitle():""});
        if (cursor == null){
            return false;
        }
        cursor.moveToFirst();
        boolean ishistory = cursor.getCount() == 1;
        closeCursor(cursor);
        return ishistory;
    }

    /**
     * 根据顺序查找，插入时候需要维护顺序，不然多次查询会影响插入顺序
     * @param limit 查询的限制，数量不大于1 则为全查
     * @return List<Music> 查询结果
     */
    public List<Music> findCollectedMusic(int limit) {
        // Uses the same limit rule as findHistoryMusic, with the most recently collected first;
        // returns null when nothing is collected.
        String sql = "SELECT * FROM " + COLLECT_TABLE_NAME
                + "   ORDER BY time DESC "
                + (limit > 1 ? "  LIMIT " + limit : "");
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<Music> list = cursorToMusicList(cursor);
        closeCursor(cursor);
        return list;
    }

    public void deleteHistoryMusic(Music music){
        // The id is an int joined into the SQL text, while the title is bound as a parameter; a
        // null title is passed as '' so that it matches rows stored with NULL.
        String sql = " DELETE FROM " + HISTORY_TABLE_NAME
                + " WHERE " + "id"
                + " = " + music.getId() + " AND " + "ifnull(title, '')"
                + " = ?";
        getReadableDatabase().execSQL(sql, new Object[]{music.getTitle() == null ? "" : music.getTitle()});
    }

    public void deleteHistoryMusicByTime(Date dateTime){
        // Compares time with the Date's epoch milliseconds, the unit that insertHistoryMusic
        // stores. For example, a Date seven days back removes every entry last inserted before
        // that moment.
        String sql = " DELETE FROM " + HISTORY_TABLE_NAME
                + " WHERE " + "time"
                + " < " + dateTime.getTime();
        getReadableDatabase().execSQL(sql);
    }

    public int getHistoryCount(){
        Cursor cursor = getReadableDatabase().rawQuery(" SELECT " +
                "COUNT(*) FROM " + HISTORY_TABLE_NAME, null);

        if (cursor == null){
            return 0;
        }
        cursor.moveToFirst();
        // COUNT(*) without GROUP BY always returns exactly one row, so reading column 0 after
        // moveToFirst is valid.
        int count = (int) cursor.getLong(0);
        closeCursor(cursor);
        return count > 0?count:0;
    }

    public int getCollectCount(){
        Cursor cursor = getReadableDatabase().rawQuery(" SELECT " +
                "COUNT(*) FROM " + COLLECT_TABLE_NAME, null);

        if (cursor == null){
            return 0;
        }
        cursor.moveToFirst();
        int count = (int) cursor.getLong(0);
        closeCursor(cursor);
        return count > 0?count:0;
    }

    public void deleteCollectedMusic(Music music){
        String sql = " DELETE FROM " + COLLECT_TABLE_NAME
                + " WHERE " + "id"
                + " = " + music.getId() + " AND " + "ifnull(title, '')"
                + " = ?";
        // Deletes the collected row first, then sets collect = 0 on the matching history row so
        // that history lists show the song as no longer collected.
        SQLiteDatabase database = getReadableDatabase();
        database.execSQL(sql, new Object[]{music.getTitle() == null ? "" : music.getTitle()});
        // 更新一次历史表的收藏列
        database.execSQL(" update " + HISTORY_TABLE_NAME
                + " set " + "collect"
                + " = 0 "
                + " WHERE " + "id"
                + " = " + music.getId()
                + " and " + "ifnull(title, '')"
                + " = ?", new Object[]{music.getTitle() != null ? music.getTitle() : ""});
    }

    public void insertHistoryMusic(Music music){
        if (music == null){
            return;
        }
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", music.getId());
        values.put("title", music.getTitle());
        values.put("album", music.getAlbum());
        values.put("duration", music.getDuration());
        values.put("size", music.getSize());
        values.put("artist", music.getArtist());
        values.put("url", music.getUrl());
        values.put("coverUrl", music.getCoverUrl());
        // Read from the collect table at insert time rather than from music.isCollect(), so the
        // history row reflects the stored collection state.
        values.put("collect", isCollected(music));
        values.put("local", music.getLocal());
        values.put("download", music.getDownload());
        // Current epoch milliseconds, so replaying a song moves it to the top of findHistoryMusic.
        values.put("time", new Date().getTime());
        // A null title is stored as NULL, which never conflicts in the key, so the song's earlier
        // row is deleted first; lookups and deletes match it through ifnull(title, '').
        if (music.getTitle() == null) {
            database.delete(HISTORY_TABLE_NAME, "id = ? and title is null", new String[]{"" + music.getId()});
        }
        // CONFLICT_REPLACE swaps out an existing row with the same (id, title) instead of failing.
        database.insertWithOnConflict(HISTORY_TABLE_NAME, null,values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertCollectMusic(Music music){
        if (music == null){
            return;
        }
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", music.getId());
        values.put("title", music.getTitle());
        values.put("album", music.getAlbum());
        values.put("duration", music.getDuration());
        values.put("size", music.getSize());
        values.put("artist", music.getArtist());
        values.put("url", music.getUrl());
        values.put("coverUrl", music.getCoverUrl());
        // Always 1 in the collect table, whatever music.isCollect() returns.
        values.put("collect", true);
        values.put("local", music.getLocal());
        values.put("download", music.getDownload());
        values.put("time", new Date().getTime());
        if (music.getTitle() == null) {
            database.delete(COLLECT_TABLE_NAME, "id = ? and title is null", new String[]{"" + music.getId()});
        }
        // After the replace-insert, the history row's collect column is set from music.isCollect()
        // rather than forced to 1, so it follows the caller's Music object.
        database.insertWithOnConflict(COLLECT_TABLE_NAME, null,values, SQLiteDatabase.CONFLICT_REPLACE);

        // 更新一次历史表的收藏列
        database.execSQL(" update " + HISTORY_TABLE_NAME
                + " set " + "collect"
                + " = " + (music.isCollect() ? " 1 " : " 0 ")
                + " WHERE " + "id"
                + " = " + music.getId()
                + " and " + "ifnull(title, '')"
                + " = ?", new Object[]{music.getTitle() == null ? "" : music.getTitle()});
    }

    /**
     * Logs both tables, newest first, at error level; an empty table logs nothing because
     * cursorToMusicList returns null for it.
     */
    public void printAll(){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM "
                + COLLECT_TABLE_NAME + " ORDER by time DESC ", null);
        List<Music> list = cursorToMusicList(cursor);
        if (list != null){
            Log.e(tag, "-------------------print collect data begin ----------------");
            for (Music music: list){
                Log.e(tag, music.toString());
            }
            Log.e(tag, "-------------------print collect data end ----------------");
        }
        Cursor historyCursor = getReadableDatabase().rawQuery("SELECT * FROM "
                + HISTORY_TABLE_NAME + " ORDER by time DESC ", null);
        List<Music> historyList = cursorToMusicList(historyCursor);
        if (historyList != null){
            Log.e(tag, "-------------------print history data begin ----------------");
            for (Music music: historyList){
                Log.e(tag, music.toString());
            }
            Log.e(tag, "-------------------print history data end ----------------");
        }
        closeCursor(cursor);
        closeCursor(historyCursor);
    }

    // cursor 转 list
    private  List<Music> cursorToMusicList(Cursor cursor){
        if (cursor == null){
            return null;
        }
        cursor.moveToFirst();
        if (cursor.getCount() < 1){
            closeCursor(cursor);
            return null;
        }

        List<Music> list = new ArrayList<>();
        do {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            int size = cursor.getInt(cursor.getColumnIndex("size"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
            int collect = cursor.getInt(cursor.getColumnIndex("collect"));
            int isLocal = cursor.getInt(cursor.getColumnIndex("local"));
            int download = cursor.getInt(cursor.getColumnIndex("download"));
            Music music = new Music(id, title, album, duration, size, artist, url, coverUrl, isLocal);
            music.setCollect(collect == 1);
            music.setDownload(download);
            list.add(music);
        } while (cursor.moveToNext());
        return list;
    }

    private void closeCursor(Cursor cursor){
        if (cursor != null){
            cursor.close();
        }
    }
}
