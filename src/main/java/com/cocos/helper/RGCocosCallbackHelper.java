/*
 * Turns native events such as login results, payments, the push token, the device id, BI events
 * and show/hide into JavaScript calls on window.AppNativeJSCallback, and hands each script to
 * callCocosCreatorFunc. That method queues the script onto the activity's GL thread and evaluates
 * it through the Cocos JavaScript bridge. Text values are passed through jsEscape before being
 * placed inside quoted JS literals, and checkNeedConsume percent-encodes its text instead.
 * curEvalScript holds a script only while it is being evaluated. When useHeadImgCache is set, the
 * head image path is also written to shared preferences.
 */
package com.cocos.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import app.helper.ActivityHelper;

import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RGCocosCallbackHelper
{
    private static final String TAG = RGCocosCallbackHelper.class.getName();
    /**
     * Sent as the platform argument to several callbacks, and used by savedLocalHeadPathCallBack
     * as well.
     */
    private static final String curPlatForm = "android";
    /**
     * Written and cleared on the GL thread around each evaluation, so it is non-null only while a
     * bridged script is running.
     */
    public static String curEvalScript;

    /**
     * Lets savedLocalHeadPathCallBack store the path in shared preferences before notifying JS.
     */
    static boolean useHeadImgCache = true;

    private static String jsEscape(String s)
    {
        if (s == null)
            return "null";
        // The 16 spare slots leave headroom, since each escaped character grows from one char to
        // six.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\')
                sb.append("\\\\");
            else if (c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Runs the script on the activity's GL thread rather than the caller's thread, so callers
     * return before the script has been evaluated.
     */
    public static void callCocosCreatorFunc(final String script)
    {
        ActivityHelper.getActivity().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // curEvalScript is set before evalString and cleared after it, so it reflects only
                // the script currently executing.
                curEvalScript = script;
                Cocos2dxJavascriptJavaBridge.evalString(script);
                curEvalScript = null;
            }
        });
    }

    public static void UserLogoutCallBack()
    {
        String script = "js_userLogoutCallback()";
        Log.d(TAG, "UserLogoutCallBack");
        String scriptNew = "window.AppNativeJSCallback." + script + ";";
        callCocosCreatorFunc(scriptNew);
    }

    public static void GetWXCodeCallBack(String result, String err)
    {
        Log.d(TAG, "GetWXCodeCallBack begin Code:" + result);
        // The call is reported as "success" exactly when err is the empty string, and any other
        // text gives "failed".
        boolean isSuccess = err.isEmpty();
        // The result goes in a single-quoted literal and err in a double-quoted one; jsEscape
        // covers both quote kinds.
        String script = "js_wxLoginResultCallback(\""+curPlatForm+"\" ,\"" + (isSuccess?"success":"failed") + "\",'" + jsEscape(result) + "',\"" + jsEscape(err) + "\");";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void GetPFCodeCallBack(String result, String err)
    {
        Log.d(TAG, "GetPFCodeCallBack begin Code:" + result);
        boolean isSuccess = err.isEmpty();
        String script = "js_pfLoginResultCallback(\""+curPlatForm+"\" ,\"" + (isSuccess?"success":"failed") + "\",'" + jsEscape(result) + "',\"" + jsEscape(err) + "\");";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void pushTokenCallback(String token)
    {
        String script = "js_pushTokenCallback(\""+curPlatForm+"\" ,\"" + jsEscape(token) + "\");";
        Log.d(TAG, "js_pushTokenCallback begin");
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void PayCallBack(String result)
    {
        String script = "js_PayWithPreOrderIdCallBack('" + jsEscape(result) + "');";
        Log.d(TAG,"js_PayCallBack begin");
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void resendGoodsCallBack(final String preOrderId)
    {
        String script = "js_payResendWithOrderIdCallBack('" + jsEscape(preOrderId) + "');";
        Log.d(TAG,"js_payResendCallBack begin");
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void checkNeedConsume(String orderData)
    {
        Log.d(TAG, "checkNeedConsume=o== " + orderData );

        // Percent-encoding leaves no double quote or backslash, so the encoded text can sit in the
        // double-quoted literal without jsEscape. JS receives the encoded form.
        String encodeStr = Uri.encode( orderData );
        Log.d(TAG, "checkNeedConsume==e= " + encodeStr  );

        String script = "js_checkConsumedOrders(\""+ encodeStr +"\")";

        String scriptNew = "window.AppNativeJSCallback." + script + ";";
        Log.d(TAG, "checkNeedConsume==" + scriptNew );

        callCocosCreatorFunc(scriptNew);
    }

    public static void getDeviceIdCallback(String deviceId)
    {
        Log.d(TAG,"getDeviceIdCallback begin deviceId:" + deviceId);

        Log.d(TAG,"js_rgGetDeviceId begin");

        String script = "js_rgGetDeviceId(\""+curPlatForm+"\" ,'" + jsEscape(deviceId) + "',\"localDeviceId\");";
        script = "window.AppNativeJSCallback." + script;
        callCocosCreatorFunc(script );
    }

    public static void LoginGuestCallBack(String token, String err)
    {
        Log.d(TAG, "LoginGuestCallBack begin Code:" + token);

        boolean isSuccess = err.isEmpty();
        // Only the status and token are passed here; err decides the status but is not forwarded.
        String script = "js_pfLoginGuestCallback(\"" + (isSuccess?"success":"failed") + "\",'" + jsEscape(token)  + "');";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void ShowADCallBack(String script)
    {
    }

    public static void OnShowCallback()
    {
        // The show notification is forwarded only when ActivityHelper.fixButtonShown is true.
        boolean bShown = ActivityHelper.fixButtonShown;

        if(!bShown)
            return;

        String script = "js_rgOnShowCallback();";
        script = "window.AppNativeJSCallback." + script ;
        Log.d(TAG, "OnShowCallBack begin" );
        callCocosCreatorFunc(script );

    }

    public static void OnHideCallback()
    {
        // The hide notification is gated by a different flag, imageViewShown, than the one used
        // for show.
        boolean bShown = ActivityHelper.imageViewShown;
        if(!bShown)
            return;

        String script = "js_rgOnHideCallback();";
        script = "window.AppNativeJSCallback." + script ;
        Log.d(TAG, "OnHideCallBack begin" );
        callCocosCreatorFunc(script );

    }

    public static void ReportError(String error)
    {
        String script = "js_errorReport(\""+jsEscape(error)+"\");";

        String scriptNew = "window.AppNativeJSCallback." + script ;
        Log.d(TAG,scriptNew);
        callCocosCreatorFunc(scriptNew);
    }

    public static void SetFastLineHost(String s)
    {
        String script = "js_findBestConnectIpCallback(\""+curPlatForm+"\",\""+jsEscape(s)+"\");";

        String scriptNew = "window.AppNativeJSCallback." + script ;
        Log.d(TAG,scriptNew);
		callCocosCreatorFunc(scriptNew);
    }

    public static void PauseGame()
    {
        String script = "js_pauseGame()";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void ResumeGame()
    {
        String script = "js_resumeGame()";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    /**
     * Sends the event name and a JSON object string built from params. An empty map sends an empty
     * string rather than {}.
     */
    public static void Rg_sendBI(String eventName, Map<String, String> params)
    {
        Log.d(TAG,"Rg_sendBI   activeKey :  "+eventName + "    paramsMap: "+params.toString());

        String script = "js_nativeCallBI(\""+curPlatForm+"\" ";

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // Build an escaped JSON object string from the parameter map
        String paramStr = "";
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();

            if (paramStr.length() > 0)
            {
                paramStr += ",";
            }
            else if (paramStr.length() == 0)
            {
                // The first entry opens the object, and each later entry is prefixed with a comma.
                paramStr = "{";
            }

            paramStr += "\"" + jsEscape(key) + "\":\"" + jsEscape(value) + "\"";
        }

        if(paramStr.length()>0)
            paramStr += "}";

        script += ",\""+jsEscape(eventName)+"\"";
        // This second escape lets the JSON text, quotes included, survive inside the double-quoted
        // argument.
        script += ",\""+jsEscape(paramStr)+"\"";
        script += ");";

		String scriptNew = "window.AppNativeJSCallback." + script ;
        Log.d(TAG,"script: " + scriptNew);

        callCocosCreatorFunc(scriptNew);
    }



    public static void PFLoginCallBack(String host , String token, String err)
    {
        Log.d(TAG,"PFLoginCallBack begin Code:" + token);

        boolean isSuccess = err.isEmpty();
        String script = "js_pfLoginCallback(\""+jsEscape(host)+"\" ,\"" + (isSuccess?"success":"failed") + "\",'" + jsEscape(token)  + "',\"" + jsEscape(err) + "\");";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        callCocosCreatorFunc(scriptNew);
    }

    public static void PFLoginCallBackNew(String host , String token, String err)
    {
        Log.d(TAG,"PFLoginCallBack begin Code:" + token);

        boolean isSuccess = err.isEmpty();

        // The token reaches JS in percent-encoded form, and is then escaped for the literal as
        // well.
        String encodedToken = Uri.encode(token);
        String script = "js_pfLoginResultCallback(\""+jsEscape(host)+"\" ,\"" + (isSuccess?"success":"failed") + "\",\"" + jsEscape(encodedToken)  +  "\",\"" + jsEscape(err) + "\");";
        String scriptNew = "window.AppNativeJSCallback." + script ;
        // This catches only failures while queuing the script, because evaluation happens later on
        // the GL thread.
        try
        {
            callCocosCreatorFunc(scriptNew);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public  static void savedLocalHeadPathCallBack(String headPath, String isReal)
    {
        if (useHeadImgCache)
        {
            // commit writes synchronously, so the path is stored before the JS callback is queued.
            // Its boolean result is ignored.
            SharedPreferences sharePre = ActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePre.edit();
            editor.putString("LOCAL_HEADIMG_CACHE", headPath);
            editor.commit();
        }

        Log.d(TAG,"savedLocalHeadPathCallBack begin");

        // All three arguments use single-quoted literals, which jsEscape covers by encoding the
        // single quote.
        String script = "js_savedLocalHeadPathCallBack('"+curPlatForm+"','" + jsEscape(headPath) + "','" + jsEscape(isReal) + "');";
        String scriptNew = "window.AppNativeJSCallback." + script ;

        callCocosCreatorFunc(scriptNew);

    }

}
