/*
 * Subscribes to five topics once regist has stored the callback and the shared list. A state
 * message is handed straight to the callback. Any other message is parsed as JSON into a
 * MessageBean, appended under the list's lock, and then announced to the callback. unregist drops
 * the subscription and clears the callback, so messages that arrive later are ignored.
 */
package com.belmelia.universe.activity.devices.voice.observer;

import android.text.TextUtils;
import android.util.Log;

import com.belmelia.universe.activity.devices.bean.MessageBean;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.MessageObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The conversation as the assistant reports it: recognised user speech, the assistant's answers
 * and result cards go into the screen's message list; the dialogue state ("avatar.*") goes to the
 * screen as is.
 */
public class DuiMessageObserver implements MessageObserver {
    private static final String TAG = "DuiMessageObserver";
    static final String[] TOPICS = {
            "context.output.text",
            "context.input.text",
            "context.widget.content",
            "context.widget.web",
            "sys.dialog.state",
    };

    public interface MessageCallback {
        void onMessage();

        void onState(String state);
    }

    private MessageCallback callback;
    private LinkedList<MessageBean> messages;

    /**
     * Both fields are stored before subscribing, so the first delivered message already finds
     * them.
     */
    public void regist(MessageCallback callback, LinkedList<MessageBean> messages) {
        this.callback = callback;
        this.messages = messages;
        DDS.getInstance().getAgent().subscribe(TOPICS, this);
    }

    public void unregist() {
        if (DDS.getInstance().getAgent() != null) {
            DDS.getInstance().getAgent().unSubscribe(this);
        }
        callback = null;
    }

    @Override
    public void onMessage(String message, String data) {
        // Copied to locals so that an unregist partway through cannot null the callback between
        // the check and its use.
        MessageCallback cb = callback;
        LinkedList<MessageBean> list = messages;
        if (cb == null || list == null) {
            return;
        }
        if ("sys.dialog.state".equals(message)) {
            cb.onState(data);
            return;
        }
        MessageBean bean = null;
        try {
            // Null or empty data parses as an empty object. Every optString below then yields ""
            // and the bean is dropped by the emptiness check.
            JSONObject json = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
            switch (message) {
                case "context.output.text":
                    bean = text(MessageBean.TYPE_OUTPUT, json.optString("text"));
                    break;
                case "context.input.text":
                    // only the final recognition (eof 1) becomes a line; partial text is shown as
                    // it comes by the screen's status line
                    if (json.optInt("eof", 1) == 1) {
                        // Falls back to var only when the text key is missing. For example,
                        // {"eof":1,"var":"hi"} gives the line "hi".
                        bean = text(MessageBean.TYPE_INPUT, json.optString("text", json.optString("var")));
                    }
                    break;
                case "context.widget.content":
                case "context.widget.web":
                    bean = new MessageBean();
                    bean.setType(MessageBean.TYPE_WIDGET);
                    bean.setTitle(json.optString("title"));
                    // The card body prefers subTitle and falls back to text; the link prefers
                    // linkUrl and falls back to url.
                    bean.setText(json.optString("subTitle", json.optString("text")));
                    bean.setImageUrl(json.optString("imageUrl"));
                    bean.setLinkUrl(json.optString("linkUrl", json.optString("url")));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A malformed payload leaves bean null, so nothing is added and no callback runs.
            Log.e(TAG, message + ": " + e.getMessage());
        }
        // A bean is kept when it has a text or a title. A card with only a title is shown, while
        // an output with empty text is dropped.
        if (bean != null && !(TextUtils.isEmpty(bean.getText()) && TextUtils.isEmpty(bean.getTitle()))) {
            // The list itself is the lock, so code reading this list should hold the same lock.
            synchronized (list) {
                list.add(bean);
            }
            // Carries no data: the new bean is the last element of the shared list.
            cb.onMessage();
        }
    }

    private static MessageBean text(int type, String text) {
        MessageBean bean = new MessageBean();
        bean.setType(type);
        bean.setText(text);
        return bean;
    }
}
