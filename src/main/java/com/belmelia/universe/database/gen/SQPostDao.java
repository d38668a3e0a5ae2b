/*
 * Maps SQPost objects to rows of the SQPOST table and back. Each of the 31 fields has one position
 * used everywhere: its Property ordinal, its place in the CREATE TABLE column list, the cursor
 * offset readEntity reads, and one less than the statement parameter bindValues fills. Writes go
 * through bindValues, with the row id copied back by updateKeyAfterInsert after an insert; reads
 * go through readKey and the two readEntity methods, which either build a new object or overwrite
 * an existing one. Adding, removing or reordering a field means changing all of these together,
 * and since createTable runs only when DaoMaster's helper creates or upgrades the database,
 * existing databases see a new column list only after a schema version change.
 */
package com.belmelia.universe.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belmelia.universe.database.entity.SQPost;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SQPOST".
*/
public class SQPostDao extends AbstractDao<SQPost, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out in their SQL,
     * since they do not use this constant.
     */
    public static final String TABLENAME = "SQPOST";

    /**
     * Properties of entity SQPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's cursor offset, so Id at 0 is what readKey reads. Only Id is
         * marked as the key and only it is a boxed Long, which lets a new entity carry null until
         * an insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hpid = new Property(1, long.class, "hpid", false, "HPID");
        public final static Property Flag = new Property(2, int.class, "flag", false, "FLAG");
        public final static Property Group_id = new Property(3, int.class, "group_id", false, "GROUP_ID");
        public final static Property Group_version = new Property(4, int.class, "group_version", false, "GROUP_VERSION");
        /**
         * Fields typed String.class map to TEXT columns that allow NULL; every primitive long or
         * int field maps to an INTEGER NOT NULL column.
         */
        public final static Property Group_name = new Property(5, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Sequence = new Property(6, int.class, "sequence", false, "SEQUENCE");
        public final static Property Accumulate = new Property(7, int.class, "accumulate", false, "ACCUMULATE");
        public final static Property Day_num = new Property(8, long.class, "day_num", false, "DAY_NUM");
        public final static Property Manual_add = new Property(9, long.class, "manual_add", false, "MANUAL_ADD");
        public final static Property Ble_today = new Property(10, long.class, "ble_today", false, "BLE_TODAY");
        public final static Property Week_num = new Property(11, long.class, "week_num", false, "WEEK_NUM");
        public final static Property Month_num = new Property(12, long.class, "month_num", false, "MONTH_NUM");
        public final static Property Year_num = new Property(13, long.class, "year_num", false, "YEAR_NUM");
        public final static Property Histroy_num = new Property(14, long.class, "histroy_num", false, "HISTROY_NUM");
        public final static Property Histroy_flag = new Property(15, int.class, "histroy_flag", false, "HISTROY_FLAG");
        public final static Property Is_activity = new Property(16, int.class, "is_activity", false, "IS_ACTIVITY");
        public final static Property Total_num = new Property(17, long.class, "total_num", false, "TOTAL_NUM");
        public final static Property Task_st = new Property(18, String.class, "task_st", false, "TASK_ST");
        public final static Property Task_et = new Property(19, String.class, "task_et", false, "TASK_ET");
        public final static Property HardData = new Property(20, String.class, "hardData", false, "HARD_DATA");
        public final static Property Task_dst = new Property(21, long.class, "task_dst", false, "TASK_DST");
        public final static Property Task_curr = new Property(22, long.class, "task_curr", false, "TASK_CURR");
        public final static Property Post_id = new Property(23, int.class, "post_id", false, "POST_ID");
        public final static Property Title = new Property(24, String.class, "title", false, "TITLE");
        public final static Property Is_visible = new Property(25, String.class, "is_visible", false, "IS_VISIBLE");
        public final static Property UpdateDayTime = new Property(26, long.class, "updateDayTime", false, "UPDATE_DAY_TIME");
        public final static Property Type = new Property(27, int.class, "type", false, "TYPE");
        public final static Property Unit = new Property(28, String.class, "unit", false, "UNIT");
        public final static Property UnitName = new Property(29, String.class, "unitName", false, "UNIT_NAME");
        public final static Property Create_time = new Property(30, String.class, "create_time", false, "CREATE_TIME");
    }


    /**
     * Unlike the two-argument form that DaoSession calls, this one attaches no session to the DAO.
     */
    public SQPostDao(DaoConfig config) {
        super(config);
    }
    
    public SQPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "SQPOST" (...), so
        // running it where the table already exists does nothing instead of failing; DaoMaster's
        // onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, 0 through 30, which is what lets readEntity read by
        // offset. The key is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted without an _id
        // gets a new rowid larger than any used before in this table, and that value comes back
        // through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"SQPOST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HPID\" INTEGER NOT NULL ," + // 1: hpid
                "\"FLAG\" INTEGER NOT NULL ," + // 2: flag
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 3: group_id
                "\"GROUP_VERSION\" INTEGER NOT NULL ," + // 4: group_version
                "\"GROUP_NAME\" TEXT," + // 5: group_name
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 6: sequence
                "\"ACCUMULATE\" INTEGER NOT NULL ," + // 7: accumulate
                "\"DAY_NUM\" INTEGER NOT NULL ," + // 8: day_num
                "\"MANUAL_ADD\" INTEGER NOT NULL ," + // 9: manual_add
                "\"BLE_TODAY\" INTEGER NOT NULL ," + // 10: ble_today
                "\"WEEK_NUM\" INTEGER NOT NULL ," + // 11: week_num
                "\"MONTH_NUM\" INTEGER NOT NULL ," + // 12: month_num
                "\"YEAR_NUM\" INTEGER NOT NULL ," + // 13: year_num
                "\"HISTROY_NUM\" INTEGER NOT NULL ," + // 14: histroy_num
                "\"HISTROY_FLAG\" INTEGER NOT NULL ," + // 15: histroy_flag
                "\"IS_ACTIVITY\" INTEGER NOT NULL ," + // 16: is_activity
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 17: total_num
                "\"TASK_ST\" TEXT," + // 18: task_st
                "\"TASK_ET\" TEXT," + // 19: task_et
                "\"HARD_DATA\" TEXT," + // 20: hardData
                "\"TASK_DST\" INTEGER NOT NULL ," + // 21: task_dst
                "\"TASK_CURR\" INTEGER NOT NULL ," + // 22: task_curr
                "\"POST_ID\" INTEGER NOT NULL ," + // 23: post_id
                "\"TITLE\" TEXT," + // 24: title
                "\"IS_VISIBLE\" TEXT," + // 25: is_visible
                "\"UPDATE_DAY_TIME\" INTEGER NOT NULL ," + // 26: updateDayTime
                "\"TYPE\" INTEGER NOT NULL ," + // 27: type
                "\"UNIT\" TEXT," + // 28: unit
                "\"UNIT_NAME\" TEXT," + // 29: unitName
                "\"CREATE_TIME\" TEXT);"); // 30: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there succeeds without error;
        // DevOpenHelper's upgrade path relies on this.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SQPOST\"";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from the entity. Parameters are 1-based, so field
     * ordinal n goes to index n + 1: title, ordinal 24, is bound at 25.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SQPost entity) {
        // Resets every parameter to NULL, so any nullable field skipped below is stored as NULL
        // rather than keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the row id itself; a set
        // id is stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int fields are bound with bindLong, which widens them without loss, and readEntity reads
        // them back with getInt.
        stmt.bindLong(2, entity.getHpid());
        stmt.bindLong(3, entity.getFlag());
        stmt.bindLong(4, entity.getGroup_id());
        stmt.bindLong(5, entity.getGroup_version());
 
        // Each text field is bound only when non-null; otherwise its parameter keeps the NULL from
        // clearBindings, which the TEXT column accepts because it has no NOT NULL.
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(6, group_name);
        }
        stmt.bindLong(7, entity.getSequence());
        stmt.bindLong(8, entity.getAccumulate());
        stmt.bindLong(9, entity.getDay_num());
        stmt.bindLong(10, entity.getManual_add());
        stmt.bindLong(11, entity.getBle_today());
        stmt.bindLong(12, entity.getWeek_num());
        stmt.bindLong(13, entity.getMonth_num());
        stmt.bindLong(14, entity.getYear_num());
        stmt.bindLong(15, entity.getHistroy_num());
        stmt.bindLong(16, entity.getHistroy_flag());
        stmt.bindLong(17, entity.getIs_activity());
        stmt.bindLong(18, entity.getTotal_num());
 
        String task_st = entity.getTask_st();
        if (task_st != null) {
            stmt.bindString(19, task_st);
        }
 
        String task_et = entity.getTask_et();
        if (task_et != null) {
            stmt.bindString(20, task_et);
        }
 
        String hardData = entity.getHardData();
        if (hardData != null) {
            stmt.bindString(21, hardData);
        }
        // task_dst and task_curr are primitive longs and always bound, matching their NOT NULL
        // columns; a field left at 0 is stored as 0, not NULL.
        stmt.bindLong(22, entity.getTask_dst());
        stmt.bindLong(23, entity.getTask_curr());
        stmt.bindLong(24, entity.getPost_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(25, title);
        }
 
        String is_visible = entity.getIs_visible();
        if (is_visible != null) {
            stmt.bindString(26, is_visible);
        }
        stmt.bindLong(27, entity.getUpdateDayTime());
        stmt.bindLong(28, entity.getType());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(29, unit);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(30, unitName);
        }
 
        // create_time is the last field, ordinal 30, bound at 31, giving one parameter per column
        // in the CREATE TABLE list.
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(31, create_time);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, written against Android's SQLiteStatement;
     * keep the two identical index for index so both statement types store an entity the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SQPost entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHpid());
        stmt.bindLong(3, entity.getFlag());
        stmt.bindLong(4, entity.getGroup_id());
        stmt.bindLong(5, entity.getGroup_version());
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(6, group_name);
        }
        stmt.bindLong(7, entity.getSequence());
        stmt.bindLong(8, entity.getAccumulate());
        stmt.bindLong(9, entity.getDay_num());
        stmt.bindLong(10, entity.getManual_add());
        stmt.bindLong(11, entity.getBle_today());
        stmt.bindLong(12, entity.getWeek_num());
        stmt.bindLong(13, entity.getMonth_num());
        stmt.bindLong(14, entity.getYear_num());
        stmt.bindLong(15, entity.getHistroy_num());
        stmt.bindLong(16, entity.getHistroy_flag());
        stmt.bindLong(17, entity.getIs_activity());
        stmt.bindLong(18, entity.getTotal_num());
 
        String task_st = entity.getTask_st();
        if (task_st != null) {
            stmt.bindString(19, task_st);
        }
 
        String task_et = entity.getTask_et();
        if (task_et != null) {
            stmt.bindString(20, task_et);
        }
 
        String hardData = entity.getHardData();
        if (hardData != null) {
            stmt.bindString(21, hardData);
        }
        stmt.bindLong(22, entity.getTask_dst());
        stmt.bindLong(23, entity.getTask_curr());
        stmt.bindLong(24, entity.getPost_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(25, title);
        }
 
        String is_visible = entity.getIs_visible();
        if (is_visible != null) {
            stmt.bindString(26, is_visible);
        }
        stmt.bindLong(27, entity.getUpdateDayTime());
        stmt.bindLong(28, entity.getType());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(29, unit);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(30, unitName);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(31, create_time);
        }
    }

    /**
     * Reads only the key column, returning null when _id is NULL, without building the rest of the
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SQPost readEntity(Cursor cursor, int offset) {
        // Builds a new SQPost through its all-fields constructor, whose argument order must match
        // the ordinals. offset is where this entity's first column sits in the cursor, 0 for a
        // plain query; with offset 5 the title would come from column 29. The id and text columns
        // are guarded with isNull so NULL becomes null, while the rest are NOT NULL columns read
        // directly.
        SQPost entity = new SQPost( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // hpid
            cursor.getInt(offset + 2), // flag
            cursor.getInt(offset + 3), // group_id
            cursor.getInt(offset + 4), // group_version
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_name
            cursor.getInt(offset + 6), // sequence
            cursor.getInt(offset + 7), // accumulate
            cursor.getLong(offset + 8), // day_num
            cursor.getLong(offset + 9), // manual_add
            cursor.getLong(offset + 10), // ble_today
            cursor.getLong(offset + 11), // week_num
            cursor.getLong(offset + 12), // month_num
            cursor.getLong(offset + 13), // year_num
            cursor.getLong(offset + 14), // histroy_num
            cursor.getInt(offset + 15), // histroy_flag
            cursor.getInt(offset + 16), // is_activity
            cursor.getLong(offset + 17), // total_num
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // task_st
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // task_et
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // hardData
            cursor.getLong(offset + 21), // task_dst
            cursor.getLong(offset + 22), // task_curr
            cursor.getInt(offset + 23), // post_id
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // title
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // is_visible
            cursor.getLong(offset + 26), // updateDayTime
            cursor.getInt(offset + 27), // type
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // unit
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // unitName
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // create_time
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor instead of creating one, using
     * the same offsets and null rules as the constructor form, so an object already held elsewhere
     * is brought up to date in place.
     */
    @Override
    public void readEntity(Cursor cursor, SQPost entity, int offset) {
        // The id is set too, so reading another row's cursor into this entity gives it that row's
        // key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHpid(cursor.getLong(offset + 1));
        entity.setFlag(cursor.getInt(offset + 2));
        entity.setGroup_id(cursor.getInt(offset + 3));
        entity.setGroup_version(cursor.getInt(offset + 4));
        entity.setGroup_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSequence(cursor.getInt(offset + 6));
        entity.setAccumulate(cursor.getInt(offset + 7));
        entity.setDay_num(cursor.getLong(offset + 8));
        entity.setManual_add(cursor.getLong(offset + 9));
        entity.setBle_today(cursor.getLong(offset + 10));
        entity.setWeek_num(cursor.getLong(offset + 11));
        entity.setMonth_num(cursor.getLong(offset + 12));
        entity.setYear_num(cursor.getLong(offset + 13));
        entity.setHistroy_num(cursor.getLong(offset + 14));
        entity.setHistroy_flag(cursor.getInt(offset + 15));
        entity.setIs_activity(cursor.getInt(offset + 16));
        entity.setTotal_num(cursor.getLong(offset + 17));
        entity.setTask_st(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTask_et(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHardData(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTask_dst(cursor.getLong(offset + 21));
        entity.setTask_curr(cursor.getLong(offset + 22));
        entity.setPost_id(cursor.getInt(offset + 23));
        entity.setTitle(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIs_visible(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUpdateDayTime(cursor.getLong(offset + 26));
        entity.setType(cursor.getInt(offset + 27));
        entity.setUnit(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setUnitName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCreate_time(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /**
     * Stores SQLite's row id in the entity after an insert and returns it as the key; because _id
     * is INTEGER PRIMARY KEY, the row id and _id are the same value, so rowId 12 sets id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(SQPost entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception, as does an entity not yet
     * inserted.
     */
    @Override
    public Long getKey(SQPost entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences the entity, so it expects a non-null argument; false means
     * the entity has no id yet.
     */
    @Override
    public boolean hasKey(SQPost entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true marks SQPost as updatable for AbstractDao, matching the setter-based
     * readEntity above that rewrites an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
