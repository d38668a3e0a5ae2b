package com.belmelia.universe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The playback position BaseApplication saves per item ("Dao"+id for courses, "AudioPlayer"+id
 * for scriptures; an int 0 for a finished item, a long position otherwise) is read back by the
 * players with getLong.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPPrivateUtilsTest {

    @Test
    public void playersReadWhatTheApplicationSavedUnderDaoAndAudioPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        long id = 42;
        long position = 57000L;
        SPPrivateUtils.put(context, "Dao" + id, position);
        SPPrivateUtils.put(context, "AudioPlayer" + id, 0);
        assertEquals(position, SPPrivateUtils.getLong(context, "Dao" + id, 0L));
        assertEquals(0L, SPPrivateUtils.getLong(context, "AudioPlayer" + id, 5L));

        // finishing an item stores an int 0 over the saved long
        SPPrivateUtils.put(context, "Dao" + id, 0);
        assertEquals(0L, SPPrivateUtils.getLong(context, "Dao" + id, 9L));
        assertEquals(7L, SPPrivateUtils.getLong(context, "Dao" + 43, 7L));

        SPPrivateUtils.put(context, "methodPlaySpeed", 1.5f);
        assertEquals(1.5f, SPPrivateUtils.getFloat(context, "methodPlaySpeed", 1), 0f);
        SPPrivateUtils.put(context, "AgreePrivacy", true);
        assertTrue(SPPrivateUtils.getBoolean(context, "AgreePrivacy", false));
        SPPrivateUtils.remove(context, "AgreePrivacy");
        assertFalse(SPPrivateUtils.getBoolean(context, "AgreePrivacy", false));
        assertNull(SPPrivateUtils.getString(context, "historySearchData", null));

        String history = SPPrivateUtils.toJsonArray(Arrays.asList("a", "b"));
        SPPrivateUtils.put(context, "historySearchData", history);
        assertEquals(Arrays.asList("a", "b"),
                SPPrivateUtils.toArray(SPPrivateUtils.getString(context, "historySearchData", null)));
    }
}
