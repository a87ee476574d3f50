/*
 * Holds the integer action ids, the result codes grouped by interface, the fixed request paths and
 * two base URLs kept in static fields. The base URLs start as null and hold whatever a caller last
 * passed to setAppRequestUrl or setCommRequestUrl. The path getters return constant strings that
 * begin with "/" and carry no host, and nothing in this class joins a path to a base URL. The
 * class is never instantiated, and its nested classes only group the constants.
 */
package com.lz.smart.net;

public class VoiceRequest {
	/**
	 * Action values need not be unique: FINDAPP_ACTION and STATISTICS_ACTION below both hold 7, so
	 * code that branches on the value treats them as one action.
	 */
	public static final int WELCOME_ACITON = 1;// 欢迎接口
	public static final int UPGRADE_ACITON = 2;// 升级接口
	public static final int DEVICEREG_ACTION = 3;// 设备注册
	public static final int LOGIN_ACTION = 4;// 登录
	public static final int REPORTERROR_ACTION = 5;// 错误反馈
	public static final int HEARTBEAT_ACTION = 6;// 心跳
	public static final int FINDAPP_ACTION = 7;// 获取应用列表
	public static final int STATISTICS_ACTION = 7;// 统计
	public static final int RECOMTYPE_ACTION = 9;// 推荐分类

	/**
	 * In every code group shown, success values begin with 1 and failure values begin with 4. For
	 * example, HAD_UPGRADE is 10020001 and PARA_ERROR is 40020001, so the leading digit alone
	 * separates the two kinds. The values are compile-time constants, so they are read as
	 * VoiceRequest.UpgradeCode.HAD_UPGRADE without any instance.
	 */
	public final class UpgradeCode {
		public static final int HAD_UPGRADE = 10020001;// 有新版本，需要升级
		public static final int NO_UPGRADE = 10020002;// 无新版本，无需升级

		public static final int PARA_ERROR = 40020001; // 参数错误。
		public static final int CHECK_ERROR = 40020002; // 签名错误
		public static final int DATA_EXCEPTION = 40020003; // 数据异常。
		public static final int SERVER_EXCEPTION = 40020004; // 服务器错误
		public static final int COVSN_ERROR = 40020005; // 该设备版本号错误
	}

	public final class DeviceRegCode {
		public static final int RET_SUCCESS = 10030001;// 注册成功

		public static final int PARA_ERROR = 40030001; // 参数错误。
		public static final int CHECK_ERROR = 40030002; // 签名错误
		public static final int DATA_EXCEPTION = 40030003; // 数据异常。
		public static final int SERVER_EXCEPTION = 40030004; // 服务器错误
		public static final int COVSN_ERROR = 40030005; // 该设备版本号错误
		public static final int COVSN_CANNOT_REG = 40040005; // 该设备不允许注册
	}

	public final class LoginCode {
		public static final int LOGIN_SUCCESS = 10050001;// 登录成功
		public static final int LOGIN_SUCCESS_COMP_ERROR = 10050002;// 登录成功,用户信息不全
		public static final int PARA_ERROR = 40050001; // 参数错误。
		public static final int CHECK_ERROR = 40050002; // 签名错误
		public static final int DATA_EXCEPTION = 40050003; // 数据异常。
		public static final int SERVER_EXCEPTION = 40050004; // 服务器错误
	}

	public final class ReportErrorCode {
		public static final int REPORT_SUCCESS = 10060001;// 设备错误反馈成功

		public static final int REPORT_ERROR = 40060001; // 设备错误反馈失败。
	}

	public final class HeartBeatCode {
		public static final int HEART_SUCCESS = 10080001;// 心跳成功
	}

	public final class FindAppCode {
		public static final int FIND_APP_SUCCESS = 1;// 文件描述接口，查找应用列表
		public static final int FIND_APP_SUCCESS_NO_DATA = 12020002;// 信息完成,但是没有数据

		public static final int PARA_ERROR = 42020001; // 参数错误。
		public static final int CHECK_ERROR = 42020002; // 签名错误
		public static final int DATA_EXCEPTION = 42020003; // 数据异常。
		public static final int SERVER_EXCEPTION = 42020004; // 服务器错误
	}

