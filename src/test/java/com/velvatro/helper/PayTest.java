package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.cocos.helper.RGAndroidCocosHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Before
    public void putProductsOnSale() {
        // res/values/pay.xml sets up gem_pack_1..3; the store lists only these two
        BillingClient.addProduct("gem_pack_1", "Gems", 990000, "USD");
        BillingClient.addProduct("gem_pack_2", "More gems", 4990000, "USD");
    }

    /** The argument of the one js_<function> script handed to the engine since the last read. */
    private static String only(String function) {
        List<String> found = new ArrayList<>();
        for (String script : GameRun.scripts()) {
            if (script.startsWith("window.AppNativeJSCallback." + function + "(")) {
                found.add(script.substring(script.indexOf('(') + 2, script.lastIndexOf(')') - 1));
            }
        }
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        assertEquals(function, 1, found.size());
        return found.get(0);
    }

    private static JSONObject payResult() throws Exception {
        return new JSONObject(only("js_PayWithPreOrderIdCallBack").replace("\\u0022", "\"").replace("\\\\", "\\"));
    }

    private static String lostOrders() {
        RGAndroidCocosHelper.CheckLostOrders();
        return Uri.decode(only("js_checkConsumedOrders"));
    }

    @Test
    public void startSetsUpStorePrices() throws Exception {
        GameRun.start();
        assertEquals("$0.99", RGAndroidCocosHelper.GetStorePriceById("gem_pack_1"));
        assertEquals("4.99", RGAndroidCocosHelper.GetStorePriceValById("gem_pack_2"));
        assertEquals("USD", RGAndroidCocosHelper.GetStoreCurrentyCode());
        // a product the store doesn't list has no price
        assertEquals("", RGAndroidCocosHelper.GetStorePriceById("gem_pack_3"));
        assertEquals("", RGAndroidCocosHelper.GetStorePriceValById("gem_pack_3"));
        JSONObject prices = new JSONObject(RGAndroidCocosHelper.GetStorePriceByGoodsId(
                "{\"101\":\"gem_pack_1\",\"103\":\"gem_pack_3\"}"));
        assertEquals("$0.99", prices.getString("101"));
        assertEquals("", prices.getString("103"));
        prices = new JSONObject(RGAndroidCocosHelper.GetStorePriceValByGoodsId("{\"102\":\"gem_pack_2\"}"));
        assertEquals("4.99", prices.getString("102"));
    }

    @Test
    public void payAnswersUnpaidAndUnknownProductFails() throws Exception {
        GameRun.start();
        RGAndroidCocosHelper.Pay("gem_pack_1", "$0.99", "0.99", 42, "Gems", "60 gems");
        JSONObject result = payResult();
        assertEquals("failed", result.getString("result"));
        assertEquals(BillingResponseCode.USER_CANCELED, result.getInt("code"));
        assertEquals("gem_pack_1", result.getString("productId"));
        assertEquals("", result.getString("purchaseToken"));

        RGAndroidCocosHelper.PayByProductId("gem_pack_3", "", "", 42, "Gems", "", "{\"goodsId\":103}");
        result = payResult();
        assertEquals("failed", result.getString("result"));
        assertEquals(BillingResponseCode.ITEM_UNAVAILABLE, result.getInt("code"));
        assertEquals("{\"goodsId\":103}", result.getString("orderGoods"));
    }

    @Test
    public void paidPurchaseIsLostOrderUntilConsumed() throws Exception {
        GameRun.start();
        BillingClient.payNextPurchase();
        RGAndroidCocosHelper.PayByProductIdAndPreOrderId("gem_pack_2", "$4.99", "4.99", 42, "Gems", "", "{}", "pre-1");
        JSONObject result = payResult();
        assertEquals("success", result.getString("result"));
        assertEquals("pre-1", result.getString("preOrderId"));
        String order = "{\"productId\":\"gem_pack_2\",\"purchaseToken\":\"" + result.getString("purchaseToken") + "\"}";
        assertFalse(result.getString("purchaseToken").isEmpty());

        // buying it again before it is consumed has that order's goods resent
        RGAndroidCocosHelper.PayByProductIdAndPreOrderId("gem_pack_2", "$4.99", "4.99", 42, "Gems", "", "{}", "pre-2");
        assertEquals("pre-2", only("js_payResendWithOrderIdCallBack"));

        assertTrue(lostOrders().contains(order));
        RGAndroidCocosHelper.ConsumeOneGoods("{\"productId\":\"gem_pack_2\"}");
        GameRun.scripts();
        assertFalse(lostOrders().contains(order));
    }

    @Test
    public void billingSetUpFailureIsReportedAndPayReconnects() throws Exception {
        BillingClient.failNextConnection(BillingResponseCode.BILLING_UNAVAILABLE);
        GameRun.start();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ForegroundChecker")) {
            reported |= item.msg.equals("PayError: Please ensure that your googleplay store application is the lateset!");
        }
        assertTrue(reported);

        RGAndroidCocosHelper.Pay("gem_pack_1", "$0.99", "0.99", 42, "Gems", "60 gems");
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, payResult().getInt("code"));
        // that Pay connected billing again: the next one reaches the store
        RGAndroidCocosHelper.Pay("gem_pack_1", "$0.99", "0.99", 42, "Gems", "60 gems");
        assertEquals(BillingResponseCode.USER_CANCELED, payResult().getInt("code"));
    }
}
