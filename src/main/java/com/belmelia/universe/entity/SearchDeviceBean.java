/*
 * Pairs a device id with a uid and with the phone and name of its bound user, held in the nested
 * User type. All values are stored as set, with no checks.
 */
package com.belmelia.universe.entity;

/**
 * A device found by id, with its bound user.
 */
public class SearchDeviceBean {
    private int uid;
    private String dev_id;
    /**
     * Null until set, so a caller must check it before calling getUser().getPhone().
     */
    private User user;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The user the device is bound to. */
    public static class User {
        private String phone;
        private String fahao;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFahao() {
            return fahao;
        }

        public void setFahao(String fahao) {
            this.fahao = fahao;
        }
    }
}
