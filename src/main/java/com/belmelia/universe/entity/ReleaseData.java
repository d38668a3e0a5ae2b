package com.belmelia.universe.entity;

/**
 * A release (life release) record.
 */
public class ReleaseData {
    private String type;
    private String num;
    private String amount;
    private long create_time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
