/*
 * Holds request bodies for server calls as JSON text in which upper-case words such as TOKEN,
 * START or POSTS stand in for values. Nothing in the class fills them in, and each string becomes
 * valid JSON only once every placeholder has been replaced with text. A placeholder inside double
 * quotes becomes a JSON string, while a bare one must be replaced by a number, boolean, null,
 * array or object literal. Most templates carry an access_token, but the login, registration, SMS
 * and third-party sign-up bodies do not.
 */
package com.belmelia.universe.control;

/**
 * All members are static final String constants, so the class is used only through its fields and
 * keeps no state.
 */
public class GlobalJson {

    /**
     * TIMESTAMP and POSTS are bare, so the inserted text is emitted raw: TIMESTAMP=12345 and
     * POSTS=[1,2] give "timestamp": 12345,"havepost":[1,2], while TOKEN=abc gives
     * "access_token":"abc".
     */
    public static final String BATCH_SYNC_POST = "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP," +
            "\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}";

    /**
     * The type field is fixed at the number 2, so only TOKEN, VERSION and PHONE are filled in.
     */
    public static final String PUT_APP_VERSION = "{\"access_token\":\"TOKEN\",\"version\": \"VERSION\",\"type\":2," +
            "\"phone_model\": \"PHONE\"}";

    /**
     * TIMEZONE and TIME_NAME are separate placeholders, and both sit inside quotes as strings.
     */
    public static final String REFRESH_TIME_ZONE = "{\"access_token\":\"TOKEN\",\"timezone\":\"TIMEZONE\"," +
            "\"timezone_name\":\"TIME_NAME\"}";

    /**
     * This body names the field device_id, while the other device templates use dev_id.
     */
    public static final String SEARCH_DEVICES = "{\"access_token\":\"TOKEN\",\"device_id\":\"DEVICE\"}";

    /**
     * UID is bare, so the user id must be inserted as a JSON number or other literal. A quoted
     * value would keep its quotes.
     */
    public static final String UNBUND_DEVICE = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEVICE\"," +
            "\"userId\":UID}";

    /**
     * The device placeholder here is DEV, not DEVICE as in the templates above.
     */
    public static final String SET_DEVICE_COLOR = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\"," +
            "\"dev_address\":\"ADDRESS\",\"device_color\":\"COLOR\"}";

    /**
     * START is quoted and PAGE is bare: START=1, PAGE=20 gives "start_page":"1","per-page":20.
     */
    public static final String GET_SYSTEM_MSG = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\"," +
            "\"per-page\":PAGE,\"type\":\"TYPE\"}";

    public static final String MINE_GROUP = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\"," +
            "\"per-page\":PAGE}";

    /**
     * ORDER_TYPE and SORT are separate placeholders, and all are quoted except PAGE.
     */
    public static final String ALL_GROUPS_TYPE = "{\"access_token\":\"TOKEN\",\"keyword\":\"KEYWORD\",\"order_type\":\"ORDER_TYPE\"," +
            "\"sort\":\"SORT\",\"start_page\":\"START\",\"per-page\":PAGE}";

    /**
     * RECOMMEND is bare, so it must be replaced with a literal such as 0 or true, not a quoted
     * string.
     */
    public static final String ALL_GROUPS_RECOMMEND = "{\"access_token\":\"TOKEN\",\"keyword\":\"KEYWORD\",\"is_recommend\":RECOMMEND," +
            "\"start_page\":\"START\",\"per-page\":PAGE}";

