/*
 * Collects the app's fixed configuration in one place: absolute endpoint and web page addresses,
 * string keys, negative integer codes, and tables of string, drawable and color resource ids for
 * practice units and themed list backgrounds. Alongside these constants, getG lazily creates one
 * shared instance that serves the logged-in user and a text typeface. The user is read once from
 * object storage under the key "SQUser" and cached in a static field. getAToken goes through
 * getSQUser, so a missing or token-less stored user sends the app to re-login from either call.
 * clearSQUser drops only the cache, so the next getSQUser reads storage again.
 */
package com.belmelia.universe.control;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;

/**
 * There is no explicit constructor, so the default public one lets code create instances besides
 * the one getG hands out; because every state field is static, all such instances read and write
 * the same user and typeface caches.
 */
public class Global {

	/**
	 * Base host for the API. Only the group and circle constants further down that are written as
	 * DOMAIN plus a path follow it; every other API address repeats the host as a literal, so
	 * moving the backend means editing those strings as well.
	 */
	public static final String DOMAIN = "https://api.practice.example";

	/**
	 * Endpoints are stored as complete URLs, not paths, and are used as-is; the host part tells
	 * the kind of target: the api host for server actions, the home host for web pages, and
	 * separate file hosts for downloads.
	 */
	public static final String USER_PLAY_LIST = "https://api.practice.example/post/index/play-list";
	//发起群修的提醒
	public static final String LAUNCH_GROUP_MEMORY = "launchGroupMemory";

	//筛选推荐课程列表初始状态 选择的列表id
	public static final String RECOMMEND_STUDY_LIST = "https://api.practice.example/course/index/recommend-list";


	//获取语音修的分组的列表
	public static final String AUDIO_LIST = "https://api.practice.example/post/index/audio-list";

	//语音修新增播放分组
	public static final String AUDIO_LIST_ADD = "https://api.practice.example/post/index/set-add";

	/**
	 * A plain key string rather than a URL. Keys like this match by exact text, so renaming the
	 * constant is harmless, but changing the string stops it matching anything already written
	 * under the old text.
	 */
	public static final String EXTRA_DOWNLOAD = "extraDownLoad";


	//上次课程ID
	public static final String LAST_TIME_COURSEID = "lastTimeCourseId";
	//dao theme
	public static final String THEME_TYPE = "themeOfType";
	/**
	 * Each GUIDE_ key has its own distinct string, so every one of these flags is tracked
	 * independently of the others.
	 */
	public static final String GUIDE_DOWN_EXCEL = "guideDownExcel";
	public static final String GUIDE_POST_MAIN = "guidePostMain";
	// --main index ,use
	public static final String GUIDE_MAIN_ADD = "guideMainAdd";
	public static final String GUIDE_MAIN_CAMERA = "guideMainCamera";
	/**
	 * The last of the GUIDE_MAIN_ keys; a new one needs a string not used by any other key in this
	 * class.
	 */
	public static final String GUIDE_MAIN_INDEX_REFRESH = "guideMainIndexRefresh";
	// --- page which popup
	public static final int REFRESH_ITEM_STYLE_CHOOSE = -14;
	/**
	 * These integer codes run consecutively from -14 down to -21 with no repeats. A new code
	 * should take an unused value such as -22, so that code comparing against them can still tell
	 * every case apart.
	 */
	public static final int REFRESH_HOME_MEDITATION_LIST = -15;
	public static final int REFRESH_HOME_PRACTICE_LIST = -16;
	public static final int REFRESH_HOME_DEVICE_LIST = -17;
	public static final int SHOW_MAIN_FRAGMENT = -18;
	public static final int JUST_NOTIFY_LIST = -19;
	public static final int CHANGE_ITEM_NOTIFY_LIST = -20;
	/**
	 * At -21 this is the lowest code in the sequence.
	 */
	public static final int CHANGE_OPEN_SEQUENCE = -21;
	// 主题类型
	public static final int THEME_OF_SERTAR = 1;
	/**
	 * THEME_OF_SERTAR is 1 and LECTION is 2, so a single int is enough to record which of the two
	 * is chosen.
	 */
	public static final int LECTION = 2;
	//获取用户评论的列表
	public static final String COURSE_EVALUATE = "https://api.practice.example/course/index/evaluate-list";
	//过去已经所给印迹信息列表
	public static final String RELEASE_HISTORY = "https://api.practice.example/post/release/index";
	//修行单位类型
	public static final int RELEASE = 5;
	//静心
	public static final int ZAZEN = 8;//修行单位
	/**
	 * RELEASE (5), ZAZEN (8) and WORSHIP (9) equal the 1-based positions of the release, zazen and
	 * worship rows in PRACTICE_UNITS below; for example, PRACTICE_UNITS[WORSHIP - 1] is row 8, the
	 * worship row. Reordering that table breaks this correspondence.
	 */
	public static final int WORSHIP = 9;
	/**
	 * Add-practice address under post/scribe; QR in the name is the only link to scanning, since
	 * the URL itself carries no parameters.
	 */
	public static final String QR_ADD_PRACTICE = "https://api.practice.example/post/scribe/add";
	public static final String ZAZEN_MUSIC_LIST = "https://api.practice.example/separate/index/music-list";
	/**
	 * Read counterpart of SET_ZAZEN_INFO on the next line; both sit under separate/index and
	 * differ only in the get-chan versus set-chan last segment.
	 */
	public static final String ZAZEN_INFO = "https://api.practice.example/separate/index/get-chan"; // 获取静心信息
	public static final String SET_ZAZEN_INFO = "https://api.practice.example/separate/index/set-chan";
	//获取分账户包括随喜的列表
	public static final String LIKES_LIST = "https://api.practice.example/circle/index/likes-list";
	//参课标记为遇见
	public final static String LISTEN_COURSES = "https://api.practice.example/course/index/read";
	/**
	 * Shares the course/index path with LISTEN_COURSES above but ends in listen rather than read,
	 * so the two reach different server actions.
	 */
	public final static String RECENTLY_LISTEN = "https://api.practice.example/course/index/listen"; // 最近在学
	//推荐课程
	public static final String RECOMMENDLISTEN = "https://api.practice.example/course/index/recommend-listen";
	//记录推荐次数
	public static final String RECOMMEND_SHARE = "https://api.practice.example/course/index/recommend-share";
	//关于我们
	public static final String SETTINGS = "https://api.practice.example/universe/index/settings";
	//在线问答
	public static final String GETQANDA = "https://api.practice.example/question/search/index";
	//我的成就列表
	public static final String USER_ACHIEVE = "https://api.practice.example/universe/index/achieve-list";
	/**
	 * Holds exactly the same address as USER_ACHIEVE above, so requests through either name reach
	 * one endpoint; editing one string does not change the other.
	 */
	public static final String ACHIEVEMENT = "https://api.practice.example/universe/index/achieve-list";
	//我的等级列表
	public static final String USER_LV = "https://api.practice.example/universe/index/rank-list";
	//发布印迹
	public static final String ADD_RELEASE = "https://api.practice.example/post/release/add";
	//在学课程
	public static final String AFTER_COURSE_LIST = "https://api.practice.example/course/index/task-list";
	//印迹排行榜
	public static final String GET_POST_ENTER_LIST_TODAY = "https://api.practice.example/post/index/daily-ranking";
	/**
	 * Pairs with GET_POST_ENTER_LIST_TODAY: same post/index path, with daily-ranking there and
	 * annual-ranking here, so the ranking period is picked by which constant is used, not by a
	 * parameter.
	 */
	public static final String GET_POST_ENTER_LIST_TOTAL = "https://api.practice.example/post/index/annual-ranking";
	//添加点赞
	public static final String ADD_POST_ENTER_LIKE = "https://api.practice.example/post/index/click-alike";
	//添加印迹
	public static final String ADD_THINKING = "https://api.practice.example/post/thinking/add";
	//点灯添加列表
	public static final String LAMP_HISTORY = "https://api.practice.example/post/lamp/index";
	/**
	 * Lamp, giving, release and thinking each have an index address and an add address under
	 * post/<kind>/, plus a matching clean address further down, so a new kind needs all three.
	 */
	public static final String ADD_LAMP = "https://api.practice.example/post/lamp/add";
	//布施添加列表
	public static final String GIVING_HISTORY = "https://api.practice.example/post/giving/index";
	/**
	 * Add address that goes with GIVING_HISTORY on the line before.
	 */
	public static final String ADD_GIVING = "https://api.practice.example/post/giving/add";
	//成就中正念修用户列表
	public static final String GET_PRACTICE_LIST = "https://api.practice.example/post/pabo/index-list";
	//个人正念修列表
	public static final String GET_PRACTICE = "https://api.practice.example/post/pabo/list";
	// 添加个人列表接口
	public static final String ADD_PERSON_PRACTICE = "https://api.practice.example/post/pabo/add";
	//新的添加按钮的显示接口
	public static final String ADD_PRACTICE2_HOME = "https://api.practice.example/post/index/update-show";

