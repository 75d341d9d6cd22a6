/*
 * Bridge between the game's scripts and BillingManager: the scripts call these methods, and
 * results go back through RGCocosCallbackHelper as JSON strings. setUpSkus must run first, because
 * every price lookup and the purchase check read BillingManager's loaded product details, where a
 * price of zero or less means unknown. A purchase registers a fresh listener carrying that call's
 * preOrderId and orderGoodsJson, then starts the store flow; consumeOneGoods and checkLostOrders
 * handle purchases afterwards. All calls share the one billing instance held by the singleton.
 */
package com.velvatro.helper;

import android.util.Log;

import app.helper.ActivityHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.helper.RGCocosCallbackHelper;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.billing.BillingManager;

public class PayHelper {
    private static final String TAG = "PayHelper";

    private static PayHelper _instance;

    public static PayHelper getInstance() {
        // Created lazily on the first call; the instance and its billing field then live for the
        // process.
        if (_instance == null) {
            _instance = new PayHelper();
        }
        return _instance;
    }

    // BillingManager.getInstance() clears the listeners it holds, so the instance is taken once.
    private final BillingManager billing = BillingManager.getInstance();

    /**
     * Hands the in-app products of R.array.pay_inapp_skus to BillingManager and connects it;
     * their store details load once connected.
     */
    public void setUpSkus() {
        BillingManager.setSkus(ActivityHelper.getContext().getResources().getStringArray(R.array.pay_inapp_skus), null);
        // The setup callbacks only log, so setup failures reach the scripts later as failed pay
        // results or empty prices.
        billing.setSetupListener(new BillingManager.SetupListener() {
            @Override
            public void onSetupSuccess() {
                Log.d(TAG, "billing set up");
            }

            @Override
            public void onSetupFail(int errorCode) {
                Log.d(TAG, "billing set-up failed: " + errorCode);
            }

            @Override
            public void onSetupError() {
                Log.d(TAG, "billing service unavailable");
            }
        }).initialize(ActivityHelper.getActivity());
    }

    /**
     * The store's price as players see it, e.g. "$0.99"; "" for a product the store didn't list.
     */
    public String getPriceById(String id) {
        float price = billing.getSkuPrice(id);
        // Zero or less means the product's details aren't known, so players see no price rather
        // than a wrong one.
        if (price <= 0) {
            return "";
        }
        // The format follows the device locale but uses the store's currency: 0.99 in USD gives
        // $0.99 under a US locale.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(billing.getCurrency()));
        return format.format(price);
    }

    /**
     * The store's price as a number, e.g. "0.99"; "" for a product the store didn't list.
     */
    public String getPriceValById(String id) {
        float price = billing.getSkuPrice(id);
        // String.valueOf on a float: 0.99 gives 0.99, and a whole price of 2 gives 2.0.
        return price <= 0 ? "" : String.valueOf(price);
    }

    /**
     * googleStoreJson maps goods ids to store product ids, {"1001":"gem_pack_1"}; the answer maps
     * the same goods ids to getPriceById of their products, {"1001":"$0.99"}.
     */
    public String getPriceByGoodsId(String googleStoreJson) {
        return pricesOfGoods(googleStoreJson, false);
    }

    /**
     * As getPriceByGoodsId, with getPriceValById: {"1001":"0.99"}.
     */
    public String getPriceValByGoodsId(String googleStoreJson) {
        return pricesOfGoods(googleStoreJson, true);
    }

