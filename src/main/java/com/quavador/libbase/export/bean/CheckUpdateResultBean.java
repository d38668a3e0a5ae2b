/*
 * Gson bean of an update-check reply: a list of results, each with a code, download URL, change
 * log and metadata giving version, package type and size. There are only getters, so instances
 * come from Gson filling the private fields by name.
 */
package com.quavador.libbase.export.bean;

import java.util.List;

/**
 * Reply of the resource update check (Gson bean): errId "0" and one result per package.
 */
public class CheckUpdateResultBean {
    private String errId;
    /**
     * Null when the reply has no result array, so callers must check before iterating.
     */
    private List<ResultBean> result;

    public String getErrId() {
        return errId;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String code;
        private String url;
        private String changeLogs;
        private MetaDataBean metaData;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        public String getChangeLogs() {
            return changeLogs;
        }

        public MetaDataBean getMetaData() {
            return metaData;
        }

        public static class MetaDataBean {
            private String version;
            private String packageType;
            /**
             * A primitive long, so a reply without this field reads as 0 rather than null.
             */
            private long packageSize;

            public String getVersion() {
                return version;
            }

            public String getPackageType() {
                return packageType;
            }

            public long getPackageSize() {
                return packageSize;
            }

            @Override
            public String toString() {
                // Shows only the metadata; code, URL and change log belong to the enclosing
                // ResultBean.
                return "MetaData{version='" + version + "', packageType='" + packageType + "', packageSize=" + packageSize + "}";
            }
        }
    }
}