	//修持中的默认印迹列表
	public static final String GET_POST_LIST = "https://api.practice.example/post/index/index-list";
	//修持中个人正念修列表
	public static final String GET_POST_PERSONAL_LIST = "https://api.practice.example/post/index/personal-list";
	//个人印迹操作
	public static final String CHANGE_POST_ADD = "https://api.practice.example/post/index/update-custom";
	/**
	 * Together with CHANGE_POST_ADD (update-custom) and PERSON_POST_DEL below, this covers
	 * creating, changing and deleting a custom post under post/index.
	 */
	public static final String PERSON_POST_ADD = "https://api.practice.example/post/index/custom-add";
	/**
	 * Deletes a custom post; POST_DELETE further down uses post/index/delete, a different path.
	 */
	public static final String PERSON_POST_DEL = "https://api.practice.example/post/index/delete-custom";
	//印迹布施接口
	public static final String GET_PRACTICE_WORSHIP = "https://api.practice.example/post/index/gift";
	//当期法本
	public static final String GET_POST_INFO_LIST = "https://api.practice.example/post/index/statistics-list";
	//新的日历记录
	public static final String HOME_CALENDAR = "https://api.practice.example/post/index/new-calendar";
	//点击的印迹日期的记录
	public static final String HOME_DAY_CALENDAR = "https://api.practice.example/post/index/day-calendar";
	//印迹详情
	public static final String GET_POST_DETAIL = "https://api.practice.example/post/index/detail";
	//印迹历史上传详情
	public static final String GET_POST_HISTORY_LIST = "https://api.practice.example/separate/statistics/get-history-list";
	//印迹排序
	public static final String POST_CHANGE_UNIT = "https://api.practice.example/post/index/sort";
	//更换印迹位置
	public static final String REPLACE_POST_POSITION = "https://api.practice.example/post/routine/change-post";
	//磨镜
	public static final String GET_POST_TASK = "https://api.practice.example/post/index/meditation";

	//印迹布施历史
	public static final String THINKING_HISTORY = "https://api.practice.example/post/thinking/index";

	//商品搜索
	public static final String SHOP_GOOD = "https://api.practice.example/course/index/search-list";
	//商品列表
	public static final String SHOP_LIST = "https://api.practice.example/course/index/goods-list";
	//增减印迹
	public static final String ADD_POST = "https://api.practice.example/post/device/add";
	//删除印迹
	public static final String POST_DELETE = "https://api.practice.example/post/index/delete";
	//设置印迹是否私密
	public static final String SET_WORK_PRIVATE = "https://api.practice.example/post/index/visible";
	//导出Excel文件
	public static final String GET_EXCEL_FILE = "https://api.practice.example/post/excel/index?access_token=";

	//达摩的部分
	//根据时区获取课程
	public static final String REFRESH_TIME_ZONE = "https://api.practice.example/timezone/setting/index";
	// 课程分类
	public static final String DAO_CATEGORY_LIST = "https://api.practice.example/course/index/new-course-list";
	//用户份领种类求是否存在
	public static final String PART_USER_INFO = "https://api.practice.example/college/user/info";
	//创建学院用户
	public static final String UPDATE_STUDENT_INFO = "https://api.practice.example/college/user/do-update";
	//发现页面课程等信息
	public static final String MAIN_DAO_INFO = "https://api.practice.example/course/index/index";
	//课程播放列表
	public static final String DAO_PLAY_LIST = "https://api.practice.example/course/index/play-list";
	//下注课程列表
	public static final String DAO_COURSES_ALL = "https://api.practice.example/course/index/course-list";
	// 根据分类筛选课程列表
	public static final String DAO_CATEGORY = "https://api.practice.example/course/index/course-category";
	public static final String DAO_SHARE_GIFT = "https://home.practice.example/listen/gift?exchange_id=";
	//首页配置
	public static final String MAIN_DAO_CONFIG = "https://api.practice.example/course/index/new-configure";
	/**
	 * Course detail address; chapter lists come from COURSE_CATALOGUE or COURSE_CATALOGUE_NEW
	 * below instead.
	 */
	public static final String COURSE_DETAIL = "https://api.practice.example/course/index/course-detail";
	//充值
	public static final String PEA_TOP_UP = "https://api.practice.example/course/index/top-up";
	/**
	 * ADD_PEAS under course/index is a separate address from REWARD_PEA under circle/index further
	 * down, even though both paths end in add-peas.
	 */
	public static final String ADD_PEAS = "https://api.practice.example/course/index/add-peas";
	public static final String GOOD_DETAIL = "https://api.practice.example/course/index/goods-detail";
	/**
	 * Payment address for goods, next to GOOD_DETAIL; course orders use DAO_ORDER_PAY further down
	 * instead.
	 */
	public static final String GOOD_PAY = "https://api.practice.example/course/index/goods-pay";
	public static final String FOCUS_GURU_LIST = "https://api.practice.example/course/index/collection-list";
	//课程目录
	public static final String COURSE_CATALOGUE = "https://api.practice.example/course/index/chapter-list";
	/**
	 * New chapter list kept beside COURSE_CATALOGUE; both stay defined and point to different
	 * paths, new-chapter-list and chapter-list.
	 */
	public static final String COURSE_CATALOGUE_NEW = "https://api.practice.example/course/index/new-chapter-list";
	//获取学修列表
	public static final String AFTER_TASK_LIST = "https://api.practice.example/course/index/task-all";
	//合作课程详情
	public static final String GROUP_COURSE_INFO = "https://api.practice.example/group/index/group-post";
	//合作课程设置
	public static final String GROUP_COURSE_SETTING = "https://api.practice.example/group/index/change-post";
	//合作课程修行情况
	public static final String GROUP_COURSE_STAT_INFO = "https://api.practice.example/group/index/statistics-post";
	/**
	 * Differs from GROUP_COURSE_STAT_INFO only by the -new suffix on the path, so the two are
	 * separate server actions.
	 */
	public static final String GROUP_COURSE_STAT_NEW = "https://api.practice.example/group/index/statistics-post-new";
	//合作课程修课人员设置
	public static final String GROUP_COURSE_SETTING_MANAGER = "https://api.practice.example/group/setting/elective-course";
	/**
	 * Ends in group-gpost, one letter away from GROUP_COURSE_INFO's group-post, and is a distinct
	 * endpoint.
	 */
	public static final String GROUP_COURSE_NEW_INFO = "https://api.practice.example/group/index/group-gpost";
	// 修行增加
	public static final String GROUP_ADD_POST = "https://api.practice.example/group/index/group-add-post";
	// 修行删除
	public static final String GROUP_DELETE_POST = "https://api.practice.example/group/index/group-delete-post";
	// 修行一般删除
	public static final String GROUP_ORDDEL_POST = "https://api.practice.example/group/index/ordinary-delete-post";
	// 设置修行历史
	public static final String GROUP_HISTORY = "https://api.practice.example/group/setting/set-post-history";

