/*
 * Holds one practice counter record: running counts for the day, week, month, year and overall, an
 * optional goal with a date window and progress, and display fields such as title and unit.
 * Counting goes through updateDayNum. It feeds the goal through updateTaskCurr only when
 * calculateTaskDay finds the current time inside the task_st to task_et window. Reaching the goal
 * calls taskPerfect, which may open a celebration screen. init, delete, clean and updateTime
 * change the object in place, and all but clean return it for chaining. The string getters format
 * counts for display, some with an added preview amount.
 */
package com.belmelia.universe.database.entity;

import android.content.Context;
import android.text.TextUtils;

import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.entity.SQPostDay;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.SPPrivateUtils;

import java.util.List;

public class SQPost {
    public static final String ID = "sqId";

    public static final int REFRESH_COLOR_CHOOSE = -13;
    public static final int SET_ALARM = -12;
    public static final int REFRESH_DATA = -11;

    public static final String NAME = "SQPost";

    public static final String CLEAN = "postClean";
    private String sortLetters;//显示数据拼音的首字母

    private int custom_flag; // 0没有，1赋值

    //自定义的活动数据
    private List<SQPostDay> data;

    /**
     * Boxed Long so it can hold null, unlike the other numeric fields.
     */
    private Long id;

    private int group_id;
    private int group_version;
    private String group_name;
    private long hpid;
    /**
     * init sets this to 1. GreenDaoManager.getPostSequenceList sorts higher flag values first.
     */
    private int flag;
    /**
     * Secondary, ascending sort key in getPostSequenceList. init sets it from its argument.
     */
    private int sequence;
    private long day_num;
    private long manual_add;
    private long ble_today;
    private long week_num;
    private long month_num;
    private long year_num;
    private long histroy_num;
    private int histroy_flag;
    private long total_num;
    private String task_st;
    private String task_et;
    private long task_dst;
    /**
     * Progress toward task_dst. It is raised by updateTaskCurr and setTask_curr, and both then run
     * the completion check.
     */
    private long task_curr;
    private String hardData;
    private int post_id;
    private String title;
    private String is_visible;
    private long updateDayTime;
    private int type;
    /**
     * unit and unitName keep these defaults only with the no-argument constructor. The full
     * constructor overwrites them, with null if null is passed.
     */
    private String unit = "遍";
    private String unitName = "持咒";
    private int is_activity;
    /**
     * Starts at 1 here, but the full constructor replaces it with its argument.
     */
    private int accumulate = 1;
    private String create_time;


    /**
     * Sets every field except sortLetters, custom_flag and data, which keep their defaults of
     * null, 0 and null. It assigns task_curr directly, so unlike setTask_curr it does not run the
     * completion check.
     */
    public SQPost(Long id, long hpid, int flag, int group_id, int group_version,
            String group_name, int sequence, int accumulate, long day_num,
            long manual_add, long ble_today, long week_num, long month_num,
            long year_num, long histroy_num, int histroy_flag, int is_activity,
            long total_num, String task_st, String task_et, String hardData,
            long task_dst, long task_curr, int post_id, String title,
            String is_visible, long updateDayTime, int type, String unit,
            String unitName, String create_time) {
        this.id = id;
        this.hpid = hpid;
        this.flag = flag;
        this.group_id = group_id;
        this.group_version = group_version;
        this.group_name = group_name;
        this.sequence = sequence;
        this.accumulate = accumulate;
        this.day_num = day_num;
        this.manual_add = manual_add;
        this.ble_today = ble_today;
        this.week_num = week_num;
        this.month_num = month_num;
        this.year_num = year_num;
        this.histroy_num = histroy_num;
        this.histroy_flag = histroy_flag;
        this.is_activity = is_activity;
        this.total_num = total_num;
        this.task_st = task_st;
        this.task_et = task_et;
        this.hardData = hardData;
        this.task_dst = task_dst;
        this.task_curr = task_curr;
        this.post_id = post_id;
        this.title = title;
        this.is_visible = is_visible;
        this.updateDayTime = updateDayTime;
        this.type = type;
        this.unit = unit;
        this.unitName = unitName;
        this.create_time = create_time;
    }

