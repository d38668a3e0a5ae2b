/*
 * Offers two fixed sample-rate instances, 16000 and 8000 Hz, behind a private constructor, so each
 * rate exists once.
 */
package com.quavador.lite;

public class SampleRate {

    public static final SampleRate RATE_16K = new SampleRate(16000);
    public static final SampleRate RATE_8K = new SampleRate(8000);

    private static final String TAG = "com.quavador.lite.if";
    int sampleRate;

    private SampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is reference identity, which fits the two shared constants.
        return other == this;
    }
}
