/*
 * Turns each incoming level into one of four fixed heights for the audiovisualization library and
 * writes it to slot 0 of both FFT arrays; stop ends rendering. For example, 65 becomes 0.65 after
 * dividing by 100, which lands in the 0.6 bucket.
 */
package com.belmelia.universe.activity.meditations.audio;

import com.cleveroad.audiovisualization.DbmHandler;

/**
 * 类描述:将分贝值分级映射为可视化数据
 */

public class VisualizerHandler extends DbmHandler<Float> {

    @Override
    protected void onDataReceivedImpl(Float db, int bufferSize, float[] topFft, float[] rightFft) {
        //根据分贝值获取频谱值
        db /= 100f;
        // Buckets on the scaled value: 50 gives 0.5, which still maps to 0; 60 gives 0.2, 70 gives
        // 0.6, and anything above 70 gives full height 1.
        if (db <= 0.5) {
            db = 0f;
        }else if(db>0.5 && db <= 0.6){
            db = 0.2f;
        }else if(db>0.6 && db <= 0.7){
            db = 0.6f;
        }else if(db>0.7){
            db = 1f;
        }
        try {
            topFft[0] = db;
            rightFft[0] = db;
        } catch (Exception e) {
        }
    }

    public void stop(){
        try {
            calmDownAndStopRendering();
        } catch (Exception e) {
        }

    }
}