    public SQPost() {
    }


    public long getManual_add() {
        return manual_add;
    }

    public void setManual_add(long manual_add) {
        this.manual_add = manual_add;
    }

    public String getHardData() {
        return hardData;
    }

    public void setHardData(String hardData) {
        this.hardData = hardData;
    }

    public long getBle_today() {
        return ble_today;
    }

    public void setBle_today(long ble_today) {
        this.ble_today = ble_today;
    }

    /**
     * Prepares a record for position num. A flag of 1 puts it in the upper group of
     * getPostSequenceList's order. Counters and task fields are left as they were.
     */
    public SQPost init(int num) {
        this.id = null;//新拟定的，还没存在本地
        this.flag = 1;
        this.sequence = num;
        return this;
    }

    /**
     * Zeroes counters and task data and clears hpid, post_id, title, is_visible and type. It keeps
     * id, flag, sequence, the group fields, is_activity, unit, unitName, accumulate, updateDayTime
     * and create_time. It writes task_curr directly, so no completion check runs.
     */
    public SQPost delete() {
        this.hpid = 0;
        this.manual_add = 0;
        this.ble_today = 0;
        this.day_num = 0;
        this.week_num = 0;
        this.month_num = 0;
        this.year_num = 0;
        this.histroy_num = 0;
        this.histroy_flag = 0;

        this.total_num = 0;
        this.task_st = null;
        this.task_et = null;
        this.hardData = null;
        this.task_dst = 0;
        this.task_curr = 0;
        this.post_id = 0;
        this.title = null;
        this.is_visible = null;
        this.type = 0;
        return this;
    }

    /**
     * Stores DateUtils.getZeroTime(0) as the update time and returns this for chaining.
     */
    public SQPost updateTime() {
        this.updateDayTime = DateUtils.getZeroTime(0);//更新当前时间
        return this;
    }

    public long getHpid() {
        return this.hpid;
    }

