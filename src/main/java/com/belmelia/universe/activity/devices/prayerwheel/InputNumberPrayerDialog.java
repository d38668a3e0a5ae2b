/*
 * Lets the user add a typed-in count of turns to the stored prayer wheel record. A confirm click
 * parses the field and rejects anything that is not positive. addNumber then takes the first post
 * with a positive hpid and flag 1 and sends the count to the server through Volley. Only on a
 * success reply does it add the count to the record's manual and day totals, save the row and post
 * an alreadySyncData event to PrayerWheelMainFragment before closing.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;

import org.json.JSONObject;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Adds a number of turns typed in by hand to the prayer wheel record (the post with a positive
 * hpid and flag 1): sent as a manual addition, then stored in the record, and the wheel screen
 * reloads the record.
 */
public class InputNumberPrayerDialog extends Dialog {

    /**
     * Bound by ButterKnife in onCreate, so it is null until then.
     */
    @BindView(R.id.et_input_number)
    EditText etNumber;

    /**
     * Kept for the toasts and the Volley request, which both run after the click handler has
     * returned.
     */
    private final Context context;

    public InputNumberPrayerDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_number_prayer);
        // Must follow setContentView, because binding looks up etNumber in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_close_dialog, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.btn_confirm:
                String text = etNumber.getText().toString().trim();
                long number;
                try {
                    // Empty text and text that Long.parseLong rejects, such as letters, a lone
                    // sign or values beyond the long range, all become 0, so the single check
                    // below covers them.
                    number = TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
                } catch (NumberFormatException e) {
                    number = 0;
                }
                // Zero and negatives such as "-5" show the error toast and keep the dialog open
                // for another try.
                if (number <= 0) {
                    T.showShort(context, R.string.prayer_input_number_erro);
                    return;
                }
                addNumber(number);
                break;
        }
    }

    private void addNumber(final long number) {
        final SQPostDao sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        // Same query as the statistics page; if several rows match, only the first row in the list
        // is changed.
        List<SQPost> posts = sqPostDao.queryBuilder()
                .where(SQPostDao.Properties.Hpid.gt(0))
                .where(SQPostDao.Properties.Flag.eq(1))
                .build().list();
        // With no record there is nothing to add to, so the dialog closes without sending a
        // request.
        if (posts.isEmpty()) {
            dismiss();
            return;
        }
        final SQPost sqPost = posts.get(0);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.app.example/separate/device/manual-add",
                JsonFilter.parseObject(
                        "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                                .replace("TOKEN", Global.getG().getAToken())
                                .replace("HPID", sqPost.getHpid_str())
                                .replace("NUMBER", "" + number)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The local record changes only after the server confirms, so a failed
                        // send leaves the counts untouched and the dialog open.
                        if (JsonFilter.getIsSuccess(response)) {
                            // Example: manual_add 100 and input 25 give 125, and the same 25 is
                            // then passed to updateDayNum.
                            sqPost.setManual_add(sqPost.getManual_add() + number);
                            sqPost.updateDayNum(number, true);
                            sqPostDao.update(sqPost);
                            // The event carries the record id and is addressed to
                            // PrayerWheelMainFragment, so that screen can reload the changed row.
                            RxBus.getDefault().post(new RxTransmit("alreadySyncData", sqPost.getId()), "PrayerWheelMainFragment");
                            dismiss();
                        } else {
                            T.showShort(context, R.string.net_connection_erro);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error keeps the dialog open, just as a failed reply does.
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }
}
