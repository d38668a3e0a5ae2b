/*
 * A centred dialog lists the groups attached to one array and lets the user remove a group from
 * it. Opening the dialog sizes it from the activity's display and fills a RecyclerView from the
 * list the caller passed in. A delete from the adapter asks for confirmation and then posts a
 * removal request with the access token, the array id and the group's id. After a successful reply
 * it removes the entry from the list, tells the activity the position and refreshes the adapter.
 * The cancel button dismisses the dialog.
 */
package com.belmelia.universe.activity.meditations.array;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;

import org.json.JSONObject;

public class ManageArrayGroupDialog extends Dialog {
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    private ChangeArrayInfoActivity context;
    private String arrayId;
    private ArrayGroupsAdapter courseSettingAdapter;
    /**
     * The constructor overwrites this empty list with the caller's list object, so removals here
     * change the same list the caller holds.
     */
    private ArrayList<GroupBean> mantra= new ArrayList<GroupBean>() ;
    public ManageArrayGroupDialog(ChangeArrayInfoActivity context,ArrayList<GroupBean> mantras,String arrayId) {
        super(context,R.style.dialog_custom1);
        this.context=context;
        this.mantra=mantras;
        this.arrayId=arrayId;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_manage_array_group);
        ButterKnife.bind(this);
        Display display = context .getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dialog takes four fifths of the display width and seven tenths of its height; for
        // example, a 1080 by 1920 display gives 864 by 1344.
        lp.width =display.getWidth() *4/5;
        lp.height =display.getHeight()*7/10;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(context));
        // Adds a 3-unit white divider between rows.
        mRecyclerList.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL,3, android.R.color.white));

        courseSettingAdapter = new ArrayGroupsAdapter(context,mantra);
        mRecyclerList.setAdapter(courseSettingAdapter);
        courseSettingAdapter.setOnCourseDelete(new ArrayGroupsAdapter.OnCourseDelete() {
            @Override
            public void onDelete(int pos) {
                // The prompt names the group at pos. The removal only runs if the user taps the
                // positive button.
                new MaterialDialog.Builder(context).title(R.string.dialog_hint).content("确定将"+mantra.get(pos).getGroup_name()+" 移除本组？")
                        .positiveText(R.string.confirm_true).negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                removeGroupFormArray(pos);
                            }
                        }).show();


            }
        });
    }

    /**
     * The position passed in is used both to build the request and, when the reply arrives, to
     * remove the entry. This assumes the list has not shifted in between.
     */
    private void removeGroupFormArray(int postion){
        // Builds the body by text replacement in a JSON template: the token lands inside quotes,
        // while the array id and group id are inserted unquoted as raw JSON values.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.app.example/group/team/remove", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"id\":TID,\"group_id\":GROUD_ID}".replace("TOKEN", Global.getG().getAToken()).replace("TID",arrayId).replace("GROUD_ID",mantra.get(postion).getId())), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_DISBAND:" + response.toString());
                // Only a reply flagged as successful changes anything; other replies are logged
                // and ignored.
                if (JsonFilter.getIsSuccess(response)) {
                    // Order matters: the entry leaves the shared list, the activity is told the
                    // same position, and then the adapter redraws from the updated list.
                    mantra.remove(postion);
                    context.removePos(postion);
                    courseSettingAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list stays as it was and only a toast is shown.
                T.showLong(context, R.string.net_connection_erro);
            }
        });

    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