    private String pricesOfGoods(String googleStoreJson, boolean values) {
        JSONObject prices = new JSONObject();
        try {
            // A parse error keeps whatever prices were added before it, so bad input returns {} or
            // a partial object and never throws.
            JSONObject goods = new JSONObject(googleStoreJson);
            Iterator<String> goodsIds = goods.keys();
            while (goodsIds.hasNext()) {
                String goodsId = goodsIds.next();
                // Each goods id keeps its key and an unknown product maps to "", e.g.
                // {"1001":"gem_pack_1","1002":"x"} gives {"1001":"$0.99","1002":""}.
                String productId = goods.getString(goodsId);
                prices.put(goodsId, values ? getPriceValById(productId) : getPriceById(productId));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad goods json: " + googleStoreJson, e);
        }
        return prices.toString();
    }

    public String getCurrencyCode() {
        // The store's currency code as BillingManager reports it, the same one getPriceById
        // formats with.
        return billing.getCurrency();
    }

    public void Pay(String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc) {
        // No order goods and no preOrderId; both reach the scripts as "".
        PayWithProductIdAndPreOrderId(productId, productPrice, productPriceVal, gcode, productName, productDesc, "", "");
    }

    public void PayWithProductId(String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc, String orderGoodsJson) {
        // As Pay, but the order goods are passed through; preOrderId is still "".
        PayWithProductIdAndPreOrderId(productId, productPrice, productPriceVal, gcode, productName, productDesc, orderGoodsJson, "");
    }

    /**
     * Buys productId in the store's purchase flow, the role id gcode as the buyer's account id.
     * The outcome goes to js_PayWithPreOrderIdCallBack as {"result":"success" or "failed",
     * "code":billing response code,"productId","preOrderId","orderGoods":orderGoodsJson,
     * "purchaseToken":"" unless paid}. A product already paid and not consumed has the order's
     * goods resent instead (js_payResendWithOrderIdCallBack with preOrderId). Without a connection
     * it fails and billing connects again.
     */
    public void PayWithProductIdAndPreOrderId(final String productId, String productPrice, String productPriceVal, int gcode, String productName, String productDesc, final String orderGoodsJson, final String preOrderId) {
        // Both checks answer at once with a failed result, without opening the store flow.
        if (!billing.ensureConnected()) {
            payResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, productId, preOrderId, orderGoodsJson, "");
            return;
        }
        // A product whose details never loaded is refused here as ITEM_UNAVAILABLE.
        if (billing.getSkuPrice(productId) <= 0) {
            payResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, productId, preOrderId, orderGoodsJson, "");
            return;
        }
        // The listener is set before the flow starts and replaces any earlier one, so only the
        // latest call's preOrderId and order goods are reported.
        billing.setPurchaseListener(new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(List<Purchase> purchases) {
                // Each returned purchase gets its own success result with its own sku, all sharing
                // this call's preOrderId and order goods.
                for (Purchase purchase : purchases) {
                    payResult(BillingClient.BillingResponseCode.OK, purchase.getSku(), preOrderId, orderGoodsJson, purchase.getPurchaseToken());
                }
            }

            @Override
            public void onPurchaseFail(int errorCode) {
                // An owned product sends no pay result at all; the scripts get only the resend
                // callback for preOrderId.
                if (errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    RGCocosCallbackHelper.resendGoodsCallBack(preOrderId);
                } else {
                    payResult(errorCode, productId, preOrderId, orderGoodsJson, "");
                }
            }

            @Override
            public void onPurchaseError() {
                payResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, productId, preOrderId, orderGoodsJson, "");
            }
        });
        // gcode goes to the store as its decimal string, e.g. 12345 becomes "12345".
        billing.purchaseInappWithPayload(ActivityHelper.getActivity(), productId, String.valueOf(gcode));
    }

    private void payResult(int code, String productId, String preOrderId, String orderGoodsJson, String purchaseToken) {
        Map<String, Object> result = new LinkedHashMap<>();
        // Only OK counts as success; every other code, including a user cancel, is failed, and the
        // code is kept for the scripts.
        result.put("result", code == BillingClient.BillingResponseCode.OK ? "success" : "failed");
        result.put("code", code);
        result.put("productId", productId);
        result.put("preOrderId", preOrderId);
        result.put("orderGoods", orderGoodsJson);
        result.put("purchaseToken", purchaseToken);
        RGCocosCallbackHelper.PayCallBack(new JSONObject(result).toString());
    }

    /**
     * simpleGoods names the paid product to consume: {"productId":"gem_pack_1"}.
     */
    public void consumeOneGoods(String simpleGoods) {
        try {
            // A missing productId key or malformed text throws JSONException, which is only
            // logged, so nothing is consumed.
            billing.consumePurchase(new JSONObject(simpleGoods).getString("productId"));
        } catch (JSONException e) {
            Log.e(TAG, "bad goods json: " + simpleGoods, e);
        }
    }

    /**
     * Hands the paid, unconsumed purchases to js_checkConsumedOrders as
     * [{"productId":..,"purchaseToken":..}]; nothing is sent while billing is not connected.
     */
    public void checkLostOrders() {
        billing.queryInappPurchases(new BillingManager.PurchasesQueryListener() {
            @Override
            public void onResult(List<Purchase> purchases) {
                // null and an empty list differ: null sends nothing, while an empty list sends [].
                if (purchases == null) {
                    return;
                }
                JSONArray orders = new JSONArray();
                for (Purchase purchase : purchases) {
                    // Pending purchases are skipped; only completed ones are offered for
                    // consuming.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Map<String, String> order = new LinkedHashMap<>();
                        order.put("productId", purchase.getSku());
                        order.put("purchaseToken", purchase.getPurchaseToken());
                        orders.put(new JSONObject(order));
                    }
                }
                RGCocosCallbackHelper.checkNeedConsume(orders.toString());
            }
        });
    }
}
