/*
 * Records per-request timestamps, in whole seconds, for feeding audio, ASR results, NLU and DM,
 * along with each stage's server result code, and turns them into millisecond costs for an upload
 * log. Callers set the times as each stage happens. setNluStartTime and setDmStartTime take their
 * start from the previous stage's end when one is recorded. buildUploadJson computes the four
 * costs, drops the record when any cost is out of range, and resets all fields whenever it drops
 * or returns a record, so each request needs a fresh sequence of set calls.
 */
package com.quavador.libprocessor;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import org.json.JSONException;
import org.json.JSONObject;

public class CostTracker {

    private static final String TAG = NamePrefixes.processorKey("profile");
	/**
	 * Zero means not recorded; the cost methods and the start-time setters test these fields
	 * against zero.
	 */
	private int feedStartTime = 0;
	private int feedEndTime = 0;
	private int asrFirstEndTime = 0;
	private int asrEndTime = 0;
	private int nluStartTime = 0;
	private int nluEndTime = 0;
	private int dmStartTime = 0;
	private int dmEndTime = 0;
	/**
	 * Counts onAsrTime calls since the last reset; only the first call sets asrFirstEndTime.
	 */
	private int asrCount = 0;

	private int asrServerResult = 0;
	private int nluServerResult = 0;
	private int dmServerResult = 0;

    public void reset(){
        feedStartTime = 0;
        feedEndTime = 0;
        asrFirstEndTime = 0;
        asrEndTime = 0;
        nluStartTime = 0;
        nluEndTime = 0;
        dmStartTime = 0;
        dmEndTime = 0;
        asrCount = 0;

        asrServerResult = 0;
        nluServerResult = 0;
        dmServerResult = 0;
    }

    /**
     * 获得当前时间，单位为秒
     */
    public int now() {
        // 获取的是UTC时间
        return (int) (System.currentTimeMillis() / 1000);
    }

    public void setFeedStartTime(){
        feedStartTime = now();
        AILog.d(TAG, "setFeedStartTime = " + feedStartTime);
    }

    public void setFeedEndTime() {
        feedEndTime = now();
        AILog.d(TAG, "setFeedEndTime = " + feedEndTime); 
    }

    /**
     * Each call stands for one ASR result, and end marks the last one. Example: onAsrTime(false)
     * at second 10 and then onAsrTime(true) at second 12 give asrFirstEndTime 10 and asrEndTime
     * 12. A single onAsrTime(true) at second 10 sets both to 10 without reading the clock twice.
     */
    public void onAsrTime(boolean end) {
        asrCount++;
        if (asrCount == 1) {
            asrFirstEndTime = now();
            AILog.d(TAG, "asrfirstendtime = " + asrFirstEndTime); 
        }
        if (end) {
            if (asrCount == 1) {
                asrEndTime = asrFirstEndTime;
            } else {
                asrEndTime = now();
            }
            AILog.d(TAG, "asrendtime = " + asrEndTime); 
        }
    }

    /**
     * nlu请求的开始时间为上一次保存的asrEndTime，即最后一次保存的asr结果的时间;
     *
     * 若没有最后保存的asr结果，则nlu开始时间设为当前时间
     */
    public void setNluStartTime() {
        if (asrEndTime != 0) {
            nluStartTime = asrEndTime;
        } else {
            nluStartTime = now();
        }
        AILog.d(TAG, "nlustarttime = " + nluStartTime); 
    }

    /**
     * dm请求的开始时间为上一次保存的nluEndTime，即最后一次保存的nlu请求的结果时间;
     * 
     * 若没有最后保存的nlu结果，则dm开始时间设为当前时间
     */
    public void setDmStartTime() {
        if (nluEndTime != 0) {
            dmStartTime = nluEndTime;
        } else {
            dmStartTime = now();
        }
        AILog.d(TAG, "dmstarttime = " + dmStartTime);
    }

    /**
     * If setDmStartTime is called after this, it takes this value as the DM start time.
     */
    public void setNluEndTime() {
        nluEndTime = now();
        AILog.d(TAG, "setNluEndTime = " + nluEndTime);
     }

    public void setDmEndTime() {
        dmEndTime = now();
        AILog.d(TAG, "setDmEndTime = " + dmEndTime);
    }