    /**
     * Placeholder spelled GROUD_ID, used the same way by every group template. GROUP_ID occurs
     * nowhere in this class.
     */
    public static final String JOIN_GROUP = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID}";

    /**
     * Unlike ADD_GROUP and UPGRADE_GROUP_COURSE, POSTS is quoted here, so the posts value arrives
     * at the server as a string.
     */
    public static final String JOIN_GROUP2 = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"posts\":\"POSTS\"}";

    /**
     * AUDIT and OPEN are bare literals, while GNAME, GDESC, THUMB and INITIATOR are quoted
     * strings.
     */
    public static final String UPGRADE_GROUP = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"group_name\":\"GNAME\",\"group_desc\":\"GDESC\",\"thumb\":\"THUMB\",\"is_audit\":AUDIT," +
            "\"is_open\":OPEN,\"initiator\":\"INITIATOR\"}";

    /**
     * POSTS and GVERSION are bare, so POSTS may be an array literal such as [3,4] and GVERSION a
     * number.
     */
    public static final String ADD_GROUP = "{\"access_token\":\"TOKEN\",\"group_name\":\"GNAME\"," +
            "\"group_desc\":\"GDESC\",\"thumb\":\"THUMB\",\"initiator\":\"INITIATOR\",\"is_audit\":AUDIT," +
            "\"is_open\":OPEN,\"posts\":POSTS,\"group_version\":GVERSION}";

    /**
     * VOW_INFO is bare, so the text inserted must itself be valid JSON, for example an object
     * literal.
     */
    public static final String GROUP_TASK_SETTING = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
            "\"vow_info\":VOW_INFO}";

    /**
     * Same group id and bare POSTS as ADD_GROUP, minus the descriptive fields.
     */
    public static final String UPGRADE_GROUP_COURSE = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"posts\":POSTS}";

    //群组成员
    public static final String GROUP_USERS = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":\"START\"," +
            "\"per-page\":PAGE}";

    //群组成员搜索
    public static final String GROUP_USERS_KEYWORD = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"keyword\":\"KEY_WORD\"," +
            "\"start_page\":\"START\",\"per-page\":PAGE}";

    //群信息
    public static final String GROUP_COURSE_INFO = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"post_id\":POST_ID,\"gpost_id\":GP_ID,\"start_page\":START,\"pages\":PAGE}";

    /**
     * ID is bare while USERS is quoted, so a list of users arrives as one string.
     */
    public static final String ARRAY_COMMUNICATE = "{\"access_token\":\"TOKEN\",\"id\":ID,\"users\":\"USERS\"," +
            "\"title\":\"TITLE\",\"brief\":\"BRIEF\"}";

    //发布群公告
    public static final String SEND_MESSAGE = "{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"group_id\":\"GROUD_ID\"," +
            "\"content\":\"CONTENT\",\"theme\":\"THEME\",\"access_uid\":\"ACCESS_UID\"}";

    //移除成员
    public static final String REMOVE_MEMBER = "{\"access_token\":\"TOKEN\",\"ids\":\"IDS\",\"group_id\":GROUD_ID}";

    //设置次第
    public static final String POST_CHANGE_UNIT = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
            "\"sort_type\":SORT_TYPE}";

    //设置私有
    public static final String SET_WORK_PRIVATE = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
            "\"is_visible\":\"IS_VISIBLE\"}";

    //锁定分配
    public static final String LOCK_ALLOCATION = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
            "\"lock_type\":\"LOCK_TYPE\",\"lock_num\":\"LOCK_NUM\"}";

    //群组
    public static final String GROUP_HISTORY = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"," +
            "\"group_id\":GROUD_ID,\"history\":HISTORY}";

    /**
     * Placeholder TID rather than ID, and both it and GROUD_ID are bare.
     */
    public static final String ARRAY_REMOVE_GROUP = "{\"access_token\":\"TOKEN\",\"id\":TID," +
            "\"group_id\":GROUD_ID}";

    /**
     * ARRAY_ID and POST_ID are both bare here, while ARRAY_UPGRADE below quotes ARRAY_ID.
     */
    public static final String ARRAY_REPORT = "{\"access_token\":\"TOKEN\",\"id\":ARRAY_ID,\"post_id\":POST_ID}";

    //保存群组记录
    public static final String ARRAY_CREATE = "{\"access_token\":\"TOKEN\",\"t_name\":\"T_NAME\"," +
            "\"desc\":\"DESC\",\"initiator\":\"INITIATOR\",\"thumb\":\"THUMB\"}";

    //修改群组
    public static final String ARRAY_UPGRADE = "{\"access_token\":\"TOKEN\",\"id\":\"ARRAY_ID\"," +
            "\"t_name\":\"T_NAME\",\"desc\":\"DESC\",\"initiator\":\"INITIATOR\",\"thumb\":\"THUMB\"}";

    //群成员
    public static final String ARRAY_INFO = "{\"access_token\":\"TOKEN\",\"id\":\"ID\"}";

    /**
     * GROUD_ID is quoted here, unlike most group templates, so the same id travels as a string.
     */
    public static final String ARRAY_JOIN = "{\"access_token\":\"TOKEN\",\"group_id\":\"GROUD_ID\",\"t_num\":\"T_NUM\"}";

    //群经次上传(群组)
    public static final String GROUP_STATISTICS = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"type\":TYPE,\"is_report\":REPOTT}";

    //群经详情
    public static final String GROUP_COURSE_STAT_INFO = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"post_id\":POST_ID,\"type\":TYPE,\"is_report\":REPOTT,\"start_page\":\"START\",\"per-page\":PAGE}";

    //审核
    public static final String GROUP_AUDIO = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"audit_uid\":AUDIT_UID,\"status\":STATUS}";

    //待审人员列表
    public static final String GROUP_UNAUDIO_LIST = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"start_page\":START," +
            "\"pages\":PAGE}";

    //验证
    public static final String GROUP_FAHAO = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"fahao\":\"FAHAO\"}";

    //首页日历
    public static final String HOME_CALENDAR = "{\"access_token\":\"TOKEN\",\"version\":\"VERSION\"}";

    //查寻经文
    public static final String COURSE_NOTICE = "{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\"," +
            "\"per-page\":PAGE}";

    //留言点赞
    public static final String NOTICE_ALIKE = "{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\"}";

    //留言评论
    public static final String NOTICE_COMMENT = "{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\"," +
            "\"content\":\"CONTENT\",\"pid\":\"PID\"}";

    //查询评论
    public static final String GET_COMMENTS = "{\"access_token\":\"TOKEN\",\"notice_id\":\"NOTICE_ID\"," +
            "\"start_page\":\"START\",\"per-page\":PAGE}";

    //评论点赞
    public static final String COMMENT_ALIKE = "{\"access_token\":\"TOKEN\",\"comment_id\":COMMENT_ID}";

    //删除评论
    public static final String COMMENT_DELETE = "{\"access_token\":\"TOKEN\",\"comment_id\":\"COMMENT_ID\"}";

    /**
     * TEMPLE is the only placeholder besides TOKEN.
     */
    public static final String CHANGE_TEMPLE_ID = "{\"access_token\":\"TOKEN\",\"temple_id\":\"TEMPLE\"}";

    //发送验证码
    public static final String SMS_SEND = "{\"mobile\":\"PHONE\",\"area_id\":\"AREAID\",\"type\":\"TYPE\"}";
    /**
     * These four are plain words, not JSON, and nothing in this class inserts them into SMS_SEND.
     */
    public static final String SMS_USER_REGISTER = "register";
    public static final String SMS_USER_FORGEOT = "forget";
    public static final String SMS_USER_RESET = "reset";
    public static final String SMS_USER_BIND = "bind";

    //查询用户信息通过Cid
    public static final String PART_USER_INFO = "{\"access_token\":\"TOKEN\",\"cid\":\"CID\"}";

    //微信登录
    public static final String REGISTER_WX_USER = "{\"openid\":\"OPENID\",\"nickname\":\"NAME\",\"headimgurl\":\"HEADIMG\"" +
            ",\"country\":\"COUNTRY\",\"province\":\"PROVINCE\",\"city\":\"CITY\",\"sex\":\"SEX\",\"unionid\":\"UNIONID\"}";

    //第三方登录
    public static final String REGISTER_OTHER_USER = "{\"openid\":\"OPENID\",\"nickname\":\"NAME\",\"headimgurl\":\"HEADIMG\"" +
            ",\"country\":\"COUNTRY\",\"province\":\"PROVINCE\",\"city\":\"CITY\",\"sex\":\"SEX\"}";


    //第三方验证
    public static final String THIRD_PART_VERIFY = "{\"access_token\":\"TOKEN\",\"cid\":\"CID\",\"identity\":\"IDENTITY\"}";

    /**
     * SEX is bare and must be a literal, while every other student field is quoted.
     */
    public static final String UPDATE_STUDENT_INFO = "{\"access_token\":\"TOKEN\",\"cid\":\"CID\",\"mobile\":\"MOBILE\",\"fahao\":\"FAHAO\",\"classroom\":\"CLASSROOM\"" +
            ",\"number\":\"NUMBER\",\"sex\":SEX,\"enrolment\":\"ENROLE\"}";

    /**
     * Uses the key pages with a quoted PAGES placeholder instead of per-page.
     */
    public static final String GET_SHOP_LIST = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    //登录
    public static final String LOGIN_PHONE = "{\"login\":\"LOGIN\",\"password\":\"PASSWORD\"}";

    //注册
    public static final String REGISTER_PHONE = "{\"area_id\":\"AREAID\",\"phone\":\"PHONE\",\"password\":\"PASSWORD\",\"code\":\"CODE\"}";

    //查询手机号
    public static final String PHONE_IS_REGISTER = "{\"phone\":\"PHONE\"}";

    /**
     * FAHAO is bare here, unlike GROUP_FAHAO and UPDATE_STUDENT_INFO, so a text value must be
     * inserted with its own quotes or written as null.
     */
    public static final String CHANGE_USER_INFO = "{\"access_token\":\"TOKEN\",\"head_url\":\"HEAD_URL\",\"fahao\":FAHAO}";

    //更换壁纸
    public static final String CHANGE_PHOTO_WALL = "{\"access_token\":\"TOKEN\",\"photo_wall\":\"PHOTO_WALL\"}";

    //获取所有个人修行类型
    public static final String GET_PRACTICE_OTHER = "{\"access_token\":\"TOKEN\"}";
    /**
     * These three constants are spliced into PERSON_COPY_ADD, PERSON_POST_ADD and PERSON_POST_ADD1
     * by concatenation, which Java folds at compile time. They must stay declared above those
     * templates, since a forward reference by simple name in a field initializer does not compile.
     */
    public static final String POST_PERSONAL_TYPE_ZHOU = "1";
    public static final String PERSONAL_TYPE_COPY_JING = "20";
    public static final String POST_PERSONAL_TYPE_JING = "2";

    //获取用户信息
    public static final String GETUSERINFO = "{\"access_token\":\"TOKEN\"}";

    /**
     * ID and TYPE are both quoted here, so numeric ids travel as strings.
     */
    public static final String SYSTEM_INFO = "{\"access_token\":\"TOKEN\",\"id\":\"ID\",\"type\":\"TYPE\"}";

    /**
     * Same dev_id and dev_address pair as SET_DEVICE_COLOR, using the DEV and ADDRESS
     * placeholders.
     */
    public static final String DEVICE = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"}";

    /**
     * HAVEPOST is bare, so the inserted text must be a JSON literal such as an array.
     */
    public static final String UPGRADE_BLE_HPID = "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"" +
            ",\"dev_havepost\":HAVEPOST}";

    //获取所有个人修行数据类型
    public static final String GET_POST_PERSONAL_LIST = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    /**
     * Text identical to PERSON_POST_DEL and GET_POST_DETAIL, with only TOKEN and POST_ID to fill
     * in.
     */
    public static final String GET_POST_TASK = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";

    public static final String PERSON_POST_CHANGE = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"title\":\"TITLE\"}";

    public static final String PERSON_POST_DEL = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";

    //个人修行展示
    public static final String ADD_PRACTICE2_HOME = "{\"access_token\":\"TOKEN\",\"type\":TYPE,\"is_show\":IS_SHOW,\"id\":ID}";

    //新建默写
    public static final String PERSON_COPY_ADD = "{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":" + PERSONAL_TYPE_COPY_JING + "}";

    /**
     * Same text as GET_POST_PERSONAL_LIST, with type, start_page and pages all quoted.
     */
    public static final String GET_POST_LIST = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    public static final String GET_POST_LIST_SEARCH = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    /**
     * The trailing underscore is part of the field name and must be kept when referring to it.
     */
    public static final String GET_POST_ENTER_LIST_ = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    /**
     * The type becomes the bare number 2 from POST_PERSONAL_TYPE_JING, giving
     * ..."title":"TITLE","type":2}, and PERSON_POST_ADD1 gives 1 the same way.
     */
    public static final String PERSON_POST_ADD = "{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":" + POST_PERSONAL_TYPE_JING + "}";

    public static final String PERSON_POST_ADD1 = "{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":" + POST_PERSONAL_TYPE_ZHOU + "}";

    public static final String CHANGE_POST_POSITION = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\"}";

    /**
     * Extends CHANGE_POST_POSITION with device fields, where DEVID and DEVAD differ from the DEV
     * and ADDRESS placeholders used elsewhere.
     */
    public static final String CHANGE_POST_POSITION_BLE = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\"," +
            "\"dev_id\":\"DEVID\",\"dev_address\":\"DEVAD\",\"sequence\":\"SEQUENCE\"}";

    /**
     * Same text as POST_CLEAR and ADD_POST_ENTER_LIKE, so the three bodies differ only in where
     * they are sent.
     */
    public static final String POST_DELETE = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}";

    //清空盒子
    public static final String POST_CLEAR = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}";

    //清空盒子BLE
    public static final String POST_CLEAR_BLE = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"dev_id\":\"DEVID\",\"dev_address\":\"DEVAD\"," +
            "\"sequence\":\"SEQUENCE\"}";

    //我的加持
    public static final String ADD_GIVING = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"description\":\"DESC\",\"amount\":AMOUNT}";

    /**
     * NUMBER is quoted here, while AMOUNT in the neighbouring templates is bare.
     */
    public static final String OTHER_COUNT = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}";

    //我的回向
    public static final String ADD_RELEASE = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUM\"," +
            "\"type\":\"TYPE\",\"price\":PRICE,\"amount\":AMOUNT}";

    //思考记录
    public static final String ADD_THINKING = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"course\":\"COURSE\",\"number\":\"NUM\"}";

    //功德记录
    public static final String ADD_LAMP = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUM\",\"amount\":AMOUNT}";

    /**
     * POSTS is bare, so the whole arrangement is inserted as one JSON literal, for example an
     * array.
     */
    public static final String REPLACE_POST_POSITION = "{\"access_token\":\"TOKEN\",\"havepost\":POSTS}";

    public static final String ADD_POST_ENTER_LIKE = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}";

    //获取临时研修记录
    public static final String GET_POST_HISTORY_LIST = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\",\"start_time\":\"STATIME\"," +
            "\"end_time\":\"END\"}";

    //获取临时返馈列表
    public static final String GET_POST_CBACK_LIST = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    /**
     * hpid is the JSON literal null rather than a placeholder, so only TOKEN, START and PAGES are
     * filled in.
     */
    public static final String GET_POST_CBACK_LIST_TODAY = "{\"access_token\":\"TOKEN\",\"hpid\":null,\"start_page\":\"START\",\"pages\":\"PAGES\"}";

    //发表临时反馈
    public static final String PUT_POST_CBACK = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"anslid\":\"ANSLID\",\"words\":\"WORDS\"}";

    /**
     * Same null hpid as the list above, with ANSLID and WORDS quoted.
     */
    public static final String PUT_POST_CBACK_TODAY = "{\"access_token\":\"TOKEN\",\"hpid\":null,\"anslid\":\"ANSLID\",\"words\":\"WORDS\"}";

    //修改临时研修时间设置
    public static final String SET_POST_SETTING = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"task_st\":\"START\",\"task_et\":\"END\",\"task_dst\":\"DST\"}";

    //获取临时研修详情
    public static final String GET_POST_DETAIL = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";

    //消息回复
    public static final String REPLY_MESSAGE = "{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"content\":\"CONTENT\"}";

    //已读消息
    public static final String READ_MSG = "{\"access_token\":\"TOKEN\",\"msg_id\":MSGID}";

    //删除消息
    public static final String DELETE_MSG = "{\"access_token\":\"TOKEN\",\"msg_id\":\"MSGID\",\"type\":\"TYPE\"}";

    //批量删除已读消息
    public static final String DELETE_NOTICE = "{\"access_token\":\"TOKEN\",\"ids\":\"IDS\"}";

    //邀请模板
    public static final String INVITATION_TEM = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"invited_uid\":INVITED_UID}";

    //转让管理员
    public static final String CHANGE_MANAGER = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID," +
            "\"invited_uid\":\"INVITED_UID\",\"content\":\"CONTENT\"}";

    /**
     * POSITION fills the sequence field and ID fills post_id. All five values are quoted.
     */
    public static final String ADD_POST = "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\"," +
            "\"type\":\"TYPE\"}";
    /**
     * Adds DEVNAME for dev_id and DEVAD for dev_address to the ADD_POST fields.
     */
    public static final String ADD_POST_BLE = "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\"," +
            "\"type\":\"TYPE\",\"dev_id\":\"DEVNAME\",\"dev_address\":\"DEVAD\"}";

}
