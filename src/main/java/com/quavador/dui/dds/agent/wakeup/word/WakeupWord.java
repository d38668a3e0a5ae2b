/*
 * Mutable, chainable description of one wakeup entry, serialized by whichever WakeupJsonWriter is
 * attached; toJson only delegates, so setJsonWriter or a subclass constructor must set a writer
 * first, or a NullPointerException follows. The setters only store values: validation and
 * defaults, such as the threshold2 fallback, happen in the writer, which may write back into this
 * object. The getters return fields as stored, including the live greetings list.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WakeupWord {

    /**
     * Starts as an empty list and setGreetings never stores null, so writers can iterate it
     * directly.
     */
    protected List<String> greetings = new ArrayList<>();
    protected String name;
    protected String pinyin;
    protected String threshold;
    protected String threshold2;
    protected String action;
    protected WakeupJsonWriter jsonWriter;
    protected String dcheck;
    protected String major;
    /**
     * Any string is stored as given; nothing here checks that it is "true" or "false".
     */
    protected String incrementWord = "false";

    /**
     * 设置是否为增量词条，默认为 "false"
     * @param incrementWord 是否为增量词条
     * @return WakeupWord
     */
    public WakeupWord setIncrementWord(String incrementWord) {
        this.incrementWord = incrementWord;
        return this;
    }
    /**
     * Stores the name without checks; an empty name is only rejected later by writers that enable
     * the name field.
     */
    public WakeupWord setWord(String name) {
        this.name = name;
        return this;
    }

    public WakeupWord setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    /**
     * 设置唤醒阈值
     * @param threshold 阈值
     * @return WakeupWord
     */
    public WakeupWord setThreshold(String threshold) {
        this.threshold = threshold;
        return this;
    }

    /**
     * 设置两个唤醒阈值
     * @param threshold  阈值
     * @param threshold2 第二阈值
     * @return WakeupWord
     */
    public WakeupWord setThreshold(String threshold, String threshold2) {
        // threshold2 is serialized only when the HIGH_VOLUME_CHECK config is enabled.
        this.threshold = threshold;
        this.threshold2 = threshold2;
        return this;
    }

    /**
     * 添加唤醒应答语
     * @param greeting 应答语
     * @return WakeupWord
     */
    public WakeupWord addGreeting(String greeting) {
        // Duplicates and null are appended as they are.
        this.greetings.add(greeting);
        return this;
    }

    /**
     * 设置一组唤醒应答语，传入空列表时清空已有应答语
     * @param greetings 语音应答语列表
     * @return WakeupWord
     */
    public WakeupWord setGreetings(ArrayList<String> greetings) {
        // A non-empty list is stored by reference, so later edits to the caller's list show up
        // here; null or empty clears the current list in place, which also empties any list a
        // caller passed in earlier.
        if (greetings != null && greetings.size() > 0) {
            this.greetings = greetings;
        } else {
            this.greetings.clear();
        }

        return this;
    }

    /**
     * 设置唤醒动作
     * @param action 唤醒动作
     * @return WakeupWord
     */
    public WakeupWord setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * 设置Dcheck
     *
     * @param dcheck dcheck 值
     * @return WakeupWord
     */
    public WakeupWord setDcheck(String dcheck) {
        this.dcheck = dcheck;
        return this;
    }

    /**
     * 设置主唤醒词
     * @param major 主唤醒词
     * @return WakeupWord
     */
    public WakeupWord setMajor(String major) {
        this.major = major;
        return this;
    }

    // 按当前的创建引擎序列化词条
    protected JSONObject toJson() {
        // Whatever the writer returns is passed back, which can be null after a JSONException.
        return jsonWriter.toJson(this);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getThreshold2() {
        return threshold2;
    }

    public List<String> getGreetingList() {
        // Returns the live list, so edits through it change this word.
        return greetings;
    }

    public String getAction() {
        return action;
    }

    public String getDcheck() {
        return dcheck;
    }

    public String getMajor() {
        return major;
    }

    public String getIncrementWord() {
        return incrementWord;
    }

    @Override
    public String toString() {
        return "WakeupWord{" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", threshold='" + threshold + '\'' +
                ", threshold2='" + threshold2 + '\'' +
                ", greetingList=" + greetings +
                ", action='" + action + '\'' +
                ", mCreateEngine=" + jsonWriter +
                ", dcheck='" + dcheck + '\'' +
                ", major='" + major + '\'' +
                ", incrementWord='" + incrementWord + '\'' +
                '}';
    }

    /**
     * Replacing the writer changes how every later toJson call serializes this word.
     */
    public void setJsonWriter(WakeupJsonWriter jsonWriter) {
        this.jsonWriter = jsonWriter;
    }
}
