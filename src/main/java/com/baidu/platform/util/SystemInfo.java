/*
 * Static helpers for screen metrics, app and channel identity, foreground state, network address
 * and manifest metadata, plus storage paths under the external storage root. Some helpers take a
 * Context parameter, while others read the Context from the SdkContext singleton, which must
 * already be set. getChannelId stores its first result in the "channelid" shared preferences, so
 * later calls skip BDGameSDK. Failures in the reflective, network and metadata lookups are
 * swallowed and reported as default values.
 */
package com.baidu.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkContext;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 系统信息工具类
 */
public class SystemInfo {
	/**
	 * These paths are computed once at class load and end with a slash; downloadDirName is only
	 * the suffix, without the storage root or a trailing slash.
	 */
	public static String cachePath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/cache/";
	public static String downloadDirName = "/com.baidu.gamesdk/sdk/download";
	public static String downloadPath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/download/";
    public static String uploadPath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/upload/";
    public static String portraitLogoFileName = "logoinfo_portrait.txt";      
    public static String landscapeLogoFileName = "logoinfo_landscape.txt";    	
    public static String adInfoFileName = "adinfo.txt";
	private static Logger logger = Logger.getLogger(SystemInfo.class.getName());

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
	 * 0.5 = 5.0, so 5.
	 */
	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static String getGameVersion() {
		return DeviceUtils.getAppVersionName();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Looks in the cached preference first, then asks BDGameSDK, and replaces a null or empty
	 * channel with "60000". The chosen value is committed synchronously, so it is never queried
	 * from BDGameSDK again.
	 */
	public static String getChannelId() {
		SharedPreferences info = SdkContext.getInstance().context
				.getSharedPreferences("channelid", Context.MODE_PRIVATE);
		String channelId = info.getString("channelid", null);
		if (channelId == null) {
			channelId = BDGameSDK.getChannel(SdkContext.getInstance().context);
			if (channelId == null || channelId.equals("")) {
				channelId = "60000";
			}
			SharedPreferences.Editor edit = info.edit();
			edit.putString("channelid", channelId);
			edit.commit();
		}
		return channelId;
	}

	/**
	 * True only when a running process named exactly after the package has foreground importance;
	 * a null process list counts as not foreground.
	 */
	public static boolean isAppForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String pkgName = context.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses;
		appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(pkgName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}
 
	/**
	 * Looks up the internal status_bar_height resource id through reflection; returns -1 if any
	 * step throws.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = -1;  
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6; returns "" when none is found or a SocketException occurs.
	 */
	public static String getIpAddress() {
	    String ipaddress = "";
	    try {
	        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	        loop:
	        while (en.hasMoreElements()) {
	            NetworkInterface nif = en.nextElement();
	            Enumeration<InetAddress> inet = nif.getInetAddresses();
	            while (inet.hasMoreElements()) {
	                InetAddress ip = inet.nextElement();
	                if (!ip.isLoopbackAddress()) {
	                  ipaddress = ip.getHostAddress();
	                  break loop; //find first ipaddress, break
	                }
	            }
	        }
	    } catch (SocketException ex) {
	    }
	    return ipaddress;
	}
    
	/**
	 * Reads the integer meta-data BDPlatformType from the manifest; gives 0 when it is absent or
	 * on any exception, including a missing meta-data bundle.
	 */
	public static int getBdPlatformType(){
	    int bdPlatformType = 0;
	    try {
	        Context context = SdkContext.getInstance().context;
	        ApplicationInfo appInfo;
	            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

	            Bundle metaData = appInfo.metaData;
	            bdPlatformType = metaData.getInt("BDPlatformType", 0);
	    } catch (Exception e) {

	    }	
	    return bdPlatformType;	   
	}
}
