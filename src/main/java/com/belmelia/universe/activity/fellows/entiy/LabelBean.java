package com.belmelia.universe.activity.fellows.entiy;

/**
 * One topic label of the community feed (label-list); fromType tells which screen opened the
 * label picker (1 the feed's topic filter, 0 the new-post screen).
 */
public class LabelBean {
    /**
     * The accessors keep the underscore, so bean-style mappers see properties named label_id and
     * label_title.
     */
    private int label_id;
    private String label_title;
    private int fromType;

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public String getLabel_title() {
        return label_title;
    }

    public void setLabel_title(String label_title) {
        this.label_title = label_title;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
