// Stand-in for ShareSDK (cn.sharesdk) ShareSDK (the SDK is not served): hands out the platforms
// by name and keeps a record of every share made through them (getSharedRecords).
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    /** One share: the platform's name and the fields shared. */
    public static final class Record {
        public final String platform;
        public final Map<String, Object> params;

        Record(String platform, Map<String, Object> params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = create(name);
            if (p != null) platforms.put(name, p);
        }
        return p;
    }

    /**
     * Only these six classes are tried, so any other ShareSDK platform name gives null here,
     * unlike the real SDK.
     */
    private static Platform create(String name) {
        String[] classes = {
                "cn.sharesdk.wechat.friends.Wechat", "cn.sharesdk.wechat.moments.WechatMoments",
                "cn.sharesdk.tencent.qq.QQ", "cn.sharesdk.tencent.qzone.QZone",
                "cn.sharesdk.sina.weibo.SinaWeibo", "cn.sharesdk.facebook.Facebook"};
        for (String c : classes) {
            try {
                Platform p = (Platform) Class.forName(c).getDeclaredConstructor().newInstance();
                if (p.getName().equals(name)) return p;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static void record(Platform platform, Platform.ShareParams params) {
        records.add(new Record(platform.getName(), params == null ? new HashMap<String, Object>() : params.toMap()));
    }

    /** Every share made so far, oldest first. */
    public static List<Record> getSharedRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public static void clearSharedRecords() {
        records.clear();
    }
}