    public void setHpid(long hpid) {
        this.hpid = hpid;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getDay_num() {
        return this.day_num;
    }

    public void setDay_num(long day_num) {
        this.day_num = day_num;
    }

    public long getWeek_num() {
        return this.week_num;
    }

    public void setWeek_num(long week_num) {
        this.week_num = week_num;
    }

    public long getMonth_num() {
        return this.month_num;
    }

    public void setMonth_num(long month_num) {
        this.month_num = month_num;
    }

    public long getYear_num() {
        return this.year_num;
    }

    public void setYear_num(long year_num) {
        this.year_num = year_num;
    }

    public long getHistroy_num() {
        return this.histroy_num;
    }

    public void setHistroy_num(long histroy_num) {
        this.histroy_num = histroy_num;
    }

    public int getHistroy_flag() {
        return this.histroy_flag;
    }

    public void setHistroy_flag(int histroy_flag) {
        this.histroy_flag = histroy_flag;
    }

    public long getTotal_num() {
        return this.total_num;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }

    public void setTask_st(String task_st) {
        this.task_st = task_st;
    }

    public void setTask_et(String task_et) {
        this.task_et = task_et;
    }

    public long getTask_dst() {
        return this.task_dst;
    }

    public void setTask_dst(long task_dst) {
        this.task_dst = task_dst;
    }

    /**
     * 已做任务成就
     */
    public long getTask_curr() {
        return this.task_curr;
    }

    /**
     * Unlike the other setters, this one has a side effect. When the new value reaches a positive
     * task_dst, taskPerfect may open the celebration screen, so calling it while loading data can
     * trigger that screen.
     */
    public void setTask_curr(long task_curr) {
        this.task_curr = task_curr;

        // 成就完成，跳转页面
        taskPerfect();
    }

    public int getPost_id() {
        return this.post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getIs_visible() {
        return this.is_visible;
    }

    public void setIs_visible(String is_visible) {
        this.is_visible = is_visible;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTask_dst_str() {
        return String.valueOf(task_dst);
    }

    public String getDay_num_str() {
        return String.valueOf(day_num);
    }

    public String getWeek_num_str() {
        return String.valueOf(week_num);
    }

    public String getMonth_num_str() {
        return String.valueOf(month_num);
    }

    public String getYear_num_str() {
        return String.valueOf(year_num);
    }

    public String getHistroy_num_str() {
        return String.valueOf(histroy_num);
    }

    /**
     * The m variants add a preview amount for display without changing the stored count. For
     * example, day_num 12 with m 3 returns "15".
     */
    public String getDay_num_str(int m) {
        return String.valueOf(day_num + m);
    }

    public String getWeek_num_str(int m) {
        return String.valueOf(week_num + m);
    }

    public String getMonth_num_str(int m) {
        return String.valueOf(month_num + m);
    }

    public String getYear_num_str(int m) {
        return String.valueOf(year_num + m);
    }

    public String getHistroy_num_str(int m) {
        return String.valueOf(histroy_num);
    }

    /**
     * Takes a long, unlike the int m of the other preview getters.
     */
    public String getTotal_num_str(long m) {
        return String.valueOf(total_num + m);
    }



    public String getTotal_num_str() {
        return String.valueOf(total_num);
    }

    public String getTask_curr_str() {
        return String.valueOf(this.task_curr);
    }

    /**
     * Adds m to s only when m is positive and the current time falls inside the task window for
     * today. For s 5 and m 3 it returns "8" inside the window and "5" outside it. No field
     * changes.
     */
    public String resetTask_curr_str(long s, long m) {
        return String.valueOf(m > 0 && calculateTaskDay(0) ? s + m : s);
    }

    public String getHpid_str() {
        return String.valueOf(hpid);
    }

    public String getSequence_str() {
        return String.valueOf(sequence);
    }

    public String getPost_id_str() {
        return String.valueOf(post_id);
    }

    /**
     * Returns progress as degrees of a full circle, capped at 360. With task_curr 30 and task_dst
     * 120 it returns 360*30/120 = 90, and integer division turns 1 of 7 into 51. A task_dst of 0
     * or less returns 0, which also keeps the division from dividing by zero.
     */
    public long getTaskProgress() {
        if (task_dst > 0)
            return task_curr >= task_dst ? 360 : 360 * task_curr / task_dst;
        return 0;
    }

    /**
     * Never returns null. calculateTaskDay tests for emptiness first and, through short-circuit
     * &&, parses only non-empty values.
     */
    public String getTask_st() {
        if (TextUtils.isEmpty(task_st))//开始时间没有值时返回空串
            return "";
        return task_st;
    }

    public String getTask_et() {
        if (TextUtils.isEmpty(task_et))//结束时间没有值时返回空串
            return "";
        return task_et;
    }

    /**
     * @param n 累加值
     * @return 累加后总计
     */
    public String updateDayNum(long n) {
        day_num += n;
        week_num += n;
        month_num += n;
        year_num += n;
        total_num += n;

        return String.valueOf(day_num);
    }

    /**
     * First feeds m into the task progress for today (offset 0), which may fire the completion
     * check. It then updates the five period counts and returns the new day count.
     */
    public String updateDayNum(long m, boolean is_hand) {
        updateTaskCurr(m, 0);
        return updateDayNum(m);
    }

    /**
     * 任务时间段内任务成就累加。
     * @param b 累加值
     * @param m 离今天差几天
     */
    public void updateTaskCurr(long b, int m) {
        // calculateTaskDay(m) requires both dates to be set, the current time minus m days to be
        // at or after task_st, and task_et to be no earlier than 24 hours before now. m*24L keeps
        // the day shift in long arithmetic. With m 1 and a start 12 hours ago, the shifted time
        // falls before the start, so the amount is dropped. The end test ignores m, so a window
        // that ended 10 hours ago still counts.
        if (calculateTaskDay(m)) {
            // Outside the window the amount is skipped for the task, while updateDayNum still adds
            // it to the period counts.
            this.task_curr += b;
            taskPerfect();
        }
    }

    /**
     * @param m 离今天差几天
     */
    private boolean calculateTaskDay(int m) {
        // 判断任务时间段
        return !TextUtils.isEmpty(getTask_st()) && !TextUtils.isEmpty(getTask_et())// 有任务时间段
                && System.currentTimeMillis() - m * 24L * 3600 * 1000 >= DateUtils.getDateStringToLong(getTask_st())//今天时间
                && DateUtils.getDateStringToLong(getTask_et()) >= System.currentTimeMillis() - 24 * 3600 * 1000 //昨天时间
                ;
    }

    /**
     * Remaining amount to reach the goal, never negative. task_dst 100 with task_curr 130 gives 0,
     * and with task_curr 40 gives 60.
     */
    public long getTaskShow() {
        return task_dst - task_curr <= 0 ? 0 : task_dst - task_curr;
    }

    /**
     * Zeroes counts and task data like delete, but keeps hpid, post_id, title, type, is_visible
     * and histroy_flag. It returns nothing and runs no completion check.
     */
    public void clean(Context ctx) {
        day_num = 0;
        manual_add = 0;
        ble_today = 0;
        week_num = 0;
        month_num = 0;
        year_num = 0;
        total_num = 0;
        histroy_num = 0;
        task_dst = 0;
        task_curr = 0;
        task_st = null;
        task_et = null;
        hardData = null;
    }

    /**
     * 任务完成，跳转庆贺页面
     */
    private void taskPerfect() {
        // Fires only when a positive goal is met, the title is non-empty and the SPPrivateUtils
        // boolean stored under the title is false. Because the key is the title, tasks with the
        // same title share one completion flag. This class only reads that flag and never sets it.
        if (task_curr >= task_dst && task_dst > 0)//达到任务目标
            if (!TextUtils.isEmpty(getTitle())//任务名称不为空
                    && !TextUtils.isEmpty(title)
                    && !SPPrivateUtils.getBoolean(AppManager.getInstance().getLastActivity(), title, false))//本条任务未曾被完成过
                AppManager.getInstance().startTaskPerfect(new SQPostPractice(this));
    }

    /**
     * Leaves out the group fields, accumulate, is_activity, updateDayTime, sortLetters,
     * custom_flag and data.
     */
    @Override
    public String toString() {
        return "SQPost{" +
                "id=" + id +
                ", hpid=" + hpid +
                ", flag=" + flag +
                ", sequence=" + sequence +
                ", day_num=" + day_num +
                ", manual_add=" + manual_add +
                ", ble_today=" + ble_today +
                ", week_num=" + week_num +
                ", month_num=" + month_num +
                ", year_num=" + year_num +
                ", histroy_num=" + histroy_num +
                ", histroy_flag=" + histroy_flag +
                ", total_num=" + total_num +
                ", task_st='" + task_st + '\'' +
                ", task_et='" + task_et + '\'' +
                ", hardData='" + hardData + '\'' +
                ", task_dst=" + task_dst +
                ", task_curr=" + task_curr +
                ", post_id=" + post_id +
                ", title='" + title + '\'' +
                ", is_visible='" + is_visible + '\'' +
                ", type=" + type +
                ", unit='" + unit + '\'' +
                ", unitName='" + unitName + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUpdateDayTime() {
        return updateDayTime;
    }

    public void setUpdateDayTime(long updateDayTime) {
        this.updateDayTime = updateDayTime;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCustom_flag() {
        return custom_flag;
    }

    public void setCustom_flag(int custom_flag) {
        this.custom_flag = custom_flag;
    }

    /**
     * Neither constructor sets it, and neither delete nor clean resets it, so it stays null until
     * setData runs.
     */
    public List<SQPostDay> getData() {
        return data;
    }

    public void setData(List<SQPostDay> data) {
        this.data = data;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public int getAccumulate() {
        return accumulate;
    }

    public void setAccumulate(int accumulate) {
        this.accumulate = accumulate;
    }

    public int getGroup_version() {
        return group_version;
    }

    public void setGroup_version(int group_version) {
        this.group_version = group_version;
    }

}
