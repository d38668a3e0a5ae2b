/*
 * Carries the parameters of one cloud ASR request as a mutable bean: top-level identifiers and
 * flags, plus nested beans for audio format, recognition options, dispatch, TTS and the response
 * template. Every string and nested-bean field starts null and every boolean starts false, except
 * the defaults set in AudioBean and DmBean, so callers set only what differs. Phrase hints are the
 * one field filled by parsing: their setter takes JSON text and stores the resulting list.
 */
package com.quavador.libbase.export.bean;

import com.quavador.libbase.JsonParser;

import java.util.List;

public class CloudAsrReqBean {
    private String topic;

    /**
     * Primitive, so it reads false unless set, and there is no separate unset state to tell apart
     * from false.
     */
    private boolean simulateOneshot;

    private String recordId;

    private String sessionId;

    private String wakeupWord;

    /**
     * Null until set, so a caller reading getAudio().getSampleRate() before setting an AudioBean
     * gets a NullPointerException rather than the 16000 default.
     */
    private AudioBean audio;

    private AsrParamsBean asrParams;

    private DispatchParamsBean dispatchParams;

    private TtsParamsBean ttsParams;

    private ResponseTemplateBean responseTemplate;

    public AsrParamsBean getAsrParams() {
        return asrParams;
    }

    public void setAsrParams(AsrParamsBean asrParams) {
        this.asrParams = asrParams;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getWakeupWord() {
        return wakeupWord;
    }

    public void setWakeupWord(String wakeupWord) {
        this.wakeupWord = wakeupWord;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isSimulateOneshot() {
        return simulateOneshot;
    }

    public void setSimulateOneshot(boolean simulateOneshot) {
        this.simulateOneshot = simulateOneshot;
    }

    public DispatchParamsBean getDispatchParams() {
        return dispatchParams;
    }

    public void setDispatchParams(DispatchParamsBean dispatchParams) {
        this.dispatchParams = dispatchParams;
    }

    public TtsParamsBean getTtsParams() {
        return ttsParams;
    }

    public void setTtsParams(TtsParamsBean ttsParams) {
        this.ttsParams = ttsParams;
    }

    public ResponseTemplateBean getResponseTemplate() {
        return responseTemplate;
    }

    public void setResponseTemplate(ResponseTemplateBean responseTemplate) {
        this.responseTemplate = responseTemplate;
    }

    /**
     * Wraps a single DmBean; while no DmBean is set, getDm returns null and the widget default of
     * true is never seen.
     */
    public static class ResponseTemplateBean {

        private DmBean dm;

        public DmBean getDm() {
            return dm;
        }

        public void setDm(DmBean dm) {
            this.dm = dm;
        }

        public static class DmBean {
            /**
             * Defaults to true, unlike every other flag in this request, so a new DmBean reports
             * isWidget() true until setWidget(false) is called.
             */
            private boolean widget = true;

            public boolean isWidget() {
                return widget;
            }

            public void setWidget(boolean widget) {
                this.widget = widget;
            }
        }
    }

    public static class TtsParamsBean {
        private boolean enableStreamURL;

        public boolean isEnableStreamURL() {
            return enableStreamURL;
        }

        public void setEnableStreamURL(boolean enableStreamURL) {
            this.enableStreamURL = enableStreamURL;
        }
    }

    public static class DispatchParamsBean {
        private boolean fullDuplexNear;

        public boolean isFullDuplexNear() {
            return fullDuplexNear;
        }

        public void setFullDuplexNear(boolean fullDuplexNear) {
            this.fullDuplexNear = fullDuplexNear;
        }
    }

    public static class AudioBean {

        /**
         * Has no default and stays null unless set, unlike the three numeric fields below.
         */
        private String audioType;
        /**
         * The defaults describe 16000 samples per second of 2-byte samples on 1 channel, i.e.
         * 16000 × 2 × 1 = 32000 bytes per second; changing any one changes that rate, and nothing
         * here checks that the values match the audio actually sent.
         */
        private int sampleRate = 16000;
        private int sampleBytes = 2;
        private int channel = 1;

        public String getAudioType() {
            return audioType;
        }

        public void setAudioType(String audioType) {
            this.audioType = audioType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getSampleBytes() {
            return sampleBytes;
        }

        public void setSampleBytes(int sampleBytes) {
            this.sampleBytes = sampleBytes;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }
    }

    /**
     * Recognition options; every boolean defaults to false, so only those set to true differ from
     * a freshly constructed bean.
     */
    public static class AsrParamsBean {

        private boolean enableAudioDetection;

        private boolean enablePunctuation;

        private boolean toneEnable;

        private boolean vadEnable;

        private boolean realBack;

        private String res;

        //数字转换
        private boolean enableNumberConvert;

        private boolean enableEmotion;

        private boolean enableConfidence;

        /**
         * Filled only through setPhraseHints and null until that is called.
         */
        private List<PhraseHint> phraseHints;

        /**
         * Held as a string, not a number, so no range or format is checked here.
         */
        private String customWakeupScore;

        public boolean isEnableAudioDetection() {
            return enableAudioDetection;
        }

        public void setEnableAudioDetection(boolean enableAudioDetection) {
            this.enableAudioDetection = enableAudioDetection;
        }

        public boolean isEnablePunctuation() {
            return enablePunctuation;
        }

        public void setEnablePunctuation(boolean enablePunctuation) {
            this.enablePunctuation = enablePunctuation;
        }

        public boolean isToneEnable() {
            return toneEnable;
        }

        public void setToneEnable(boolean toneEnable) {
            this.toneEnable = toneEnable;
        }

        public boolean isVadEnable() {
            return vadEnable;
        }

        public void setVadEnable(boolean vadEnable) {
            this.vadEnable = vadEnable;
        }

        public boolean isRealBack() {
            return realBack;
        }

        public void setRealBack(boolean realBack) {
            this.realBack = realBack;
        }

        public String getRes() {
            return res;
        }

        public void setRes(String res) {
            this.res = res;
        }

        public boolean isEnableNumberConvert() {
            return enableNumberConvert;
        }

        public void setEnableNumberConvert(boolean enableNumberConvert) {
            this.enableNumberConvert = enableNumberConvert;
        }

        public boolean isEnableEmotion() {
            return enableEmotion;
        }

        public void setEnableEmotion(boolean enableEmotion) {
            this.enableEmotion = enableEmotion;
        }

        public boolean isEnableConfidence() {
            return enableConfidence;
        }

        public void setEnableConfidence(boolean enableConfidence) {
            this.enableConfidence = enableConfidence;
        }

        public List<PhraseHint> getPhraseHints() {
            return phraseHints;
        }

        /**
         * Takes JSON text rather than a list, so the stored list is whatever
         * JsonParser.fromJsonList builds with PhraseHint as the element type; each call replaces
         * the whole list, and the getter returns a List while this setter expects a String.
         */
        public void setPhraseHints(String json) {
            this.phraseHints = JsonParser.getInstance().fromJsonList(json, PhraseHint.class);
        }

        public String getCustomWakeupScore() {
            return customWakeupScore;
        }

        public void setCustomWakeupScore(String customWakeupScore) {
            this.customWakeupScore = customWakeupScore;
        }
    }

    /**
     * One phrase-hint entry as read from the JSON given to setPhraseHints: a type, a name and a
     * list of strings.
     */
    public static class PhraseHint {
        private String type;
        private String name;
        private List<String> data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