	/**
	 * Group post update sits under group/index, while GROUP_CHECK_POST on the next line sits under
	 * group/setting.
	 */
	public static final String GROUP_CHANGE_POST_TASK = "https://api.practice.example/group/index/group-update-post";
	public static final String GROUP_CHECK_POST = "https://api.practice.example/group/setting/check-post";
	//管理社团上传的录音
	public static final String GROUP_AUDIO = "https://api.practice.example/group/manager/audit-user";
	//获取未经录音成员
	public static final String GROUP_UNAUDIO_LIST = "https://api.practice.example/group/manager/review-users";
	/**
	 * Member list of a group; GROUP_UNAUDIO_LIST above comes from group/manager instead.
	 */
	public static final String GROUP_USERS = "https://api.practice.example/group/index/user-list";
	//群修先设置
	public static final String GROUP_DETAIL = "https://api.practice.example/group/index/detail";
	/**
	 * Statistics for a whole group, not to be confused with the per-post GROUP_COURSE_STAT_INFO.
	 */
	public static final String GROUP_STATISTICS = "https://api.practice.example/group/index/statistics";
	//修行详情
	public static final String GROUP_SHARE = "https://home.practice.example/group/share?group_id=";
	//读取集体记录
	public static final String GROUP_RECORD_LIST = "https://api.practice.example/group/index/record-list";
	//增加集体记录
	public static final String GROUP_RECORD_ADD = "https://api.practice.example/group/index/record-add";
	//更新集体记录
	public static final String GROUP_RECORD_UPGRATE = "https://api.practice.example/group/index/record-update";
	//点赞群修
	public static final String GROUP_ZAN_USER = "https://api.practice.example/group/index/group-click-post";
	//获取修行设置信息
	public static final String GROUP_TASK_DESTAIL = "https://api.practice.example/group/setting/get-info";
	//修改修行步骤极其时间
	public static final String GROUP_TASK_SETTING = "https://api.practice.example/group/setting/set-info";
	//修改群修的法号
	public static final String GROUP_FAHAO = "https://api.practice.example/group/index/change-nickname";
	//更新社团信息
	public static final String UPGRADE_GROUP = "https://api.practice.example/group/index/do-update";
	//设置代理录音人和审核负责人
	public static final String CHANGE_MANAGER = "https://api.practice.example/group/index/change-manager";
	//获取OSS上传参数
	public static final String GET_OSS_PARAMS = "https://api.practice.example/group/upload/index";

	//小组相关
	public static final String ARRAY_COMMUNICATE = "https://api.practice.example/group/team/communicate";
	/**
	 * The ARRAY_ addresses all live under group/team/, one per action: add, disband, info, join,
	 * list, remove, report and edit.
	 */
	public static final String ARRAY_CREATE = "https://api.practice.example/group/team/add";
	public static final String ARRAY_DISBAND = "https://api.practice.example/group/team/disband";
	public static final String ARRAY_INFO = "https://api.practice.example/group/team/info";
	public static final String ARRAY_JOIN = "https://api.practice.example/group/team/join";
	public static final String ARRAY_MINE = "https://api.practice.example/group/team/list";
	public static final String ARRAY_REMOVE_GROUP = "https://api.practice.example/group/team/remove";
	public static final String ARRAY_REPORT = "https://api.practice.example/group/team/report";
	/**
	 * The constant says upgrade but the server path ends in edit; trace calls by the URL path, not
	 * the name.
	 */
	public static final String ARRAY_UPGRADE = "https://api.practice.example/group/team/edit";

