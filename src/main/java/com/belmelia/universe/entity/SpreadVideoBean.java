/*
 * Holds the server reply for the splash screen: an error code and message plus a SpreadData
 * payload. SpreadData groups three BannerBean lists (activity, banner, ceremony) and a SpreadBean
 * config describing what the splash shows: stay time, open URL, content, file type, route type,
 * new-icon flag and tag id. Every field is set only through setters, with no defaults or checks,
 * so any list or the config may be null if the reply leaves it out.
 */
package com.belmelia.universe.entity;

import com.belmelia.universe.view.banner.BannerBean;

import java.util.List;

/**
 * 开屏页
 */
public class SpreadVideoBean {
    //错误码
    private int errcode;
    private String errmsg;
    private SpreadData data;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setData(SpreadData data) {
        this.data = data;
    }

    public SpreadData getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing SpreadVideoBean and must
     * be created through one (outer.new SpreadData()).
     */
    public class SpreadData {

        private List<BannerBean> activity;

        /**
         * Single config object for the splash itself, separate from the three banner lists.
         */
        private SpreadBean config;

        private List<BannerBean> banner;

        private List<BannerBean> ceremony;

        public List<BannerBean> getCeremony() {
            return ceremony;
        }

        public void setCeremony(List<BannerBean> ceremony) {
            this.ceremony = ceremony;
        }

        public List<BannerBean> getActivity() {
            return activity;
        }

        public void setActivity(List<BannerBean> activity) {
            this.activity = activity;
        }

        public SpreadBean getConfig() {
            return config;
        }

        public void setConfig(SpreadBean config) {
            this.config = config;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        /**
         * Also non-static, so creating one needs an existing SpreadData instance.
         */
        public class SpreadBean {
            //停留时间
            private int screenTime;
            private String openUrl;
            private String content;
            //图片  视频 html
            private String fileType;
            private String route_type;
            //图标是否新
            private int isShowNewIcon;

            private String tag_id;

            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            public String getRoute_type() {
                return route_type;
            }

            public void setRoute_type(String route_type) {
                this.route_type = route_type;
            }

            public String getTag_id() {
                return tag_id;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }

            public int getScreenTime() {
                return screenTime;
            }

            public void setScreenTime(int screenTime) {
                this.screenTime = screenTime;
            }

            public int getIsShowNewIcon() {
                return isShowNewIcon;
            }

            public void setIsShowNewIcon(int isShowNewIcon) {
                this.isShowNewIcon = isShowNewIcon;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public void setOpenUrl(String openUrl) {
                this.openUrl = openUrl;
            }

            public String getOpenUrl() {
                return openUrl;
            }
        }
    }
}
