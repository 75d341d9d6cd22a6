/*
 * Exposes a set of static entry points that the game's script layer calls through Cocos, and
 * forwards each call to the platform, payment, statistics, push, ad, ping, photo and
 * customer-support helpers. Most methods return a value at once, built from Android system
 * services or a helper singleton, and fall back to an empty string, false, 0 or -1 when a lookup
 * throws. Results that arrive later go back to the script by calling RGCocosCallbackHelper with a
 * JavaScript snippet or a JSON string. The static flags hasCalledEnterGame and
 * isFirstCallReadyLogin keep state across calls, and they are read and written only inside
 * runnables posted to the UI thread. A few methods depend on earlier steps, such as
 * checkLocalHeadPic running after user info has been uploaded.
 */
package com.cocos.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import app.callback.ActionCallback;
import app.helper.ActivityHelper;
import app.notch.NotchDetector;
import app.photo.DeviceIdUtil;
import app.photo.PhotoPicker;
import app.stats.sdk.StatsSdk;

import com.velvatro.helper.AdHelper;
import com.velvatro.helper.PayHelper;
import com.velvatro.helper.PingHelper;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.PushHelper;
import com.velvatro.helper.RGUpgradeHelper;
import com.velvatro.helper.StatisticsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONObject;

public class RGAndroidCocosHelper {
	private static final String TAG = RGAndroidCocosHelper.class.getCanonicalName();
    
	/**
	 * Platform tag put into the device-id JSON, the ad callback script and the fallback channel
	 * and SID strings, such as "app_android" and "appandroid".
	 */
	private static final String curtPlatForm = "android";
	private static boolean hasCalledEnterGame = false; //为了防止多次调用 OnEnterGame
	private static boolean isFirstCallReadyLogin = true; //true 第一次调用， 后续调用 都是 false
	/**
	 * Public and mutable. It starts as an empty string, and GetDeepLinkData returns whatever has
	 * been assigned to it by that time.
	 */
	public static String DeepLink = "";
	
	/**
	 *
	 * deeplink获取参数
	 * @return
	 */
	public static String GetDeepLinkData(){
		return DeepLink;
	}
	/**
	 * 获取国家码：依次尝试 SIM 卡、移动网络、系统配置
	 * @return
	 */
	public static String native3rdCountry() {
		// Tries three sources in a fixed order and stops at the first two-letter value, returned
		// uppercased: the SIM country, then the network country, then the first locale of the app
		// configuration. For example, a SIM value of "us" gives "US" right away. If no source
		// gives two letters, the result is an empty string.
		Log.d("JS_CALL_JAVA", "native3rdCountry");
		Context context = ActivityHelper.getContext();
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String value = "";
		// With no telephony service, both SIM and network checks are skipped and only the locale
		// source is used.
		if (mTelephonyMgr != null) {
			// SimCountryIso 还是基于sim卡的国家码
			value = mTelephonyMgr.getSimCountryIso();
			if (value != null && value.length() == 2) { // SIM country code is available
				value = value.toUpperCase();
				return value;
			}

			// 如果没有Sim卡，那就不准了, 只知道sp 提供商，即移动网络的国家信息
			if (mTelephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) { // 3rd telecom operators
				// CDMA phones take the country from the operator system property. A null return
				// there fails the length check below, so control moves on to the locale.
				value = getCDMACountryIso();
			} else {
				value = mTelephonyMgr.getNetworkCountryIso();
			}

			if (value != null && value.length() == 2) { // network country code is available
				value = value.toUpperCase();
				return value;
			}
		}

		// From API 24 the configuration holds a locale list and only its first entry is used.
		// Older versions read the single locale field.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			value = context.getResources().getConfiguration().getLocales().get(0).getCountry();
		} else {
			value = context.getResources().getConfiguration().locale.getCountry();
		}

		if (value != null && value.length() == 2) {
			value = value.toUpperCase();
			return value;
		}