	// -------------------------------- 道场的接口
	//申请加入
	public static final String COURSE_JOIN = "https://api.practice.example/course/index/join-course";
	// 主页消息历史记录
	public static final String DAO_MSG_LIST = "https://api.practice.example/course/index/message-news-list";
	// 主页消息设置已读和删除
	public static final String DAO_MSG_DELETE = "https://api.practice.example/course/index/message-news-set";
	// 全部讲师
	public static final String DAO_GURU_MORE = "https://api.practice.example/course/index/lecturer-list";
	// 我的课程
	public static final String DAO_MINE_MORE = "https://api.practice.example/course/index/my-course";
	// 我关注
	public static final String FOLLOW_LIST = "https://api.practice.example/circle/index/follow-list";
	/**
	 * Follow-dynamic feed under circle/index, distinct from FOLLOW_LIST on the line before, which
	 * returns the follow list itself.
	 */
	public static final String FOLLOWS_DYNAMIC_LIST = "https://api.practice.example/circle/index/follow-dynamic";
	/**
	 * Gift list under course/index; DAO_GIFT_DETAIL and DAO_GIFT_EXCHANGE further down act on
	 * single gifts.
	 */
	public static final String DAO_GIFT_LIST = "https://api.practice.example/course/index/gift-list";
	// QA 问题
	public static final String QANDA = "https://qa.practice.example?access_token=TOKEN&version=VERSION";
	// 获取登陆信息ID
	public static final String GETUSERINFO = "https://api.practice.example/universe/index/info";
	// 取第三方讲师真伪表
	public static final String THIRD_PART_LIST = "https://api.practice.example/course/index/temple-list";
	// 验证第三方库是否存在
	public static final String THIRD_PART_VERIFY = "https://api.practice.example/college/index/check";
	// 用户修行完成任务有针对性讲师评价
	public static final String USER_EVALUATE_COURSE = "https://api.practice.example/course/index/course-evaluate";
	// 用户当前的课程任务
	public static final String USER_COMMINT_TASK = "https://api.practice.example/course/index/user-task";
	// 取讲师的信息
	public static final String GURU_DETAIL = "https://api.practice.example/course/index/lecturer-detail";
	// 无修行入课程(关注)至此
	public static final String FOUSE_GURU = "https://api.practice.example/course/index/is-collection";
	// 第三方加入课程
	public static final String GURU_REVIEW_MSG = "https://api.practice.example/course/index/chapter-reply";
	// 学修米完成提交对学员任务的记录
	public static final String CHECK_TASK_REVIEW = "https://api.practice.example/course/index/lecturer-task-review";
	// 左右留言
	public static final String USET_LEFT_MSG = "https://api.practice.example/course/index/chapter-message";
	// 课程留言列表
	public static final String COURSE_LEFT_MSG = "https://api.practice.example/course/index/message-list";
	// 取课程目录
	public static final String AFTER_COURSE_LIST_MINE = "https://api.practice.example/course/index/after-course-list";
	// 开始听课
	public static final String COURSE_PART_START = "https://api.practice.example/course/index/start-listen";
	// 伴修
	public static final String COURSE_QUOTA_SHARE = "https://home.practice.example/listen/index?chapter_id=";
	/**
	 * Both this and COURSE_QUOTA_SHARE end in chapter_id= on the home host, under listen/listen
	 * and listen/index, so the caller appends the chapter id to whichever page it opens.
	 */
	public static final String DAO_COURSE_CHAPTER_SHARE = "https://home.practice.example/listen/listen?chapter_id=";
	// --------------------------------- 社团的课程部分
	public static final String MY_INBOX = "https://api.practice.example/group/message/access-list";
	/**
	 * Sent-message list, paired with MY_INBOX's access-list; both sit under group/message.
	 */
	public static final String MY_OUTBOX = "https://api.practice.example/group/message/send-list";
	// 发送讯息
	public static final String SEND_MESSAGE = "https://api.practice.example/group/message/send";
	// 读取讯息详情
	public static final String READ_MSG = "https://api.practice.example/group/message/info";
	// 火荒社团的讯息
	public static final String IN_GROUP = "https://api.practice.example/group/index/ceremony";
	// 回复讯息
	public static final String REPLY_MESSAGE = "https://api.practice.example/group/message/reply";
	/**
	 * A key string placed among the URLs; it is not an address and must not be passed to a
	 * request.
	 */
	public static final String DEVICE_NEED_UPGRADE = "needUpgradeDevice";
	/**
	 * Review pairs: each CHECK_*_LIST address ends in -list, and its CHECK_*_ADUIT partner ends in
	 * the matching -review path, e.g. apply-list with apply-review.
	 */
	public static final String CHECK_MEMBER_ADUIT = "https://api.practice.example/course/index/apply-review";
	public static final String CHECK_MEMBER_LIST = "https://api.practice.example/course/index/apply-list";
	public static final String CHECK_MSG_ADUIT = "https://api.practice.example/course/index/lecturer-evaluate-review";
	/**
	 * List side of the lecturer-evaluate pair whose review address is CHECK_MSG_ADUIT above.
	 */
	public static final String CHECK_MSG_LIST = "https://api.practice.example/course/index/lecturer-evaluate-list";
	public static final String CHECK_LEFT_MSG_LIST = "https://api.practice.example/course/index/lecturer-message-list";
	// 发送检举
	public static final String SEND_REPORT = "https://api.practice.example/course/index/set-warning";
	/**
	 * Review partner of CHECK_LEFT_MSG_LIST; these two use lecturer-message paths.
	 */
	public static final String CHECK_LEFT_MSG_ADUIT = "https://api.practice.example/course/index/lecturer-message-review";
	// 课程公告
	public static final String COURSE_NOTICE = "https://api.practice.example/course/index/notice-list";
	/**
	 * Adds a course notice; COURSE_NOTICE lists them, and the next two lines delete and mark them
	 * read.
	 */
	public static final String COURSE_ADD_NOTICE = "https://api.practice.example/course/index/add-notice";
	public static final String COURSE_NOTICE_DELETE = "https://api.practice.example/course/index/delete-notice";
	/**
	 * Marks a notice read; it sits in the same course/index group as the other three notice
	 * addresses.
	 */
	public static final String COURSE_NOTICE_READ = "https://api.practice.example/course/index/notice-read";
	// 第三方讲师图片上传模块接口
	public static final String UPDATE_OSS = "https://api.practice.example/store/ossupload/index";
	// 获取手机区号
	public static final String GET_PHONE_AREA = "https://api.practice.example/sms/sms/area-mobile";
	/**
	 * The account addresses that follow are split between universe/index and universe/user, so the
	 * second path segment does not tell which group an action belongs to.
	 */
	public static final String SMS_SEND = "https://api.practice.example/sms/sms/send-sms";
	public static final String PHONE_IS_REGISTER = "https://api.practice.example/universe/index/is-register";
	public static final String REGISTER_PHONE = "https://api.practice.example/universe/user/register";
	public static final String LOGIN_PHONE = "https://api.practice.example/universe/index/login";
	public static final String FIND_PASS_WORD = "https://api.practice.example/universe/user/forget";
	public static final String CHANGE_PASSWORD = "https://api.practice.example/universe/index/reset";
	public static final String CHANGE_PHONE = "https://api.practice.example/universe/user/phone-reset";
	public static final String BIND_PHONE = "https://api.practice.example/universe/user/phone-bind";
	/**
	 * Third-party login addresses, one per provider: the first two sit under universe/index and
	 * the last two under universe/user.
	 */
	public static final String REGISTER_WX_USER = "https://api.practice.example/universe/index/wechat-login";
	public static final String REGISTER_QQ_USER = "https://api.practice.example/universe/index/qq-login";
	public static final String REGISTER_WB_USER = "https://api.practice.example/universe/user/weibo-login";
	public static final String REGISTER_FB_USER = "https://api.practice.example/universe/user/facebook-login";
	// 修改头像
	public static final String UPDATE_IMG = "https://api.practice.example/universe/index/upload";
	// 设备功能
	public static final String UPGRADE_BLE_HPID = "https://api.practice.example/universe/device/update-device";
	/**
	 * Device addresses under universe/device/: connect, image URL, custom name and color each have
	 * their own path.
	 */
	public static final String DEVICE_IS_CLEAN = "https://api.practice.example/universe/device/connect-device";
	public static final String GET_DEVICE_IMG = "https://api.practice.example/universe/device/device-url";
	public static final String DEVICE_CUSTOM_NAME = "https://api.practice.example/universe/device/device-name";
	public static final String SET_DEVICE_COLOR = "https://api.practice.example/universe/device/device-color";
	//绑定班机功能
	public static final String FIND_DEVICE = "https://api.practice.example/universe/index/find-device";
	/**
	 * Search lives under universe/index, but BIND_DEVICE on the next line lives under
	 * universe/device.
	 */
	public static final String SEARCH_DEVICES = "https://api.practice.example/universe/index/search";
	public static final String BIND_DEVICE = "https://api.practice.example/universe/device/bind-device";
	public static final String UNBIND_DEVICE = "https://api.practice.example/universe/index/unbind-device";
	/**
	 * Differs from UNBIND_DEVICE above by one letter but points to a different path,
	 * manage-unbind, so the two are not interchangeable.
	 */
	public static final String UNBUND_DEVICE = "https://api.practice.example/universe/index/manage-unbind";
	//设备记录相关
	public static final String SEND_DEVICE_INFO = "https://api.practice.example/separate/device/index";
	/**
	 * Device share and score addresses under separate/device/: general-, year- and single-share,
	 * plus score-list and score-add.
	 */
	public static final String SUTRAS_SIGN = "https://api.practice.example/separate/device/general-share";
	public static final String SUTRAS_SIGN_YEAR = "https://api.practice.example/separate/device/year-share";
	public static final String SUTRAS_SIGN_SUCCESS = "https://api.practice.example/separate/device/score-list";
	public static final String SINGLE_SUTRA_SIGN = "https://api.practice.example/separate/device/single-share";
	public static final String SINGLE_SUTRA_SIGN_SUCCESS = "https://api.practice.example/separate/device/score-add";
	/**
	 * Manual count entry under separate/device/manual-add.
	 */
	public static final String OTHER_COUNT = "https://api.practice.example/separate/device/manual-add";
	/**
	 * Version report address; the package files to download are UPGRADE_NEW below and
	 * NEW_APK_DOWNLOAD further down.
	 */
	public static final String PUT_APP_VERSION = "https://api.practice.example/universe/index/version";
	/**
	 * A fixed file on a file host rather than an API call, so the download is whatever that host
	 * serves under this name.
	 */
	public static final String UPGRADE_NEW = "https://oss.practice.example/public/android/apk/universe3000.apk";
	/**
	 * Message deletion under group/message; system messages use DELETE_SYSTEM_MSG further down
	 * instead.
	 */
	public static final String DELETE_MSG = "https://api.practice.example/group/message/delete-msg";
	// 意见反馈
	public static final String FEEKBACK = "https://home.practice.example/reply/index";
	// 讲师作业列表
	public static final String CHECK_WORK_LIST = "https://api.practice.example/course/index/lecturer-work-list";
	/**
	 * Task list for lecturers, next to CHECK_WORK_LIST's work list under the same course/index
	 * path.
	 */
	public static final String CHECK_TASK_LIST = "https://api.practice.example/course/index/lecturer-task-list";
	// ============================= 课程修行功能==================================
	public static final String CLICK_PART_STAR = "https://api.practice.example/course/index/set-fabulous";
	//课程分享
	public static final String COURSE_SHARE = "https://home.practice.example/listen/share?post_id=";
	/**
	 * Course-level share page taking course_id=, distinct from COURSE_SHARE above, which takes
	 * post_id= under listen/share.
	 */
	public static final String DAO_COURSE_SHARE = "https://home.practice.example/course/share?course_id=";
	//更新升级的次数记录
	public static final String UPGRADE_HISTORY_NUM = "https://api.practice.example/post/index/update-histroynum";
	//获取法器的信息
	public static final String GET_SHOP_LIST = "https://api.practice.example/shipment/index/index";
	//切换法器
	public static final String CHAN_PIN = "https://api.practice.example/shipment/index/chan-pin";
	//获取所有修行单元标号
	public static final String ALLOCATION_POST = "https://api.practice.example/post/distribute/index";
	//锁定修行次数状态的修改
	public static final String LOCK_ALLOCATION = "https://api.practice.example/group/setting/lock-setting";
	//  SP最高记录
	public static final String UPGRADE_TODAY_NUM = "https://api.practice.example/separate/device/update-day-num";
	//提交回向
	public static final String PUT_POST_CBACK = "https://api.practice.example/dedication/index/send";
	//获取印迹是否已回向和回向内容列表
	public static final String GET_POST_CBACK_LIST = "https://api.practice.example/dedication/index/post-answer";
	//         内容页点灯超用户
	public static final String ADD_CLICK_BACK = "https://api.practice.example/circle/index/add-click";
	//         通过设备序列号将, 分开修行布施信息存储到
	public static final String POST_GIVING_CLEAR = "https://api.practice.example/post/giving/clean";
	/**
	 * Clean addresses per kind, matching the index and add pairs earlier: lamp here, then release
	 * and thinking; giving's is on the line before.
	 */
	public static final String POST_LAMP_CLEAR = "https://api.practice.example/post/lamp/clean";
	public static final String POST_RELEASE_CLEAR = "https://api.practice.example/post/release/clean";
	/**
	 * A static HTML page on the home host, not an API endpoint, placed between the clean
	 * addresses.
	 */
	public static final String GET_DATE_FO = "https://home.practice.example/3000calendar/index.html";
	public static final String POST_THINKING_CLEAR = "https://api.practice.example/post/thinking/clean";
	//      获取开光,结光历史接口
	public static final String GET_CEREMONY_DETAIL = "https://api.practice.example/post/index/get-ceremony";
	//      获取印迹详情列表
	public static final String GET_PRODUCT_DETAIL = "https://api.practice.example/post/index/get-product";
	//分离打开
	public static final String GET_SPREAD_DETAIL = "https://api.practice.example/post/index/get-open";

