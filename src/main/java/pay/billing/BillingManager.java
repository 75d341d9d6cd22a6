/*
 * Wraps one Google Play BillingClient behind static state shared by every caller. initialize
 * builds the client once and starts a connection. Once connected, SKU details for the configured
 * in-app and subscription IDs are loaded into the shared skuDetails list, and owned in-app
 * purchases are queried. A purchase launched through purchaseInapp looks up its SkuDetails in that
 * list, and the result comes back asynchronously through PurchaseUpdateListener to the registered
 * PurchaseListener. consumePurchase finds an owned purchase by SKU and consumes it, reporting
 * through OrderCallback. setSkus should run before initialize, because the SKU loads read the
 * arrays at the moment they run.
 */
package pay.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.pay.util.ForegroundChecker;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {

    /**
     * Created once by initialize and then reused; every method treats null as "initialize was
     * never called" and returns early or reports an error.
     */
    private static BillingClient mBillingClient;
    /**
     * Kept after build so that later initialize calls and clearListeners can set the purchase
     * listener on it again.
     */
    private static BillingClient.Builder mPlayBillingBuilder;

    private static SetupListener mSetupListener;
    private static PurchaseListener mPurchaseListener;
    /**
     * Passed to each AcknowledgeListener when acknowledgePurchase runs, so a change after that
     * call does not reach a consume already in flight.
     */
    private static OrderCallback mConsumeListener;//consume产品时需要调用

    /**
     * Both default to empty arrays rather than null, so querySkuDetails can always pass them to
     * Collections.addAll.
     */
    private static String[] mInappSKUs =new String[0];
    private static String[] mSubsSKUs =new String[0];

    /**
     * Filled by SkuDetailsResponder and read by launchPurchaseFlow and the price, title and
     * currency getters; it stays empty until a query succeeds.
     */
    public static List<SkuDetails> skuDetails=new ArrayList<>();

    /**
     * A null argument keeps the previous array for that type. A non-null array is stored by
     * reference, not copied.
     */
    public static void setSkus(String[] inappskus, String[] subsSkus) {
        if(inappskus != null){
            mInappSKUs = inappskus;
        }
        if(subsSkus != null){
            mSubsSKUs = subsSkus;
        }
    }

    private static void logMessage(String str) {

    }
    static void logDebug(String str) {
        logMessage(str);
    }

    private boolean debugMode=false;
    public void setDebugMode(boolean enable){
        debugMode=enable;
    }

    private static final BillingManager instance;
    static {
        instance = new BillingManager();
    }
    private BillingManager() {
    }

    /**
     * Clears every static listener on each call, so getInstance().setPurchaseListener(...) must
     * come after getInstance; listeners set earlier are lost.
     */
    public static BillingManager getInstance() {

        clearListeners();

        return instance;
    }
    /**
     * 初始化监听回调
     */
    public static void clearListeners(){
        mPurchaseListener = null;
        mSetupListener = null;
        mConsumeListener = null;
        if (mPlayBillingBuilder != null) mPlayBillingBuilder.setListener(null);
    }
    /**
     * Always returns true, so initialize always takes the branch that builds the client.
     */
    public static boolean isPlayAvailable(Context context){
        return true;
    }

    public void release() {

    }

    /**
     * 设置购买回调
     */
    public BillingManager setPurchaseListener(PurchaseListener listener) {
        mPurchaseListener = listener;
        return instance;
    }

    public BillingManager setSetupListener(SetupListener listener) {
        mSetupListener = listener;
        return instance;
    }

    /**
     * Maps a billing response code to a readable message and logs it through ForegroundChecker;
     * any code not listed falls to the default message, which includes the raw number.
     */
    public void reportBillingError(int code) {
        String msg;
        switch (code) {
            case -3:
                msg = "Faild to connect to googleplay service";
                break;
            case -2:
                msg = "Faild to setup googleplay service";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                msg = "You are disconnected from googleplay service";
                break;
            case 2:
                msg = "Googleplay service is not available,please check your network connection.";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                msg = "Please ensure that your googleplay store application is the lateset!";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                msg = "This item is not available now";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                msg = "Please download game in GooglePlay Store";
                break;
            case 6:
                msg = "Error occered in googleplay";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                msg = "You have owned this item";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                msg = "You don't owned this item";
                break;
            default:
                msg = "Unknow Error = " + code;
                break;
        }
        ForegroundChecker.log("PayError: "+msg);
    }
    /**
     * Prevent unchecked or hidden exception.
     * @return true if BillingClient prepared to use
     */
    public boolean ensureConnected() {
        if(mBillingClient == null){
            logMessage("初始化失败:mBillingClient==null");
            return false;
        }
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onSetupFinished(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK) {
                        logDebug("BillingClient 初始化成功::code="+code);
                        loadInappSkus();
                        loadSubsSkus();
                        // A null listener means the query result is dropped; the call only has an
                        // effect if the listener is supplied.
                        queryInappPurchases(null);

                        if (mSetupListener != null) {
                            mSetupListener. onSetupSuccess();
                        }
                    } else {
                        logDebug("BillingClient 初始化失败:onSetupFail:code="+code);
                        reportBillingError(code);
                        if (mSetupListener != null) {
                            mSetupListener.onSetupFail(code);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (mSetupListener != null) {
                        mSetupListener.onSetupError();
                    }
                    logDebug("BillingClient 初始化失败:onBillingServiceDisconnected");

                }
            });
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking on the singleton ensures the client is built only once. Later calls
     * only attach a new PurchaseUpdateListener to the builder.
     */
    public BillingManager initialize(Context context) {
        if (mBillingClient == null) {
            synchronized (instance) {
                if (mBillingClient == null) {
                    if (isPlayAvailable(context)) {
                        // Pending purchases are enabled on the builder before build, because the
                        // client is created in the same step.
                        mPlayBillingBuilder = BillingClient.newBuilder(context).enablePendingPurchases();
                        mBillingClient = mPlayBillingBuilder.setListener(instance.new PurchaseUpdateListener()).build();
                    } else {
                        if (mSetupListener != null) {
                            mSetupListener.onSetupError();
                        }
                    }
                }else{
                    mPlayBillingBuilder.setListener(instance.new PurchaseUpdateListener());
                }
            }
        } else {
            mPlayBillingBuilder.setListener(instance.new PurchaseUpdateListener());
        }
        // When the client is already ready, the loads run here at once; when it is not,
        // ensureConnected starts the connection and the same loads run from its setup callback
        // instead.
        synchronized (instance){
            if (instance.ensureConnected()) {
                instance.loadInappSkus();
                instance.loadSubsSkus();
                instance.queryInappPurchases(null);
            }
            return instance;
        }
    }
    /**
     * 购买Inapp物品，如果失败onPurchaseFail()
     */
    public void purchaseInapp(Activity activity, String skuName) {
        launchPurchaseFlow(activity,skuName,BillingClient.SkuType.INAPP,"");
    }

    /**
     * 附带payload购买Inapp物品
     */
    public void purchaseInappWithPayload(Activity activity, String skuName, String id_userName) {
        launchPurchaseFlow(activity,skuName,BillingClient.SkuType.INAPP,id_userName);
    }

    /**
     * 购买逻辑
     * @param sku
     * @param type
     * @param payload
     */
    private void launchPurchaseFlow(Activity activity,String sku, String type, String payload){

        if (mBillingClient == null) {
            if (mPurchaseListener != null) {
                mPurchaseListener.onPurchaseError();
            }
            return;
        }

        if (ensureConnected()) {
            SkuDetails skuDetails=null;
            // The match must be exact; the list only holds SKUs returned by the last successful
            // details query.
            for (SkuDetails item : BillingManager.skuDetails){
                if(item.getSku().equals(sku)){
                    skuDetails=item;
                    break;
                }
            }
            if(skuDetails==null)return;
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(payload)
                                .build();
            mBillingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();

        } else {
            if (mPurchaseListener != null) {
                mPurchaseListener.onPurchaseError();
            }
        }
    }

    /**
     * The runnable is not queued: if the client is not ready it is dropped, and only a connection
     * attempt starts.
     */
    private void runWhenConnected(Runnable runnable) {
        if (ensureConnected()) {
            runnable.run();
        }
    }
    /**
     * 自动处理了initialize过程
     */
    public void loadInappSkus() {
        querySkuDetails(BillingClient.SkuType.INAPP);
    }

    public void loadSubsSkus() {
        querySkuDetails(BillingClient.SkuType.SUBS);
    }
    /**
     * 获取货币简写
     */
    public String getCurrency() {
        // Takes the currency of the first loaded SKU and falls back to "USD" when nothing is
        // loaded.
        if (skuDetails.size() > 0) {
            return skuDetails.get(0).getPriceCurrencyCode();
        }
        return "USD";
    }
    /**
     * 获取单个物品sku的价格数值
     */
    public float getSkuPrice(String sku) {
        // Returns 0 for an unknown SKU. A known SKU converts micros to units, so for example
        // 1990000 micros gives 1.99f.
        float price = 0f;

        for (SkuDetails detail: skuDetails ){
            if(detail.getSku().equals(sku)){
                long priceAmountMicros =detail.getPriceAmountMicros();
                return  priceAmountMicros/1000000f;
            }
        }
        return price;
    }

    public String getSkuTitle(String sku){
        for (SkuDetails detail: skuDetails ){
            if(detail.getSku().equals(sku)){
                return detail.getTitle();
            }
        }
        // An empty string means the SKU is not in the loaded list.
        return "";
    }

    private void querySkuDetails(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();

                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                    Collections.addAll(skuList, mInappSKUs);
                } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                    Collections.addAll(skuList, mSubsSKUs);
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);

                // Each call has its own responder, but all responders write to the same static
                // list.
                mBillingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponder(skuType));
            }
        });
    }
    private class SkuDetailsResponder implements SkuDetailsResponseListener {

        private String skuType;

        public SkuDetailsResponder(String skuType) {
            this.skuType = skuType;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    // Each OK response replaces the whole list instead of merging into it, so
                    // after both loads the list holds only the type whose response arrived last. A
                    // failed or null response leaves the previous list unchanged.
                    skuDetails=skuDetailsList;
                }
            }
        }
    }

    private class PurchaseUpdateListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // With no listener registered, the update is dropped after logging, including
            // successful purchases.
            if (mPurchaseListener == null) {
                Log.d("payutil", "check listener" + " = false");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            Log.d("payutil", "purchases responseCode = " + responseCode);
            if (responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null)
            {
                Log.d("payutil", "purchases size = " + purchases.size());
                List<Purchase> completed = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // Pending and other unfinished purchases are left out, so onPurchaseSuccess
                    // can receive an empty list when nothing in the update is fully purchased.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        completed.add(purchase);
                    } else {
                        Log.d("payutil", "purchase not completed, state = " + purchase.getPurchaseState());
                    }
                }
                Log.d("payutil", "mOnPurchaseFinishedListener = onPurchaseSuccess " + completed);
                mPurchaseListener.onPurchaseSuccess(completed);
            } else
            {
                Log.d("payutil", "mOnPurchaseFinishedListener = onPurchaseFail ");
                // Also reached with an OK code when the purchase list is null.
                mPurchaseListener.onPurchaseFail(responseCode);
            }
        }

    }

    public void queryInappPurchases(PurchasesQueryListener listener) {
        queryPurchases(BillingClient.SkuType.INAPP, listener);
    }

    /**
     * With no client, or a client that is not ready, the listener gets null straight away; the
     * not-ready case also starts a connection. With a ready client, the listener is called only on
     * an OK response, so on any other code it is never called.
     */
    private void queryPurchases(String type, final PurchasesQueryListener listener) {
        if (mBillingClient == null) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        if (!mBillingClient.isReady()) {
            ensureConnected();
            if (listener != null) {
                listener.onResult(null);
            }
        }else{
            mBillingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) listener.onResult(list);
                    }
                }
            });
        }
    }

    /**
     * Despite its name, this consumes the purchase through consumeAsync, which makes an in-app
     * item purchasable again. The result goes to the OrderCallback held at the time of the call.
     */
    public void acknowledgePurchase(ConsumeParams params) {
        if (mBillingClient == null) {
            return;
        }
        mBillingClient.consumeAsync(params,new AcknowledgeListener(mConsumeListener));
    }

    public interface PurchasesQueryListener {
        void onResult(List<Purchase> purchases);
    }

    public interface SetupListener {
        void onSetupSuccess();

        void onSetupFail(int errorCode);

        void onSetupError();
    }

    public interface PurchaseListener {
        /**
         * 真正购买成功的订单,此时消耗品可以发放东西
         *
         * @param purchases
         */
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseFail(int errorCode);

        void onPurchaseError();
    }

    public interface OrderCallback {
        void onSuccess(String token);

        void onFailure(int errorCode);
    }

    /**
     * Passes the purchase token on success and the response code on failure. A null callback makes
     * both outcomes silent.
     */
    private class AcknowledgeListener implements ConsumeResponseListener{
        private OrderCallback listener;
        public AcknowledgeListener(OrderCallback listener){
            this.listener=listener;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            int responseCode=billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (listener != null) {
                    listener.onSuccess(purchaseToken);
                }
            }else{
                if (listener != null) {
                    listener.onFailure(responseCode);
                }
            }
        }
    }

    /**
     * If the client is not ready, this only starts a connection and the consume is not retried
     * later. Otherwise it queries owned in-app purchases, and the first PURCHASED entry whose SKU
     * equals skuName is consumed; the return means at most one purchase is consumed per call.
     */
    public void consumePurchase(final String skuName){
        if (mBillingClient == null) {
            return;
        }
        if (!mBillingClient.isReady())
        {
            ensureConnected();
        }
        else
        {
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        if(list==null)return;
                        for (Purchase purchase : list)
                        {
                            if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED)continue;
                            String purchaseSku=purchase.getSku();
                            if( skuName.equals(purchaseSku))
                            {
                                ConsumeParams consumePurchaseParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                acknowledgePurchase(consumePurchaseParams);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }
}
