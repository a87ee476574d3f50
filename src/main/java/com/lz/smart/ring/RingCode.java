/*
 * Holds the integer result codes of the ring service, grouped by range. 1000 is an interface
 * error. The 2000 series covers parameters, authentication and login tokens. The 5000 series
 * covers verification codes, services, subscriptions and ring-setting failures. The 8100 series
 * covers the outcome of each operation, with 5555 and 9999 as catch-alls. The constants have no
 * behaviour; callers compare a received code against them.
 */
package com.lz.smart.ring;

/**
 * RING_SERVICE_NOT_SUPPORT and RING_NOT_SUPPORT_PROVICE both hold 5013, so a received 5013 matches
 * either name, and the two cannot be separate case labels in one switch.
 */
public class RingCode {
	
	//1000 接口异常
	public static final int RING_INTERFACE_EXCEPTION = 1000;		
	
	//2000 参数异常
	public static final int RING_PARA_EXCEPTION = 2000;				
	//2001 参数为空
	public static final int RING_PARA_EMPTY = 2001;					
	//2002 参数格式错误
	public static final int RING_PARA_FORMAT_ERROR= 2002;			
	//2003 参数越界
	public static final int RING_PARA_OUT_OF_RANGE = 2003;		
			
	//2004 登陆用户鉴权失败
	public static final int RING_AUTHENTIC_ERROR=2004;				
	//2006 logintoken 超时
	public static final int RING_LOGIN_TOKEN_TIMEOUT=2006;		
	//2007 logintoken 失效
	public static final int RING_LOGIN_TOKEN_INVALID=2007;			
			
	//5006 验证码错误
	public static final int RING_RANDCODE_ERROR=5006;
	//5007 获取验证码的次数超过上限
	public static final int RING_EXCESS_MAX_REQUEST_TIMES=5007;	
	//5008 接口调用时间间隔错误
	public static final int RING_INTER_TIME_ERROR=5008;				
	//5013 业务未开通、未订购
	public static final int RING_SERVICE_NOT_SUPPORT=5013;			
	//5013 不支持的省份
	public static final int RING_NOT_SUPPORT_PROVICE=5013;		
	//5555 未知异常
	public static final int RING_UNKNOWN_ERROR=5555;	
	//9999 找不到区域省份
	public static final int RING_CANNOT_FIND_DISTRICT=9999;				

	//5101 开通彩铃业务失败
	public static final int RING_OPEN_CAILING_SERVICE_FAIL=5101;	
	//5102 开通成功，订购歌彩失败
	public static final int RING_CAILING_SUCCESS_GECAI_FAIL=5102;	
	//5104 本号没有订购过任何彩铃
	public static final int RING_SEARCH_CAILING_FAIL=5104;			
	//5105 您没有订购过任何彩铃歌彩
	public static final int RING_SEARCH_GECAI_FAIL=5105;			
	//5002 彩铃业务状态为暂停，并且话机状态为未打开
	public static final int RING_CAILING_STATE_PAUSE_NOT_SET=5002;	

	
	//8104 按标签查询铃声成功
	public static final int RING_SEARCH_RING_TAG_SUCCESS=8104;	
	//8100 按标签查询铃声失败
	public static final int RING_SEARCH_RING_TAG_FAIL=8100;		
	//8101 获取随机码成功
	public static final int RING_GET_RANDCODE_SUCCESS=8101;		
	//8102 登陆成功
	public static final int RING_LOGIN_SUCCESS=8102;				
	//8103 获取令牌成功
	public static final int RING_GET_TOKEN_SUCCESS=8103;			
	//8105 开通彩铃设置成功
	public static final int RING_OPEN_SET_DIY_SUCCESS=8105;		
}