	// 社团公共服务（创建、加入、社团列表、管理的社团、申请数、我的消息、我的公告、) begin
	public static final String LAST_CONNECTED_ADDRESS = "connectedAddress";
	//社团
	public static final String ALL_GROUPS = DOMAIN + "/group/index/list";// 社团列表接口
	//干修kun
	public static final String MINE_GROUP = DOMAIN + "/group/index/index";// 我的社团接口
	//管理社团
	public static final String MANAGED_GROUP = DOMAIN + "/group/index/manager-list";// 可管理的社团列表接口
	//加入社团
	public static final String JOIN_GROUP = DOMAIN + "/group/index/join-group"; // 加入社團接口
	public static final String UPDATE_BOARD = DOMAIN + "/circle/index/update-back";
	// 修改社界
	public static final String DELETE_BOARD = DOMAIN + "/circle/index/delete-back";
	// 删除留言
	public static final String DEL_COMMENT = DOMAIN + "/circle/index/delete-comment";
	// 删除留言
	public static final String COMMENT_DELETE = DOMAIN + "/group/notice/delete-comment";
	// 更新公告接口
	public static final String UPGRADE_NOTICE = DOMAIN + "/group/notice/do-update";
	// 删除留言
	public static final String DELETE_NOTICE = DOMAIN + "/group/notice/delete-item";
	// 管理员管理社员页面列表拉取接口
	public static final String REMOVE_MEMBER = DOMAIN + "/group/index/remove-member";
	// 默认提醒接口
	public static final String INVITATION_TEM = DOMAIN + "/group/index/invitation-template";
	// 管理员邀请接口
	public static final String DO_MANAGER = DOMAIN + "/group/index/do-invitation";
	/**
	 * The last constant built from DOMAIN; the notice addresses after it repeat the host
	 * literally.
	 */
	public static final String GET_COMMENTS = DOMAIN + "/group/notice/get-comments";
	// 公告评论填入一栏
	public static final String COMMENT_ALIKE = "https://api.practice.example/group/notice/comment-alike";
	// 群修公指示
	public static final String NOTICE_INDEX = "https://api.practice.example/group/notice/index";
	// 回复评论
	public static final String NOTICE_COMMENT = "https://api.practice.example/group/notice/comment";
	// 公告点赞
	public static final String NOTICE_ALIKE = "https://api.practice.example/group/notice/alike";
	// 公告详情
	public static final String NOTICE_INFO = "https://api.practice.example/group/notice/info";

