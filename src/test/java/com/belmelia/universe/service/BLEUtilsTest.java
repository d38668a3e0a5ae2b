/*
 * Checks the byte layout of two counter frames built by BLEUtils, the login frame and the
 * day-count frame, down to the byte.
 */
package com.belmelia.universe.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The counter handshake starts with the login frame: ee a0 and the user's unique id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLEUtilsTest {

    @Test
    public void loginFrameCarriesTheUniqueIdCutTo16Bytes() {
        // Eighteen characters give an 18-byte frame: two header bytes and the first 16 characters,
        // so 'P' ends it and "QR" are dropped.
        byte[] frame = BLEUtils.getLoginRequest("ABCDEFGHIJKLMNOPQR");
        assertEquals(18, frame.length);
        assertEquals((byte) 0xee, frame[0]);
        assertEquals((byte) 0xa0, frame[1]);
        assertEquals('A', frame[2]);
        assertEquals('P', frame[17]);

        // A short id is copied from byte 2 and the bytes after it stay zero, so "12" leaves byte 4
        // at 0.
        byte[] shortId = BLEUtils.getLoginRequest("12");
        assertEquals('2', shortId[3]);
        assertEquals(0, shortId[4]);
    }

    @Test
    public void dayCountFrameFillsUpTo16DataBytes() {
        // The four arguments follow ee 04 as single bytes in their given order, and the rest of
        // the 20-byte frame is zero.
        byte[] frame = BLEUtils.getWritePostCountBytes(3, 1, 7, 9);
        assertArrayEquals(new byte[]{(byte) 0xee, 0x04, 3, 1, 7, 9, 0, 0}, java.util.Arrays.copyOf(frame, 8));
        assertEquals(20, frame.length);
    }
}
