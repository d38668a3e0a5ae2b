package com.quavador.dui.dds.agent.wakeup.word;

import java.util.ArrayList;

/**
 * 用于描述对唤醒词条的增/删/改操作
 */
public class WakeupWordIntent extends WakeupWord {

    
    protected WakeupType type;

    public WakeupWordIntent(WakeupType wakeupType) {

        // The type picks the writer, so it cannot be null.
        if (wakeupType == null) 
            throw new IllegalArgumentException("WakeupWordIntent wakeupType is null");
        
        this.type = wakeupType;
        // The writer is fixed here. Changing type later does not change which fields are written.
        initJsonWriter();
    }

    /**
     * 唤醒词/命令词/快捷唤醒词
     * @param name 词条
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setWord(String name) {
        super.setWord(name);
        return this;
    }

    /**
     * 设置拼音
     * @param pinyin 汉语拼音
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setPinyin(String pinyin) {
        super.setPinyin(pinyin);
        return this;
    }

    /**
     * 设置唤醒阈值
     * @param threshold 阈值
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setThreshold(String threshold) {
        super.setThreshold(threshold);
        return this;
    }

    /**
     * 设置两个唤醒阈值
     * @param threshold  阈值
     * @param threshold2 第二阈值
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setThreshold(String threshold, String threshold2) {
        super.setThreshold(threshold, threshold2);
        return this;
    }

    /**
     * 添加单个唤醒应答语
     * @param greeting 应答语
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent addGreeting(String greeting) {
        super.addGreeting(greeting);
        return this;
    }

    /**
     * 设置一组唤醒应答语
     * @param greetings 唤醒应答语列表
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setGreetings(ArrayList<String> greetings) {
        super.setGreetings(greetings);
        return this;
    }

    /**
     * 设置唤醒动作
     * @param action 唤醒动作
     * @return WakeupWordIntent
     */
    @Override
    public WakeupWordIntent setAction(String action) {
        super.setAction(action);
        return this;
    }

    private void initJsonWriter() {
        // The label only prefixes error messages and log lines.
        jsonWriter = WakeupJsonFactory.createWriter("WakeupWordIntent", type);
    }
}
