package com.belmelia.universe.view.flowlayout;

/**
 * One tag of a FlowLayout: its text.
 */
public class FlowBean {
    private String name;

    /**
     * Mutable: after setName, call notifyDataSetChanged on the adapter so FlowLayout rebuilds the
     * tag.
     */
    public FlowBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
