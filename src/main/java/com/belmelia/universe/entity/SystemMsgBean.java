/*
 * Holds one system message. The only logic is the create_time getter, so the getter and the setter
 * for that field use different units.
 */
package com.belmelia.universe.entity;

/**
 * A system message; times stored in seconds, read in ms.
 */
public class SystemMsgBean {
    private int id;
    private String title;
    private String brief;
    private String content;
    private int status;
    /**
     * An int flag stored under this spelling; its values come from the server.
     */
    private int seleted;
    /**
     * The getter scales this value, so passing getCreate_time() back into setCreate_time
     * multiplies it by 1000 a second time.
     */
    private long create_time;
    /**
     * Separate text that is not derived from create_time.
     */
    private String add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        // The multiply is done on a long, so 1500 seconds reads back as 1500000 ms with no int
        // overflow.
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