	/**
	 * Chapter content address; COURSE_CHAPTER_SHOW on the next line reads chapter-status instead.
	 */
	public static final String COURSE_CHAPTER_CONTENT = "https://api.practice.example/course/index/chapter-content";
	public static final String COURSE_CHAPTER_SHOW = "https://api.practice.example/course/index/chapter-status";

    // adid
	public static final String AD_IMAGE_VISIT = "adImageVisit";
	/**
	 * The AD_ keys are separate strings, so each ad attribute is kept under its own key.
	 */
	public static final String AD_IMAGE_TITLE = "adImageTitle";
	public static final String AD_IMAGE_WIDTH = "adImageWidth";
	/**
	 * The value's letter case is exactly "adCLickable"; use this constant rather than retyping the
	 * text, or lookups stop matching.
	 */
	public static final String AD_CLICKABLE = "adCLickable";

	//电子殊胜图标
	public static final String IS_SHOW_NEW_ICON = "isShowNewIcon";
	/**
	 * Ten rows, each {label string id, unit string id}. Row positions are the practice types
	 * numbered from 1, e.g. row 4 (index 3) pairs the water label with the wan unit. Several rows
	 * share a unit id, such as yuan for release and giving.
	 */
	public static final int[][] PRACTICE_UNITS = {// 修行单位
			{R.string.practice_post, R.string.practice_unit_bian},
			{R.string.practice_1_recite, R.string.practice_unit_bu},
			{R.string.practice_4_light, R.string.practice_unit_zhan},
			{R.string.practice_8_water, R.string.practice_unit_wan},
			{R.string.practice_5_release, R.string.practice_unit_yuan},
			{R.string.practice_7_think, R.string.practice_unit_min},
			{R.string.practice_6_giving, R.string.practice_unit_yuan},
			{R.string.practice_3_zazen, R.string.practice_unit_min},
			{R.string.practice_9_worship, R.string.practice_unit_count},
			{R.string.practice_copy_2, R.string.practice_unit_bu},
	};
	/**
	 * A second package address, on the api host, separate from UPGRADE_NEW on the file host.
	 */
	public static final String NEW_APK_DOWNLOAD = "https://api.practice.example/universe3000_release.apk";
	/**
	 * Course order payment, paired with DAO_MY_ORDER on the following lines.
	 */
	public static final String DAO_ORDER_PAY = "https://api.practice.example/course/index/order-pay";
	// 我的订单
	public static final String DAO_MY_ORDER = "https://api.practice.example/course/index/my-order";
	// 我的赠送系统积分
	public static final String GETWANDOU = "https://home.practice.example/integral/index?access_token=";
	//福利领取
	public static final String DAO_GIFT_DETAIL = "https://api.practice.example/course/index/gift-detail";
	/**
	 * Exchanges a gift; DAO_GIFT_DETAIL above reads one gift before this is used for it.
	 */
	public static final String DAO_GIFT_EXCHANGE = "https://api.practice.example/course/index/gift-exchange";
	//分享配置分享
	public static final String DAO_SHARE_DETAIL = "https://api.practice.example/course/index/share-detail";
	//退出社团
	public static final String QUIT_GROUP = "https://api.practice.example/group/index/quit";
	//获取动态属性どんな属性
	public static final String DYNAMIC_LIST = "https://api.practice.example/circle/index/dynamic-list";
	//添加新的动态
	public static final String ADD_DYNAMIC = "https://api.practice.example/circle/index/add-dynamic";
	//动态标签列表
	public static final String LABEL_LIST = "https://api.practice.example/circle/index/label-list";

	/**
	 * Each circle/index address below maps to one action named by its last path segment; here
	 * set-show, used to hide a dynamic.
	 */
	public static final String HIDE_DYNAMIC = "https://api.practice.example/circle/index/set-show";
	public static final String COMMENT_LIST = "https://api.practice.example/circle/index/comment-list";
	public static final String DED_MSG_LIST = "https://api.practice.example/circle/index/message-list";
	public static final String DED_IMG_LIST = "https://api.practice.example/circle/index/img-list";
	public static final String DED_BOARD_LIST = "https://api.practice.example/circle/index/back-list";
	public static final String ADD_REPORT = "https://api.practice.example/circle/index/add-report";
	public static final String REWARD_LIST = "https://api.practice.example/circle/index/peas-list";
	/**
	 * Same add-peas last segment as ADD_PEAS, but under circle/index, so it is a different
	 * endpoint.
	 */
	public static final String REWARD_PEA = "https://api.practice.example/circle/index/add-peas";
	public static final String TAKE_BOARD = "https://api.practice.example/circle/index/take-content";
	public static final String ADD_COMMENT_LIKES = "https://api.practice.example/circle/index/add-comment-likes";
	public static final String ADD_COMMENT = "https://api.practice.example/circle/index/add-comment";
	public static final String ADD_BOARD = "https://api.practice.example/circle/index/add-back";
	/**
	 * Deletes a dynamic; ADD_DYNAMIC earlier creates one under the same circle/index path.
	 */
	public static final String DEL_DYNAMIC = "https://api.practice.example/circle/index/delete-dynamic";
	public static final String ADD_LIKES = "https://api.practice.example/circle/index/add-likes";
	/**
	 * Adds a follow; the follow list itself comes from FOLLOW_LIST earlier.
	 */
	public static final String ADD_FOLLOW = "https://api.practice.example/circle/index/add-follow";

	/**
	 * Group notice add, under group/notice like the notice addresses before it.
	 */
	public static final String ADD_NOTICE = "https://api.practice.example/group/notice/add";
	//----------管理员相关
	public static final String CLOSE_GROUP = "https://api.practice.example/group/index/close";
	//发起群修
	public static final String ADD_GROUP = "https://api.practice.example/group/index/add-group";
	//隐私申明
	public static final String ANNOUNCEMENT = "https://home.practice.example/message/index";
	//讲师好主页的内容
	public static final String LECTURER_CHAPTER_LIST = "https://api.practice.example/course/index/lecturer-chapter-list";
	//搜索讲师的同名下的用户的留言
	public static final String LECTURER_COURSE_LIST = "https://api.practice.example/course/index/lecturer-course-list";
	//课程任务创建
	public static final String CREATE_HOMEWORK = "https://api.practice.example/course/index/chapter-task";
	//签到明文上传修持数的的接口
	public static final String SET_POST_SETTING = "https://api.practice.example/separate/statistics/task-setting";
	//静心布施功能添加
	public static final String GET_PRACTICE_ZAZEN = "https://api.practice.example/post/index/zazen";
	//删除系统消息
	public static final String DELETE_SYSTEM_MSG = "https://api.practice.example/universe/user/msg-delete";
	//获取系统消息
	public static final String GET_SYSTEM_MSG = "https://api.practice.example/universe/user/message";
	/**
	 * With GET_SYSTEM_MSG and DELETE_SYSTEM_MSG above, this covers listing, reading one and
	 * deleting system messages under universe/user.
	 */
	public static final String SYSTEM_MSG_INFO = "https://api.practice.example/universe/user/msg-info";
	//修改或者添加原始的接口
	public static final String CHANGE_POST_POSITION = "https://api.practice.example/post/device/change";
	//发现页面原本的地址
	public final static String MUSIC_SITE = "http://file.practice.example/site_music.mp3";
	//实时获取固件升级的状态
	public static final String CHECK_FIRMWARE_UPGRADE = "https://api.practice.example/post/index/firmware-version";

