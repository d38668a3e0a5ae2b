/*
 * Holds one category's id, name and numeric type, plus a flag for the current tab that stays false
 * until setCurrent(true) is called; every setter stores its value unchecked.
 */
package com.belmelia.universe.entity;

/**
 * A course category tab; isCurrent marks the shown one.
 */
public class CategoryBean {
    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The getter is isCurrent() while the setter is setCurrent(boolean), so the field name and the
     * accessor names do not match one to one.
     */
    private boolean isCurrent;

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

}
