package com.belmelia.universe.activity.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Compared by name and shared with the other sign-in tests.
     */
    static final String MAIN = "com.belmelia.universe.activity.MainActivity";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Every field is set on each call, empty ones included, so values from an earlier call on the
     * same activity never carry over.
     */
    static void fillAndSignIn(LoginActivity a, String phone, String password, boolean agree) {
        ((EditText) a.findViewById(R.id.alogin_mobile_edit)).setText(phone);
        ((EditText) a.findViewById(R.id.alogin_psw_edit)).setText(password);
        ((CheckBox) a.findViewById(R.id.cb_check)).setChecked(agree);
        UiWait.click(a.findViewById(R.id.alogin_login_btn));
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() {
        Store.User u = backend.store.newUser("13900000001", "secret1");
        // The nickname checked after sign-in comes from this field of the account info.
        Json.put(u.info, "fahao", "明心");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        fillAndSignIn(a, "13900000001", "secret1", true);

        Intent next = UiWait.nextStarted(a);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(u.token, SPPrivateUtils.getString(a, "accessToken", ""));
        assertEquals("13900000001", SPPrivateUtils.getString(a, "login_phone", ""));
        SQUser user = Global.getG().getSQUser();
        assertEquals(u.id, user.getUid());
        assertEquals(u.token, user.getAccess_token());
        assertEquals("明心", user.getNickname());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        backend.store.newUser("13900000001", "secret1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        fillAndSignIn(a, "13900000001", "secret2", true);

        UiWait.until(() -> "wrong phone number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "the refusal");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The empty default shows that no token was stored.
        assertEquals("", SPPrivateUtils.getString(a, "accessToken", ""));
    }

    @Test
    public void aPasswordWithAQuoteAndABackslashSignsIn() {
        // A quote and a backslash must survive any escaping on the way to the server, or sign-in
        // would fail.
        backend.store.newUser("13900000001", "se\"cr\\et1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        fillAndSignIn(a, "13900000001", "se\"cr\\et1", true);

        assertEquals(MAIN, UiWait.nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAnUntickedAgreementAndPlatformSignInAreRefused() {
        backend.store.newUser("13900000001", "secret1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // These three toasts are read right after the tap without waiting. Each call changes one
        // input from the valid set, in this order: phone, password, agreement.
        fillAndSignIn(a, "", "secret1", true);
        assertEquals(a.getString(R.string.login_name_hint_tip), ShadowToast.getTextOfLatestToast());
        fillAndSignIn(a, "13900000001", "", true);
        assertEquals(a.getString(R.string.login_pass_hint_tip), ShadowToast.getTextOfLatestToast());
        fillAndSignIn(a, "13900000001", "secret1", false);
        assertEquals(a.getString(R.string.agree_service_tip), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cb_check)).setChecked(true);
        UiWait.click(a.findViewById(R.id.alogin_wechat_login_btn));
        UiWait.until(() -> a.getString(R.string.third_login_unavailable).equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "the platform sign-in refusal");

        // Lets any late reply arrive before checking that nothing started and no token was stored.
        UiWait.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", SPPrivateUtils.getString(a, "accessToken", ""));
    }

    @Test
    public void aStoredTokenGoesStraightToTheMainScreen() {
        // With a token already stored, the login screen forwards at once on creation without any
        // sign-in.
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "accessToken", "stored-token");

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MAIN, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
