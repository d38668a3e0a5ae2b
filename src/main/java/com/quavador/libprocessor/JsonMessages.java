/*
 * Static helpers that build the payloads of bus messages: text, skill, error, volume, command,
 * player-state and dialog events. Most of them return strings made with String.replace on a fixed
 * template, which replaces a placeholder everywhere it appears. A few build JSONObject instances,
 * either through put or by parsing a filled template. No method keeps state.
 */
package com.quavador.libprocessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds bus message strings by plain text substitution into JSON templates. Arguments are not
 * escaped, except in buildTextMessage and the recognised text of buildSkillMessage,
 * buildEofTextMessage and buildEofVarMessage, so any quote or backslash in them ends up in the
 * output as is.
 */
public class JsonMessages {

    public static String buildTextMessage(String text, String params) {
        String template = "{\"text\":\"_TEXT\",\"type\":\"_TYPE\",\"eof\":1}";
        // A null argument is emitted as an empty string.
        template = template.replace("_TEXT", escape(text)).replace("_TYPE", escape(params));
        return template;
    }

    /**
     * Reuses org.json quoting to escape quotes, backslashes and control characters, then cuts off
     * the surrounding quotes that quote adds. Example: the input a"b quotes to "a\"b", and the
     * substring leaves a\"b, ready for the template's own quotes.
     */
    private static String escape(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * The pinyin is substituted as given.
     */
    public static String buildPinyinMessage(String pinyin){
        String template = "{\"pinyin\":\"_PINYIN\"}";
        template = template.replace("_PINYIN",pinyin);
        return  template;
    }

    /**
     * Only input goes through escape; text, skillId, skillName, task, intent and type are
     * substituted as given. task fills taskName and intent fills intentName.
     */
    public static String buildSkillMessage(String text,String skillId,String skillName,String task,
                                           String intent,String input,String type){
        String template = "{\"text\":\"_TEXT\",\"skillId\":\"_SKILLID\",\"skillName\":\"_SKILLNAME\",\"taskName\":\"_TASKNAME\",\"intentName\":\"_INTENTNAME\",\"input\":\"_INPUT\",\"type\":\"_TYPE\"}";
        template = template.replace("_TEXT",text).replace("_SKILLID",skillId).replace("_TASKNAME",task)
                .replace("_SKILLNAME",skillName).replace("_INTENTNAME",intent).replace("_INPUT",escape(input))
                .replace("_TYPE",type);
        return template;
    }

	public static String buildTypeTextMessage(String text, String type){
		//eg: {"text":"北京天气","type":"wakeup"}
		String template = "{\"text\":\"_TEXT\",\"type\":\"_TYPE\"}";
        template = template.replace("_TEXT", text)
        				   .replace("_TYPE", type);
        return template;
	}

    /**
     * The error id and message are fixed; only recordId varies.
     */
    public static String buildNoSubscriberError(String recordId){
        String template = "{\"errId\":\"071311\",\"errMsg\":\"nativeapi no subscribers\",\"recordId\":\"_RECORDID\"}";
        template = template.replace("_RECORDID",recordId);
        return template;
    }
    
    public static String buildErrorMessage(String errId,String errMsg){
        String template = "{\"errId\":\"_ERRID\",\"errMsg\":\"_ERRMSG\"}";
        template = template.replace("_ERRID",errId).replace("_ERRMSG",errMsg);
        return template;
    }

    /**
     * Only the upper bound is clamped: 150 becomes 100, while a negative volume passes through.
     * The number is written without quotes, so the field is a JSON number.
     */
    public static String buildVolumeMessage(int volume){
        if (volume > 100){
            volume = 100;
        }
        String template = "{\"volume\":_VOLUME}";
        template = template.replace("_VOLUME",""+volume);
        return  template;
    }

    /**
     * Built with put rather than a template, so org.json escapes the reason.
     */
    public static JSONObject buildReasonJson(String reason){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason",reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses the filled template. If the state breaks the JSON, the exception is printed and null
     * is returned.
     */
    public static JSONObject buildPlayerStateEvent(String state){
        String template = "{\"async\":{\"dispatchEvent\":{\"playerState\":\"_STATE\"}}}";
        JSONObject jsonObject = null;
        try {
            template = template.replace("_STATE",state);
            jsonObject = new JSONObject(template);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String buildTypeMessage(String type){
        String template = "{\"type\":\"_TYPE\"}";
        template = template.replace("_TYPE",type);
        return template;
    }

    public static String buildGreetingMessage(String type,String greeting){
        String template = "{\"type\":\"_TYPE\",\"greeting\":\"_GREETING\"}";
        template = template.replace("_TYPE",type).replace("_GREETING",greeting);
        return template;
    }

    /**
     * value is inserted without quotes and must already be a JSON literal, such as 2 or "2". The
     * intent argument fills the task field, while the intent field is fixed.
     */
    public static String buildSlotSelectMessage(String intent,String skillId,String value){
        String template = "{\"skillId\":\"_SKILLID\",\"async\":{\"slots\":[{\"value\":_VALUE,\"name\":\"sys.页码\"}],\"task\":\"_TASK\",\"intent\":\"sys.用户选择\"}}";
        template = template.replace("_VALUE",value).replace("_SKILLID",skillId).replace("_TASK",intent);
        return template;
    }

    /**
     * eof is written as a bare number. Text is escaped; type and recordId are not.
     */
    public static String buildEofTextMessage(String text, int eof, String type,String recordId) {
        String template = "{\"text\":\"_TEXT\",\"eof\":_EOF,\"type\":\"_TYPE\",\"recordId\":\"_RECORDID\"}";
        template = template.replace("_TEXT", escape(text)).replace("_EOF", eof + "").replace("_TYPE", type).replace("_RECORDID",recordId);
        return template;
    }

    /**
     * Same layout as buildEofTextMessage, except that the escaped name goes into the var field.
     */
    public static String buildEofVarMessage(String varName, int eof, String type,String recordId) {
        String template = "{\"var\":\"_TEXT\",\"eof\":_EOF,\"type\":\"_TYPE\",\"recordId\":\"_RECORDID\"}";
        template = template.replace("_TEXT", escape(varName)).replace("_EOF", eof + "").replace("_TYPE", type).replace("_RECORDID",recordId);
        return template;
    }

    public static String buildCommandMessage(String command) {
        String template = "{\"command\":\"_COMMAND\"}";
        template = template.replace("_COMMAND", command);
        return template;
    }

    /**
     * The full-duplex rt command forwarded to "sys.fullduplex.command", e.g. {"rtapi":"interrupt"}.
     */
    public static String buildRtCommand(String rtApi) {
        String template = "{\"rtapi\":\"_RTAPI\"}";
        template = template.replace("_RTAPI", rtApi);
        return template;
    }

    /**
     * As in buildReasonJson, put escapes the value.
     */
    public static JSONObject buildFromJson(String from){
        JSONObject object = new JSONObject();
        try {
            object.put("from",from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * endSkill is the string "true", not a JSON boolean.
     */
    public static JSONObject buildEndSkillEvent(){
        JSONObject object = null;
        try {
            object = new JSONObject("{\"async\":{\"dispatchEvent\":{\"endSkill\":\"true\"}}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
