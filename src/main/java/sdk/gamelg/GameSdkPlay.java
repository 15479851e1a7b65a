/*
 * Connects the game's payment ids to Google Play in-app billing. The constructor builds a
 * purchase-verification helper and a billing helper, registers this object as their listener, and
 * starts an inventory query. A payment id is a position in the product code array. pay starts the
 * purchase for that product. When a purchase completes, the product code is turned back into its
 * position and reported to Pay.payOK, which calls the listener Pay stored for that id. The other
 * billing callbacks, including pending, failed, cancelled and verify results, take no action, so
 * no listener is told about a failure.
 */
package sdk.gamelg;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

import lorvinia.configs.AdjustConfig;
import lorvinia.records.OnceTrack;

public class GameSdkPlay implements Payable,
        GoogleBillingUtil.OnStartSetupFinishedListener,
        GoogleBillingUtil.OnQueryFinishedListener,
        GoogleBillingUtil.OnPurchaseFinishedListener,
        GoogleBillingUtil.OnConsumeFinishedListener,VerifyPurchaseUtil.OnVerifyPurchaseListener {

    /**
     * Activity used to build both helpers and to launch each purchase flow; it is held for the
     * life of this object.
     */
    Activity mActivity;
    public GameSdkPlay(Activity mActivity) {
        this.mActivity = mActivity;

        String s = "";
        for (int i = 0; i < code.length; i++) {
            s = s + code[i] + ",";
        }

        // The verify helper is built first because the billing builder takes it for automatic
        // verification. The code and subsSKUS arrays are already filled here, since field
        // initializers run before the constructor body.
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                .setOnVerifyPurchaseListener(this)//监听校验结果
                .build(mActivity);

        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(false)//关闭调试模式
                .setAutoVerifyPurchase(verifyPurchaseUtil)
                .setInAppSKUS(code)//传入所有游戏商品码
                .setSubsSKUS(subsSKUS)//传入所有订阅商品码
                .setAutoConsumeAsync(true)//购买成功后自动发起消耗
                .setOnStartSetupFinishedListener(this)
                .setOnQueryFinishedListener(this)
                .setOnPurchaseFinishedListener(this)
                .setOnConsumeFinishedListener(this)
                .build(mActivity);//根据上面配置构建googlebillingutil实例
        // The query result arrives in onQuerySuccess, onQueryFail or onQueryError, and none of
        // them acts on it.
        googleBillingUtil.queryInventoryInApp();
    }


    String base64key = "YOUR_BASE64_PUBLIC_KEY";
    // 谷歌内购使用类
    GoogleBillingUtil googleBillingUtil = null;// 谷歌支付需要的工具类
    // 验货工具
    VerifyPurchaseUtil verifyPurchaseUtil = null;

    //游戏商品码
    String[] code = new String[]{
            "com.jabber.superadventures1",
            "com.jabber.superadventures2",
            "com.jabber.superadventures3",
            "com.jabber.superadventures4",
            "com.jabber.superadventures5",
            "com.jabber.superadventures.gift3",
            "com.jabber.superadventures.gift2",
            "com.jabber.superadventures.gift1",
            "com.jabber.superadventures.package3",
            "com.jabber.superadventures.package2",
            "com.jabber.superadventures.package1",
    };

    //订阅商品码
    String[] subsSKUS = new String[0];


    /**
     * Linear search of the product codes. A null or unknown product code returns 0, the same index
     * as the first product, so the caller then reports success for payment id 0. Reordering the
     * code array changes which payment id each product answers to.
     */
    private int getID(String pid) {
        for (int i = 0; i < code.length; i++) {
            if (pid != null && pid.equals(code[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called through Pay.pay, which stores the listener itself after this returns. An id outside
     * the code array returns without starting a purchase and without any callback.
     */
    @Override
    public void pay(int id, final Payable.PayResultsListening payResultsListening) {

        if (id < 0 || id >= code.length) {
            return;
        }

        String pid = code[id];
        System.out.println("&&&&&&&PayManager pay nproductid =" + pid);

        googleBillingUtil.purchaseInApp(mActivity, pid);

    }

    /**
     * googleBillingUtil 购买成功
     *
     * @param responseCode 返回码
     * @param mPurchase    Purchase 订单信息
     */
    @Override
    public void onPurchaseCompleted(int responseCode, Purchase mPurchase) {

        // Verification is only started here. payOK below runs at once and does not wait for
        // onVerifyFinish or onVerifyError.
        verifyPurchaseUtil.verifyPurchase(responseCode, mPurchase);

        // Example: a purchase of the third code in the array gives index 2, so the listener
        // registered under payment id 2 gets payOk(2).
        int id = getID(mPurchase.getSku());
        Pay.payOK(id);

        // The "payOnce" record is checked and saved through OnceTrack, so
        // AdjustConfig.AdjustData(103) runs only for the first completed purchase that OnceTrack
        // has recorded.
        if (!OnceTrack.hasRecord("payOnce")) {
            OnceTrack.save("payOnce");
            AdjustConfig.AdjustData(103);
        }
        System.out.println("onPurchaseSuccess 111111111111");
    }

    @Override
    public void onVerifyFinish(GooglePurchase mGooglePurchase) {
    }

    @Override
    public void onVerifyError(int code, GooglePurchase mGooglePurchase) {
    }


    /**
     * googleBillingUtil 初始化成功
     */
    @Override
    public void onSetupSuccess() {
    }

    /**
     * googleBillingUtil初始化失败
     *
     * @param code 错误码
     */
    @Override
    public void onSetupFail(int code) {
    }

    /**
     * googleBillingUtil初始化出错
     */
    @Override
    public void onSetupError() {
    }

    /**
     * googleBillingUtil 查询商品信息成功
     *
     * @param itemInfoJson 查询到的商品列表信息
     * @param skuDetails   查询到的商品详情列表
     */
    @Override
    public void onQuerySuccess(String itemInfoJson, List<SkuDetails> skuDetails) {
    }

    /**
     * googleBillingUtil 查询商品信息失败
     *
     * @param code 失败错误码
     * @param msg  信息
     */
    @Override
    public void onQueryFail(int code, String msg, List<SkuDetails> skuDetails) {
    }

    /**
     * googleBillingUtil 查询商品出错
     */
    @Override
    public void onQueryError() {
    }

    /**
     * googleBillingUtil 商品购买失败
     *
     * @param responseCode 错误码
     */
    @Override
    public void onPurchaseFailed(int responseCode) {
    }

    /**
     * googleBillingUtil 商品购买待处理
     *
     * @param responseCode 返回码
     * @param mPurchase    订单信息
     */
    @Override
    public void onPurchasePending(int responseCode, Purchase mPurchase) {

    }

    @Override
    public void onRepeatConsume(String code) {

    }

    /**
     * 消耗成功
     */
    @Override
    public void onConsumeSuccess(String code) {

    }

    /**
     * 消耗失败
     *
     * @param responseCode 错误码
     */
    @Override
    public void onConsumeFail(int responseCode, String code) {

    }

    /**
     * googleBillingUtil 购买商品出错
     */

    @Override
    public void onPurchaseError(String code) {

    }


    @Override
    public void onPurchaseCanceled() {

    }


    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
