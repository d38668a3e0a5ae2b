/*
 * Holds one release record as four strings: a type, a number, an amount and a creation time, each
 * stored unchecked.
 */
package com.belmelia.universe.entity;

/**
 * A life-release record.
 */
public class ReleaseData {
    private String type;
    /**
     * num and amount are text, so sums or comparisons need parsing, and a value that is not a
     * number fails at that point.
     */
    private String num;
    private String amount;
    /**
     * The creation time here is text, not a seconds value, and it is never scaled.
     */
    private String create_time;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
