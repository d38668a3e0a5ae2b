/*
 * Holds one record's group and post identifiers, a count, a group name, a history value and four
 * task fields that are kept as strings. The two task getters parse those strings with
 * Long.parseLong on each call, so a null or non-numeric task_target or task_curr makes them throw
 * NumberFormatException.
 */
package com.belmelia.universe.entity;

public class VowInfo {
	private String group_id;
	private String post_id;
	private long num;
	private String group_name;
	private long history;

	private String task_curr;
	private String task_st;
	private String task_end;
	private String task_target;

	public long getHistory() {
		return history;
	}

	public void setHistory(long history) {
		this.history = history;
	}

	/**
	 * Remaining amount: target minus history minus current, floored at 0. With task_target "100",
	 * history 20 and task_curr "30", the result is 100 - 20 - 30 = 50; with task_curr "90" it is
	 * -10, so 0 is returned.
	 */
	public long getTaskShow() {
		long task_show = Long.parseLong(task_target) - history - Long.parseLong(task_curr);
		return task_show <= 0 ? 0 : task_show;
	}

	/**
	 * Scales current against target onto 0..360 with integer division: curr 25 and target 100 give
	 * 25 * 360 / 100 = 90. Once curr reaches the target the result is capped at 360, and a target
	 * of 0 or less returns 0, which also avoids a division by zero.
	 */
	public long getTaskProgress(){
		if (Long.parseLong(task_target) > 0) {
			if(Long.parseLong(task_curr) >= Long.parseLong(task_target)){
				return 360L;
			}
			return Long.parseLong(task_curr) * 360 / Long.parseLong(task_target);
		}
		return 0L;
	}

	public String getTask_curr() {
		return task_curr;
	}

	public void setTask_curr(String task_curr) {
		this.task_curr = task_curr;
	}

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

	public String getTask_target() {
		return task_target;
	}

	public void setTask_target(String task_target) {
		this.task_target = task_target;
	}

	public VowInfo() {
		super();
	}

	public VowInfo(String groupId, long num) {
		super();
		this.group_id = groupId;
		this.num = num;
	}

	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public long getNum() {
		return num;
	}
	public void setNum(long num) {
		this.num = num;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

}
