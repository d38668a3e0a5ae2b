package com.belmelia.universe.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.guidance.InputInfoFirstActivity;
import com.belmelia.universe.activity.guidance.InputInfoSecondActivity;
import com.belmelia.universe.activity.guidance.LocationInfoActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import stubs.backend.AccountApi;
import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistMobileActivityTest {
    private static final String PHONE = "13900000002";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        Global.getG().clearSQUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aNewPhoneRegistersAndFinishesOnboarding() throws Exception {
        RegistMobileActivity reg = Robolectric.buildActivity(RegistMobileActivity.class).setup().get();
        UiWait.click(reg.findViewById(R.id.internation_num));
        ChoosePhoneAreaActivity areas = Robolectric.buildActivity(ChoosePhoneAreaActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        ListView list = areas.findViewById(R.id.lv_phone_area);
        UiWait.until(() -> list.getAdapter().getCount() > 1, "the phone areas");
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_choose_area).performClick();
        assertTrue(areas.isFinishing());
        assertEquals("香港 +852", ((TextView) reg.findViewById(R.id.phone_area)).getText().toString());

        type(reg, R.id.alogin_mobile_edit, PHONE);
        UiWait.click(reg.findViewById(R.id.alogin_verification_code_btn));
        UiWait.until(() -> AccountApi.sentCode(backend, PHONE) != null, "the SMS code");
        type(reg, R.id.alogin_verification_code_edit, AccountApi.sentCode(backend, PHONE));
        type(reg, R.id.alogin_psw_edit, "secret1");
        type(reg, R.id.alogin_psw_confirm_edit, "secret1");
        UiWait.click(reg.findViewById(R.id.alogin_login_btn));
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();

        Intent toFirst = UiWait.nextStarted(reg);
        Store.User user = backend.store.userByPhone(PHONE);
        assertNotNull(user);
        assertEquals("secret1", user.password);
        assertEquals(2, AccountApi.info(user).getInt("area_id"));
        assertEquals(user.token, SPPrivateUtils.getString(reg, "accessToken", ""));

        // 1: name and head image
        InputInfoFirstActivity first = Robolectric.buildActivity(InputInfoFirstActivity.class, toFirst).setup().get();
        UiWait.click(first.findViewById(R.id.iv_head));
        ShadowActivity.IntentForResult gallery = shadowOf(first).getNextStartedActivityForResult();
        File picture = tmp.newFile("head.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};
        Files.write(picture.toPath(), png);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setCut(true);
        media.setCutPath(picture.getAbsolutePath());
        shadowOf(first).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        type(first, R.id.et_input_fahao, "明心");
        UiWait.click(first.findViewById(R.id.tv_next));

        // 2: sex, no birthday
        InputInfoSecondActivity second = Robolectric.buildActivity(InputInfoSecondActivity.class,
                UiWait.nextStarted(first)).setup().get();
        UiWait.click(second.findViewById(R.id.selected_female));
        UiWait.click(second.findViewById(R.id.tv_next));

        // 3: location, then the main screen
        LocationInfoActivity third = Robolectric.buildActivity(LocationInfoActivity.class,
                UiWait.nextStarted(second)).setup().get();
        type(third, R.id.et_country, "中国");
        type(third, R.id.et_province, "西藏");
        type(third, R.id.et_city, "拉萨");
        UiWait.click(third.findViewById(R.id.tv_next));
        Intent next = UiWait.nextStarted(third);
        while (!LoginActivityTest.MAIN.equals(next.getComponent().getClassName())
                && next.getComponent().getClassName().contains(".guidance.")) {
            next = UiWait.nextStarted(third); // a start of an earlier step whose reply came late
        }
        assertEquals(LoginActivityTest.MAIN, next.getComponent().getClassName());

        JSONObject info = AccountApi.info(user);
        assertEquals("明心", info.getString("fahao"));
        assertEquals("2", info.getString("sex"));
        assertEquals("拉萨", info.getString("city"));
        assertEquals("西藏", info.getString("province"));
        try (InputStream in = new URL(info.getString("head_url")).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void theNameFieldTakesOnlyLettersWhileStorageIsNotYetAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        InputInfoFirstActivity first = Robolectric.buildActivity(InputInfoFirstActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        EditText name = first.findViewById(R.id.et_input_fahao);
        name.setText("明心");
        name.append("1");
        assertEquals("明心", name.getText().toString());
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeRegistersNothing() {
        backend.store.newUser("13900000003", "secret1");
        RegistMobileActivity reg = Robolectric.buildActivity(RegistMobileActivity.class).setup().get();
        type(reg, R.id.alogin_mobile_edit, "13900000003");
        UiWait.click(reg.findViewById(R.id.alogin_verification_code_btn));
        UiWait.until(() -> reg.getString(R.string.register_already).equals(String.valueOf(ShadowToast.getTextOfLatestToast())),
                "the already-registered notice");
        assertNull(AccountApi.sentCode(backend, "13900000003"));

        type(reg, R.id.alogin_mobile_edit, PHONE);
        UiWait.click(reg.findViewById(R.id.alogin_verification_code_btn));
        UiWait.until(() -> AccountApi.sentCode(backend, PHONE) != null, "the SMS code");
        String wrong = AccountApi.sentCode(backend, PHONE).equals("000000") ? "111111" : "000000";
        type(reg, R.id.alogin_verification_code_edit, wrong);
        type(reg, R.id.alogin_psw_edit, "secret1");
        type(reg, R.id.alogin_psw_confirm_edit, "secret1");
        UiWait.click(reg.findViewById(R.id.alogin_login_btn));
        UiWait.settle();
        UiWait.settle();

        assertNull(backend.store.userByPhone(PHONE));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
