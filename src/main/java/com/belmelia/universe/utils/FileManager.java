/*
 * Lists audio from the media store through a lazily created singleton that holds the application
 * context. getInstance(context) must run before the static getMusics, which otherwise returns an
 * empty list without querying.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belmelia.universe.entity.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio files on the device, from the media store.
 */
public class FileManager {
    private static FileManager instance;
    private final Context context;

    private FileManager(Context context) {
        // Keeping the application context means the long-lived singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    /** Every audio file of the media store (name, path, duration in ms); empty when none. */
    public static List<Music> getMusics() {
        List<Music> musics = new ArrayList<>();
        if (instance == null) {
            return musics;
        }
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        Cursor c = null;
        try {
            // Rows come newest-added first. Any exception, such as a SecurityException when
            // storage permission is missing, is printed and the rows read so far are returned.
            c = instance.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                Music music = new Music();
                music.setName(c.getString(0));
                music.setPath(c.getString(1));
                // Columns are read by their position in projection, so reordering projection means
                // changing these indices too.
                music.setDuration(c.getInt(2));
                musics.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return musics;
    }
}
