/*
 * Wraps a reply made of an error code, an error message and a list of areas. The code and message
 * have getters but no setters, so only data can be replaced after construction.
 */
package com.belmelia.universe.entity;

import java.util.List;

/**
 * The phone area codes reply: data is the list of areas (name, code, id).
 */
public class JsonPhoneAreaList {
    /**
     * errcode and errmsg keep their defaults, 0 and null, unless something sets them without going
     * through a setter.
     */
    private int errcode;
    private String errmsg;
    /**
     * data is null until set; any caller that walks the list must handle that.
     */
    private List<PhoneArea> data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<PhoneArea> getData() {
        return data;
    }

    public void setData(List<PhoneArea> data) {
        this.data = data;
    }

    /**
     * The class is static, so areas can be created without an enclosing reply object.
     */
    public static class PhoneArea {
        private int id;
        private String name;
        /**
         * The code is held as text, so leading zeros or a plus sign survive unchanged.
         */
        private String area;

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

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
