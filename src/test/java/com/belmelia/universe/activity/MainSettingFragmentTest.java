package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.mine.MessageInfoActivity;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The settings tab and the screens behind it: unread count, message detail, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingFragmentTest {
    private Backend backend;
    private Context context;
    private Store.User user;

    @Before
    public void setUp() {
        // The backend is started first because signIn creates its user in the backend's store.
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // The same phone number is expected on the profile screen in the first test.
        user = MainTestSupport.signIn(backend, "13900000002");
    }

    @After
    public void tearDown() {
        // Every test starts its own backend in setUp, so each one is stopped here.
        backend.stop();
    }

    /**
     * Adds the given number of messages for the signed-in user, all with status 0, which the tests
     * count as unread. Zero adds nothing. The rows are added while holding the table's lock.
     */
    private void messages(int unread) {
        synchronized (backend.store.table("main.messages")) {
            for (int i = 0; i < unread; i++) {
                backend.store.table("main.messages").add(Json.obj("id", backend.store.nextId(), "user_id", user.id,
                        "title", "notice " + i, "status", 0));
            }
        }
    }

    /**
     * Opens the settings tab and returns its fragment. Throws AssertionError if no
     * MainSettingFragment is attached after the tab click has settled.
     */
    private MainSettingFragment settingsTab(MainActivity a) throws InterruptedException {
        a.findViewById(R.id.amain_tab_set_layout).performClick();
        MainTestSupport.settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSettingFragment) return (MainSettingFragment) f;
        }
        throw new AssertionError("settings tab not shown");
    }

    @Test
    public void settingsTabShowsTheUnreadCountAndOpensSettingsAndProfile() throws Exception {
        messages(3);
        Json.put(user.info, "fahao", "慧心");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The count arrives with a reply from the backend, so it is awaited before the tab is
        // read.
        MainTestSupport.waitFor(() -> c.get().getUnReadMsgNum() == 3);
        MainSettingFragment tab = settingsTab(c.get());
        TextView num = tab.getView().findViewById(R.id.main_setting_msg_num);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("3", num.getText().toString());

        // getNextStartedActivity consumes the intent, so the later call sees only the one the
        // profile row starts.
        tab.getView().findViewById(R.id.main_setting_setting).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // the profile row opens "mine", which shows the user as the main screen fetched him
        tab.getView().findViewById(R.id.main_setting_user).performClick();
        Intent mine = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.mine.MineActivity.class.getName(), mine.getComponent().getClassName());
        // MineActivity is built from the exact intent the tab started.
        Activity profile = Robolectric.buildActivity(com.belmelia.universe.activity.mine.MineActivity.class, mine).setup().get();
        assertEquals("慧心", ((TextView) profile.findViewById(R.id.mine_fahao)).getText().toString());
        assertEquals("13900000002", ((TextView) profile.findViewById(R.id.mine_phone)).getText().toString());
    }

    @Test
    public void unreadCountIsHiddenAtZeroAndCappedAboveNine() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first count (zero) arrive before the badge is checked.
        MainTestSupport.settle();
        TextView num = settingsTab(c.get()).getView().findViewById(R.id.main_setting_msg_num);
        assertEquals(View.GONE, num.getVisibility());

        messages(15);
        // Pausing and resuming makes the main screen fetch the count again. Without it the badge
        // would keep showing zero.
        c.pause().resume();
        MainTestSupport.waitFor(() -> c.get().getUnReadMsgNum() == 15);
        // Counts above nine are shown as "9+", so 15 gives "9+".
        assertEquals("9+", num.getText().toString());
    }

    @Test
    public void messageDetailMarksTheMessageReadAndAnswersOk() throws Exception {
        // The id is taken before the row is added so the intent can pass the same id as the msgId
        // string.
        long id = backend.store.nextId();
        synchronized (backend.store.table("main.messages")) {
            backend.store.table("main.messages").add(Json.obj("id", id, "user_id", user.id, "title", "hello",
                    "content", "the content", "status", 0));
        }
        Intent intent = new Intent(context, MessageInfoActivity.class)
                .putExtra("msgId", String.valueOf(id)).putExtra("msgConten", "the content")
                .putExtra("msgDate", "2026-12-12").putExtra("msgType", 1);
        ActivityController<MessageInfoActivity> c = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup();
        assertEquals("the content", ((TextView) c.get().findViewById(R.id.msg_content)).getText().toString());
        // get(0) is this row only while the table starts empty. The test polls this same object,
        // so the status change has to land on it.
        JSONObject row = backend.store.table("main.messages").get(0);
        MainTestSupport.waitFor(() -> row.optInt("status") == 1);
        assertEquals(1, row.optInt("status"));
        // The result is set once the message has been marked read.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void signOutClearsWhatSignInStoredAndOpensSignIn() throws Exception {
        // These are the three keys sign-in leaves behind; login_type holds the phone here.
        SPPrivateUtils.put(context, "login_phone", "13900000002");
        SPPrivateUtils.put(context, "login_psw", "pw123456");
        SPPrivateUtils.put(context, "login_type", "13900000002");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        c.get().findViewById(R.id.setting_logout).performClick();
        // the confirm dialog wires its buttons once it is shown (on the main looper)
        android.app.AlertDialog dialog = UiWait.dialog(android.app.AlertDialog.class);
        // The dialog's buttons are not wired until the main looper runs, so clicking before this
        // would do nothing.
        MainTestSupport.settle();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        MainTestSupport.settle();
        // accessToken and SQUser were stored by signIn in setUp, so an empty value here means
        // sign-out removed them.
        assertEquals("", SPPrivateUtils.getString(context, "accessToken", ""));
        assertNull(SPObject.readObject(context, "SQUser"));
        assertEquals("", SPPrivateUtils.getString(context, "login_psw", ""));
        assertEquals("", SPPrivateUtils.getString(context, "login_type", ""));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
