/*
 * Models one practice item: counters for the day, week, month, year, history and total, plus a
 * task window (task_st to task_et) with a target task_dst and progress task_curr. It can be built
 * from the database entity SQPost by copying that entity's fields, and it is parcelled field by
 * field in a fixed order. updateDayNum adds an amount to the period counters. updateTaskCurr adds
 * to task progress only when calculateTaskDay finds the current time inside the task window.
 * Whenever progress reaches a positive target, taskPerfect hands this object to
 * AppManager.startTaskPerfect, unless a stored boolean keyed by the title is already true.
 * getTaskShow and getTaskProgress turn the task numbers into a remaining amount and a 0–360 angle.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.SPPrivateUtils;

import java.util.List;

public class SQPostPractice implements Parcelable {

    private int flag;
    private int sequence;
    private long day_num;
    /**
     * 手动添加
     */
    private long manual_add;
    /**
     * 蓝牙设备增加
     */
    private long ble_today;
    private long week_num;
    private long month_num;
    private long year_num;
    private long histroy_num;
    private int histroy_flag;
    private long total_num;
    /**
     * Start and end of the task window as date strings, turned into milliseconds by
     * DateUtils.getDateStringToLong; if either is empty, calculateTaskDay returns false and task
     * progress cannot change through updateTaskCurr.
     */
    private String task_st;
    private String task_et;
    /**
     * Task target; a value of 0 or less makes getTaskProgress return 0 and keeps taskPerfect from
     * firing.
     */
    private long task_dst;
    private long task_curr;
    private int post_id;
    private String title;
    public static final String NAME = "SQPostPractice";
    //支持排序的字段
    public static final String SEQUENCE = "sequence";
    //是否隐藏(yes显示 no 隐藏)
    private String is_visible;

    //记录数据库中修行项的id
    private long hpid;
    //类型为自定义的修行项
    private int type;
    //起初，记录用户或者上传成功的header修行项的显示顺序
    private int sort_type;
    /**
     * 手段单位。 如果自定义显示录入的“次数”，如果为念佛，则显示 “声”，如果为转山则显示“圈”
     */
    private String unit = "";
    /**
     * 手段单位的字面意思
     */
    private String unitName = "";


    private String create_time;
    /**
     * Per-day records; neither copied from SQPost nor written to the parcel, so it is null after
     * either path unless set.
     */
    private List<SQPostDay> data;

    //用于排序
    private String sortLetters;

    private String ico_url;

    private int is_show;

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getIco_url() {
        return ico_url;
    }

    public void setIco_url(String ico_url) {
        this.ico_url = ico_url;
    }

    private int custom_flag;

    public int getCustom_flag() {
        return custom_flag;
    }

    public void setCustom_flag(int custom_flag) {
        this.custom_flag = custom_flag;
    }

    public SQPost getSQPost() {
        return mSQPost;
    }

    /**
     * 数据库中对应的实体
     */
    private SQPost mSQPost;

    public SQPostPractice() {
    }

    /**
     * Sets only the type; every counter stays 0, and unit and unitName stay empty strings.
     */
    public SQPostPractice(int type) {
        this.type = type;
    }

    /**
     * Copies values from post and keeps a reference to it; post must be non-null. sort_type,
     * sortLetters, ico_url, is_show, custom_flag and data stay at their defaults, and unit and
     * unitName take whatever post returns, replacing the empty-string defaults.
     */
    public SQPostPractice(SQPost post) {
        mSQPost = post;
        hpid = post.getHpid();
        flag = post.getFlag();
        sequence = post.getSequence();
        day_num = post.getDay_num();
        manual_add = post.getManual_add();
        ble_today = post.getBle_today();
        week_num = post.getWeek_num();
        month_num = post.getMonth_num();
        year_num = post.getYear_num();
        histroy_num = post.getHistroy_num();
        histroy_flag = post.getHistroy_flag();
        total_num = post.getTotal_num();
        task_st = post.getTask_st();
        task_et = post.getTask_et();
        task_dst = post.getTask_dst();
        task_curr = post.getTask_curr();
        post_id = post.getPost_id();
        title = post.getTitle();
        is_visible = post.getIs_visible();
        unit = post.getUnit();
        unitName = post.getUnitName();
        create_time = post.getCreate_time();
        type = post.getType();
    }

    public long getBle_today() {
        return ble_today;
    }

    public void setBle_today(long ble_today) {
        this.ble_today = ble_today;
    }

    public void setSQPost(SQPost post) {
        mSQPost = post;
    }

    public long getManual_add() {
        return manual_add;
    }

    public void setManual_add(long manual_add) {
        this.manual_add = manual_add;
    }

    public long getHpid() {
        return hpid;
    }

    public void setHpid(long hpid) {
        this.hpid = hpid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getDay_num() {
        return day_num;
    }

    public void setDay_num(long day_num) {
        this.day_num = day_num;
    }

    public long getWeek_num() {
        return week_num;
    }

    public void setWeek_num(long week_num) {
        this.week_num = week_num;
    }

    public long getMonth_num() {
        return month_num;
    }

    public void setMonth_num(long month_num) {
        this.month_num = month_num;
    }

    public long getYear_num() {
        return year_num;
    }

    public void setYear_num(long year_num) {
        this.year_num = year_num;
    }

    public long getHistroy_num() {
        return histroy_num;
    }

    public void setHistroy_num(long histroy_num) {
        this.histroy_num = histroy_num;
    }

    public int getHistroy_flag() {
        return histroy_flag;
    }

    public void setHistroy_flag(int histroy_flag) {
        this.histroy_flag = histroy_flag;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setTotal_num(long total_num) {
        // Negative totals are stored as 0, so -5 becomes 0; updateDayNum and clean write total_num
        // directly and skip this check.
        if (total_num < 0) {
            this.total_num = 0;
        } else {
            this.total_num = total_num;
        }
    }

    public String getTask_st() {
        return task_st;
    }

    public void setTask_st(String task_st) {
        this.task_st = task_st;
    }

    public String getTask_et() {
        return task_et;
    }

    public void setTask_et(String task_et) {
        this.task_et = task_et;
    }

    public long getTask_dst() {
        return task_dst;
    }

    public void setTask_dst(long task_dst) {
        this.task_dst = task_dst;
    }

    public long getTask_curr() {
        return task_curr;
    }

    public void setTask_curr(long task_curr) {
        this.task_curr = task_curr;
        // Setting progress also re-checks completion, so a value at or above a positive target can
        // trigger AppManager.startTaskPerfect straight away.
        taskPerfect();
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getSort_type() {
        return sort_type;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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
     * Returns the stored count plus the argument without changing the field; for example day_num
     * 10 and argument 3 give "13". The week, month, year and total variants below work the same
     * way.
     */
    public String getDay_num_str(int day_num) {
        return String.valueOf(this.day_num + day_num);
    }

    public String getWeek_num_str(int week_num) {
        return String.valueOf(this.week_num + week_num);
    }

    public String getMonth_num_str(int month_num) {
        return String.valueOf(this.month_num + month_num);
    }

    public String getYear_num_str(int year_num) {
        return String.valueOf(this.year_num + year_num);
    }

    public String getHistroy_num_str(int histroy_num) {
        return String.valueOf(this.histroy_num);
    }

    public String getTotal_num_str(long total_num) {
        return String.valueOf(this.total_num + total_num);
    }


    public String getHistroy_flag_str() {
        return String.valueOf(histroy_flag);
    }

    public String getTotal_num_str() {
        return String.valueOf(total_num);
    }

    public String getTask_curr_str() {
        return String.valueOf(task_curr);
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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public List<SQPostDay> getData() {
        return data;
    }

    public void setData(List<SQPostDay> data) {
        this.data = data;
    }

    /**
     * Adds item to the day, week, month, year and total counters (history, manual_add, ble_today
     * and task_curr stay as they are) and returns the new day count as text. With day_num 5 and
     * item 3 every one of those counters grows by 3 and the result is "8". A negative item
     * subtracts, and nothing here floors the results at 0.
     */
    public String updateDayNum(long item) {
        day_num = day_num + item;
        week_num = week_num + item;
        month_num = month_num + item;
        year_num = year_num + item;
        total_num = total_num + item;

        return String.valueOf(day_num);
    }

    /**
     * Remaining amount toward the target, floored at 0: target 108 with progress 100 gives 8, and
     * progress 120 gives 0.
     */
    public long getTaskShow() {

        long result = task_dst - task_curr;

        if (result <= 0) {
            return 0;
        } else {
            return result;
        }
    }

    /**
     * Progress as an angle from 0 to 360. It multiplies before dividing so that integer division
     * does not lose the fraction too early: progress 27 of 108 gives 27*360/108 = 90. Progress at
     * or past the target gives exactly 360, and a target of 0 or less gives 0, which also avoids
     * dividing by zero.
     */
    public long getTaskProgress() {

        if(task_dst > 0){
            if (task_curr >= task_dst ){
                return 360;
            }else {
                return  (task_curr * 360) / task_dst;
            }
        }else {
            return 0;
        }
    }

    /**
     * 清零
     */
    public void clean() {
        // Resets the counts and the task window but keeps identity data (hpid, title, type,
        // post_id) and histroy_flag. With task_st and task_et null, calculateTaskDay returns false
        // until they are set again.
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor read for read. mSQPost and data are not
        // written.
        dest.writeLong(this.hpid);
        dest.writeInt(this.flag);
        dest.writeInt(this.sequence);
        dest.writeLong(this.day_num);
        dest.writeLong(this.manual_add);
        dest.writeLong(this.ble_today);
        dest.writeLong(this.week_num);
        dest.writeLong(this.month_num);
        dest.writeLong(this.year_num);
        dest.writeLong(this.histroy_num);
        dest.writeInt(this.histroy_flag);
        dest.writeLong(this.total_num);
        dest.writeString(this.task_st);
        dest.writeString(this.task_et);
        dest.writeLong(this.task_dst);
        dest.writeLong(this.task_curr);
        dest.writeInt(this.post_id);
        dest.writeString(this.title);
        dest.writeString(this.is_visible);
        dest.writeInt(this.type);
        dest.writeInt(this.sort_type);
        dest.writeString(this.unit);
        dest.writeString(this.unitName);
        dest.writeString(this.create_time);
        dest.writeString(this.sortLetters);
        dest.writeString(this.ico_url);
        dest.writeInt(this.is_show);
        dest.writeInt(this.custom_flag);
    }

    protected SQPostPractice(Parcel in) {
        // Reads the values in exactly the order writeToParcel wrote them; a change on either side
        // has to be mirrored on the other.
        this.hpid = in.readLong();
        this.flag = in.readInt();
        this.sequence = in.readInt();
        this.day_num = in.readLong();
        this.manual_add = in.readLong();
        this.ble_today = in.readLong();
        this.week_num = in.readLong();
        this.month_num = in.readLong();
        this.year_num = in.readLong();
        this.histroy_num = in.readLong();
        this.histroy_flag = in.readInt();
        this.total_num = in.readLong();
        this.task_st = in.readString();
        this.task_et = in.readString();
        this.task_dst = in.readLong();
        this.task_curr = in.readLong();
        this.post_id = in.readInt();
        this.title = in.readString();
        this.is_visible = in.readString();
        this.type = in.readInt();
        this.sort_type = in.readInt();
        this.unit = in.readString();
        this.unitName = in.readString();
        this.create_time = in.readString();
        this.sortLetters = in.readString();
        this.ico_url = in.readString();
        this.is_show = in.readInt();
        this.custom_flag = in.readInt();
    }

    public static final Creator<SQPostPractice> CREATOR = new Creator<SQPostPractice>() {
        @Override
        public SQPostPractice createFromParcel(Parcel source) {
            return new SQPostPractice(source);
        }

        @Override
        public SQPostPractice[] newArray(int size) {
            return new SQPostPractice[size];
        }
    };

    /**
     * Works on the argument, not the field, and leaves this object unchanged. If task_day is
     * positive and now lies in the task window, task_day is added. The result is floored at 0 and
     * returned as text. For example, 50 with task_day 10 inside the window gives "60", the same
     * input outside the window gives "50", and -3 gives "0".
     */
    public String resetTask_curr_str(long task_curr, long task_day){

        if(task_day > 0){
            if(calculateTaskDay(0)){
                task_curr = task_curr + task_day;
            }
        }

        return String.valueOf(task_curr >= 0 ? task_curr : 0);
    }

    /**
     * num moves the date that is checked back by that many days before the window test. Only
     * inside the window is item added; negative results are clamped to 0, and then completion is
     * re-checked.
     */
    public void updateTaskCurr(long item, int num){

        if(calculateTaskDay(num)){
            task_curr = task_curr + item;

            if(task_curr < 0){
                task_curr = 0;
            }

            taskPerfect();
        }
    }

    /**
     * All three conditions must hold: progress at or past the target, a positive target, and a
     * non-empty title. The title then serves as the key of a stored boolean, read with the last
     * activity as context and defaulting to false. While that value stays false, every qualifying
     * update calls startTaskPerfect again.
     */
    private void taskPerfect(){
        if(task_curr >= task_dst && task_dst > 0 && !TextUtils.isEmpty(title)){
            if(!SPPrivateUtils.getBoolean(AppManager.getInstance().getLastActivity(), title, false)){
                AppManager.getInstance().startTaskPerfect(this);
            }
        }
    }

    public String getIs_visible() {
        return is_visible;
    }

    public void setIs_visible(String is_visible) {
        this.is_visible = is_visible;
    }

    /**
     * 判断当前时间是否在修行项目的修行周期内
     *
     * @param dayNum
     * @return true 表示在周期内
     */
    private boolean calculateTaskDay(int dayNum) {


        if (!TextUtils.isEmpty(getTask_st()) && !TextUtils.isEmpty(getTask_et())) {

            // Multiplying by a long literal keeps dayNum times one day in long arithmetic, so
            // large dayNum values do not overflow int; dayNum 1 moves the time back 86,400,000 ms.
            long currentTime = System.currentTimeMillis() - (dayNum * 86400000L);

            long startTime = DateUtils.getDateStringToLong(getTask_st());
            long endTime = DateUtils.getDateStringToLong(getTask_et());

            if (currentTime >= startTime && endTime >= System.currentTimeMillis() - 86400000L) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
