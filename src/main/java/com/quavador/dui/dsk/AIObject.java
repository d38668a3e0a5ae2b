package com.quavador.dui.dsk;

import android.text.TextUtils;

import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.quavador.dui.dsk.duiwidget.DuiWidget;
import com.quavador.dui.dsk.duiwidget.NativeApiObserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIObject {

    private String name;
    private ArrayList<String> nativeApis = null;
    private ArrayList<String> commands = null;
    private CommandObserver commandObserver;
    private NativeApiObserver nativeApiObserver;
    private OemNode busNode;
    private boolean destroyed = false;
    private OnReadyListener readyListener;
    /**
     * Static, so every instance shares it; each constructor sets it again by reflection, and it
     * stays null when android.util.Log cannot be found, which makes log() print to standard output
     * instead.
     */
    private static Method logMethod;

    public interface OnReadyListener {
        public void onReady();
    }

    /**
     * 创建一个AIObject节点.
     *
     * @param name     节点名称
     * @param bus_addr 总线地址，为空时使用默认地址
     */
    public AIObject(String name,String bus_addr) {
        //屏蔽掉loglib依赖，通过反射打印log。
        try {
            // Any reflection failure is swallowed here, leaving logMethod at whatever value it
            // already had.
            Class<?> clazz = Class.forName("android.util.Log");
            logMethod = clazz.getMethod("i", String.class, String.class);

        } catch (Exception e) {

        }
        this.name = name;
        // The node starts at once; readyListener and the stored subscription lists are read only
        // later, when onJoin runs.
        busNode = new OemNode(name,bus_addr);
        busNode.start();
    }

    /**
     * 创建一个AIObject节点.
     *
     * @param name 节点名称
     */
    public AIObject(String name) {
        // A null address makes OemNode.getAddress fall back to its default local address.
        this(name,null);
    }

    /**
     * 创建一个AIObject节点.
     */
    public AIObject() {
        // An empty name makes node names only a random UUID and gives a log tag of "aios.".
        this("");
    }

    /**
     * 设置节点就绪监听器
     *
     * @param listener 就绪监听器
     */
    public void setOnReadyListener(OnReadyListener listener) {
        readyListener = listener;
    }

    /**
     * 注册命令监听器
     *
     * @param eventList 监听命令列表
     * @param observer  命令监听器
     */
    public void setCommandObserver(ArrayList<String> eventList, CommandObserver observer) {
        BusClient client = busNode.getBusClient();

        /* 检查是否已经初始化完成，只有初始化完成客户端才可用 */
        if (client != null) {
            /* 先去掉旧的监听事件 */
            if (commandObserver != null) {
                // Old subscriptions are removed only when both a previous observer and a previous
                // list exist.
                if (commands != null) {
                    for (String command : commands) {
                        client.unsubscribe("command://" + command);
                    }
                }
            }

            /* 注册新的监听事件 */
            for (String command : eventList) {
                client.subscribe("command://" + command);
            }
        } else {
            /* 记录下来，等AIot框架准备好后再去订阅 */
            log("will auto subscribe commands at onJoin.");
        }
        // Stored whether or not the client exists, so onJoin can subscribe them later and
        // onMessage can dispatch to them.
        commands = eventList;
        commandObserver = observer;
    }

    /**
     * 清除命令监听器
     */
    public void clearCommandObserver() {
        BusClient client = busNode.getBusClient();
        if (commands != null && client != null) {
            for (String command : commands) {
                client.unsubscribe("command://" + command);
            }
        }
        // Clearing both fields makes onMessage ignore command messages even when no unsubscribe
        // could be sent because the client was null.
        commands = null;
        commandObserver = null;
    }

    /**
     * 注册本地查询接口监听器
     *
     * @param eventList 监听NativeApi列表
     * @param observer  查询接口监听器
     */
    public void setNativeApiObserver(ArrayList<String> eventList, NativeApiObserver observer) {
        BusClient client = busNode.getBusClient();
        /* 检查是否已经初始化完成，只有初始化完成客户端才可用 */
        if (client != null) {
            /* 如果有旧的监听事件，先去掉 */
            if (nativeApiObserver != null) {
                if (nativeApis != null) {
                    for (String event : nativeApis) {
                        client.unsubscribe("native://" + event);
                    }
                }
            }

            /* 注册新的监听事件 */
            for (String event : eventList) {
                client.subscribe("native://" + event);
            }
        } else {
            /* 记录下来，等AIot框架准备好后再去订阅 */
            log("will auto subscribe nativeApis at onJoin.");
        }
        nativeApis = eventList;
        nativeApiObserver = observer;
    }


    /**
     * 反馈本地接口查询结果
     *
     * @param event  查询事件
     * @param result 查询结果
     */
    public void feedNativeApiResult(String event, String result) {
        busNode.publishSticky("input.dm.data", "native://" + event, result);
    }

    /**
     * 反馈本地接口查询结果
     *
     * @param event        查询事件
     * @param duiWidgetBuilder 查询结果
     */
    public void feedNativeApiResult(String event, DuiWidget duiWidgetBuilder) {
        // A null widget is reported as an error on input.dm.error, with a small JSON object built
        // by WidgetMap instead of a data payload.
        if(duiWidgetBuilder==null){
            WidgetMap<String,Object> widget = new WidgetMap<String,Object>();
            widget.put("errId", "080012");
            widget.put("errMsg", "查询异常，暂时不能为你提供服务");
            busNode.publishSticky("input.dm.error", "native://" + event, widget.toString());
        }else {
            busNode.publishSticky("input.dm.data", "native://" + event, duiWidgetBuilder.toString());
        }
    }

    /**
     * 词表更新接口
     *
     * @param vocabName 词表名称
     * @param vocabs    词表内容
     * @param isPost    是否在原有词表基础上添加
     * @return 生成的reqId, 可用于判断回调
     */
    public String updateVocab(String vocabName, String[] vocabs, boolean isPost) {
        // The reqId is created before the client check, so it is returned even when nothing was
        // published.
        String id = UUID.randomUUID().toString();

        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("reqId", id);
                params.put("type", "vocab");
                params.put("vocabName", vocabName);

                if (vocabs != null) {
                    JSONArray vocabList = new JSONArray();
                    for (String vocab : vocabs) {
                        vocabList.put(vocab);
                    }

                    params.put("vocabs", vocabList);
                }

                // A false isPost sends the method DELETE, not an add.
                params.put("method", isPost ? "POST" : "DELETE");
            } catch (JSONException e) {
                // On a JSONException the partly filled params are still published below.
                e.printStackTrace();
            }
            bc.publish("upload.vocab", params.toString());
        } else {
            log("updateVocab failed due to null busclient");
        }
        return id;
    }

    /**
     * 上传设备信息
     *
     * @param deviceInfo is a jsonstring
     * @return 生成的reqId
     */
    public String updateDeviceInfo(String deviceInfo) {
        String id = UUID.randomUUID().toString();
        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            // The generated id travels as the third publish argument, so a reply can be matched to
            // this request.
            bc.publish("upload.device", deviceInfo, id);
        } else {
            log("updateDeviceInfo failed due to null busclient");
        }
        return id;
    }

    /**
     * 获取设备信息.
     *
     * @return 设备信息，获取失败时为null
     */
    public String getDeviceInfo() {
        BusClient bc = busNode.getBusClient();
        if (bc == null) {
            log("getDeviceInfo failed due to null busclient");
            return null;
        }
        // A synchronous RPC; its retval bytes are decoded with the platform default charset.
        BusClient.RPCResult result = bc.call("/local_keys/device_info", "get");
        if (result != null && result.retval != null) {
            return new String(result.retval);
        } else {
            log("getDeviceInfo rpc result is null");
        }
        return null;
    }

    /**
     * 触发一句话.
     */
    public void speak(String text, int priority) {
        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            // The priority is sent as its decimal text, e.g. 2 becomes "2".
            bc.publish("speak", text, priority + "");
        } else {
            log("speak failed due to null busclient");
        }
    }

    /**
     * 触发一句话.
     *
     * @param accuracy 一句话合成精度
     */
    public void speak(String text, int priority, String action, int accuracy) {
        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            bc.publish("speak", text, priority + "", action, accuracy + "");
        } else {
            log("speak failed due to null busclient");
        }
    }

    /**
     * 清除本地接口监听器
     */
    public void clearNativeApiObserver() {
        BusClient client = busNode.getBusClient();
        if (nativeApis != null && client != null) {
            for (String event : nativeApis) {
                client.unsubscribe("native://" + event);
            }
        }
        nativeApis = null;
        nativeApiObserver = null;
    }

    /**
     * intent触发
     */
    public void triggerIntent(String skill, String task, String intent, String slots) {
        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            JSONObject params = new JSONObject();

            try {
                params.put("skill", skill);
                params.put("task", task);
                params.put("intent", intent);
                // Null or empty slots are left out; a malformed slots string throws JSONException,
                // which is caught below, and skill, task and intent are still published.
                if (!TextUtils.isEmpty(slots)) {
                    params.put("slots", new JSONObject(slots));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            bc.publish("input.intent", params.toString());
        } else {
            log("triggerIntent failed due to null busclient");
        }
    }

    /**
     * 释放资源,在执行完此操作后，接口将不再响应，所有订阅事件将删除。
     */
    public void destroy() {
        clearCommandObserver();
        clearNativeApiObserver();
        // Set before the client is deleted, so that onDestroy, if it runs, sees the flag and does
        // not start a replacement node.
        destroyed = true;
        BusClient bc = busNode.getBusClient();
        if (bc != null) {
            bc.delete();
        }
    }

    /**
     * 触发event事件
     */
    public void triggerEvent(String key, String data) {
        busNode.publishSticky("input.event", key, data);
    }

    /**
     * 高级接口，向指定topic发布sticky消息
     */
    public void advancedPublish(String topic, String data) {
        busNode.publishSticky(topic, data);
    }

    /**
     * 连接总线的节点，负责订阅并分发命令和本地接口查询。
     */
    private class OemNode extends BaseNode {

        private static final String TAG = "OemNode";
        private String prefix;

        private String mPort;

        public OemNode(String prefix,String port) {
            super();
            this.prefix = prefix;
            this.mPort = port;
        }

        @Override
        public String getName() {
            // Each call returns a new random suffix, so the name differs between calls, toString()
            // included.
            return prefix + UUID.randomUUID().toString();
        }

        @Override
        public void onJoin() {
            // The base join runs first; bc, inherited from BaseNode, is then used to subscribe the
            // lists stored while no client existed.
            super.onJoin();

            if (nativeApis != null) {
                for (String event : nativeApis) {
                    bc.subscribe("native://" + event);
                }
            }

            if (commands != null) {
                for (String command : commands) {
                    bc.subscribe("command://" + command);
                }
            }

            if (readyListener != null) {
                readyListener.onReady();
            }
        }

        @Override
        public void onDestroy() {
            // Unless destroy() was called, a lost node is replaced by a fresh one with the same
            // prefix and address; its own onJoin subscribes the stored lists again.
            if (!destroyed) {
                busNode = new OemNode(prefix,mPort);
                busNode.start();
            }
        }

        @Override
        public void onMessage(String msg, byte[]... data) throws Exception {
            log(msg);
            if (commands != null && commandObserver != null && msg.startsWith("command://")) {
                log(commands.toString());
                String name = msg.replace("command://", "");
                String param = data.length > 0 ? new String(data[0]) : null;
                commandObserver.onCall(name, param);
            } else if (nativeApis != null && nativeApiObserver != null && msg.startsWith("native://")) {
                log(nativeApis.toString());
                String name = msg.replace("native://", "");
                String param = data.length > 0 ? new String(data[0]) : null;
                nativeApiObserver.onQuery(name, param);
            }
        }

        @Override
        public BusClient.RPCResult onCall(String msg, byte[]... data) throws Exception {
            // RPC calls to this node are not handled and always get null.
            return null;
        }

        /*
        * 未指定地址时使用默认本地地址.
        */
        @Override
        public String getAddress() {
            // A given address is used as it stands; otherwise the default local address is
            // returned.
            if(mPort!=null&&mPort!="") {
                return mPort;
            }
            return "127.0.0.1:50001";
        }
    }

    private class WidgetMap<S, O> extends HashMap<String, Object> {
        /**
         * Builds JSON-like text by hand: String values are quoted but not escaped, other values
         * use their own toString, and keys follow HashMap iteration order. For example, one entry
         * errId -> "1" gives {"errId":"1"}.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            Iterator<String> it = keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = get(key);
                sb.append("\"");
                sb.append(key);
                sb.append("\":");
                if (value instanceof String) {
                    sb.append("\"");
                    sb.append(value);
                    sb.append("\"");
                } else {
                    sb.append(value);
                }

                if (it.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("}");
            return sb.toString();
        }


    }

    /**
     * Serializes every element as a quoted string with no escaping, e.g. elements a and b give
     * ["a","b"], and a null element gives "null" in quotes.
     */
    public class WidgetArray<O> extends ArrayList<String> {

        public WidgetArray(Collection<? extends String> collection) {
            super();
            addAll(collection);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < size(); i++) {
                Object obj = get(i);
                sb.append("\"");
                sb.append(obj);
                sb.append("\"");

                if (i < size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Logs through Log.i with the tag "aios." plus name only when BusClient.DEFAULT_LOGLEVEL is at
     * most 3; errors from the call are ignored. Without Log, it prints "name - message" to
     * standard output.
     */
    private void log(String log) {
        if (logMethod != null) {
            try {
                if (BusClient.DEFAULT_LOGLEVEL <= 3) {
                    logMethod.invoke(null, "aios." + name, log);
                }
            } catch (Exception e) {

            }
        } else {
            System.out.println(name + " - " + log);
        }

    }

    @Override
    public String toString() {
        // Calls getName, so the printed node name carries a new random UUID on every call.
        return busNode.getName() + "\n" + (nativeApis != null ? nativeApis.toString() : "Null NativeApi\n") + (commands != null ? commands.toString() : "Null Command\n");
    }
}
