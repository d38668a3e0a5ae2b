package com.belmelia.universe.entity;

/**
 * Declares its own post_id, post_title and task fields and overrides the accessors, so calls on
 * this type use these copies, not whatever MantraPostBeanServerBase stores.
 */
public class MantraPostBeanServer extends MantraPostBeanServerBase{
    /**
     * 计划开始时间
     */
    private String task_st;
    /**
     * 计划结束时间
     */
    private String task_end;
    /**
     * 自定义目标
     */
    private long task_target;

    private int post_id;

    private String post_title;
    public String getTask_st() {
        return task_st;
    }

    public void setTask_st(String task_st) {
        this.task_st = task_st;
    }

    public String getTask_end() {
        return task_end;
    }

    public void setTask_end(String task_end) {
        this.task_end = task_end;
    }


    public long getTask_target() {
        return task_target;
    }

    public void setTask_target(long task_target) {
        this.task_target = task_target;
    }

    public MantraPostBeanServer() {
    }

    /**
     * Sets only the fields declared in this class; state inherited from MantraPostBeanServerBase
     * keeps its defaults.
     */
    public MantraPostBeanServer(int post_id, String post_title) {
        this.post_id = post_id;
        this.post_title = post_title;
    }

    @Override
    public int getPost_id() {
        return post_id;
    }

    @Override
    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    @Override
    public String getPost_title() {
        return post_title;
    }

    @Override
    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }


}