	/**
	 * The no-data value and the four failure values equal those in FindAppCode, so a returned code
	 * is only meaningful together with the action that produced it.
	 */
	public final class RecomTypeCode {
		public static final int RECOMTYPE_SUCCESS = 12020001;// 文件描述接口，查找推荐分类
		public static final int RECOMTYPE_SUCCESS_NO_DATA = 12020002;// 信息完成,但是没有数据

		public static final int PARA_ERROR = 42020001; // 参数错误。
		public static final int CHECK_ERROR = 42020002; // 签名错误
		public static final int DATA_EXCEPTION = 42020003; // 数据异常。
		public static final int SERVER_EXCEPTION = 42020004; // 服务器错误
	}

	/**
	 * Action ids resume at 16 after 9; the values 10 to 15 are not assigned in this class.
	 */
	public static final int RECOMMUSIC_ACTION = 16;// 推荐音乐

	public final class RecomMusicCode {
		public static final int RECOMMUSIC_SUCCESS = 11010001;// 文件描述接口，获取推荐音乐
		public static final int RECOMMUSIC_SUCCESS_NO_DATA = 11010002;// 信息完成,但是没有数据
		public static final int PARA_ERROR = 41010001; // 参数错误。
		public static final int CHECK_ERROR = 41010002; // 签名错误
		public static final int DATA_EXCEPTION = 41010003; // 数据异常。
		public static final int SERVER_EXCEPTION = 41010004; // 服务器错误
	}

	public static final int FINDTYPE_ACTION = 17;// 查找分类

	public final class FindTypeCode {
		public static final int FINDTYPE_SUCCESS = 11040001;// 文件描述接口，查找分类
		public static final int FINDTYPE_SUCCESS_NO_DATA = 11040002;// 信息完成,但是没有数据
		public static final int PARA_ERROR = 41040001; // 参数错误。
		public static final int CHECK_ERROR = 41040002; // 签名错误
		public static final int DATA_EXCEPTION = 41040003; // 数据异常。
		public static final int SERVER_EXCEPTION = 41040004; // 服务器错误
	}

	public static final int MUSICPLAY_ACTION = 18;// 获取播放地址

	public static final int UPLOADPLAYLOG_ACTION = 19;// 上传播放日志

	public static final int UPLOADERRORLOG_ACTION= 20;// 上传错误日志

	/**
	 * Every member is static or a nested constants class, so no instance is ever needed.
	 */
	private VoiceRequest() {
	}

	/**
	 * Both fields are null until the matching setter runs, and each setter replaces the old value
	 * without any checks.
	 */
	private static String appUrl;
	private static String commUrl;

	public static void setAppRequestUrl(String url) {
		appUrl = url;
	}

	public static String getAppRequestUrl() {
		return appUrl;
	}

	public static String getCommRequestUrl() {
		return commUrl;
	}

	public static void setCommRequestUrl(String url) {
		commUrl = url;
	}

	// 欢迎
	public static String getWelcomeUrl() {
		// Each path getter returns a fixed relative path, and the caller must put the right base
		// URL in front of it.
		return "/config.action";
	}

	// 升级
	public static String getUpgradeUrl() {
		return "/upgrades.action";
	}

	// 注册
	public static String getDeviceReg() {
		return "/devicereg.action";
	}

	// 登录
	public static String getLoginUrl() {
		return "/login.action";
	}

	// 错误反馈
	public static String getReportError() {
		return "/reporterror.action";
	}

	// 上传日志接口
	public static String getUploadLog() {
		return "/upload/log.action";
	}
	
	// 心跳
	public static String getHeartBeatUrl() {
		return "/heartbeat.action";
	}

	// 获取应用列表
	public static String getXiriData() {
		return "/findapp.action";
	}

	// 获取推荐分类
	public static String getRecommType() {
		return "/recomtype.action";
	}

	// 请求推荐音乐
	public static String getRequestRecommend() {
		return "/recommend2.action";
	}

	// 请求查找分类
	public static String getFindType() {
		return "/findtype.action";
	}

	// 请求播放音乐
	public static String getMusicPlay() {
		return "/play.action";
	}

	//上传播放歌曲日志接口
	public static String getUploadPlayMusicLog() {
		return "/operate.action";
	}
}
