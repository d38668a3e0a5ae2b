package com.belmelia.universe.entity;

/**
 * One channel of a device upload (the havepost array): channel sequence, post hpid and the counts read from the counter.
 */
public class SendDeviceInfo {
    private int sequence;
    private long hpid;
    /**
     * The array is kept as passed, not copied, so later changes by the caller show here.
     */
    private int[] count;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getHpid() {
        return hpid;
    }

    public void setHpid(long hpid) {
        this.hpid = hpid;
    }

    public int[] getCount() {
        return count;
    }

    public void setCount(int[] count) {
        this.count = count;
    }

    /**
     * Leaves count null until setCount.
     */
    public SendDeviceInfo() {
    }

    public SendDeviceInfo(int sequence, long hpid, int[] count) {
        this.sequence = sequence;
        this.hpid = hpid;
        this.count = count;
    }

}
