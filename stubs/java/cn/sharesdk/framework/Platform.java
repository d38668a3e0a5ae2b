// Stand-in for ShareSDK (cn.sharesdk) Platform (the SDK is not served): share() records what was
// shared (ShareSDK.getSharedRecords) and reports it complete, sending nothing anywhere; sign-in
// through a platform (authorize, showUser) reports an error: platform sign-in is not available.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;
    public static final int SHARE_FILE = 8;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    /** Records the share; the listener hears it complete. */
    public void share(final ShareParams params) {
        ShareSDK.record(this, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public void authorize() {
        notAvailable(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        notAvailable(ACTION_USER_INFOR);
    }

    private void notAvailable(final int action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new UnsupportedOperationException(getName() + " sign-in is not available"));
                }
            }
        });
    }

    /** The fields of one share. */
    public static class ShareParams {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public ShareParams() {
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            return (T) params.get(key);
        }

        public Map<String, Object> toMap() {
            return new LinkedHashMap<>(params);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public int getShareType() {
            Object t = params.get("shareType");
            return t == null ? 0 : (Integer) t;
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public String getTitle() {
            return get("title", String.class);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public String getText() {
            return get("text", String.class);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public String getImagePath() {
            return get("imagePath", String.class);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return get("imageUrl", String.class);
        }

        public void setImageData(android.graphics.Bitmap bitmap) {
            set("imageData", bitmap);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return get("url", String.class);
        }

        public void setSite(String site) {
            set("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setMusicUrl(String musicUrl) {
            set("musicUrl", musicUrl);
        }
    }
}
