/*
 * Robolectric tests of BoxActivity driving the speaker from JL_BluetoothManager.getDevice(). The
 * tests read its fields currentFile, playing, auxPlaying, curFunction and eqMode to see what the
 * app commanded. setUp signs in, mounts an SD card tree in FileBrowseManager under HANDLER, and
 * connects through BluetoothClient. openBox() then reaches BoxActivity from the storage button of
 * BoxMainActivityTest.openConnected(). The first test browses the card, plays a file, and follows
 * the now-playing bar into MusicDetailActivity and its EQ screen. The second test mounts a Line In
 * source and checks that choosing it switches the speaker and the play control. tearDown
 * disconnects, unmounts both handlers and resets the speaker's fields to the values it sets.
 */
package com.belmelia.universe.activity.devices.voice;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.SpeakerDevice;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker's storage screen on the speaker stand-in, opened from the assistant screen of a
 * connected speaker: storage list, a folder, a file played, the player and its EQ.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxActivityTest {
    /**
     * Device handlers that mount and unmount key on; tearDown unmounts both, whether or not the
     * test mounted LINE_IN.
     */
    private static final int HANDLER = 0x100, LINE_IN = 0x104;
    /**
     * The device the app talks to; its fields are reset in tearDown because the tests read them as
     * the record of what was commanded.
     */
    private final SpeakerDevice speaker = JL_BluetoothManager.getDevice();
    private Backend backend;
    private ActivityController<BoxMainActivity> main;
    private ActivityController<BoxActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        BoxMainActivityTest.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        // VoiceApplication is given the Robolectric application as its context before any screen
        // is opened.
        VoiceApplication.setContext(app);
        // the speaker's SD card: one song and a folder with two others
        SDCardBean card = new SDCardBean();
        card.setIndex(0);
        card.setName("SD卡");
        card.setType(0);
        card.setDevHandler(HANDLER);
        Folder root = new Folder("SD卡", null, null);
        // The root holds one song and one folder, and the folder holds two songs. So the root list
        // has two entries, and the folder's second song is the one "next" must reach.
        root.add(new FileStruct("心经.mp3", true, 11, 0));
        Folder sub = root.add(new FileStruct("经典", false, 12, 0));
        sub.add(new FileStruct("大悲咒.mp3", true, 13, 0));
        sub.add(new FileStruct("往生咒.mp3", true, 14, 0));
        FileBrowseManager.getInstance().mount(card, root);
        // the speaker connects, as from the device panel
        BluetoothClient.getInstance().connectToDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        idle();
    }

    @After
    public void tearDown() {
        // Both controllers are set by openBox, which each test calls.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        backend.stop();
        BluetoothClient.getInstance().disconnectDevice();
        FileBrowseManager.getInstance().unmount(HANDLER);
        FileBrowseManager.getInstance().unmount(LINE_IN);
        speaker.currentFile = null;
        speaker.playing = false;
        speaker.auxPlaying = false;
        speaker.curFunction = CommandBuilder.FUN_MUSIC;
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 20 seconds, running main-looper tasks every 20 ms so posted callbacks land.
     * On timeout it returns quietly, so callers follow it with an assertion that fails instead.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** BoxActivity as the user opens it: the storage button of the connected speaker's assistant screen. */
    private BoxActivity openBox() {
        // Kept in main so tearDown closes the assistant screen as well.
        main = BoxMainActivityTest.openConnected();
        main.get().findViewById(R.id.ll_sdcard).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BoxActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(BoxActivity.class, next).setup();
        return controller.get();
    }

    /**
     * Looks for the child whose name view equals text. The name view id is chosen from the list's
     * id: the storage list, the EQ list, or otherwise a file list. Only attached children are
     * searched, and it returns null when none matches.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(list.getId() == R.id.rc_device_list ? R.id.tv_sdcard_list_name
                    : list.getId() == R.id.rc_eq ? R.id.tv_eq_mode_name : R.id.tv_file_name);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheSpeakersStorageAndPlaysAFileOnIt() throws Exception {
        BoxActivity activity = openBox();

        // the storage tab lists the speaker's SD card
        waitFor(() -> activity.findViewById(R.id.rc_device_list) != null
                && row(activity.findViewById(R.id.rc_device_list), "SD卡") != null);
        RecyclerView devices = activity.findViewById(R.id.rc_device_list);
        assertNotNull("device list", devices);
        View sd = row(devices, "SD卡");
        assertNotNull("SD card listed", sd);
        // above it, the file types the speaker plays
        TextView formats = activity.findViewById(R.id.tv_support_format);
        // The formats label fills asynchronously; once it ends with FORMATS, the whole text with
        // its prefix is checked.
        waitFor(() -> formats.getText().toString().endsWith(SpeakerDevice.FORMATS));
        assertEquals("支持格式：" + SpeakerDevice.FORMATS, formats.getText().toString());
        sd.performClick();

        // its files, once each: the song and the folder; into the folder, then a tap plays its song
        waitFor(() -> activity.findViewById(R.id.rc_file_list) != null
                && row(activity.findViewById(R.id.rc_file_list), "经典") != null);
        RecyclerView files = activity.findViewById(R.id.rc_file_list);
        assertNotNull("file list", files);
        assertNotNull(row(files, "心经.mp3"));
        // Two adapter entries, the song and the folder, show each is listed once.
        assertEquals(2, ((FileListAdapter) files.getAdapter()).getData().size());
        row(files, "经典").performClick();
        waitFor(() -> row(files, "大悲咒.mp3") != null);
        // Inside the folder, the path label shows the card and folder names joined with slashes.
        assertEquals("/SD卡/经典", ((TextView) activity.findViewById(R.id.tv_device_current)).getText().toString());
        row(files, "大悲咒.mp3").performClick();
        waitFor(() -> speaker.currentFile != null);

        assertNotNull("the speaker plays", speaker.currentFile);
        assertEquals("大悲咒.mp3", speaker.currentFile.getName());
        assertTrue(speaker.playing);
        // The play control reports mode 1 after a card file plays; the Line In test expects 3
        // instead.
        assertEquals(1, PlayControlImpl.getInstance().getMode());
        waitFor(() -> row(files, "大悲咒.mp3").findViewById(R.id.tv_file_name).isSelected());
        assertTrue("the played file is marked", row(files, "大悲咒.mp3").findViewById(R.id.tv_file_name).isSelected());
        // browsing back to the root
        activity.findViewById(R.id.ll_device_current).performClick();
        // Tapping the path row browses back to the root, where the root song is listed again.
        waitFor(() -> row(files, "心经.mp3") != null);

        // the now-playing bar shows the speaker's track and opens the player, which shows it too
        TextView bar = activity.findViewById(R.id.box_now_playing);
        waitFor(() -> "大悲咒.mp3".contentEquals(bar.getText()));
        assertEquals("大悲咒.mp3", bar.getText().toString());
        bar.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), next.getComponent().getClassName());
        MusicDetailActivity player = Robolectric.buildActivity(MusicDetailActivity.class, next).setup().get();
        TextView title = player.findViewById(R.id.tv_music_title);
        waitFor(() -> "大悲咒.mp3".contentEquals(title.getText()));
        assertEquals("大悲咒.mp3", title.getText().toString());
        // "next" plays the next song of the track's folder, not of the one browsed
        player.findViewById(R.id.iv_music_play_next).performClick();
        // In the folder the song after 大悲咒.mp3 is 往生咒.mp3, so both the title and the speaker's
        // file change to it.
        waitFor(() -> "往生咒.mp3".contentEquals(title.getText()));
        assertEquals("往生咒.mp3", speaker.currentFile.getName());
        assertEquals("往生咒.mp3", title.getText().toString());
        // its play button is the speaker's toggle
        player.findViewById(R.id.iv_music_play_Pause).performClick();
        waitFor(() -> !speaker.playing);
        assertFalse(speaker.playing);

        // its EQ button opens the EQ; a tapped preset is set on the speaker with its own bands, and highlighted
        ArrayList<View> eqButton = new ArrayList<>();
        // The EQ button has no id used here, so it is found by its label text across the whole
        // window.
        player.getWindow().getDecorView().findViewsWithText(eqButton, "音效", View.FIND_VIEWS_WITH_TEXT);
        eqButton.get(0).performClick();
        Intent eq = shadowOf(player).getNextStartedActivity();
        assertEquals(EqActivity.class.getName(), eq.getComponent().getClassName());
        EqActivity eqScreen = Robolectric.buildActivity(EqActivity.class, eq).setup().get();
        RecyclerView modes = eqScreen.findViewById(R.id.rc_eq);
        // On opening, the preset 正常 must already be the highlighted one.
        waitFor(() -> row(modes, "正常") != null && row(modes, "正常").findViewById(R.id.tv_eq_mode_name).isSelected());
        row(modes, "摇滚").performClick();
        waitFor(() -> row(modes, "摇滚").findViewById(R.id.tv_eq_mode_name).isSelected());
        // The speaker's eqMode must equal 1, the index of the tapped preset in EQ_PRESETS.
        assertEquals(1, speaker.eqMode);
        assertTrue(row(modes, "摇滚").findViewById(R.id.tv_eq_mode_name).isSelected());
        assertFalse(row(modes, "正常").findViewById(R.id.tv_eq_mode_name).isSelected());
        // The selected and unselected rows must draw different background colours.
        assertNotEquals(((ColorDrawable) row(modes, "正常").getBackground().getCurrent()).getColor(),
                ((ColorDrawable) row(modes, "摇滚").getBackground().getCurrent()).getColor());
        // The first band view's tag carries the first value of preset 1, the preset now set.
        assertEquals((int) SpeakerDevice.EQ_PRESETS[1][0], ((ViewGroup) eqScreen.findViewById(R.id.ll_eq_freq)).getChildAt(0).getTag());
    }

    @Test
    public void lineInSwitchesTheSpeakerAndItsControl() throws Exception {
        // A second source with index 4 and type 3 is mounted under LINE_IN before openBox, so it
        // is in the first storage list.
        SDCardBean lineIn = new SDCardBean();
        lineIn.setIndex(4);
        lineIn.setName("Line In");
        lineIn.setType(3);
        lineIn.setDevHandler(LINE_IN);
        FileBrowseManager.getInstance().mount(lineIn, new Folder("Line In", null, null));
        BoxActivity activity = openBox();
        waitFor(() -> activity.findViewById(R.id.rc_device_list) != null
                && row(activity.findViewById(R.id.rc_device_list), "Line In") != null);
        View row = row(activity.findViewById(R.id.rc_device_list), "Line In");
        assertNotNull("line-in listed (the speaker has AUX)", row);

        row.performClick();
        // Choosing Line In moves the play control to mode 3 and the speaker to FUN_AUX.
        waitFor(() -> PlayControlImpl.getInstance().getMode() == 3);
        assertEquals(CommandBuilder.FUN_AUX, speaker.curFunction);
        assertEquals(3, PlayControlImpl.getInstance().getMode());

        // the player control now drives the speaker's line-in, not its music
        PlayControlImpl.getInstance().playOrPause();
        waitFor(() -> speaker.auxPlaying);
        assertTrue(speaker.auxPlaying);
        assertFalse(speaker.playing);
    }
}
