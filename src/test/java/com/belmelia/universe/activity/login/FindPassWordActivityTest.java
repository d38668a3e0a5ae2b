package com.belmelia.universe.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.control.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AccountApi;
import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordActivityTest {
    private static final String PHONE = "13900000004";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The signed-in user lives in a shared singleton, so it is cleared to stop one test's
        // sign-in leaking into the next.
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(FindPassWordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aResetPasswordSignsIn() {
        Store.User user = backend.store.newUser(PHONE, "secret1");
        // Kept before the reset so the test can check that the reset gives the account a new
        // token.
        String oldToken = user.token;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UiWait.click(login.findViewById(R.id.alogin_forget_pass));
        // The intent is consumed here and handed to the new activity, so the find screen starts
        // with whatever extras the login screen put in it.
        Intent toFind = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPassWordActivity.class.getName(), toFind.getComponent().getClassName());

        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, toFind).setup().get();
        type(find, R.id.alogin_mobile_edit, PHONE);
        UiWait.click(find.findViewById(R.id.alogin_verification_code_btn));
        // The code exists only once the server has handled the send request, so it is polled for
        // before it is typed.
        UiWait.until(() -> AccountApi.sentCode(backend, PHONE) != null, "the SMS code");
        type(find, R.id.alogin_verification_code_edit, AccountApi.sentCode(backend, PHONE));
        type(find, R.id.alogin_psw_edit, "secret2");
        type(find, R.id.alogin_psw_confirm_edit, "secret2");
        UiWait.click(find.findViewById(R.id.alogin_login_btn));
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(find.isFinishing());
        assertNotEquals(oldToken, user.token);

        // The login screen from the start is reused. The old password must now be refused, and
        // only the new one opens the main screen.
        LoginActivityTest.fillAndSignIn(login, PHONE, "secret1", true);
        UiWait.until(() -> "wrong phone number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "the old password refused");
        LoginActivityTest.fillAndSignIn(login, PHONE, "secret2", true);
        assertEquals(LoginActivityTest.MAIN, UiWait.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void anUnregisteredPhoneGetsNoCode() {
        // No user is created in this test, and each test starts its own backend, so this phone is
        // unregistered.
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        type(find, R.id.alogin_mobile_edit, PHONE);
        UiWait.click(find.findViewById(R.id.alogin_verification_code_btn));
        UiWait.until(() -> find.getString(R.string.unregister).equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "the not-registered notice");
        assertNull(AccountApi.sentCode(backend, PHONE));
    }
}
