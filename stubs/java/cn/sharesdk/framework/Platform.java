// Stand-in for ShareSDK (cn.sharesdk) Platform (the SDK is not served): share() records what was
// shared (ShareSDK.getSharedRecords) and reports it complete, sending nothing anywhere; sign-in
// through a platform (showUser) reports an error: platform sign-in is not available.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike material-dialogs, whose MaterialDialog is a plain Dialog with its own layout, this stub
 * is an Android AlertDialog, so the title, message and buttons are AlertDialog's own.
 */
public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Records the share; the listener hears it complete. */
    public void share(final ShareParams params) {
        // Unlike ShareSDK, which sends the share to the platform, this stub only records it and
        // always reports completion with an empty map.
        ShareSDK.record(this, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public void showUser(String account) {
        // Unlike ShareSDK, which fetches the account's details, this stub ignores the account and
        // always reports an error.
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

        public Map<String, Object> toMap() {
            return new LinkedHashMap<>(params);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            set("url", url);
        }
    }
}
