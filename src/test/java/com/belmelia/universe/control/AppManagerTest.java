/*
 * Checks that a stored user whose token is empty is sent back to sign in, even when the
 * accessToken preference holds a token. The test saves such a user, opens the location screen,
 * taps next and follows the started intent into LoginActivity. It then checks that the preference
 * was cleared and that login shows the timeout message.
 */
package com.belmelia.universe.control;

import android.content.Intent;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.guidance.LocationInfoActivity;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Clears any cached user, so the user saved in the test is the one read.
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anEmptyTokenSendsTheUserBackToSignIn() {
        SQUser user = new SQUser();
        // The saved user's token is empty while the preference holds a value; the check below
        // shows that the preference is emptied too.
        user.setAccess_token("");
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "SQUser", user);
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "accessToken", "stale-token");
        LocationInfoActivity screen = Robolectric.buildActivity(LocationInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_city)).setText("拉萨");

        // The city set just above gives the form its input before the tap.
        UiWait.click(screen.findViewById(R.id.tv_next));

        Intent toLogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("", SPPrivateUtils.getString(screen, "accessToken", ""));
        // Built from the captured intent, so LoginActivity gets whatever extras the redirect put
        // on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(login.getString(R.string.login_time_out), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.alogin_login_btn).isShown());
    }
}
