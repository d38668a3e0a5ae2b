/*
 * Pairs a source tag with a refresh value, both strings; there is no no-argument constructor, so
 * fromWhere is passed at creation.
 */
package com.belmelia.universe.entity;

public class RxRefrshList {
    private String fromWhere;
    private String refreshList;

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getRefreshList() {
        return refreshList;
    }

    public void setRefreshList(String refreshList) {
        this.refreshList = refreshList;
    }

    public RxRefrshList(String fromWhere, String refreshList) {
        this.fromWhere = fromWhere;
        this.refreshList = refreshList;
    }

    /**
     * Leaves refreshList null.
     */
    public RxRefrshList(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
