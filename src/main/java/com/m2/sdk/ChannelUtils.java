/*
 * Connects the Cocos2d-x game layer to the channel SDK wrapper. Requests such as init, login,
 * logout, pay, share and extension calls are forwarded to ChannelAndroid.sharePlatform(); init
 * runs on the GL thread and the rest on the UI thread. Most results come back through the
 * onXxxRespone methods, which queue the matching native callback on the GL thread with
 * Cocos2dxGLSurfaceView.queueEvent. The static flags isInited, isNeedShowLogin and loginParam let
 * a login that arrives before init wait and be replayed once init completes. The class also
 * classifies the network, checks for foreground, exits or restarts the process, and saves a
 * cropped 180x180 copy of the app icon.
 */
package com.m2.sdk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.DeepLinkHelper;
import com.m2.m2frame.EDUNSDKUtil;
import com.m2.m2frame.PlatformInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ChannelUtils {
	/**
	 * Starts as null and is returned by getActivity(). Callers of getActivity() (login,
	 * isAppOnForeground, getNetStatus, getNetCarrier, restartPackage) need it to be assigned
	 * first. The other methods use AppActivity.getActivity() instead.
	 */
	public  static  AppActivity actionActivity = null ;
	public static AppActivity getActivity(){
		return actionActivity;
	}
	// 检测网络
	public static boolean checkNetwork() {
		// Returns false at once, without waiting for the dialog. The user's choice only opens
		// system settings or ends the process, so callers must retry on their own.
		if (!AppActivity.getActivity().isNetworkAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AppActivity.getActivity());
			builder.setMessage("网络不可用,请设置网络");
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_SETTINGS);
							AppActivity.getActivity().startActivityForResult(
									intent, 0);
						}
					});

			builder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						}
					});
			builder.show();
			return false;
		}
		return true;
	}

	/**
	 * These flags are shared between the UI-thread runnable in login and whichever thread calls
	 * onInitedRespone.
	 */
	public static Boolean isInited = false;
	public static Boolean isLogined = false;
	public static Boolean isNeedShowLogin = false;
	public static String loginParam = "";
	/**
	 * isInited is set before login is replayed so the replayed runnable sees true and reaches the
	 * SDK. nativeInitRespone runs directly on the calling thread; unlike the other responses, it
	 * is not queued on the GL thread.
	 */
	public static void onInitedRespone(final String result) {
		isInited = true;
		if (isNeedShowLogin == true){
			isNeedShowLogin = false;
			login(loginParam);
		}
		nativeInitRespone(result);
	}
	public static native void nativeInitRespone(String param);

	/**
	 * loginParam is stored before posting, so a login deferred because init was not done is
	 * replayed later with the latest parameter. For example, login("a") before init only sets
	 * isNeedShowLogin; onInitedRespone then calls login("a") again, and this time it goes to the
	 * SDK.
	 */
	public static void login(final String param) {
		loginParam = param;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInited){
					ChannelAndroid.sharePlatform().login(loginParam);
				}else {
					isNeedShowLogin = true;
				}
			}
		});

	}

	/**
	 * SDK init runs on the GL thread. If no GL view exists yet, the call is dropped and isInited
	 * never becomes true from this path.
	 */
	public static void initChannel(final String param) {
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView){
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					ChannelAndroid.sharePlatform().init(param);
				}
			});
		}
		
	}
	/**
	 * isLogined is cleared right away, but the native callback is queued. If there is no GL view,
	 * native code is not told.
	 */
	public static void onLogoutRespone(final String result) {
		isLogined = false;
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView){
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLogoutRespone(result);
				}
			});
		}
	}
	public static void onPayRespone(final String result) {
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView){
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativePayRespone(result);
				}
			});
		}
	}
	public static void onLoginRespone(final String result) {

		isLogined = true;
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView){
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLoginRespone(result);
				}
			});
		}	}

	public static void logout(final String param) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAndroid.sharePlatform().logout(param);
			}
		});

	}
	
	public static void pay(final String param) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAndroid.sharePlatform().pay(param);
			}
		});
		
	}

	// 按type分发扩展接口，未识别的交给渠道SDK处理
	public static void extenInter(final String type, final String param) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type.equals("getPermissionsResult")){
					// The boolean is sent to native code as the string "true" or "false".
					onExtenInterRespone("getPermissionsResult",AppActivity.getActivity().getPermissionsResult() ? "true" : "false");
				}else if (type.equals("buglyUserId")) {
					AppActivity.getActivity().buglyUserId(param);
				} else if (type.equals("buglyUserValue")) {
					AppActivity.getActivity().buglyUserValue(param);
				}else if(type.equals("openNotificationSetting")){
					AppActivity.getActivity().openNotificationSetting();
				}else if(type.equals("checkDeepLink")){
					DeepLinkHelper.getInstance().checkLink();
				}else if(type.equals("edun_login")){
					EDUNSDKUtil.getInstance().login(param);
				}else if(type.equals("edun_logout")){
					EDUNSDKUtil.getInstance().logout();
				}else if(type.equals("edun_registerInfoReceiver")){
					EDUNSDKUtil.getInstance().registerInfoReceiver();
				}else if(type.equals("edun_getCollectData")){
					String collectData = EDUNSDKUtil.getInstance().getCollectData();
					onExtenInterRespone("edun_getCollectData",collectData);
				}else if(type.equals("saveApplicationIcon")){
					saveApplicationIcon();
				}else{
					ChannelAndroid.sharePlatform().extenInter(type, param);
				}
			}
		});
	}
	/**
	 * The reply is dropped if there is no GL view.
	 */
	public static void onExtenInterRespone(final String type,final String param){
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView){
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {

					nativeExtenInterRespone(type, param);
				}
			});
		}
	}
	
	public static void share(final String param) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAndroid.sharePlatform().share(param);		
			}
		});
	}
	/**
	 * Unlike the other responses, this native callback is posted to the UI thread, not queued on
	 * the GL thread.
	 */
	public static void onShareRespone(final String param) {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeShareRespone(param);		
			}
		});
	}
	

	public static void userCenter() {
		AppActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAndroid.sharePlatform().userCenter();
			}
		});
	}

	public static boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getActivity().getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		// Visible or background processes do not count.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process whose name equals the package name counts. Extra processes of the app
			// with other names are ignored.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends an empty logout result to native code without clearing isLogined, unlike
	 * onLogoutRespone.
	 */
	public static void loginOutInOpenGL() {
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		if (null != glView) {
			glView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLogoutRespone("");
				}
			});
		}
	}
	
	/**
	 * Audio is stopped and the SDK is told to exit before the process is killed, because nothing
	 * runs after the kill.
	 */
	public static void exitApplication(){
		Cocos2dxHelper.stopAllEffects();
		Cocos2dxHelper.stopBackgroundMusic();
		ChannelAndroid.sharePlatform().platformExit();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * Unlike exitApplication, this skips stopping audio and skips platformExit.
	 */
	public static void terminalApplication(){
		AppActivity.getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
   			System.exit(0);

	}
	public static native void nativeSetAdId(String adId);
	public static native void nativeSetAssetsUpdateUrl(String updateUrl);

	public static native void nativeSetPlatform(int platformID);

	public static native void nativeSetExtendFilePath(String path);

	public static native void nativeSetChannel(int channel);

	/**
	 * Native setters that pass platform and channel configuration to the game layer.
	 */
	public static native void nativeSetChannelParams(int platformID,
			int sdkVersion, int packageFlag, String assetsUrl,
			String platformName, String serverListUrl);

	public static native void nativeExtenInterRespone(String type,
			String param);

	public static native void nativePayRespone(String param);

	public static native void nativeLoginRespone(String param);

	public static native void nativeLogoutRespone(String param);
	
	public static native void nativeShareRespone(String param);

	public static native String nativeGetLuaTraceBack();

	/**
	 * Returns 1 for Wi-Fi. For mobile, it returns 3 only for EVDO_A, 2 for CDMA, EDGE or GPRS, and
	 * 4 for any other subtype, so UMTS or LTE both give 4. Any other connected type gives 0, and
	 * no active connection gives 5.
	 */
	public static int getNetStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		int NETWORK_CLASS_OTHER = 0;
		int NETWORK_CLASS_WIFI = 1;
		int NETWORK_CLASS_2_G = 2;
		int NETWORK_CLASS_3_G = 3;
		int NETWORK_CLASS_UNKNOWN = 4;
		int NETWORK_NOT_CONNECT = 5;

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			int networkType = activeNetInfo.getType();

			if (networkType == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_CLASS_WIFI;
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				int subtype = activeNetInfo.getSubtype();
				if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_A) {
					return NETWORK_CLASS_3_G;
				} else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA
						|| subtype == TelephonyManager.NETWORK_TYPE_EDGE
						|| subtype == TelephonyManager.NETWORK_TYPE_GPRS) {
					return NETWORK_CLASS_2_G;
				} else {
					return NETWORK_CLASS_UNKNOWN;
				}
			} else {
				return NETWORK_CLASS_OTHER;
			}
		}

		return NETWORK_NOT_CONNECT;
	}

	public static String getNetCarrier() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// The carrier is inferred from the radio subtype, not read from the SIM.
		String CHINA_TELECOM_NAME = "中国电信",
				CHINA_MOBILE_NAME = "中国移动",
				CHINA_UNICOM_NAME = "中国联通",
				WIFI_NAME = "WIFI",
				NO_NETWORK = "无网络";

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			int networkType = activeNetInfo.getType();

			if (networkType == ConnectivityManager.TYPE_WIFI) {
				return WIFI_NAME;
			} else if (networkType == ConnectivityManager.TYPE_MOBILE ) {
				// EVDO_A or CDMA map to the first name, EDGE to the second and GPRS to the third.
				// Other subtypes return getSubtypeName(), such as "LTE". A connected type that is
				// neither Wi-Fi nor mobile returns an empty string.
				if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
					return CHINA_TELECOM_NAME;
				} else if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
					return CHINA_MOBILE_NAME;
				} else if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
					return CHINA_UNICOM_NAME;
				} else {
					return activeNetInfo.getSubtypeName();
				}
			} else {
				return "";
			}
		}

		return NO_NETWORK;
		}

	/**
	 * Lets the SDK exit, then starts the package's own launch intent as a new task and ends the
	 * current process. The package needs a launch activity: getLaunchIntentForPackage returns null
	 * otherwise, and addFlags then throws.
	 */
	public static void restartPackage(){
		ChannelAndroid.sharePlatform().platformExit();
		Context context = getActivity().getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
		System.exit(0);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Used only as an existence test. The returned info is discarded, and
			// NameNotFoundException means the package is not installed.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	//裁剪并保存应用图标
	public static void saveApplicationIcon() {
		// 获取原始图标
		BitmapDrawable bitmapDrawable = (BitmapDrawable) PlatformInfo.getApplicationIcon();
		// The cast requires the icon to be a BitmapDrawable and throws ClassCastException for any
		// other drawable type.
		Bitmap sourceBitmap = bitmapDrawable.getBitmap();

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();

		// 创建一个新的Bitmap对象
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The icon is drawn into a fresh ARGB_8888 bitmap so the per-pixel alpha can be read from
		// a known format.
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 清空画布
		canvas.drawARGB(0, 0, 0, 0);

		// 绘制原始图标到新的Bitmap上
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);

		// 计算不透明像素所在的边界
		int left = width;
		// The bounds start inverted (left = width, right = 0), so the first pixel with alpha above
		// zero sets them. For a 192x192 icon whose visible pixels span x 8..183 and y 8..183, the
		// crop is 176x176. If every pixel is fully transparent, the crop width becomes 1 - width,
		// and createBitmap throws.
		int top = height;
		int right = 0;
		int bottom = 0;

		// Reads every pixel with getPixel, which costs width*height calls. The box is then cropped
		// inclusively (+1) and stretched to 180x180 regardless of aspect ratio.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int pixel = resultBitmap.getPixel(x, y);
				int alpha = Color.alpha(pixel);
				if (alpha > 0) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
			}
		}

		// 剪切到不透明区域
		resultBitmap = Bitmap.createBitmap(resultBitmap, left, top, right - left + 1, bottom - top + 1);

		// 缩放图标大小至180x180
		resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 180, 180, true);

		// 获取应用内部存储的文件夹路径
		File filesDir = AppActivity.getActivity().getFilesDir();
		// 创建Icon文件夹
		File file = new File(filesDir, "appIcon");
		// The result of mkdirs is not checked. If the folder is missing, opening the stream
		// throws, and the catch below handles it.
		if (!file.exists()) {
			file.mkdirs();
		}
		// 保存PNG图片到指定路径
		String filePath = file.getPath() + File.separator + "appIcon.png";
		// Try-with-resources closes the stream. Any existing appIcon.png is overwritten.
		try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
			if (resultBitmap != null) {
				resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				// The logged size is always 180x180, because the bitmap was scaled just above.
				System.out.println("保存的图片尺寸：" + resultBitmap.getWidth() + "x" + resultBitmap.getHeight());
			}
		} catch (Exception e) {
			// Failures are only printed, and this method never reports a result back to native
			// code.
			e.printStackTrace();
		}
    }

	public static String getLuaTraceBack(){
		// Returns whatever the native layer reports as the current Lua traceback.
		return nativeGetLuaTraceBack();
	}
}
