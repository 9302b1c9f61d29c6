package com.s.core.common;

/**
 * 常量类
 */
public final class SConsts {
	
	/**
	 * Fixed values returned by the getters below: platform name, log tag and SDK version string.
	 */
	private static final String SDK_PLATFROM = "android";     // sdk平台
	private static final String SDK_TAG = "SpadeSDK";  	   // sdk日志打印tag
	private static final String SDK_VERSION = "2.8.3";	   // sdk版本号

	/**
	 * @MethodName: getSDKPlatfrom
	 * @Description: 获取sdk平台, android
	 * @return sdk平台
	 */
	public static String getSDKPlatfrom(){
		return SConsts.SDK_PLATFROM;
	}
	
	/**
     * @MethodName: getSDKTag
     * @Description: 获取SDK日志打印用的tag
     * @return sdk日志打印tag
     */
	public static String getSDKTag(){
		return SConsts.SDK_TAG;
	}
	
	/**
     * @MethodName: getSDKVersion
     * @Description: 获取SDK版本号
     * @return sdk版本号
     */
	public static String getSDKVersion(){
		return SConsts.SDK_VERSION;
	}
}
