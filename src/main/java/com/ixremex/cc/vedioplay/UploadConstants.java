/*
 * Holds query fragments and start-source codes for playback statistics, plus mutable static flags
 * and counters that play-reporting code shares across the whole process.
 */
package com.ixremex.cc.vedioplay;

/**
 * 视频播放统计的接口常量定义接口
 */
public class UploadConstants {

	/*
	 * 
	 * r_protocol : 协议 apptype : app版本以及来源
	 */

	public final static String R_PROTOCAOL = "&rprotocol=1";// 协议为index_proxy_m3u8
	public final static String APP_TYPE = "&apptype=Aphone_app_main";

	public final static String FROM_BAIDU = "frombaidu"; // 百度的跳转参数

	/**
	 * The numeric start-source codes below are all distinct, so each code identifies one start
	 * source.
	 */
	public final static String BAIDU_START_APP = "5"; // 百度从百度跳转进来的
	public final static String BOOT_STRAP = "bootstrap";
	public final static String MEDIA_SHORTCUT = "12"; // 生成快捷方式

    public final static String FROM_THIRD_PUSH_NOTIFICATION_START = "9"; // 第三方推送,通知栏跳转进来
	public final static String FROM_THIRD_PUSH_POP_WINDOW_STATR = "10"; // 第三方推送的弹窗
	public final static String QRCODE_START_APP = "11"; // 从二维码启动
	public final static String PUSHSTARTAPP = "3"; // 从推送报文启动的app
	public final static String PUSHWINDOWSTARTAPP = "7"; // 从推送窗口启动
	public final static String TIME_STARTAPP = "startapptime"; // 启动的时间
	public final static String HOMESTARTAPP = "6"; // 从viewpage第一张滑动显示的
	public final static String LOCALSTART = "4"; // 第一次启动
	public final static String START_FROM_NOTIFICATION = "2"; // 手机通知栏启动
	public final static String QIHOO_START_APP = "14"; // 从360渠道过来的
	public final static String WANDOUJIA_START_APP = "13"; // 从豌豆荚渠道过来的

	public final static int APP_START_FAILED = -1;
	public final static long START_TIME_DEFAULT = -1L; // 初始化启动时间
	public final static int MANUAL_START = 1;
	public final static int ACTIVITYSIZES = 1; // 用于判定activity大小的，如果大于1，说明有多个不同的Activity栈,反复启动；

	/**
	 * These fields are static but not final, so every reader in the process sees and changes the
	 * same values.
	 */
	public static boolean isDragStuck = false;// 拖动卡顿
	public static boolean isPlayStuck = false;// 播放卡顿
	public static boolean isChangeClarity = false;// 用于去重监听的变量
	public static boolean isStuckReport = false;// 在拖动，暂停，如果有一次卡顿，便重进状态
	public static int pauses = 0;
	public static int pausestemp = 0;
	public static long pausestime = 0;
	public static long st = 0;
	public static long sttemp = 0;
	public static boolean definition_select_btn = false;

	public final static int SUCCEED_DEFAULT = 1; // 默认是成功的，
	public final static int DRAGBUFFEROKFAILED = -1; // 拖动缓冲失败
	public final static int DRAGBUFFEROKSUCCEED = 0; // 拖动缓冲成功

	/**
	 * Not final, unlike the nearby result codes, so it can be reassigned at runtime.
	 */
	public static int PLAY_REPORT_PLAY_SUCCESS = 1; // 默认是成功的

	/**
	 * Evaluates to 86,400,000 ms, one day; the int product fits in an int before being widened to
	 * long.
	 */
	public final static long SEVENDAYS = 24 * 60 * 60 * 1000; // 视频缓存监听的时间
}