		// Also reached when the locale has no country, since getCountry then gives a string whose
		// length is not 2.
		return "";
	}

	// 根据 CDMA 运营商的 MCC 得到国家码
	private static String getCDMACountryIso() {
		try {
			// SystemProperties is reached through reflection, so a missing class or method ends up
			// in the catch blocks below and the method returns null.
			final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			final Method get
					= systemProperties.getMethod("get", String.class);
			final String operatorNumeric = (String) get.invoke(
					systemProperties, "ro.cdma.home.operator.numeric");

			// Only the first three digits of the property are parsed. For example, "310000" gives
			// 310, which maps to "US". A value shorter than three characters, a non-numeric value
			// or a null value throws, and the matching catch returns null.
			switch (Integer.parseInt(operatorNumeric.substring(0, 3))) {
				case 204:
					return "NL";
				case 232:
					return "AT";
				case 247:
					return "LV";
				case 255:
					return "UA";
				case 262:
					return "DE";
				case 283:
					return "AM";
				case 310:
				case 311:
				case 312:
				case 316:
					return "US";
				case 330:
					return "PR";
				case 414:
					return "MM";
				case 434:
					return "UZ";
				case 450:
					return "KR";
				case 455:
					return "MO";
				case 460:
					return "CN";
				case 619:
					return "SL";
				case 634:
					return "SD";
				default:
					// Codes with no case, and every caught exception, both reach the final return
					// of null.
					break;
			}
			// returns null on any error

		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (IllegalAccessException iae) {
		} catch (InvocationTargetException ite) {
		} catch (NullPointerException npe) {
		} catch (NumberFormatException nfe) {
		} catch (IndexOutOfBoundsException ioobe) {
		}
		return null;
	}
	
	/**
	 *
	 * 是否为 Release 包（非 debuggable）
	 * @return
	 */
	public static boolean GetReleaseState() {
		boolean state = false;
		try {
			// state is true when the app is marked debuggable. The method returns the inverse, so
			// a debuggable build gives false, and any exception while reading the flag leaves
			// state false and gives true.
			if ((ActivityHelper.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				state = true;
			}
		} catch (Exception e) {
		}

		Log.d("DebugState", state ? "True" : "False");
		return !state;
	}

	/**
	 * 获取androidid
	 * @return
	 */
	public static String GetAndroidId() {
		String androidId = "";
		try {
			// If the lookup throws, the initial empty string is returned.
			androidId = Settings.System.getString(ActivityHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		Log.d(TAG, "GetAndroidId:" + androidId);
		return androidId;
	}

	/**
	 * 获取GA广告ID
	 * @return
	 */
	public static String GetGaid() {
		String googleAId = StatisticsHelper.getInstance().GoogleAID;
		Log.d(TAG, "GetGaid:" + googleAId);
		return googleAId;
	}

	/**
	 * 返回当前应用的渠道ID(TA)
	 * @return
	 */
	public static String GetChannelId() {
		String channelId = "";
		try {
			// The channel is always this fixed string. The catch assigns a different value, "app_"
			// plus the platform tag.
			channelId = "global_googleplay";
		} catch (Exception e) {
			e.printStackTrace();
			channelId = "app_"+curtPlatForm;
		}

		return channelId;
	}

	/**
	 * 获取实名认证状态，出错时返回 -1
	 * @return
	 */
	public static int GetRealnameStatus() {
		int status = 0;

		try {
			status = PlatformHelper.getInstance().getRealNameStatus();
		} catch (Exception e) {
			// -1 is returned at once, so the log line below runs only on success.
			return -1;
		}

		Log.d(TAG, "GetRealnameStatus:" + status);
		return status;
	}

	/**
	 * 获取平台SID
	 * @return
	 */
	public static String GetPlatformSID() {
		String sid = "";
		try {
			sid = PlatformHelper.getInstance().getServerFlag();
		} catch (Exception e) {
			// On any exception from the platform helper, the SID becomes "appandroid".
			sid = "app"+curtPlatForm;
			e.printStackTrace();
		}
		return sid;
	}

	/**
	 * 根据ID获取商品的价格数值
	 */
	public static String GetStorePriceValById(String id) {
		return PayHelper.getInstance().getPriceValById(id);
	}

	/**
	 * 根据ID获取商品的价格
	 */
	public static String GetStorePriceById(String id) {
		return PayHelper.getInstance().getPriceById(id);
	}

    /**
     * 判断第三方平台能否登录
     */
    public static boolean CanPFLogin(String platform) {
        return PlatformHelper.getInstance().canLogin(platform);
    }

    /**
     * 判断第三方平台能否分享
     */
    public static boolean CanPFShare(String platform) {
        return PlatformHelper.getInstance().CanPFShare(platform);
    }


    /**
     * 获取手机bundle的版本名 如1.0.0
     * @return
     */
	public static String GetVersionName() {
		String versionName = "";
        try {
        	PackageManager manager = ActivityHelper.getContext().getPackageManager();
            // Reads the versionName of this app's own package. If the package lookup throws
            // NameNotFoundException, the method returns an empty string.
            PackageInfo info = manager.getPackageInfo(ActivityHelper.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
	};


	/**
	 * 判断是否需要选择支付方式
	 */
	public static boolean GetNeedChoosePay() {
		// Always false, so the script is never asked to pick a payment method.
		return false;
	}


	/**
	 * 调用支付
	 * productId (String)
	 * productPrice (String): Product Price for the payment
	 * gcode (int) : roleId ,
	 * productName(String) productName,
	 * productDesc (String) productDesc
	 */
	public static void Pay(String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc) {
		Log.d("Pay", "Pay Start!!!!");
		// The three Pay variants only log and pass every argument, unchanged, to the matching
		// PayHelper method. The outcome comes back through that helper and not through a return
		// value.
		PayHelper.getInstance().Pay(productId, productPrice,  productPriceVal, gcode, productName, productDesc);
	}

	public static void PayByProductId(String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc, String OrderGoodsJson) {
		Log.d("PayWithProductId", "Pay Start!!!!  goodsId ====== " + productName);
		PayHelper.getInstance().PayWithProductId(productId, productPrice,  productPriceVal, gcode, productName, productDesc, OrderGoodsJson);
	}

	public static void PayByProductIdAndPreOrderId(String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc, String OrderGoodsJson, String preOrderId) {
		Log.d("PayByPreOrderId", "Pay Start!!!!  goodsId ====== " + productName + " preOrderId " + preOrderId);
		PayHelper.getInstance().PayWithProductIdAndPreOrderId(productId, productPrice,  productPriceVal, gcode, productName, productDesc, OrderGoodsJson, preOrderId);
	}

	//获取商店的币种
	public static String GetStoreCurrentyCode() {
		Log.d("JS_CALL_JAVA", "GetStoreCurrentyCode");
		return PayHelper.getInstance().getCurrencyCode();
	}

    /**
     * 根据商品ID获取商店价格
     */
    public static String GetStorePriceByGoodsId(String googleStoreJson) {
        return PayHelper.getInstance().getPriceByGoodsId(googleStoreJson);
    }

    public static String GetStorePriceValByGoodsId(String googleStoreJson) {
        return PayHelper.getInstance().getPriceValByGoodsId(googleStoreJson);
    }

	/**
	 * 第三方平台登录
	 * @param platform : "appwx" "appqq"
	 */
	public static void PFLogin(String platform){
		 PlatformHelper.getInstance().LoginPF(platform);
	}

	/**
	 * 第三方平台分享
	 * @param platform: 分享平台
	 * @param photoUrl: 图片的路径
	 * @param appId: 平台的appid
	 * @param logicSid: 逻辑Sid
	 */
	public static void PFShare(String platform, String photoUrl, String appId, String logicSid) {
		PlatformHelper.getInstance().Share(platform, photoUrl, appId, logicSid);
	}

	public static void Share(String platform, String content, String url) {
		PlatformHelper.getInstance().Share(platform, content, url);
	}

	public static void ConsumeOneGoods(String simpleGoods){
        PayHelper.getInstance().consumeOneGoods(simpleGoods);
    }

	/**
	 * 检查丢单
	 */
	public static void CheckLostOrders() {
		PayHelper.getInstance().checkLostOrders();
	};

	/**
	 * 跳转到手机商店评分页面
	 */
	public static void OpenStorePage() {
        PlatformHelper.getInstance().openStore();
	}

	/**
	 * 当游戏进入InGame 的场景时调用，只生效一次
	 */
	public static void callOnEnterGame(){
		// The flag is checked and set inside the runnable, so every read and write happens on the
		// UI thread. Only the first runnable to run calls onEnterGame, and any later call does
		// nothing.
		ActivityHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!hasCalledEnterGame){
					hasCalledEnterGame = true;
					ActivityHelper.getActivity().onEnterGame();
				}
			}
		});
	}

	/**
	 * 登陆场景准备登陆时调用
	 * 只有第一次调用传 true, 后续调用为 false;
	 */
	public static void callOnReadyToLogin(){
		ActivityHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first run passes true and clears the flag. Every later run passes false, but
				// OnReadyToLogin is still called each time.
				boolean isFirst = isFirstCallReadyLogin;
				if(isFirstCallReadyLogin) {
					isFirstCallReadyLogin = false;
				}
				ActivityHelper.getActivity().OnReadyToLogin(isFirst);
			}
		});
	}
	/**
	 * 获取平台登录码
	 */
	public static void GetPFCode(String platform){
		PlatformHelper.getInstance().getLoginCode(platform);
	}

	/**
	 * 获取适合 TA 的平台设备ID
	 */
	public static String getTADeviceId(){

		String taDeviceId = "" ;
		// Any exception from the statistics helper leaves the result as an empty string.
		try {
			taDeviceId = StatisticsHelper.getInstance().getTADeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taDeviceId ;
	}

	public static String GetAppPushToken() {
		Log.d("PushHelper", "GetAppPushToken");
		return PushHelper.getInstance().getPushToken(ActivityHelper.getContext());
	}

	public static void AddTimeTriggerPushWithTitle(String msg, String title, String action, int showAfterSeconds) {
		Log.d("PushHelper", "AddTimeTriggerPushWithTitle:" + msg + "," + title +"," + action);
		PushHelper.getInstance().addLocalPush(ActivityHelper.getContext(), msg, title, action, showAfterSeconds);
	}


	/**
	 * 获取 Appsflyer 的 DeviceId
	 */
	public static String GetAppsflyerDeviceId(){
		Log.d("JS_CALL_JAVA", "GetAppsflyerDeviceId");
		return StatisticsHelper.getInstance().getAppsFlyerId();
	}

	//获取设备语言
	public static String GetDeviceLanguage() {
		Locale deviceLocal;
		// From API 24 the first entry of the default locale list is used. The result joins
		// language and country with a hyphen, for example "en" and "US" give "en-US". A locale
		// with no country gives "en-".
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			deviceLocal = android.os.LocaleList.getDefault().get(0);
		} else {
			deviceLocal = Locale.getDefault();
		}
		String deviceLanguage = deviceLocal.getLanguage() + "-" + deviceLocal.getCountry();
		Log.d("JS_CALL_JAVA", "GetDeviceLanguage==" + deviceLanguage);
		return deviceLanguage;
	}

	/**
	 * @return 返回当前App所在的国家
	 */
	public static String GetDeviceCountry(){
		Log.d("JS_CALL_JAVA", "GetDeviceCountry");
		// Reads the JVM default locale, not the telephony sources used by native3rdCountry, so the
		// two can differ.
		return Locale.getDefault().getCountry();
	}

	/**
	 * 获取手机的 Build 信息
	 * @return
	 */
	public static String GetBuildInfo()
	{
		JSONObject _obj = new JSONObject();
		try {
            // Copies the Build fields into a flat JSON object. TIME goes in as a number and the
            // other fields as strings. If a put throws, the keys added before it are still
            // returned.
            _obj.put("board",Build.BOARD);
            _obj.put("bootLoader",Build.BOOTLOADER);
            _obj.put("brand",Build.BRAND);
            _obj.put("device",Build.DEVICE);
            _obj.put("display",Build.DISPLAY);
            _obj.put("fingerPrint",Build.FINGERPRINT);
			_obj.put("hardware",Build.HARDWARE);
			_obj.put("host",Build.HOST);
			_obj.put("id",Build.ID);
            _obj.put("manufacturer",Build.MANUFACTURER);
            _obj.put("model",Build.MODEL);
            _obj.put("product",Build.PRODUCT);
            _obj.put("tags",Build.TAGS);
            _obj.put("time",Build.TIME);
            _obj.put("type",Build.TYPE);
            _obj.put("user",Build.USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return _obj.toString();
	}


	/**
	 * 检测是否为模拟器等异常设备
	 * @return true 表示是异常设备
	 */
	public static boolean HasIllegalDeviceFeature(){

		boolean bcheat = false;
		try{

			// cheat 1。 PackageManager, whether have dialer
			Intent localIntent = new Intent();
			// First check: whether any activity can handle a dial intent. The tel number is only
			// there to form a valid dial URI.
			localIntent.setData(Uri.parse("tel:112113"));
			localIntent.setAction(Intent.ACTION_DIAL);
			Context context =ActivityHelper.getActivity();
			boolean hasNoDialer = false;
			// 没有拨号程序
			if(localIntent.resolveActivity(context.getPackageManager()) == null){
				hasNoDialer = true;
			}


			// The checks run in order: build properties, then the network operator name, then the
			// missing dialer. The first match sets the result to true, and any exception leaves it
			// false.
			TelephonyManager tm = (TelephonyManager)ActivityHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

			// cheat 2．system properties
			if (Build.FINGERPRINT.startsWith("generic")//通用驱动程序
					|| Build.FINGERPRINT.toLowerCase().contains("vbox")//virtual box
					|| Build.FINGERPRINT.toLowerCase().contains("test-keys")//测试key
					|| Build.MODEL.contains("google_sdk")//官方sdk
					|| Build.MODEL.contains("Emulator")//模拟器
					// from Android 8 on, apps are always given "unknown" here
					|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
					|| Build.SERIAL.equalsIgnoreCase("android")
					|| "google_sdk".equals(Build.PRODUCT)
					|| Build.MODEL.contains("Android SDK built for x86")
					|| Build.MANUFACTURER.contains("Genymotion")//其他虚拟机
					|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
			)
			{
				// Any single property match is enough. The serial-number test of "unknown" applies
				// only below API 26.
				bcheat = true;
			}else if(tm != null && tm.getNetworkOperatorName().toLowerCase().equals("android")){
				// cheat 3 运营商名字
				bcheat = true;
			} else if (hasNoDialer){
				// The missing dialer counts only when the property and operator checks did not
				// match.
				bcheat = true;
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return bcheat;

	}

	//获取设备ID
	public static void GetDeviceID(){
		String result = "";
		String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());
		// A blank id, after trimming, is replaced by the fallback id from DeviceIdUtil.
		if (deviceId.trim().isEmpty()) {
			deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
		}

		try {
			JSONObject json = new JSONObject();
			json.put("deviceId", deviceId);
			json.put("pfuid", "");
			json.put("platform", curtPlatForm);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    
		// The result goes back through the callback helper and not through a return value. pfuid
		// is always empty, and if building the JSON throws, the callback gets an empty string.
		RGCocosCallbackHelper.getDeviceIdCallback(result);
		Log.d("GetDeviceID",  result);

	}

	//获取缓存的设备ID
	public static String GetDeviceIdCache(){
		return PlatformHelper.getInstance().getDeviceIdCache();
	}

	//重建本地DeviceID的缓存
	public static void ResetDeviceIDCache(){
		PlatformHelper.getInstance().resetDeviceIDCache();
	}
	//获取真实设备ID
	public static String GetRealDeviceID(){
		return PlatformHelper.getInstance().getRealDeviceID();
	}

	//SNS 平台登录
	public static void LoginSNSPF(String platform){
		PlatformHelper.getInstance().LoginSNS(platform);
	}

	public static void SyncGameData(String operateInfo, String serverID, String userID){
		Log.d("", "SyncGameUid:"+operateInfo+","+serverID+","+userID);
		// Only operateInfo reaches the stats SDK. serverID and userID are just logged. The button
		// is hidden after the sync call.
		StatsSdk.syncGameData(operateInfo);
		ActivityHelper.hideFixButton2();
	}


	/**
	 * 统计SPA维度的数据,包含LevelUp和TriggerName
	 * @param triggerName
	 */
	public static void PostSDKEvent(String triggerName){
		// An event posted without a value is sent with a cost of "0", matching what
		// PostValuedSDKEvent would send.
		String cost = "0";
		StatsSdk.postEvent(triggerName, cost);
	}

    /**
     * 统计SPA维度的数据,包含LevelUp和TriggerName
     * @param triggerName
     * @param cost
     */
    public static void PostValuedSDKEvent(String triggerName,String cost){
        StatsSdk.postEvent(triggerName, cost);
    }

    //统计公共数据
    public static void PostTAEvent(String eventName, String attrs){
        StatsSdk.postTAEvent(eventName, attrs);
    }

	public static void PostTARegistration(String uid)
	{
		StatsSdk.postRegistration(uid);
	}

	//统计等级
	public static void PostLVUPEvent(int level)
	{
		StatsSdk.postLevelUp(level);
	}

	public static String GetDistinctId()
	{
		String id = "";
		try {
			id = StatisticsHelper.getInstance().getTADistinctId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	//用户登出
    public static void UserLogout()
    {
		StatsSdk.logout();
    }

	public static void ActiveOnShow() {
		// ActiveOnShow and ActiveOnHide each only set a static flag on ActivityHelper to true:
		// fixButtonShown and imageViewShown.
		ActivityHelper.fixButtonShown = true;
	};

	public static void ActiveOnHide() {
		ActivityHelper.imageViewShown = true;
	};

	public static void LaunchOver() {
		ActivityHelper.onLaunchOver();
	}

	public static int GetNotchSize(int side) {
		Cocos2dxRenderer renderer = AppActivity.getInstance().getGLSurfaceView().getCocos2dxRenderer();
		// Sides above 3 are clamped to 3. Side + 1 is what NotchDetector receives.
		side = side > 3? 3: side;
		int size = -1;
		try {
			int[] sides = NotchDetector.getNotchInsets(AppActivity.getInstance(), AppActivity.getInstance().getWindow(), side + 1);
			// The result holds width at index 0 and height at index 1, as the log shows. Sides 0
			// and 1 read index 1, because 1 - 0 = 1, so they get the height. Sides 2 and 3 read
			// index 0, because 1 - 1 = 0, so they get the width. If the detector throws, size
			// stays -1.
			size = sides[1 - side/2];
			Log.d("RGAndroid", "notch Width " + sides[0] + " notch Height " + sides[1]);
		} catch (Exception e) {
		}

		// 渲染区域与屏幕尺寸不一致时不返回刘海尺寸
		if(size > 0) {
			// A positive size is set to 0 when the renderer's size differs from the real display
			// size along the matching axis: width for sides 2 and 3, height for sides 0 and 1.
			if(side > 1) {
				if(renderer.getScreenWidth() != GetScreenWidth())
					size = 0;
			} else if(renderer.getScreenHeight() != GetScreenHeight())
				size = 0;
		}

		// Returns -1 if detection threw, 0 if the renderer is smaller than the screen on that
		// axis, and otherwise the inset from the detector.
		return size;
	}
	public static int GetScreenWidth(){
		WindowManager wm = (WindowManager) AppActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Point realSize = new Point();
		// getRealSize gives the full display size, including the areas taken by system bars. This
		// is the value the notch check compares with the renderer size.
		wm.getDefaultDisplay().getRealSize(realSize);
		return realSize.x;
	}
	public static int GetScreenHeight() {
		WindowManager wm = (WindowManager) AppActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Point realSize = new Point();
		wm.getDefaultDisplay().getRealSize(realSize);
		return realSize.y;
	}
	public static int GetCutoutTop() {
		int top = 0;
		// Display cutouts exist only from API 28. Earlier versions, and windows with no cutout,
		// give 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View decorView = AppActivity.getInstance().getWindow().getDecorView();
			DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();

			if (cutout == null) {
				return 0;
			}
			top = cutout.getSafeInsetTop();
		}
		return top;
	}

	public static boolean IsInChina() {
		return PingHelper.getInstance().isInChina();
	}

	public static void GetFastLineHost(String hosts) {
		PingHelper.getInstance().startLineTest(hosts);
	}

	public static void GetADS() {
	}

	public static void rg_seeAdVideoWithAdType(final String placementID) {
		ActivityHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionCallback callback = new ActionCallback() {
					@Override
					public void invoke(Object... args) {
						// Builds a script call of the form js_FreeVidewResultCallback("android"
						// ,"a","b"), with each callback argument's toString wrapped in double
						// quotes, and runs it in the game.
						String retval = "window.AppNativeJSCallback.js_FreeVidewResultCallback";
						retval += "(\"" + curtPlatForm + "\" ";
						for (Object arg : args) {
							retval += ",\"" + arg.toString() + "\"";
						}
						retval += ");";
						Log.d(TAG, "script: " + retval);
						RGCocosCallbackHelper.callCocosCreatorFunc(retval);
					}
				};
				// The watch request is made on the UI thread. The result reaches the script only
				// when AdHelper calls the callback.
				AdHelper.getInstance().rg_doWatchAdMob(placementID, callback);
			}
		});
	}

	/**
	 * 检测是否安装应用
	 */
	public static boolean isAppInstalled(String uri) {
		return false;
	}

	/**
	 * 跳转到社交应用
	 */
	public static boolean OpenSocialPage(String socialName) {
		// The branch runs only when isAppInstalled reports the package present. Inside it,
		// getPackageInfo throws when the app is missing, and the catch then opens the web page
		// instead. Both paths return true.
		if (socialName.equals("facebook") && RGAndroidCocosHelper.isAppInstalled("com.facebook.katana")) {
			try {
				ActivityHelper.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
				ActivityHelper.getContext().startActivity(intent);
			} catch (Exception e) {
				Intent intent2 = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/groups/examplegroup/"));
				ActivityHelper.getContext().startActivity(intent2);
			}
			return true;
		}
		return false;
	}

	/**
	 * 跳转到社交应用
	 */
	public static boolean OpenSocialPageWithLag(String socialName, String url) {
		// Any socialName other than "facebook" returns false and opens nothing. The url argument
		// is only logged.
		if (socialName.equals("facebook")) {
			Log.d("OpenSocialPageWithLag  ", url);
			try {
				// Opens the app link when isAppInstalled reports the package, and the web page
				// otherwise. The catch opens the same web page when the package lookup or the
				// first startActivity throws.
				if (RGAndroidCocosHelper.isAppInstalled("com.facebook.katana")) {
					ActivityHelper.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
					ActivityHelper.getContext().startActivity(intent);
				} else {
					Intent intent2 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/groups/examplegroup/"));
					ActivityHelper.getContext().startActivity(intent2);
				}
			} catch (Exception e) {
				Intent intent2 = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/groups/examplegroup/"));
				ActivityHelper.getContext().startActivity(intent2);
			}
			return true;
		}
		return false;
	}

	/**
	 * 开始本地上传头像流程
	 */
	public static void OpenUploadHeadView(int aspect,float uploadImgType){
		// The aspect and upload-type values are passed straight to PhotoPicker, which shows the
		// dialog. The chosen image is handled there.
		PhotoPicker.getInstance().showPhotoDialog(aspect,uploadImgType);
	}

	// 上传用户信息
	public static void  UploadUserInfo(String distinctId, String accountId, String name, String phoneNumber, int age, String gender, int level,String tags){
		StatsSdk.uploadUserInfo(distinctId, accountId, name, phoneNumber, age, gender, level, tags);
		// Runs after the user info upload, so any cached head picture is sent to the script again
		// once the user is known.
		checkLocalHeadPic();
	}

	public static void checkLocalHeadPic(){
		// Does nothing unless the callback helper enables the head-image cache.
		if(!RGCocosCallbackHelper.useHeadImgCache){
			return;
		}
		String imgPath = ActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE).getString("LOCAL_HEADIMG_CACHE", "");
		if(!imgPath.equals("")){
			Log.d(TAG,"js_reUploadHeadPic begin");
			// The cached path goes into the script wrapped in single quotes. The cache is cleared
			// only after the call is made, so the same path is not sent twice.
			RGCocosCallbackHelper.callCocosCreatorFunc("window.AppNativeJSCallback.js_reUploadHeadPic('"+imgPath+"');");
			clearHeadCache();
		}
	}

	public static void clearHeadCache(){
		if(!RGCocosCallbackHelper.useHeadImgCache){
			return;
		}
		SharedPreferences sp = ActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("LOCAL_HEADIMG_CACHE", "");
		// commit writes the cleared value synchronously, so a check that runs right after sees the
		// empty string.
		ed.commit();
	}

	public static boolean DownloadNewApk(String downloadUrl) {
		// true means only that doUpgrade returned without throwing. Any exception gives false.
		try {
			RGUpgradeHelper helper = new RGUpgradeHelper();
			helper.doUpgrade(downloadUrl);
		} catch (Exception e) {
			Log.d(TAG, "DownloadNewApk error");
			return false;
		}

		Log.d(TAG, "DownloadNewApk.....");
		return true;
	}

	public static void setKeyBoardStyle(String kbType) {
		Log.d("setKeyBoardStyle","kbType=====");
		PhotoPicker.getInstance().setInputMode(kbType);
	}

	public static void resetKeyBoardStyle() {
		PhotoPicker.getInstance().resetSoftInputMode();
	}

	public static void upLoadEditBoxY(String y) {
		// The string must parse as a float. Otherwise Float.parseFloat throws
		// NumberFormatException to the caller, and the field is left unchanged.
		Cocos2dxActivity.mEditBoxY = Float.parseFloat(y);
	}

	public static void showElva(String playerName, String playerUid, String serverId, String uid, String tags) {
		Log.d("showElva", "playerName = " + playerName + " playerUid " + playerUid);
		List<String> userTags;
		JSONObject jsCustom = new JSONObject();
		// tags is comma-separated. The first item becomes "Server Id" and the second "Vip Lv", so
		// "12,5" gives both keys. A single item such as "12" sets only "Server Id", and then
		// get(1) throws, which is caught and logged.
		if (tags != null && tags.length() > 0) {
			userTags = new ArrayList<>(Arrays.asList(tags.split(",")));
			try {
				jsCustom.put("Server Id", userTags.get(0));
				jsCustom.put("Vip Lv", userTags.get(1));
			} catch (Exception e) {
				Log.d(TAG, "Elva tags error!");
			}
		}
		// The full, unsplit tags string is also sent as user tags. The custom data is "{}" when
		// tags is null or empty. User info is updated before the conversation opens.
		AIHelpSupport.updateUserInfo(new UserConfig.Builder().setUserId(playerUid).setUserName(playerName).setServerId(serverId).setUserTags(tags).setCustomData(jsCustom.toString()).setSyncCrmInfo(true).build());
		ConversationConfig.Builder buildConfigs = new ConversationConfig.Builder();
		// Opens the bot conversation with a welcome message built from the player name.
		buildConfigs.setConversationIntent(ConversationIntent.BOT_SUPPORT).setWelcomeMessage("How can we help you, " + playerName + "?");
		AIHelpSupport.showConversation(buildConfigs.build());
	}


	public static int GetNetworkState() {
		int state = 0;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) ActivityHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
			if(activeNetwork!=null){
				// The result is 1 only for an available Wi-Fi network. Mobile data, no network, or
				// an exception give 0.
				if ((activeNetwork != null) && activeNetwork.isAvailable()) {
					if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						state = 1;
					}
				}
			}
		} catch (Exception e) {
			return state;
		}

		Log.d(TAG, "GetNetworkState:" + state);

		return state;
	}

	public static void CopyTopasteboard(String content) {
		ClipboardManager clipboard = (ClipboardManager) ActivityHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
        // Replaces the system clipboard's primary clip with the content as plain text under a
        // fixed label.
        ClipData clip = ClipData.newPlainText("Label", content);  
        clipboard.setPrimaryClip(clip);  
	}

	/**
	 *
	 * 是否有光线传感器
	 * @return
	 */
	public static boolean HasLightSensorManager() {

		Context context =  ActivityHelper.getContext();
		Sensor lightSensor = null;
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// false means either that the device has no light sensor or that getting the sensor
			// service threw.
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		} catch (Exception e) {

		}

		Log.d(TAG, "HasLightSensorManager:" + (lightSensor != null));

		return lightSensor != null;
	}

	public static boolean CanWxLogin() {
		// The Wx and QQ methods are shortcuts for the generic platform calls with "appwx" and
		// "appqq".
		return PlatformHelper.getInstance().canLogin("appwx");
	}

	public static boolean CanQQLogin() {
		return PlatformHelper.getInstance().canLogin("appqq");
	}

	public static void GetWXCode() {
		PlatformHelper.getInstance().getLoginCode("appwx");
	}

	public static void GetQQCode() {
		PlatformHelper.getInstance().getLoginCode("appqq");
	}

	/**
	 * The result comes only from the stats SDK.
	 */
	public static boolean GameOver() {
		return StatsSdk.gameOver();
	}

	public static boolean CanUploadheadPic() {
		// The script is always told that head-picture upload is allowed.
		return true;
	}

	public static void LoginGuest(){
		PlatformHelper.getInstance().loginGuest();
	}

	public static boolean needGuestLogin(){
		return PlatformHelper.getInstance().needGuestLogin();
	}

	public static boolean IsGuestUser(){
		return PlatformHelper.getInstance().isGuestUser();
	}

	public static boolean needRealNameVerify(){
		// needRealNameVerify always gives false, and canUseNewPayFlow always gives true.
		return false;
	}

	public static boolean canUseNewPayFlow(){
		return true;
	}
}
