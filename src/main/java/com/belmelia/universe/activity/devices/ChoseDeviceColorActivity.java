/*
 * Shows a swipeable set of device images fetched from the server, lets the user pick one, and
 * posts that choice as the device's color before moving on. onCreate works out a device type from
 * the intent's device id, or else from the name of the connected BLE device. getImages then loads
 * image URLs and colors, and init turns them into pager pages. The page listener keeps
 * currentPosition current, and onViewClicked reads it when it calls setDeviceColor. The isRequest
 * flag keeps a second color post from starting while one is still pending, and goNext picks the
 * exit route from the fromWhere extra.
 */
package com.belmelia.universe.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ViewsPagerColors;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseDeviceColorActivity extends BaseActivity {
	private static final String TAG = ChoseDeviceColorActivity.class.getSimpleName();
	@BindView(R.id.views_pager) ViewsPagerColors viewPager;
	@BindView(R.id.tv_next) TextView mTvNext;

	private ArrayList<View> arrayList;
	/**
	 * Index of the selected page in imageList; it starts at 0, so tapping next without swiping
	 * sends the first image.
	 */
	int currentPosition = 0;
	private String fromWhere;
	private String deviceId, deviceAddr;
	/**
	 * Stays 1 unless the id or device name starts with "SQN"; its only effect is whether getImages
	 * sends type=2.
	 */
	private int deviceType = 1;
	private List<String> imageList = new ArrayList<>();
	private List<String> colorList = new ArrayList<>();
	/**
	 * Set while a color post is in flight and cleared by either of its callbacks, so repeated taps
	 * on next cannot send duplicate posts.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_device_color);
		ButterKnife.bind(this);

		Intent intent = getIntent();
		fromWhere = intent.getStringExtra("fromWhere");
		deviceId = intent.getStringExtra("changeColorDeviceId");
		deviceAddr = intent.getStringExtra("changeColorDeviceAddr");

		// An id from the intent wins; otherwise the currently connected BLE device's name decides.
		// With no connected device, or one without a name, the default of 1 is kept.
		if (!TextUtils.isEmpty(deviceId)) {
			if (deviceId.startsWith("SQN")) {
				deviceType = 2;
			} else {
				deviceType = 1;
			}
		} else {
			int deviceCount = BleManager.getInstance().getAllConnectedDevice().size();
			if (deviceCount > 0) {
				BleDevice bleDevice = BleManager.getInstance().getConnectedDevice();
				if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName())) {
					if (bleDevice.getName().startsWith("SQN")) {
						deviceType = 2;
					} else {
						deviceType = 1;
					}
				}
			}
		}

		getImages();
	}

	private void getImages(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", Global.getG().getAToken());
		// Type 1 sends only the token; the type field is added just for type 2.
		if (deviceType==2) {
			params.put("type", "2");
		}

		OkHttpUtils.post()
				.url("https://api.colorapp.example/universe/device/device-url")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// No pages are built on failure, so imageList stays empty and a later tap on next
				// skips the color post and goes straight to goNext.
				T.showShort(getApplicationContext(), R.string.net_connection_erro);
				isRequest = false;
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject resultObject = null;
				try {
					resultObject = new JSONObject(response);
					Logger.e("GET_DEVICE_IMG:" + resultObject.toString());

					// The lists are replaced and the pager built only on a success response;
					// otherwise the screen stays empty, and a JSONException is only printed.
					if (JsonFilter.getIsSuccess(resultObject)) {
						List<String> urls = JSON.parseArray(JsonFilter.getString(resultObject, "data", "url"), String.class);
						List<String> colors = JSON.parseArray(JsonFilter.getString(resultObject, "data", "color"), String.class);

						// Clearing first makes a repeated response replace the lists rather than
						// append to them; a null or empty array leaves its list empty.
						imageList.clear();
						colorList.clear();
						if (urls!=null && urls.size()>0) {
							imageList.addAll(urls);
						}
						if (colors!=null && colors.size()>0) {
							colorList.addAll(colors);
						}

						init();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds one page per image URL: a RelativeLayout holding an 80dp square ImageView centered in
	 * it, filled by Glide with a placeholder until the image loads. colorList is handed to the
	 * pager alongside the pages.
	 */
	private void init() {
		viewPager.setCanBecircle(false);
		arrayList = new ArrayList<>();

		// 80dp converted to pixels
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds dp to pixels, e.g. density 2.0 gives 80*2+0.5 = 160.5, truncated to 160; density
		// 1.5 gives 120.5, truncated to 120.
		int images_size = (int) (80 * scale + 0.5f);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		for (int i = 0; i < imageList.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			// Every page shares the same LayoutParams object taken from the pager itself.
			layout.setLayoutParams(layoutParams);
			ImageView imageView = new ImageView(this);
			GlideApp.with(this).load(imageList.get(i)).placeholder(R.drawable.icon_ble)
			.into(imageView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(images_size,images_size);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageView.setLayoutParams(lp);
			layout.addView(imageView);
			arrayList.add(layout);
		}

		viewPager.initOrUpdateViews(arrayList, colorList);

		// Keeps currentPosition in step with the pager, since setDeviceColor reads it to choose
		// the image.
		viewPager.setOnPageSelectedListener(new ViewsPagerColors.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}
		});
	}

	@OnClick(R.id.tv_next)
	public void onViewClicked() {
		// Taps that Tools.isClick rejects are dropped.
		if (!Tools.isClick()) return;

		// Needs both an id and an address from the intent; otherwise it falls back to the
		// connected BLE device's name and MAC. If neither source is complete, the tap does
		// nothing.
		if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceAddr)) {
			// With no images loaded there is nothing to choose, so the flow moves on without
			// posting a color.
			if (imageList.size()>0) {
				setDeviceColor(deviceId, deviceAddr);
			} else {
				goNext();
			}
		} else {
			int deviceCount = BleManager.getInstance().getAllConnectedDevice().size();
			if (deviceCount > 0) {
				BleDevice bleDevice = BleManager.getInstance().getConnectedDevice();
				if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) && !TextUtils.isEmpty(bleDevice.getMac())) {
					if (imageList.size() > 0) {
						setDeviceColor(bleDevice.getName(), bleDevice.getMac());
					} else {
						goNext();
					}
				}
			}
		}
	}

	private void exit(){
		getAppManager().finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When launched from Main, tells the home fragment to refresh its device list before the
		// activity closes.
		if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("Main")) {
			RxBus.getDefault().post(new SQPost().init(Global.REFRESH_HOME_DEVICE_LIST), MainHomeFragment.TAG);
		}
		exit();
	}

	/**
	 * From localInfoActivity it disconnects every BLE device and opens MainActivity. From Main it
	 * asks the home fragment to refresh. In any other case it returns RESULT_OK to the caller.
	 * Every route then finishes this activity.
	 */
	public void goNext() {
		if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("localInfoActivity")) {
			BleManager.getInstance().disconnectAllDevice();
			startActivity(new Intent(this, MainActivity.class));
			exit();

		} else if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("Main")) {
			RxBus.getDefault().post(new SQPost().init(Global.REFRESH_HOME_DEVICE_LIST), MainHomeFragment.TAG);
			exit();
		} else {
			setResult(RESULT_OK);
			exit();
		}
	}

	/**
	 * Fills the template's placeholders in order (token, id, address, then color) and posts it.
	 * Callers reach this only when imageList is non-empty, so the currentPosition lookup has an
	 * element to read.
	 */
	private void setDeviceColor(final String devId, final String devAddr) {
		if (isRequest) return;
		isRequest = true;
		String url = "https://api.colorapp.example/universe/device/device-color";
		String jsonString = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"," +
				"\"device_color\":\"COLOR\"}";
		jsonString = jsonString.replace("TOKEN", Global.getG().getAToken())
				.replace("DEV", devId).replace("ADDRESS", devAddr)
				.replace("COLOR", imageList.get(currentPosition));
		JSONObject json = JsonFilter.parseObject(jsonString);

		VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.e("SET_DEVICE_COLOR:" + response.toString());
						final boolean isSuccess = JsonFilter.getIsSuccess(response);
						// Any answer ends the request, so after a non-success response next can
						// be tapped again.
						isRequest = false;
						// Only success moves on; on a non-success answer the screen stays so the
						// user can retry.
						if (isSuccess) {
							goNext();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows a toast and clears the flag, so the user can tap
						// next again.
						T.showShort(getApplicationContext(), R.string.net_connection_erro);
						isRequest = false;
					}
				});
	}
}
