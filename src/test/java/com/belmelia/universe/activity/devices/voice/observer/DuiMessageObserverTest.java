/*
 * Feeds topic and payload pairs straight into DuiMessageObserver.onMessage and checks the list and
 * callback it writes to. Both are injected by reflection into private fields, so no assistant has
 * to run. The assertions then read the shared LinkedList and the counters the callback updates.
 */
package com.belmelia.universe.activity.devices.voice.observer;

import com.belmelia.universe.activity.devices.bean.MessageBean;
import com.quavador.libprocessor.JsonMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * How the assistant's messages become conversation lines: only final recognitions and non-empty
 * answers are added, dialogue states go to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DuiMessageObserverTest {

    @Test
    public void conversationLinesFromAssistantMessages() throws Exception {
        final List<String> states = new ArrayList<>();
        // A one-element array so the anonymous callback can increment it; a local int could not be
        // changed from inside it.
        final int[] notified = {0};
        LinkedList<MessageBean> lines = new LinkedList<>();
        DuiMessageObserver observer = new DuiMessageObserver();
        // attach the screen without a running assistant (regist also subscribes the topics)
        set(observer, "callback", new DuiMessageObserver.MessageCallback() {
            @Override
            public void onMessage() {
                notified[0]++;
            }

            @Override
            public void onState(String state) {
                states.add(state);
            }
        });
        set(observer, "messages", lines);

        // Traced: the partial input (eof 0) and the empty answer add nothing, the final input and
        // the non-empty answer add one line and one notification each, and the dialogue state only
        // reaches onState. That gives 2 lines, 2 notifications and 1 state.
        observer.onMessage("context.input.text", "{\"var\":\"播 放\",\"eof\":0}");
        observer.onMessage("context.input.text", "{\"text\":\"播放音乐\",\"eof\":1}");
        observer.onMessage("context.output.text", "{\"text\":\"\"}");
        observer.onMessage("context.output.text", "{\"text\":\"好的\"}");
        observer.onMessage("sys.dialog.state", "avatar.listening");

        assertEquals(2, lines.size());
        assertEquals(MessageBean.TYPE_INPUT, lines.get(0).getType());
        assertEquals("播放音乐", lines.get(0).getText());
        assertEquals(MessageBean.TYPE_OUTPUT, lines.get(1).getType());
        assertEquals("好的", lines.get(1).getText());
        assertEquals(2, notified[0]);
        assertEquals(1, states.size());
        assertEquals("avatar.listening", states.get(0));
    }

    @Test
    public void recognisedTextWithQuotesBecomesALine() throws Exception {
        LinkedList<MessageBean> lines = new LinkedList<>();
        DuiMessageObserver observer = new DuiMessageObserver();
        set(observer, "callback", new DuiMessageObserver.MessageCallback() {
            @Override
            public void onMessage() {
            }

            @Override
            public void onState(String state) {
            }
        });
        set(observer, "messages", lines);

        // recognised text as the SDK builds it for "context.input.text"
        observer.onMessage("context.input.text", JsonMessages.buildTextMessage("播放\"晴天\"", "major"));

        // The payload is built by JsonMessages, so the quotes arrive JSON-escaped; the stored line
        // must hold the text with plain quotes.
        assertEquals(1, lines.size());
        assertEquals("播放\"晴天\"", lines.get(0).getText());
    }

    /**
     * Writes a private field declared on the target's own class; getDeclaredField does not search
     * superclasses, so an inherited or renamed field throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