    /**
     * 本次请求的asr首字耗时：第一次收到的asr结果的时间和送音频开始时间的差值，并转换为毫秒
     */
    public int asrFirstCost() {
        // 确保feedstarttime已经被记录
        if (feedStartTime != 0) {
            // Both operands are seconds, so the result moves in steps of 1000 ms: a feed start of
            // 100 and a first result at 102 give 2000. With no ASR result recorded,
            // asrFirstEndTime is 0 and the result is a large negative number, which
            // buildUploadJson rejects.
            return (asrFirstEndTime - feedStartTime) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * asr总耗时：收到最后一次asr结果的时间和送音频结束时间的差值，并转换为毫秒
     */
    public int asrTotalCost() {
        // 确保feedendtime已经被记录
        if (feedEndTime != 0) {
            // Measured from the end of feeding, not the start. An ASR end that comes before the
            // feed end gives a negative value, which buildUploadJson drops.
            return (asrEndTime - feedEndTime) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * nlu总耗时：nlu请求结束的时间减去向nlu请求的开始时间差值，并转换为毫秒
     */
    public int nluTotalCost() {
        // 确保nlu请求结束时间已经被记录
        if (nluEndTime != 0) {
            return (nluEndTime - nluStartTime) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * dm总耗时：dm请求结束的时间减去dm请求开始的时间差值，并转换为毫秒
     */
    public int dmTotalCost() {
        // 优先使用dmstarttime，未记录时依次退回到nlustarttime、asrendtime
        if (dmStartTime != 0) {
            return (dmEndTime - dmStartTime) * 1000;
        } else if (nluStartTime != 0) {
            // Example: dmStartTime 0, nluStartTime 50 and dmEndTime 53 give 3000.
            return (dmEndTime - nluStartTime) * 1000;
        } else if (asrEndTime != 0) {
            return (dmEndTime - asrEndTime) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * A null or empty string leaves the previous code in place. Text that is not an integer prints
     * a stack trace and also leaves the code unchanged; the NLU and DM setters below behave the
     * same way.
     */
    public void setAsrServerResult(String serverResult){
        try {
            if (!TextUtils.isEmpty(serverResult)){
                asrServerResult = Integer.parseInt(serverResult);
                AILog.d(TAG, "asrserverresult = " +asrServerResult  );
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setNluServerResult(String serverResult){
        try {
            if (!TextUtils.isEmpty(serverResult)){
                nluServerResult = Integer.parseInt(serverResult);
                AILog.d(TAG, "nluserverresult = " + nluServerResult  );
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setDmServerResult(String serverResult){
        try {
            if (!TextUtils.isEmpty(serverResult)){
                dmServerResult = Integer.parseInt(serverResult);
                AILog.d(TAG, "dmserverresult = " + dmServerResult  );
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public JSONObject buildUploadJson() {
        int asrFirstCost = asrFirstCost();
        int asrTotalCost = asrTotalCost();
        int nluTotalCost = nluTotalCost();
        int dmTotalCost = dmTotalCost();
        try {
            // Any cost below 0 or above 600 * 1000 ms (ten minutes) discards the whole record and
            // resets, so one missing timestamp in a single stage also loses the data of the other
            // stages.
            if (asrFirstCost < 0 || asrFirstCost > 600 * 1000 || asrTotalCost < 0
                    || asrTotalCost > 600 * 1000 || nluTotalCost < 0
                    || nluTotalCost > 600 * 1000 || dmTotalCost < 0 || dmTotalCost > 600 * 1000) {
                AILog.e(TAG, "drop upload, due to dm.cost exception data");
                reset();
                return null;
            }
            JSONObject costJson = new JSONObject();
            JSONObject inputJson = new JSONObject();
            costJson.put("asrfirstcost", asrFirstCost);
            costJson.put("asrtotalcost", asrTotalCost);
            costJson.put("nlutotalcost", nluTotalCost);
            costJson.put("dmtotalcost", dmTotalCost);
            // The total adds the ASR, NLU and DM totals; asrFirstCost is not part of the sum.
            costJson.put("totalcost", asrTotalCost + nluTotalCost + dmTotalCost);
            AILog.d(TAG, "cost = " + costJson.toString() );
            inputJson.put("feedstarttime", feedStartTime);
            inputJson.put("feedendtime", feedEndTime);
            inputJson.put("asrfirstendtime", asrFirstEndTime);
            inputJson.put("asrendtime", asrEndTime);
            inputJson.put("nlustarttime", nluStartTime);
            inputJson.put("nluendtime", nluEndTime);
            inputJson.put("dmstarttime", dmStartTime);
            inputJson.put("dmendtime", dmEndTime);

            inputJson.put("asrserverresult", asrServerResult );
            inputJson.put("nluserverresult", nluServerResult );
            inputJson.put("dmserverresult", dmServerResult );
            AILog.d(TAG, "input = " + inputJson.toString());
    
            // The reset comes after every value has been copied into the two objects, so the
            // returned JSON keeps this request's data while the tracker is ready for the next
            // request.
            reset();
    
            JSONObject userLogJson = new JSONObject();
            userLogJson.put("cost", costJson);
            userLogJson.put("extra", inputJson);
            return userLogJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the feed times without resetting, so it can be called before buildUploadJson; times
     * that were never set appear as 0.
     */
    public String getFeedTimeJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedstarttime",feedStartTime);
            jsonObject.put("feedendtime",feedEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
