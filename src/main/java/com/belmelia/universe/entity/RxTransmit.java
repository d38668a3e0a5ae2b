/*
 * Pairs a source tag string with a long post id; there is no no-argument constructor, so fromWhere
 * is passed at creation.
 */
package com.belmelia.universe.entity;

public class RxTransmit {
    private String fromWhere;
    private long sqPostId;

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public long getSqPostId() {
        return sqPostId;
    }

    public void setSqPostId(long sqPostId) {
        this.sqPostId = sqPostId;
    }

    public RxTransmit(String fromWhere, long sqPostId) {
        this.fromWhere = fromWhere;
        this.sqPostId = sqPostId;
    }

    /**
     * sqPostId stays at its default 0 when built this way.
     */
    public RxTransmit(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