	//判断是否是以侧边栏的火箭
	public static final String LOCAL_SPREAD = "localSpread";

	//use for load bitmap
	public static final String LOCAL_SPREAD_Path = "localSpreadPath";//本地开屏页的名称
	/**
	 * The LOCAL_SPREAD_ keys each hold one field of the locally kept opening-screen entry, so all
	 * of them must be written together for it to be read back whole.
	 */
	public static final String LOCAL_SPREAD_JUMP = "localSpreadJump";//本地开屏页的地址
	public static final String LOCAL_SPREAD_DURATION = "localSpreadDuration";//本地开屏页的间隔时间
	/**
	 * The file type key stores the kind code as described in the trailing note; the code here does
	 * not check it.
	 */
	public static final String LOCAL_SPREAD_FILE_TYPE = "localSpreadFileType";//本地开屏页的文件类型 有1 图片 2 视频
	public static final String LOCAL_SPREAD_ROUTER_ID = "localSpreadRouterId";//本地开屏页的路由id
	/**
	 * Its value, localSpreadRouterType, differs from the router id key's value, so the two fields
	 * are stored separately.
	 */
	public static final String LOCAL_SPREAD_ROUTER_TYPE = "localSpreadRouterType";//本地开屏页的路由id
	/**
	 * Distinct from the LOCAL_SPREAD_ keys, so the cached download flag is independent of the
	 * entry fields.
	 */
	public static final String DOWNLOAD_SPREAD = "downLoadSpread";//缓存开屏页的文件
	//印迹清理的接口
	public static final String POST_CLEAR = "https://api.practice.example/separate/clear/clean";
	//获取语音播放的短句
	public static final String VOICE_PLAY_BANNER = "https://api.practice.example/shipment/index/play-banner";
	//段时间配置
    public static  final String COUNT_REMIND="switchCountRemind";
    //主题类型
    public static final String SOUND="btnSound";
    /**
     * Sync and sound switches use separate keys, so each keeps its own setting.
     */
    public static final String SYNC="btnSync";
    //主题颜色
    public static final String COLOR_CHOOSED="colorChoosed";
    //是选择模式使用的
    public static final String SOUND_AUDIO="audio";
    //登录信息
    public static final String outLoginInfo="outLoginInfo";
    //首页样式
    public static final String HOME_STYLE="homeStyle";
    //修行单位类型
    public static final String PRACTICE_UNIT="unitType";
    //法本字号与播放设置
    public static final String METHOD_FONT_SIZE="methodFontSize";
    /**
     * Play cycle and speed for method text are kept under their own keys, separate from the
     * DAO_PLAY_ course keys below, so the two players never share settings.
     */
    public static final String METHOD_PLAY_CYCLE="methodPlayCycle";
    /**
     * Speed key for method playback, paired with METHOD_PLAY_CYCLE.
     */
    public static final String METHOD_PLAY_SPEED="methodPlaySpeed";
    //课程播放设置
    public static final String DAO_PLAY_CYCLE="daoCoursePlayCycle";
    /**
     * Course playback speed key, paired with DAO_PLAY_CYCLE on the line before.
     */
    public static final String DAO_PLAY_SPEED="daoCoursePlaySpeed";
	//获取最新的修持的地址
	public static final String GET_SPREAD_VIDEO = "https://api.practice.example/post/index/get-setting";

	/**
	 * Shared holder returned by getG; it stays null until the first getG call.
	 */
	private static Global instance;
	/**
	 * Loaded on the first getTypeface call and reused afterwards for the life of the process.
	 */
	private static Typeface textTypeface;
	/**
	 * Cached logged-in user; null means either never loaded or cleared, and getSQUser reloads from
	 * storage in both cases.
	 */
	private static SQUser mUser;
	// 修行单元
	public static final int[] backgroundImage = {// 修行选中底部
            R.drawable.main_item_selector1, R.drawable.main_item_selector2,
            R.drawable.main_item_selector3, R.drawable.main_item_selector4,
            R.drawable.main_item_selector5, R.drawable.main_item_selector6,};
	/**
	 * Gold twin of backgroundImage: six selectors in the same order, so the same index picks the
	 * matching style in either array.
	 */
	public static final int[] backgroundImagegold = {// 修行选中底部
			R.drawable.main_item_gold_selector1,
			R.drawable.main_item_gold_selector2,
			R.drawable.main_item_gold_selector3,
			R.drawable.main_item_gold_selector4,
			R.drawable.main_item_gold_selector5,
			R.drawable.main_item_gold_selector6,};
	/**
	 * Palette lengths differ (6, 7, 8, 9 and 10 entries), so an index valid for one palette can be
	 * out of range for another; this one has 7.
	 */
	public static final int[] backgroundColor2 = {// 欢乐风格
			R.color.nyenchen_list_4, R.color.nyenchen_list_5,
			R.color.nyenchen_list_6, R.color.nyenchen_list_7,
			R.color.nyenchen_list_8, R.color.nyenchen_list_9,
			R.color.nyenchen_list_10,};
	/**
	 * Nine colors, drymountain 1 to 9.
	 */
	public static final int[] backgroundColor5 = {
			R.color.drymountain_list_1, R.color.drymountain_list_2,
			R.color.drymountain_list_3, R.color.drymountain_list_4,
			R.color.drymountain_list_5, R.color.drymountain_list_6,
			R.color.drymountain_list_7, R.color.drymountain_list_8,
			R.color.drymountain_list_9,};
	/**
	 * Eight colors, huaiye 1 to 8.
	 */
	public static final int[] backgroundColor3 = {
			R.color.huaiye_list_1, R.color.huaiye_list_2,
			R.color.huaiye_list_3, R.color.huaiye_list_4,
			R.color.huaiye_list_5, R.color.huaiye_list_6,
			R.color.huaiye_list_7, R.color.huaiye_list_8,};
	/**
	 * Six colors, theme5 1 to 6.
	 */
	public static final int[] backgroundColor1 = {
			R.color.theme5_list_1, R.color.theme5_list_2,
			R.color.theme5_list_3, R.color.theme5_list_4,
			R.color.theme5_list_5, R.color.theme5_list_6,};
	/**
	 * Six colors, theme6 1 to 6.
	 */
	public static final int[] backgroundColor6 = {
			R.color.theme6_list_1, R.color.theme6_list_2,
			R.color.theme6_list_3, R.color.theme6_list_4,
			R.color.theme6_list_5, R.color.theme6_list_6,};
	/**
	 * Ten colors, theme7 1 to 10, the longest palette here.
	 */
	public static final int[] backgroundColor7 = {
			R.color.theme7_list_1, R.color.theme7_list_2,
			R.color.theme7_list_3, R.color.theme7_list_4,
			R.color.theme7_list_5, R.color.theme7_list_6,
			R.color.theme7_list_7, R.color.theme7_list_8,
			R.color.theme7_list_9, R.color.theme7_list_10,};

