/*
 * Holds a counter record keyed by a nullable Long id together with hpid, sequence and device, and
 * keeps two int arrays, one of 30 slots and one of 4 slots. The setDataChange methods fill those
 * arrays by asking BLEUtils to decode values from a raw byte array. The getters return the live
 * arrays, so writes made through them change this entity directly.
 */
package com.belmelia.universe.entity;

import com.belmelia.universe.service.BLEUtils;

public class CounterEntity {
    private long hpid;
    private int sequence;
    private String device;
    /**
     * Boxed so that it can stay null until a value is assigned, whereas hpid and sequence default
     * to 0.
     */
    private Long id;

    public final static int DAY_INTERVAL = 6;

    private final static String TAG = "CounterEntity";

    /**
     * Has 30 slots; setDataChange needs off + cnt to be at most 30, otherwise indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] count = new int[30];

    private int[] count2 = new int[4];

    public CounterEntity(){

    }


    public CounterEntity(Long id, long hpid, int sequence, String device){
        this.id=id;
        this.hpid=hpid;
        this.sequence=sequence;
        this.device = device;
    }

    /**
     * Sets three fields and returns this, so calls can be chained; it leaves id and both arrays
     * untouched.
     */
    public CounterEntity init(long hpid, String device, int sequence){
        this.hpid=hpid;
        this.device = device;
        this.sequence = sequence;
        return this;
    }

    public long getHpid() {
        return hpid;
    }

    public void setHpid(long hpid) {
        this.hpid = hpid;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int[] getCount() {
        return count;
    }

    /**
     * Replaces the array reference itself, so later setDataChange calls write into whatever array
     * was passed here, including one of a different length.
     */
    public void setCount(int[] count) {
        this.count = count;
    }

    public int[] getCount2() {
        return count2;
    }

    public void setCount2(int[] count2) {
        this.count2 = count2;
    }

    public void setDataChange(int off, int cnt, byte[]  data) {
        // Fills cnt slots starting at off, asking BLEUtils for entries 1 to cnt; for example,
        // off=10 and cnt=5 writes count[10] through count[14] with entries 1 through 5, and cnt=0
        // writes nothing.
        for (int i = off; i < cnt+off; i ++) {
            //有效数据从 1 开始算起
            count[i] = BLEUtils.getDayCount(i-off+1, data);
        }
    }

    public void setDataChange2(byte[]  data) {
        // Unlike setDataChange, these entry indices start at 0, and all four slots of count2 are
        // overwritten on each call.
        for (int i = 0; i < 4; i ++) {
            count2[i] = BLEUtils.getDayCount2(i, data);
        }
    }

    @Override
    public String toString() {
        // Prints only id, hpid, sequence and device; the two count arrays are left out.
        return "Counter{" +
                "id=" + id+
                ", hpid=" + hpid +
                ", sequence=" + sequence +
                ", device=" + device +
                '}';
    }

}
