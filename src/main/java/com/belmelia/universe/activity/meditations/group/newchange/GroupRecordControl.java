/*
 * Caches per-month record lists for one group post, shared through a single process-wide instance.
 * mList holds one RecordDateBean per year and month, and dateList holds the matching year-month
 * keys in the same order; addRecordList appends to both together. currentMonthRecords is a
 * separate list over the same RecordBean objects for the month last looked up by date, and
 * currentMonthYear is its key, so repeated day lookups in that month skip the scan of mList. The
 * two upgrade methods write into the month lists and, where it applies, into that current-month
 * list as well.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.text.TextUtils;

import com.belmelia.universe.entity.RecordBean;
import com.belmelia.universe.entity.RecordDateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupRecordControl {
    private List<RecordDateBean> mList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();
    private List<RecordBean> currentMonthRecords = new ArrayList<>();
    private String currentMonthYear;
    private long gpost_id;

    /**
     * The holder class is only initialised on the first getInstance call, so the one instance is
     * created lazily, and the JVM's class-initialisation rules make that creation thread-safe.
     */
    private static class GroupRecordControlHolder {
        private static final GroupRecordControl GroupRecordControl = new GroupRecordControl();
    }

    public static GroupRecordControl getInstance() {
        return GroupRecordControlHolder.GroupRecordControl;
    }

    /**
     * Both getters return the internal lists themselves, so a caller's changes go straight into
     * the cache.
     */
    public List<RecordDateBean> getRecordList() {
        return mList;
    }

    public List<String> getRecordDateList() {
        return dateList;
    }

    public long getGpost_id() {
        return gpost_id;
    }

    /**
     * Any new id, even the same one again, clears every cached month and the current-month
     * selection.
     */
    public void setGpost_id(long gp) {
        gpost_id = gp;
        clearData();
    }

    public void clearData() {
        mList.clear();
        dateList.clear();
        currentMonthRecords.clear();
        currentMonthYear = null;
    }

    public void upgradeRecordList(int y, int m, List<RecordBean> l) {
        // The key pads the month to two digits, so month 3 gives "-03"; it must match the keys
        // addRecordList stores.
        String key = String.format(Locale.getDefault(), "%d-%02d", y, m);
        // An empty cache or an unseen key appends a new month. A known key replaces that month's
        // list in place.
        if (mList.size() > 0) {
            if (dateList.contains(key)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getMonth() == m && mList.get(i).getYear() == y) {
                        mList.get(i).setList(l);
                        // When the replaced month is the one last looked up by date, its records
                        // are reloaded so later day lookups see the new list.
                        if (TextUtils.equals(currentMonthYear, key)) {
                            currentMonthRecords.clear();
                            currentMonthRecords.addAll(l);
                        }
                        break;
                    }
                }
            } else {
                addRecordList(y, m, l);
            }
        } else {
            addRecordList(y, m, l);
        }
    }

    public void addRecordList(int y, int m, List<RecordBean> l) {
        String key = String.format(Locale.getDefault(), "%d-%02d", y, m);
        mList.add(new RecordDateBean(y, m, l));
        dateList.add(key);
    }

    /**
     * Looks up the month, then the record with id rid, and sets its count. The current-month list
     * is only touched when the same index there holds the same id. If no month or record matches,
     * nothing changes.
     */
    public void upgradeRecordItem(int y, int m, long rid, int value) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMonth() == m && mList.get(i).getYear() == y) {
                List<RecordBean> l = mList.get(i).getList();
                for (int ii = 0; ii < l.size(); ii++) {
                    if (l.get(ii).getRecord_id() == rid) {
                        l.get(ii).setNum(value);
                        if (ii < currentMonthRecords.size() && currentMonthRecords.get(ii).getRecord_id() == rid) {
                            currentMonthRecords.get(ii).setNum(value);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns the count for one day as text, or null when the cache is empty, the month is not
     * cached, or no record's add-time string equals the "%d-%02d-%02d" day string.
     */
    public String getRecordFormDate(int year, int month, int day) {
        String showDate = String.format(Locale.getDefault(), "%d-%02d", year, month);
        if (mList.size() > 0) {
            // Fast path: the month is already the current one, so only its records are scanned. A
            // miss here returns null without rescanning mList.
            if (TextUtils.equals(showDate, currentMonthYear)) {
                if (currentMonthRecords.size() > 0) {
                    for (int i = 0; i < currentMonthRecords.size(); i++) {
                        if (TextUtils.equals(currentMonthRecords.get(i).getAdd_time_Str(), String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day))) {
                            return String.valueOf(currentMonthRecords.get(i).getNum());
                        }
                    }
                }
            } else {
                if (dateList.contains(showDate)) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getMonth() == month && mList.get(i).getYear() == year) {
                            // The month becomes current before the day scan, so even a day with no
                            // record leaves this month cached for the next lookup.
                            currentMonthYear = showDate;
                            currentMonthRecords.clear();
                            currentMonthRecords.addAll(mList.get(i).getList());
                            for (int ii = 0; ii < currentMonthRecords.size(); ii++) {
                                if (TextUtils.equals(currentMonthRecords.get(ii).getAdd_time_Str(), String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day))) {
                                    return String.valueOf(currentMonthRecords.get(ii).getNum());
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getRecordFormDate, but returns the RecordBean itself; changes a caller makes
     * to it are seen by the cache.
     */
    public RecordBean getRecordBeanFormDate(int year, int month, int day) {
        String showDate = String.format(Locale.getDefault(), "%d-%02d", year, month);
        if (mList.size() > 0) {
            if (TextUtils.equals(showDate, currentMonthYear)) {
                if (currentMonthRecords.size() > 0) {
                    for (int i = 0; i < currentMonthRecords.size(); i++) {
                        if (TextUtils.equals(currentMonthRecords.get(i).getAdd_time_Str(), String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day))) {
                            return currentMonthRecords.get(i);
                        }
                    }
                }
            } else {
                if (dateList.contains(showDate)) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getMonth() == month && mList.get(i).getYear() == year) {
                            currentMonthYear = showDate;
                            currentMonthRecords.clear();
                            currentMonthRecords.addAll(mList.get(i).getList());
                            for (int ii = 0; ii < currentMonthRecords.size(); ii++) {
                                if (TextUtils.equals(currentMonthRecords.get(ii).getAdd_time_Str(), String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day))) {
                                    return currentMonthRecords.get(ii);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

}