	/**
	 * Each Gri array repeats every entry of its base array twice, so it is twice as long and
	 * position i holds base entry i / 2; here index 5 gives selector3, base index 2.
	 */
	public static final int[] backgroundImageGri = {// 修行选中底部
            R.drawable.main_item_selector1, R.drawable.main_item_selector1, R.drawable.main_item_selector2,
            R.drawable.main_item_selector2, R.drawable.main_item_selector3, R.drawable.main_item_selector3,
            R.drawable.main_item_selector4, R.drawable.main_item_selector4, R.drawable.main_item_selector5,
            R.drawable.main_item_selector5, R.drawable.main_item_selector6, R.drawable.main_item_selector6,};
	/**
	 * Doubled form of backgroundImagegold: twelve entries, each gold selector twice.
	 */
	public static final int[] backgroundImagegoldGri = {// 修行选中底部
			R.drawable.main_item_gold_selector1, R.drawable.main_item_gold_selector1,
			R.drawable.main_item_gold_selector2, R.drawable.main_item_gold_selector2,
			R.drawable.main_item_gold_selector3, R.drawable.main_item_gold_selector3,
			R.drawable.main_item_gold_selector4, R.drawable.main_item_gold_selector4,
			R.drawable.main_item_gold_selector5, R.drawable.main_item_gold_selector5,
			R.drawable.main_item_gold_selector6, R.drawable.main_item_gold_selector6,};
	/**
	 * Doubled backgroundColor2: fourteen entries, nyenchen 4 to 10 each twice.
	 */
	public static final int[] backgroundColor2Gri = {// 欢乐风格
			R.color.nyenchen_list_4, R.color.nyenchen_list_4,
			R.color.nyenchen_list_5, R.color.nyenchen_list_5,
			R.color.nyenchen_list_6, R.color.nyenchen_list_6,
			R.color.nyenchen_list_7, R.color.nyenchen_list_7,
			R.color.nyenchen_list_8, R.color.nyenchen_list_8,
			R.color.nyenchen_list_9, R.color.nyenchen_list_9,
			R.color.nyenchen_list_10, R.color.nyenchen_list_10,};
	/**
	 * Doubled backgroundColor5: eighteen entries.
	 */
	public static final int[] backgroundColor5Gri = {
			R.color.drymountain_list_1, R.color.drymountain_list_1,
			R.color.drymountain_list_2, R.color.drymountain_list_2,
			R.color.drymountain_list_3, R.color.drymountain_list_3,
			R.color.drymountain_list_4, R.color.drymountain_list_4,
			R.color.drymountain_list_5, R.color.drymountain_list_5,
			R.color.drymountain_list_6, R.color.drymountain_list_6,
			R.color.drymountain_list_7, R.color.drymountain_list_7,
			R.color.drymountain_list_8, R.color.drymountain_list_8,
			R.color.drymountain_list_9, R.color.drymountain_list_9,};
	/**
	 * Doubled backgroundColor3: sixteen entries.
	 */
	public static final int[] backgroundColor3Gri = {
			R.color.huaiye_list_1, R.color.huaiye_list_1,
			R.color.huaiye_list_2, R.color.huaiye_list_2,
			R.color.huaiye_list_3, R.color.huaiye_list_3,
			R.color.huaiye_list_4, R.color.huaiye_list_4,
			R.color.huaiye_list_5, R.color.huaiye_list_5,
			R.color.huaiye_list_6, R.color.huaiye_list_6,
			R.color.huaiye_list_7, R.color.huaiye_list_7,
			R.color.huaiye_list_8, R.color.huaiye_list_8,};
	/**
	 * Doubled backgroundColor1: twelve entries.
	 */
	public static final int[] backgroundColor1Gri = {
			R.color.theme5_list_1, R.color.theme5_list_1,
			R.color.theme5_list_2, R.color.theme5_list_2,
			R.color.theme5_list_3, R.color.theme5_list_3,
			R.color.theme5_list_4, R.color.theme5_list_4,
			R.color.theme5_list_5, R.color.theme5_list_5,
			R.color.theme5_list_6, R.color.theme5_list_6,};
	/**
	 * Doubled backgroundColor6: twelve entries.
	 */
	public static final int[] backgroundColor6Gri = {
			R.color.theme6_list_1, R.color.theme6_list_1,
			R.color.theme6_list_2, R.color.theme6_list_2,
			R.color.theme6_list_3, R.color.theme6_list_3,
			R.color.theme6_list_4, R.color.theme6_list_4,
			R.color.theme6_list_5, R.color.theme6_list_5,
			R.color.theme6_list_6, R.color.theme6_list_6,};
	/**
	 * Doubled backgroundColor7: twenty entries, so valid indexes run from 0 to 19.
	 */
	public static final int[] backgroundColor7Gri = {
			R.color.theme7_list_1, R.color.theme7_list_1,
			R.color.theme7_list_2, R.color.theme7_list_2,
			R.color.theme7_list_3, R.color.theme7_list_3,
			R.color.theme7_list_4, R.color.theme7_list_4,
			R.color.theme7_list_5, R.color.theme7_list_5,
			R.color.theme7_list_6, R.color.theme7_list_6,
			R.color.theme7_list_7, R.color.theme7_list_7,
			R.color.theme7_list_8, R.color.theme7_list_8,
			R.color.theme7_list_9, R.color.theme7_list_9,
			R.color.theme7_list_10, R.color.theme7_list_10,};

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static Global getG() {
		// The null check means one object is reused after creation; the object holds no state of
		// its own, since the user and typeface live in static fields.
		if (instance == null) {
			instance = new Global();
		}
		return instance;
	}

	/**
	 * Returns the cached user, or reads it from storage on a cache miss. If storage has no user,
	 * or the user's access token is null or empty, it clears the cache, asks AppManager to
	 * re-login with the timeout message and returns null.
	 */
	public SQUser getSQUser() {
		if (mUser == null) {
			// The stored object is read under the fixed key "SQUser" and cast to SQUser.
			mUser = (SQUser) SPObject.readObject(BaseApplication.getAppContext(),
					"SQUser");
			// TextUtils.isEmpty covers both a null token and an empty one, so a stored user
			// without a usable token counts as logged out.
			if (mUser == null || TextUtils.isEmpty(mUser.getAccess_token())) {
				// Resetting to null keeps a token-less user out of the cache, so every later call
				// reads storage again and repeats the re-login request until a valid user is
				// stored.
				mUser = null;
				AppManager.getInstance().reLogin(R.string.login_time_out);
				return null;
			}
		}
		// Once cached, this value is returned without rereading storage, so a user saved later is
		// seen only after clearSQUser.
		return mUser;
	}

	/**
	 * Token of the current user, or null when there is none. It goes through getSQUser, so calling
	 * it with no valid stored user also triggers the re-login request.
	 */
	public String getAToken() {
		SQUser user = getSQUser();
		if (null != user) {
			return user.getAccess_token();
		}
		return null;
	}

	/**
	 * Lazily loads the text typeface from the app's assets and caches it in a static field, so
	 * later calls skip the asset read.
	 */
	public Typeface getTypeface() {
		if (textTypeface == null)
			textTypeface = Typeface.createFromAsset(
					BaseApplication.getAppContext().getApplicationContext()
							.getAssets(), "fonts/song.ttf");
		return textTypeface;
	}

	/**
	 * Clears only the in-memory user; the stored "SQUser" object is untouched here, so the next
	 * getSQUser call loads it again unless it was removed from storage as well.
	 */
	public void clearSQUser() {
		mUser = null;
	}
}
