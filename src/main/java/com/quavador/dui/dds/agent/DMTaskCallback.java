package com.quavador.dui.dds.agent;

import org.json.JSONObject;

/**
 *  处理 dui cloud 返回结果的回调接口
 *
 */
public interface DMTaskCallback {
    public static enum Type {
        DM_OUTPUT("dm.output"), CDM_ERROR("cdm.error");
        private String value;
        Type(String value) {
            this.value = value;
        }

        /**
         * Maps a wire string such as "dm.output" to its Type. Unknown values return null.
         */
        public static Type getTypeByVal(String value) {
            for (Type t : values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * dui cloud返回结果会先经过该回调处理
     *
     * @param result 返回结果
     * @param type 结果类型
     * @return 处理后的结果
     */
    public JSONObject onDMTaskResult(JSONObject result, Type type);
}
