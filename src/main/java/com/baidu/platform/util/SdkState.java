/*
 * Process-wide mutable flags and strings that record SDK readiness, login status and credentials.
 * They are read and written directly as public static fields with no synchronisation.
 */
package com.baidu.platform.util;

/**
 * 保存SDK状态的类
 */
public final class SdkState {
	private static String prefix = "";
	/**
	 * Fixed once at class initialisation from prefix followed by getInfoAfterLogin.
	 */
	public static final String infoAfterLoginAction = prefix + "getInfoAfterLogin";

	public static boolean isReady=false;
	public static String token = "";
	public static String userName="";
	public static String sessionId="";
	public static boolean flag=false;
	public static int loginState =  1;
	public static int sdkVersion = 0;
	public static String appId = "";
	public static String appKey;
	public static boolean isLogged=false;
}
