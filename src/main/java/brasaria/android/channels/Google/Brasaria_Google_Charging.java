/*
 * Drives Google Play Billing for the SDK payment channel. Init reads the public key, builds the
 * BillingClient and connects. Pay looks up the product and opens the purchase UI, and the result
 * comes back through the PurchasesUpdatedListener. handlePurchase checks each purchase's RSA
 * signature. It then sends the purchase to the billing server (server_check, Result, then consume
 * or acknowledge) or, for order-less code purchases, to a code verifier. Purchase queries sort
 * owned items into shared lists that the Channel_Spreads Check/Consume commands read later.
 * Outcomes reach the game through Brasaria_Statics and two Handlers.
 */
package brasaria.android.channels.Google;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Holds one BillingClient and the state that its asynchronous callbacks share, so Init must run
 * before any other entry point. Init creates the list fields that the query callbacks clear and
 * fill. Each query or payment step asks billingClient.isFeatureSupported with the same feature
 * string. An OK answer selects the ProductDetails branch and any other answer the SkuDetails
 * branch. Both branches build the same seven-field product JSON, so callers see one format.
 */
public class Brasaria_Google_Charging {

	/**
	 * Name of the application meta-data entry that ReadMetaData reads into base64EncodedPublicKey;
	 * Security.verifyPurchase needs that value, or every purchase fails the signature check.
	 */
	private static final String App_KEY = "EncodedPublicKey";// base64EncodedPublicKey
	/**
	 * Verification paths appended to the billing base URL in server_check and to the second
	 * billing URL in GetData. App_Url is for in-app purchases that carry an SDK pay id,
	 * App_NoOrder_Url for in-app purchases without one, and SubApp_Url for subscriptions.
	 */
	public static final String App_Url = "/palmBilling/googlePlayPayv2/query.do?";
	public static final String App_NoOrder_Url = "/palmBilling/googlePlayPay/receiver.do?";
	public static final String SubApp_Url = "/palmBilling/googleSubPayv2/query.do?";


	/**
	 * Base64 X.509 RSA public key taken from the manifest meta-data. It is null when the entry is
	 * absent, and then verifyPurchase rejects every purchase as missing data.
	 */
	private String base64EncodedPublicKey;

	/**
	 * Reused buffer for the product JSON array built by getNewSkuDetails and getOldSkuDetails.
	 * Each call replaces it before querying, and its string form becomes the SkuDetails or
	 * SubsSkuDetails callback payload.
	 */
	private JSONArray sku_list;
	private BillingClient billingClient;
	private boolean isConnected;//是否连接成功
	private boolean isPaying;//用户是否已经触发支付
	/**
	 * Set by onResume. If a later ConnectionGoogle setup succeeds while no payment is in flight,
	 * the flag is cleared and a resume-mode QueryPurchase runs.
	 */
	private boolean isResumePay;

	private ArrayList<Purchase> packageCodeList;//存储谷歌预注册码的已购买商品
	/**
	 * Pre-registration redemption inputs saved by consumeGooglePreRegistrationCode. handlePurchase
	 * compares mPreRegistrationId with the product id, and verifyGooglePreRegistrationCode sends
	 * the role, server, URL and extend values. The promotion, points and EAP verifiers overwrite
	 * mRoleId, mRoleName, mGameServerId and mExtendParams with the current game info, so the
	 * latest verifier's values win.
	 */
	private String mPreRegistrationId,mRoleId,mRoleName,mGameServerId,mDeliverUrl,mExtendParams;
	private String mSkuDetails;//保存查询到的商品数据

	private ArrayList<Purchase> promotionCodeList;//存放没有谷歌订单号的已购买商品
	private ArrayList<Purchase> giftCardCodeList;//存放礼品卡码商品
	private ArrayList<Purchase> pointsCodeList;//存放积分码商品
	private ArrayList<Purchase> eapCodeList;//存放EAP码商品
	/**
	 * Product ids returned by Brasaria_Google_PromotionId_Net, grouped by productType 10006, 10007
	 * and 10008 respectively. The purchase-query callbacks clear them when a non-empty result
	 * arrives and match each order-less purchase's first product id against them.
	 */
	private ArrayList<String> giftCardPropId;
	private ArrayList<String> pointsPropId;
	private ArrayList<String> eapPropId;
	/**
	 * Product ids picked by the check methods, always the first entry of the matching code list.
	 * handlePurchase uses them to route an order-less purchase to the right verifier, and the
	 * consume methods use them to find that purchase again.
	 */
	private String mGooglePromotionId,mGooglePointsId,mGoogleEapId;
	/**
	 * Delivery URL and extend params parsed from the game's Check command JSON, held until the
	 * matching verify request sends them.
	 */
	private String mPromotionDeliverUrl,mGiftCardExtendParams;
	private String mPointsCodeDeliverUrl,mPointsExtendParams;
	private String mEapCodeDeliverUrl,mEapExtendParams;

	/**
	 * Product id of the payment in progress, set by Analysis_ChargrInfo or Pay. onPurchasesUpdated
	 * only handles purchases whose first product equals it.
	 */
	private String SKU;
	/**
	 * 0 for in-app products and 1 for subscriptions. It is chosen from productType in Pay and
	 * Analysis_ChargrInfo and steers the query type and the handling step.
	 */
	private int mSkuType;
	/**
	 * Verification URL chosen by the most recent server_check call. noOrderPayVerify reads it on a
	 * worker thread, so server_check must assign it before starting that thread.
	 */
	private String SYNOK_URL;

    /**
     * Relays product-detail query results to the game. arg1 selects the callback key: 0 gives
     * SkuDetails and anything else SubsSkuDetails. arg2 selects the payload: 0 sends msg.obj, the
     * JSON array string, and anything else sends an empty string. Built with the no-argument
     * Handler constructor, it runs on the Looper of the thread that created this object.
     */
    Handler iapHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.arg1 == 0){
        		if(msg.arg2 == 0){
        			Logs.i("msg","Brasaria_Google_Charging iapHandler == 获取成功 ");
                    if(Brasaria_Statics.mSpreadsCallBack != null){
                    	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", (String)msg.obj);
                    }
        		}else{
        			Logs.i("msg","Brasaria_Google_Charging iapHandler == 获取失败 ");
                    if(Brasaria_Statics.mSpreadsCallBack != null){
                    	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SkuDetails", "");
                    }
        		}
        	}else{
        		if(msg.arg2 == 0){
        			Logs.i("msg","Brasaria_Google_Charging iapHandler == 获取成功 ");
                    if(Brasaria_Statics.mSpreadsCallBack != null){
                    	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", (String)msg.obj);
                    }
        		}else{
        			Logs.i("msg","Brasaria_Google_Charging iapHandler == 获取失败 ");
                    if(Brasaria_Statics.mSpreadsCallBack != null){
                    	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("SubsSkuDetails", "");
                    }
        		}
        	}
        }
    };

	/**
	 * Turns local message codes into game results and dialogs on the creating thread's Looper.
	 * 10000 is success, 10001 is PaymentFail(102), 10002 is PaymentFail(-4), 10003 is a pending
	 * toast plus PaymentOrderSuccess, and 10004 is a resubscribe tip plus PaymentFail(102). 10005,
	 * 10008 and 10009 are redemption prompts, and 10006/10007 are promotion result tips. Posting
	 * through it lets worker-thread paths such as Result show UI.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Logs.i("msg","google pay handler msg ="+msg.what);
			switch (msg.what) {
				case 10000:
					Brasaria_Statics.PaymentSuccess();
					break;
				case 10001:
					Brasaria_Statics.PaymentFail(102);
					break;
				case 10002:
					Brasaria_Statics.PaymentFail(-4);
					break;
				case 10003:
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_googlelib_string_pay_pending"), Toast.LENGTH_SHORT);
					// A pending purchase gets PaymentOrderSuccess, not PaymentSuccess.
					// handlePurchase neither verifies nor consumes it at this stage.
					Brasaria_Statics.PaymentOrderSuccess();
					break;
				case 10004:
					String msgRes = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_Resubscribing_msg");
					// Confirm-only tip with empty listeners. The failure is reported right after
					// the tip is shown, without waiting for the tap.
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, true
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), ""
					, msgRes, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {}
						@Override
						public void onClickCancel() {}
					}).show();

					Brasaria_Statics.PaymentFail(102);
					break;
				case 10005:
					String msgRes_PromotionCode = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_msg");
					// Two-button prompt: only the exchange button redeems, through
					// consumeGooglePromotionCode. Cancel leaves the purchase in giftCardCodeList,
					// so a later check can prompt again.
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, false
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotion_btn_exchange_string")
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel")
					, msgRes_PromotionCode, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {
							consumeGooglePromotionCode();
						}
						@Override
						public void onClickCancel() {}
					}).show();
					break;
				case 10006:
					String msgRes_Promotion_Success = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_success_msg");
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, true
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), ""
					, msgRes_Promotion_Success, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {}
						@Override
						public void onClickCancel() {}
					}).show();
					break;
				case 10007:
					String msgRes_Promotion_Fail = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_promotioncode_fail_msg");
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, true
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), ""
					, msgRes_Promotion_Fail, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {}
						@Override
						public void onClickCancel() {}
					}).show();
					break;
				case 10008:
					String Points_msgRes_PromotionCode = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_pointscode_msg");
					// Built with a confirm label only, unlike the promotion prompt. Confirming
					// redeems the points purchase through consumeGooglePointsCode.
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, true
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), ""
					, Points_msgRes_PromotionCode, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {
							consumeGooglePointsCode();
						}
						@Override
						public void onClickCancel() {}
					}).show();
					break;
				case 10009:
					String Eap_msgRes_PromotionCode = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_eapcode_msg");
					// Same confirm-only prompt as for points; confirming passes the EAP purchase
					// chosen by checkGoogleEapCode to consumeGoogleEapCode.
					new Brasaria_Google_Tip
					(Brasaria_Entry_Model.mActivity, true
					, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), ""
					, Eap_msgRes_PromotionCode, new Brasaria_Google_Tip.OnGoogleTipClickListener(){
						@Override
						public void onClickConfirm() {
							consumeGoogleEapCode();
						}
						@Override
						public void onClickCancel() {}
					}).show();
					break;
			}

		}

	};

	/**
	 * Starts the billing connection and records the outcome in isConnected. When a Pay call
	 * triggered it (isPaying set), every outcome ends that attempt with PaymentFail(-4), even a
	 * successful setup, so the game has to call Pay again once connected. With no payment in
	 * flight, a successful setup runs the resume query if onResume asked for one.
	 */
	private void ConnectionGoogle(){
		try{
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					// A null setup result is treated like a failed setup. The ssid lookup only
					// feeds the failure log.
					if(billingResult == null){
						isConnected = false;
						String ssid = "";
						if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
							ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
						}
						if(isPaying){
							sendSdkPayLogs("onBillingSetupFinished billingResult null",ssid, "", "PayGoogleFail");
							Brasaria_Statics.PaymentFail(-4);
						}
					}else {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, BillingResponseCode.OK...");
							isConnected = true;
							// The product query is not restarted after connecting; the triggering
							// Pay call is failed and the next Pay finds isConnected true.
							if (isPaying) {
								Brasaria_Statics.PaymentFail(-4);
							} else if (isResumePay) {
								// The flag is cleared before querying, so a later reconnect does
								// not repeat the resume query.
								isResumePay = false;
								QueryPurchase(true);
							}
						}else{
							Logs.i("msg","Brasaria_Google_Charging, startConnection onBillingSetupFinished, other error code="+ billingResult.getResponseCode());
							isConnected = false;
							String ssid = "";
							if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
								ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
							}
							if(isPaying){
								sendSdkPayLogs("onBillingSetupFinished other error="+ billingResult.getResponseCode(),ssid, billingResult.getDebugMessage(), "PayGoogleFail");
								Brasaria_Statics.PaymentFail(-4);
							}
						}
					}
				}
				@Override
				public void onBillingServiceDisconnected() {
					Logs.i("msg","Brasaria_Google_Charging, startConnection onBillingServiceDisconnected...");
					// Nothing reconnects automatically after a disconnect. Pay reconnects through
					// ConnectionGoogle because isConnected is false, and onResume reconnects
					// through ResumeConnectionGoogle.
					isConnected = false;
					if(isPaying){
						Brasaria_Statics.PaymentFail(-4);
					}
				}
			});
		}catch (Exception e){
			Logs.e("msg","Brasaria_Google_Charging, ConnectionGoogle is error, e == "+e);
			// If startConnection throws, for example because InitGoogle failed and billingClient
			// is null, the outcome is the same as a failed setup.
			isConnected = false;
			if(isPaying){
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}

	/**
	 * 执行获取谷歌商品详情
	 */
	private void ExecuteSkuDetails(final int skutype, final String ... data){
		// Runs the product query off the calling thread, and the result reaches the game only
		// through iapHandler. An exception thrown before a message is queued is dropped here, and
		// then the game receives no SkuDetails callback.
		new Thread(){
			@Override
			public void run(){
				try{
					getSkuDetails(skutype, data);
				}catch (Exception e){

				}
			}
		}.start();
	}

	/**
	 * Performs the blocking verification request, so it must run on a worker thread, as
	 * noOrderPayVerify does. The request goes to url first. An empty body is logged as a
	 * PayOrderReceiptFail event, and when a second billing URL is configured the path is rebuilt
	 * from skuType and brasaria_ssid and the request is retried once. Returns a JSON string with
	 * flag, ssid, brasaria_ssid, skuType and, when the body parsed, res.
	 */
	private String GetData(String url,String reqdata,String flag,String ssid,String brasaria_ssid,String skuType){

		String retString = null;
		JSONObject res = new JSONObject();
		try {
			Brasaria_Go_Http gh = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			retString = gh.Get_HttpString(url, reqdata, false, true,Brasaria_Statics.getHeader(), 0);
			// Each empty body is logged with the HTTP helper's URL, error message and error code,
			// so both attempts show up separately in analytics.
			if(Brasaria_Statics.IsNull(retString)){
				JSONObject extend = new JSONObject();
				extend.put("message","sdk pay order main receipt fail");
				extend.put("errorUrl",gh.URL);
				extend.put("errorMsg",gh.errorMsg);
				extend.put("errorCode",gh.mErrorCode);
				extend.put("loginUUID", Brasaria_Statics.loginUUID);
				extend.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String,Object> parames = new HashMap<>();
				parames.put("eventKey","PayOrderReceiptFail");
				parames.put("eventParams",extend.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118"
						, "sdk-act", parames);
			}
			if(Brasaria_Statics.IsNull(retString) && Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() != null){
				String url2 = "";
				// Same path rule as server_check: skuType "1" uses the subscription path, and "0"
				// uses the no-order path without an SDK pay id or the regular path with one. Any
				// other skuType leaves url2 empty.
				if(skuType.equals("1")){
					url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + SubApp_Url;
				}else if(skuType.equals("0")){
					if(Brasaria_Statics.IsNull(brasaria_ssid)){
						url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + App_NoOrder_Url;
					}else{
						url2 = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2() + App_Url;
					}
				}
				Logs.i("msg","Brasaria_Google_Charging GetData getBilling_Url2 =" + Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url2());
				Logs.i("msg","Brasaria_Google_Charging GetData url2 =" + url2);
				gh = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				retString = gh.Get_HttpString(url2, reqdata, false, true,Brasaria_Statics.getHeader() ,0);
				if(Brasaria_Statics.IsNull(retString)){
					JSONObject extend = new JSONObject();
					extend.put("message","sdk pay order url2 receipt fail");
					extend.put("errorUrl",gh.URL);
					extend.put("errorMsg",gh.errorMsg);
					extend.put("errorCode",gh.mErrorCode);
					extend.put("loginUUID", Brasaria_Statics.loginUUID);
					extend.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String,Object> parames = new HashMap<>();
					parames.put("eventKey","PayOrderReceiptFail");
					parames.put("eventParams",extend.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118"
							, "sdk-act", parames);
				}
			}
		} catch (Exception e) {
			Logs.e("msg","Brasaria_Google_Charging, GetData is error, e == "+e);
		}
		try {
			res.put("flag", flag);
			res.put("ssid", ssid);
			res.put("brasaria_ssid", brasaria_ssid);
			res.put("skuType", skuType);
			// res becomes an empty string when no body came back, and Result's
			// getJSONObject("res") then fails, so the check counts as failed. Example: retString
			// null gives {"flag":"1",...,"res":""}, which Result turns into message 10001. A body
			// that is not JSON throws here instead, and res is left out entirely, with the same
			// effect.
			res.put("res", (retString == null ? "" : new JSONObject(retString)));
		} catch (JSONException e) {
			Logs.e("msg","Brasaria_Google_Charging, GetData create result json is error, e == "+e);
		}
		return res.toString();
	}

	private void InitGoogle(){
		try{
			// Builds the client with pending purchases enabled and with the listener that receives
			// every launchBillingFlow result. It must run before ConnectionGoogle, which
			// dereferences billingClient.
			billingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity)
					.enablePendingPurchases()
					.setListener(new PurchasesUpdatedListener() {
						/**
						 * 支付回调
						 */
						@Override
						public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
							// Clearing isPaying first means later connection callbacks no longer
							// fail this payment, and onResume may query again.
							isPaying = false;
							String ssid = "";
							if(billingResult == null){
								Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated other error billingResult is null");
								if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
									ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
								}
								sendSdkPayLogs("onPurchasesUpdated billingResult null",ssid, "", "");
								Brasaria_Statics.PaymentFail(-4);
								return;
							}
							int code = billingResult.getResponseCode();
							Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated code ="+ code);
							if(code == BillingClient.BillingResponseCode.OK && purchases != null){
								Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.OK...");
								for(Purchase purchase : purchases){
									if(purchase.getProducts().get(0).equals(SKU)){
										ssid = getOrderIdFromPurchase(purchase);
										Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated ssid ="+ ssid);
										handlePurchase(ssid, purchase, mSkuType, "1");
									}
								}

							}else if(code == BillingClient.BillingResponseCode.USER_CANCELED){
								Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.USER_CANCELED...");
								if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
									ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
								}
								sendSdkPayLogs("onPurchasesUpdated user canceled",ssid, "", "PayGoogleCancel");
								Brasaria_Statics.PaymentFail(103);
							}else{
								Logs.i("msg","Brasaria_Google_Charging, onPurchasesUpdated other error codes...BillingResponseCode == "+billingResult.getResponseCode());
								if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
									ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
								}
								// An already-owned item fails the attempt through message 10002
								// and then reruns the non-resume purchase query. That query
								// verifies and consumes the owned item as a restored purchase with
								// flag "0".
								if(code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
									mHandler.sendEmptyMessage(10002);
									QueryPurchase(false);
									sendSdkPayLogs("onPurchasesUpdated item already owned",ssid, "", "");
								}else{
									sendSdkPayLogs("onPurchasesUpdated other error ="+ code,ssid, billingResult.getDebugMessage(), "");
									Brasaria_Statics.PaymentFail(-4);
								}
							}
						}
					}).build();
		}catch (Exception e){
			Logs.e("msg","Brasaria_Google_Charging, InitGoogle is error, e == "+e);
		}

	}

	private void ReadMetaData(){
		try {
			// Reads the public key string from the application meta-data. Only a missing package
			// is caught here, and the resulting key value is written to the log.
			PackageManager pm = Brasaria_Entry_Model.mActivity.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			//读取公钥
			base64EncodedPublicKey = ai.metaData.getString(App_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			Logs.e("msg","Brasaria_Google_Charging, ReadMetaData get base64EncodedPublicKey is error, e == "+e);
		}
		Logs.i("msg","Brasaria_Google_Charging, ReadMetaData base64EncodedPublicKey == "+base64EncodedPublicKey);
	}

	/**
	 * 处理服务器校验购买信息的结果.
	 * @param result
	 */
	private void Result(final String result,final Purchase purchase) {
		// Interprets the envelope built by GetData, or the body passed from
		// Ourplam_Google_PayVerify_Net, and finishes the purchase. flag defaults to "0", so an
		// unparseable envelope notifies nobody. ssid is read from brasaria_ssid, the SDK pay id. A
		// res object with a result field, whatever its value, counts as verified. resultCode 22102
		// shows the resubscribe tip; otherwise flag "1" reports success. Then skuType "0" consumes
		// and any other value acknowledges.
		Logs.i("msg","Server Check Result, json == "+result.toString());
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			Logs.e("msg","Server Check Result, get json params res is error, e1 == "+e);
		}
		String flag = "0";
		String ssid = "";
		String skuType = "0";
		if(json != null){
			JSONObject res = null;
			try {
				flag = json.getString("flag");
				ssid = json.getString("brasaria_ssid");
				skuType = json.getString("skuType");
				 res = json.getJSONObject("res");
			} catch (JSONException e) {
				Logs.e("msg","Server Check Result, get json params res is error, e1 == "+e);
			}
			if(res != null){
				String data = null;
				String resultcode = null;
				try {
					data = res.getString("result");
					if(res.has("resultCode")){
						resultcode = res.getString("resultCode");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a result field nothing is reported, consumed or acknowledged, so the
				// purchase stays owned and a later non-resume query can submit it again.
				if(data != null){
					if(!Brasaria_Statics.IsNull(resultcode) && resultcode.equals("22102")){//服务器返回正在订阅中
						mHandler.sendEmptyMessage(10004);
					}else{
						if(flag.equals("1")){
							mHandler.sendEmptyMessage(10000);
						}
					}
					// Consume or acknowledge runs after both the 22102 branch and the success
					// branch, so the Google purchase is settled in either case.
					if(skuType.equals("0")){
						googleBillingConsumeAsync(ssid, flag, purchase);
					}else{
						googleBillingAcknowledgePurchase(ssid, flag, purchase);
					}
				}
			}else{
				// A missing res means the request or the parse failed; only a live purchase (flag
				// "1") is reported, as message 10001.
				if(flag.equals("1")){
					mHandler.sendEmptyMessage(10001);
				}
			}
		}else{
			if(flag.equals("1")){
				mHandler.sendEmptyMessage(10001);
			}
		}
	}

	/**
	 * Reconnect path used by onResume. Unlike ConnectionGoogle, it only updates isConnected and
	 * never fails a payment or starts a query. Purchases are therefore examined on the next
	 * onResume or QueryPurchase after the client is ready.
	 */
	private void ResumeConnectionGoogle(){
		try{
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {

					if(billingResult == null){
						isConnected = false;
					}else {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished, BillingResponseCode.OK...");
							isConnected = true;
						} else {
							Logs.i("msg", "Brasaria_Google_Charging, ResumeConnectionGoogle onBillingSetupFinished, other error code=" + billingResult.getResponseCode());
							isConnected = false;
						}
					}
				}
				@Override
				public void onBillingServiceDisconnected() {
					Logs.i("msg","Brasaria_Google_Charging, ResumeConnectionGoogle onBillingServiceDisconnected...");
					isConnected = false;
				}
			});
		}catch (Exception e){
			Logs.e("msg","Brasaria_Google_Charging, ResumeConnectionGoogle is error, e == "+e);
			isConnected = false;
		}
	}

	private void checkGoogleEapCode(String GoogleEapCode){
		// Handles the CheckGoogleEapCode command. gameUrl and extendParams are both required; if
		// either is missing, the whole call is logged and skipped. If a purchase query has already
		// put EAP purchases in eapCodeList, the first one's product id is stored and prompt 10009
		// is posted. An empty list gives the game no reply, so a query must have run first.
		try{
			Logs.i("msg","googleplay checkGoogleEapCode eapCodeList ="+eapCodeList.toString());
			JSONObject jsonObject = new JSONObject(GoogleEapCode);
			String deliverUrl = jsonObject.getString("gameUrl");
			String extendParams = jsonObject.getString("extendParams");
			mEapCodeDeliverUrl = deliverUrl;
			mEapExtendParams = extendParams;
			if(eapCodeList !=null && eapCodeList.size()>0){
				mGoogleEapId = (String) eapCodeList.get(0).getProducts().get(0);
				mHandler.sendEmptyMessage(10009);
			}
		}catch (Exception e){
			Logs.i("msg","googleplay checkGoogleEapCode e ="+e);
		}
	}

	private void checkGooglePointsCode(String PointsCodeInfo){
		// Same flow as the EAP check, applied to pointsCodeList, with prompt 10008.
		// consumeGooglePointsCode later redeems the purchase whose first product equals
		// mGooglePointsId.
		try{
			Logs.i("msg","googleplay checkGooglePointsCode pointsCodeList ="+pointsCodeList.toString());
			JSONObject jsonObject = new JSONObject(PointsCodeInfo);
			String deliverUrl = jsonObject.getString("gameUrl");
			String extendParams = jsonObject.getString("extendParams");
			mPointsCodeDeliverUrl = deliverUrl;
			mPointsExtendParams = extendParams;
			if(pointsCodeList !=null && pointsCodeList.size()>0){
				mGooglePointsId = (String) pointsCodeList.get(0).getProducts().get(0);
				mHandler.sendEmptyMessage(10008);
			}
		}catch (Exception e){
			Logs.i("msg","googleplay checkGooglePointsCode e ="+e);
		}
	}

	/**
	 * 检查是否已购买Google预注册码商品,结果通过回调返回游戏
	 * @param PreRegistrationId
	 */
	private void checkGooglePreRegistrationCode(String PreRegistrationId){
		// Answers CheckGooglePreRegistrationCode through mSpreadsCallBack: "1" when an owned
		// in-app purchase's first product equals the pregift id, "0" otherwise. A malformed
		// argument reports "0" at once and still runs the query with an empty id; that id matches
		// nothing, so the game then gets a second "0". A found purchase is kept in packageCodeList
		// for consumeGooglePreRegistrationCode.
		String giftId = "";
		try{
			JSONObject jsonObject = new JSONObject(PreRegistrationId);
			giftId = jsonObject.getString("pregift");
		}catch (Exception e){
			if(Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
			}
		}
		// The class's shared feature check: OK selects the QueryPurchasesParams query, and any
		// other answer selects the type-string query.
		BillingResult billingResult = billingClient.isFeatureSupported("fff");
		if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
			checkNewGooglePreRegistrationCode(giftId);
		}else{
			checkOldGooglePreRegistrationCode(giftId);
		}
	}


	/**
	 * 检查是否有谷歌促销码商品,如果有则弹出提示
	 */
	private void checkGooglePromotionCode(String PromotionCodeInfo){
		// Unlike the points and EAP checks, extendParams is optional here and defaults to an empty
		// string. Prompt 10005 lets the user choose exchange or cancel.
		try{
			Logs.i("msg","googleplay checkGooglePromotionCode giftCardCodeList ="+giftCardCodeList.toString());
			JSONObject jsonObject = new JSONObject(PromotionCodeInfo);
			String GooglePromotionUnitId = jsonObject.getString("gameUrl");
			String extendParams = "";
			if(jsonObject.has("extendParams")){
				extendParams = jsonObject.getString("extendParams");
			}
			mPromotionDeliverUrl = GooglePromotionUnitId;
			mGiftCardExtendParams = extendParams;
			if(giftCardCodeList !=null && giftCardCodeList.size()>0){
				mGooglePromotionId = (String) giftCardCodeList.get(0).getProducts().get(0);
				mHandler.sendEmptyMessage(10005);
			}
		}catch (Exception e){
			Logs.i("msg","googleplay checkGooglePromotionCode e ="+e);
		}
	}

	/**
	 * 使用QueryPurchasesParams接口查询预注册商品
	 * @param PreRegistrationId
	 */
	private void checkNewGooglePreRegistrationCode(final String PreRegistrationId){
		// 查询已经兑换过的商品
		Logs.i("msg","google checkNewGooglePreRegistrationCode preRegistrationId="+PreRegistrationId);
		// Only in-app purchases are searched, and a pre-registration item is matched by its first
		// product id rather than by order id.
		QueryPurchasesParams queryInappPurchasesParams = QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP)
				.build();
		billingClient.queryPurchasesAsync(queryInappPurchasesParams,
				// PurchasesResponseListener implementation
				new PurchasesResponseListener() {
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
						if(billingResult == null){
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
							return;
						}
						// 检查purchase并跟当前PreRegistrationId比较
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
								&& purchaseList != null) {
							if(purchaseList.size() > 0){
								Logs.i("msg","google checkGooglePreRegistrationCode purchaseSize="+purchaseList);
								// The list is cleared only when the query returned items, so an
								// empty result keeps the previous match. With several owned items,
								// only the first match is stored, and the callback returns at that
								// point.
								packageCodeList.clear();
								for (Purchase purchase: purchaseList) {
									String GoogleOrderId = (String) purchase.getProducts().get(0);
									Logs.i("msg","google checkGooglePreRegistrationCode, purchase == "+purchase);
									if(PreRegistrationId.equals(GoogleOrderId)){
										// 找到预注册商品
										packageCodeList.add(purchase);
										if(Brasaria_Statics.mSpreadsCallBack != null){
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "1");
										}
										return;
									}
								}
							}
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
						}else{
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
						}

					}
				});
	}

	/**
	 * 使用旧版queryPurchasesAsync接口查询预注册商品
	 * @param PreRegistrationId
	 */
	private void checkOldGooglePreRegistrationCode(final String PreRegistrationId){
		// 查询已经兑换过的商品
		Logs.i("msg","google checkOldGooglePreRegistrationCode preRegistrationId="+PreRegistrationId);
		// Same matching as checkNewGooglePreRegistrationCode, using the queryPurchasesAsync
		// overload that takes the SKU type constant.
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
				// PurchasesResponseListener implementation
				new PurchasesResponseListener() {
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
						if(billingResult == null){
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
							return;
						}
						// 检查purchase并跟当前PreRegistrationId比较
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
								&& purchaseList != null) {
							if(purchaseList.size() > 0){
								Logs.i("msg","google checkGooglePreRegistrationCode purchaseSize="+purchaseList);
								packageCodeList.clear();
								for (Purchase purchase: purchaseList) {
									String GoogleOrderId = (String) purchase.getProducts().get(0);
									Logs.i("msg","google checkGooglePreRegistrationCode, purchase == "+purchase);
									if(PreRegistrationId.equals(GoogleOrderId)){
										// 找到预注册商品
										packageCodeList.add(purchase);
										if(Brasaria_Statics.mSpreadsCallBack != null){
											Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "1");
										}
										return;
									}
								}
							}
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
						}else{
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePreRegistrationCode", "0");
							}
						}

					}
				});
	}

	/**
	 * 使用EAP码按钮点击事件，处理该无订单谷歌购买
	 */
	private void consumeGoogleEapCode(){
		// Redeems the EAP purchase chosen by checkGoogleEapCode. On the UI thread, the first entry
		// of eapCodeList whose first product equals mGoogleEapId goes to handlePurchase with an
		// empty ssid, type 0 and flag "0". handlePurchase routes it to verifyGoogleEapCode by that
		// id unless an id earlier in its order matches first. No match does nothing.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					Logs.i("info","googleplay consumeGoogleEapCode eapCodeList ="+eapCodeList.toString());
					if(eapCodeList !=null && eapCodeList.size()>0){
						for (Purchase purchase : eapCodeList) {
							String promotionCode = (String) purchase.getProducts().get(0);
							if(promotionCode.equals(mGoogleEapId)){
								handlePurchase("", purchase, 0,"0");
								return;
							}
						}
					}
				}catch (Exception e){
					Logs.i("info","googleplay consumeGoogleEapCode e ="+e);
				}
			}
		});
	}

	/**
	 * 使用积分码按钮点击事件，处理该无订单谷歌购买
	 */
	private void consumeGooglePointsCode(){
		// Points counterpart of consumeGoogleEapCode. It searches pointsCodeList for
		// mGooglePointsId, and handlePurchase sends the match to verifyGooglePointsCode and
		// consumes it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					Logs.i("info","googleplay consumeGooglePointsCode pointsCodeList ="+promotionCodeList.toString());
					if(pointsCodeList !=null && pointsCodeList.size()>0){
						for (Purchase purchase : pointsCodeList) {
							String promotionCode = (String) purchase.getProducts().get(0);
							if(promotionCode.equals(mGooglePointsId)){
								handlePurchase("", purchase, 0,"0");
								return;
							}
						}
					}
				}catch (Exception e){
					Logs.i("info","googleplay consumeGooglePointsCode e ="+e);
				}
			}
		});
	}

	/**
	 * 使用Google预注册码，处理该无订单谷歌购买，未找到时通知游戏失败
	 */
	private void consumeGooglePreRegistrationCode(String ConsumePreRegistrationInfo){
		// Redeems a pre-registration gift. All six JSON fields (pregift, roleId, roleName,
		// serverId, gameUrl, extendParams) are required; if any is missing, the method returns
		// with no callback at all. The values are stored first. The matching purchase in
		// packageCodeList, filled by an earlier Check command, then goes to handlePurchase. If
		// nothing matches, the game gets ConsumeGooglePreRegistrationCode "0".
		try{
			JSONObject jsonObject = new JSONObject(ConsumePreRegistrationInfo);
			final String preRegistrationId = jsonObject.getString("pregift");
			final String roleId = jsonObject.getString("roleId");
			final String roleName = jsonObject.getString("roleName");
			final String gameServerId = jsonObject.getString("serverId");
			final String deliverUrl = jsonObject.getString("gameUrl");
			final String extendParams = jsonObject.getString("extendParams");
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logs.i("msg","googleplay consumeGooglePreRegistrationCode preRegistrationId =" + preRegistrationId
							+ ", roleId =" + roleId + ", roleName =" + roleName + ", gameServerId =" + gameServerId
							+ ", deliverUrl =" + deliverUrl + ", extendParams =" + extendParams);
					// These fields must be set before handlePurchase runs, because its routing
					// test and the verification request both read them.
					mPreRegistrationId = preRegistrationId;
					mRoleId = roleId;
					mRoleName = roleName;
					mGameServerId = gameServerId;
					mDeliverUrl = deliverUrl;
					mExtendParams = extendParams;
					try{
						Logs.i("info","googleplay consumeGooglePreRegistrationCode packageCodeList ="+packageCodeList.toString());
						if(packageCodeList !=null && packageCodeList.size()>0){
							for (Purchase purchase : packageCodeList) {
								String GoogleOrderId = (String) purchase.getProducts().get(0);
								if(GoogleOrderId.equals(preRegistrationId)){
									handlePurchase("", purchase, 0,"0");
									return;
								}
							}
						}
					}catch (Exception e){
						Logs.i("info","googleplay consumeGooglePreRegistrationCode e ="+e);
					}
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
					}
				}
			});

		}catch (Exception e){
			return;
		}

	}

	/**
	 * 使用Google促销码按钮点击事件，处理该无订单谷歌购买
	 */
	private void consumeGooglePromotionCode(){
		// Runs from the exchange button of prompt 10005. It takes the giftCardCodeList entry whose
		// first product equals mGooglePromotionId and passes it to handlePurchase, which starts
		// verifyGooglePromotionCode and consumes the purchase.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					Logs.i("info","googleplay consumeGooglePromotionCode promotionCodeList ="+promotionCodeList.toString());
					if(giftCardCodeList !=null && giftCardCodeList.size()>0){
						for (Purchase purchase : giftCardCodeList) {
							String promotionCode = (String) purchase.getProducts().get(0);
							if(promotionCode.equals(mGooglePromotionId)){
								handlePurchase("", purchase, 0,"0");
								return;
							}
						}
					}
				}catch (Exception e){
					Logs.i("info","googleplay consumeGooglePromotionCode e ="+e);
				}
			}
		});
	}

	private void forceConsumeGooglePay(String ConsumeGooglePayJson){
	}

	/**
	 * 使用ProductDetails接口获取商品详情
	 * @param skutype
	 * @param data
	 */
	private void getNewSkuDetails(final int skutype, final String ... data){
		// Builds one ProductDetails query for every id in the JSON array string data[1] (data[0]
		// is the command name). All ids get type inapp or subs, chosen by skutype. Every path
		// sends exactly one message to iapHandler, including exceptions inside the callback. A
		// malformed data[1] fails before any query is made.
		List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
		String SKU_TYPE = "inapp";
		if(skutype == 1){
			SKU_TYPE = "subs";
		}
		final String productType = SKU_TYPE ;
		Message msg = new Message();
		if(skutype == 0){
			msg.arg1 = 0;
		}else{
			msg.arg1 = 1;
		}
		try{
			sku_list=null;
			sku_list = new JSONArray();
			JSONArray skuArray = new JSONArray(data[1]);
			for (int i = 0; i < skuArray.length(); i++) {
				Logs.i("msg","getNewSkuDetails skuArray["+i+"]="+skuArray.getString(i));
				skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuArray.getString(i)).setProductType(productType).build());
			}
			QueryProductDetailsParams queryProductDetailsParams =
					QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
			if(billingClient == null){
				msg.arg2 = 1;
				iapHandler.sendMessage(msg);
				return;
			}
			billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult,
													 List<ProductDetails> productDetailsList) {
					try{
						Logs.i("msg","getNewSkuDetails queryProductDetailsAsync, ResponseCode == "+billingResult.getResponseCode());
						if (billingResult != null) {
							if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
								String sku = "";
								String price = "";
								String PriceCurrencyCode = "";
								long priceAmountMicros = 0L;
								String Type = "";
								String Title = "";
								String Description = "";
								for (ProductDetails productDetails : productDetailsList) {
									JSONObject seria = new JSONObject();
									Type = productDetails.getProductType();
									sku = productDetails.getProductId();
									if(Type.equals("inapp")){
										price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
										PriceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
										priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
									}else{
										// For subscriptions, the price fields come from the first
										// pricing phase of the first offer returned. A product
										// with no offers throws, and the whole list is then
										// reported as failed.
										price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
										PriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
										priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
									}
									Description = productDetails.getDescription();
									Title = productDetails.getTitle();
									seria.put("productId", sku);
									seria.put("price", price);
									// priceAmountMicros is the price in millionths of the currency
									// unit; for example, a formatted price of $0.99 comes with
									// 990000.
									seria.put("priceAmountMicros", priceAmountMicros);
									seria.put("title", Title);
									seria.put("type", Type);
									seria.put("priceCurrencyCode", PriceCurrencyCode);
									seria.put("description", Description);
									sku_list.put(seria);
								}
								msg.arg2 = 0;
								msg.obj = sku_list.toString();
								iapHandler.sendMessage(msg);
							}else{
								Logs.i("info","getNewSkuDetails responseList = null ");
								msg.arg2 = 1;
								iapHandler.sendMessage(msg);
							}
						}else{
							Logs.i("info","getNewSkuDetails responseList = null ");
							msg.arg2 = 1;
							iapHandler.sendMessage(msg);
						}
					}catch (Exception e){
						Logs.i("msg","google getNewSkuDetails e ="+e);
						msg.arg2 = 1;
						iapHandler.sendMessage(msg);
					}
				}
			});
		}catch (Exception e){
			Logs.e("msg","getNewSkuDetails e ="+e);
			msg.arg2 = 1;
			iapHandler.sendMessage(msg);
		}
	}

	/**
	 * 使用SkuDetails接口获取商品详情
	 * @param skutype
	 * @param data
	 */
	private void getOldSkuDetails(final int skutype, final String ... data){

		// SkuDetails counterpart of getNewSkuDetails. It writes the same seven JSON fields per
		// product, so the game sees one format whichever branch ran.
		List<String> skuList = new ArrayList<String>();
		Message msg = new Message();
		if(skutype == 0){
			msg.arg1 = 0;
		}else{
			msg.arg1 = 1;
		}
		try{
			sku_list=null;
			sku_list = new JSONArray();
			JSONArray skuArray = new JSONArray(data[1]);
			for (int i = 0; i < skuArray.length(); i++) {
				skuList.add(skuArray.getString(i));
			}
			SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
			String type = BillingClient.SkuType.INAPP;
			if(skutype == 1){
				type = BillingClient.SkuType.SUBS;
			}
			params.setSkusList(skuList).setType(type);
			if(billingClient == null){
				msg.arg2 = 1;
				iapHandler.sendMessage(msg);
				return;
			}
			billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult,
												 List<SkuDetails> skuDetailsList) {
					try{
						Logs.i("msg","getSkuDetails onSkuDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
						if (billingResult != null) {
							if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
								String sku = "";
								String price = "";
								String PriceCurrencyCode = "";
								String Description = "";
								String Type = "";
								String Title = "";
								for (SkuDetails skuDetails : skuDetailsList) {
									JSONObject seria = new JSONObject();
									sku = skuDetails.getSku();
									price = skuDetails.getPrice();
									PriceCurrencyCode = skuDetails.getPriceCurrencyCode();
									Description = skuDetails.getDescription();
									Type = skuDetails.getType();
									Title = skuDetails.getTitle();
									seria.put("productId", sku);
									seria.put("price", price);
									seria.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
									seria.put("title", Title);
									seria.put("type", Type);
									seria.put("priceCurrencyCode", PriceCurrencyCode);
									seria.put("description", Description);
									sku_list.put(seria);
								}
								msg.arg2 = 0;
								msg.obj = sku_list.toString();
								iapHandler.sendMessage(msg);
							}else{
								Logs.i("info","getSkuDetails responseList = null ");
								msg.arg2 = 1;
								iapHandler.sendMessage(msg);
							}
						}else{
							Logs.i("info","getSkuDetails responseList = null ");
							msg.arg2 = 1;
							iapHandler.sendMessage(msg);
						}
					}catch (Exception e){
						Logs.i("msg","google getSkuDetails e ="+e);
						msg.arg2 = 1;
						iapHandler.sendMessage(msg);
					}
				}
			});
		}catch (Exception e){
			Logs.e("msg","getSkuDetails e ="+e);
			msg.arg2 = 1;
			iapHandler.sendMessage(msg);
		}
	}

	private static String getOrderIdFromPurchase(Purchase purchase)
	{
		if (purchase == null)
			return "";
		String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
		Logs.i("msg","Brasaria_Google_Charging getOrderIdFromPurchase orderId ="+orderId);
		return orderId;
	}

	/**
	 * 获取谷歌商品详情
	 * @param skutype
	 * @param data
	 */
	private void getSkuDetails(final int skutype, final String ... data){
		// Chooses the ProductDetails or SkuDetails query with the shared feature check.
		// billingClient must exist, because it is dereferenced before either branch.
		BillingResult billingResult = billingClient.isFeatureSupported("fff");
		if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
			getNewSkuDetails(skutype, data);
		}else{
			getOldSkuDetails(skutype, data);
		}

	}

	/**
	 * 订阅商品的确认逻辑
	 * @param ssid
	 * @param flag
	 * @param purchase
	 */
	private void googleBillingAcknowledgePurchase(final String ssid, final String flag, final Purchase purchase){
		// Finishes a verified subscription. An unacknowledged purchase is acknowledged, and on OK
		// ssid is passed to Brasaria_GoogleOrderDb_Option.delete. A failed acknowledge is logged
		// and, for a live purchase, reported as PaymentFail(-4). An already-acknowledged purchase
		// is also reported as PaymentFail(-4) when flag is "1". A null purchase is ignored.
		if(purchase == null){
			return;
		}
		if (!purchase.isAcknowledged()) {
			AcknowledgePurchaseParams pcPurchaseParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			billingClient.acknowledgePurchase(pcPurchaseParams, new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult paramBillingResult){
					Logs.i("msg","Brasaria_Google_Charging, handlePurchase onAcknowledgePurchaseResponse ResponseCode == "+paramBillingResult.getResponseCode() + ", brasaria_order == "+ssid);
					if(paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
						//确认成功，本地数据库删除订单
						Brasaria_GoogleOrderDb_Option.delete(Brasaria_Entry_Model.mActivity,ssid);
					}else{
						sendSdkPayLogs("handlePurchase onAcknowledge PurchaseResponse fail code ="+paramBillingResult.getResponseCode(),ssid,paramBillingResult.getDebugMessage(),"");
						if(flag.equals("1")){
							Brasaria_Statics.PaymentFail(-4);
						}
					}
				}
			});
		}else{
			Logs.i("msg","Brasaria_Google_Charging handlePurchase getPurchaseState is isAcknowledged...");
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}

	/**
	 * 消耗型商品的消耗逻辑
	 * @param ssid
	 * @param flag
	 * @param purchase
	 */
	private void googleBillingConsumeAsync(final String ssid, final String flag, final Purchase purchase){
		// Consumes a verified in-app purchase, which lets the same product be bought again. On OK,
		// ssid is passed to Brasaria_GoogleOrderDb_Option.delete, pairing with the record that
		// saveOrderInfo stored with the same payUdId. Otherwise the failure is logged and reported
		// only for a live purchase. A null purchase is ignored.
		if(purchase == null){
			return;
		}
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse( BillingResult paramBillingResult , String paramString){
                if (paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                	Logs.i("msg","Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == "+ssid);
					Brasaria_GoogleOrderDb_Option.delete(Brasaria_Entry_Model.mActivity,ssid);
				}else{
					sendSdkPayLogs("handlePurchase onConsumeResponse fail code ="+paramBillingResult.getResponseCode(),ssid, paramBillingResult.getDebugMessage(), "");
					if(flag.equals("1")){
						Brasaria_Statics.PaymentFail(-4);
					}
				}
			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * 使用ProductDetails发起支付
	 * @param productDetails
	 */
	private void googleNewPurchase(ProductDetails productDetails){
		String payUdId = "";
		try{
			String uid = "";
			if(Brasaria_Entry_Model.getInstance().userInfo != null){
				uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			}
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
				payUdId = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
			}

			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult payUdId = "+payUdId);
			saveOrderInfo(payUdId, uid);
			if(productDetails.getSubscriptionOfferDetails() != null){
				Logs.i("msg", "Brasaria_Google_Charging, getSubscriptionOfferDetails is not null ="+productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
			}else{
				Logs.i("msg", "Brasaria_Google_Charging, getSubscriptionOfferDetails is null ");
			}
			// Subscriptions need the offer token of their first subscription offer and one-time
			// products take none, so the product type string selects the builder.
			ImmutableList productDetailsParamsList = productDetails.getProductType().equals("inapp") ?
					//订阅商品需要传入setOfferToken,一次性商品不传
					ImmutableList.of(
							BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(productDetails)
									.build()
					) :
					ImmutableList.of(
							BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(productDetails)
									.setOfferToken(productDetails
											.getSubscriptionOfferDetails()
											.get(0)
											.getOfferToken())
									.build()
					);
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(productDetailsParamsList)
					.setObfuscatedAccountId(uid)
					.setObfuscatedProfileId(payUdId)
					.build();
			BillingResult billingResult = billingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, billingFlowParams);
			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == "+billingResult.getResponseCode());
		}catch (Exception e){
			isPaying = false;
			Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == "+e);
			sendSdkPayLogs("googlePurchase error",payUdId, "", "");
			Brasaria_Statics.PaymentFail(-4);
		}
	}

	/**
	 * 使用SkuDetails发起支付
	 * @param skuDetails
	 */
	private void googlePurchase(SkuDetails skuDetails){
		// SkuDetails variant of googleNewPurchase, with the same order save, id attachment and
		// error handling.
		String payUdId = "";
		try{
			String uid = "";
			if(Brasaria_Entry_Model.getInstance().userInfo != null){
				uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			}
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
				payUdId = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
			}

			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult payUdId = "+payUdId);
			saveOrderInfo(payUdId, uid);
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetails)
					.setObfuscatedAccountId(uid)
					.setObfuscatedProfileId(payUdId)
					.build();
			BillingResult billingResult = billingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, billingFlowParams);
			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == "+billingResult.getResponseCode());
		}catch (Exception e){
			isPaying = false;
			Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == "+e);
			sendSdkPayLogs("googlePurchase error",payUdId, "", "");
			Brasaria_Statics.PaymentFail(-4);
		}
	}

	/**
	 * 处理购买信息,包括校验签名,向服务器发送校验信息等
	 */
	private void handlePurchase(final String ssid, final Purchase purchase, final int skuType, final String flag) {
		
		// Shared by live results (flag "1") and by queries or code redemptions (flag "0"); only
		// flag "1" reports failures to the game. A PURCHASED item must pass the RSA signature
		// check. An in-app item with no SDK pay id whose product matches a stored code id is
		// removed from its list, verified by its code request and consumed. Other in-app items and
		// unacknowledged subscriptions go to server_check. PENDING items are logged and, when
		// live, toasted.
		if(purchase == null){
			Logs.i("msg","Brasaria_Google_Charging handlePurchase purchase is null...");
			sendSdkPayLogs("handlePurchase purchase null",ssid, "", "");
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
			return;
		}
		Logs.i("msg","Brasaria_Google_Charging handlePurchase ssid ="+ssid+", purchase ="+purchase.toString()+", flag ="+flag);

		try {

			Logs.i("msg","Brasaria_Google_Charging  getPurchaseState ="+purchase.getPurchaseState());
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				Logs.i("msg","Brasaria_Google_Charging  getOriginalJson ="+purchase.getOriginalJson());
				if(verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())){
					try {
						JSONObject json = new JSONObject();
						// Analytics distinguish a live purchase (PayGooglePurchaseSuccess) from a
						// restored or redeemed one (PayGoogleQuerySuccess); failures while logging
						// are ignored so processing continues.
						if(flag.equals("1")){
							json.put("message","handlePurchase purchase is success");
						}else{
							json.put("message","handlePurchase query is success");
						}
						json.put("propId",purchase.getProducts().get(0));
						json.put("orderId",ssid);
						json.put("googleOrderId",purchase.getOrderId());
						json.put("googlePurchaseTime",purchase.getPurchaseTime());
						json.put("loginUUID", Brasaria_Statics.loginUUID);
						json.put("payUUID", Brasaria_Statics.payUUID);
						HashMap<String,Object> parames = new HashMap<>();
						if(flag.equals("1")){
							parames.put("eventKey","PayGooglePurchaseSuccess");
						}else{
							parames.put("eventKey","PayGoogleQuerySuccess");
						}
						parames.put("eventParams",json.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118"
								, "sdk-act", parames);
					}catch (Exception e){
					}
					// Order matters when ids coincide: pre-registration is tested first, then
					// promotion, points and EAP. Example: ssid "" and product "gift_a", where
					// "gift_a" equals mGooglePointsId but neither mPreRegistrationId nor
					// mGooglePromotionId, takes the points branch.
					if(skuType == 0){
						if(Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mPreRegistrationId) && mPreRegistrationId.equals(purchase.getProducts().get(0))){
							if(packageCodeList !=null && packageCodeList.size()>0){
								packageCodeList.remove(purchase);
							}
							verifyGooglePreRegistrationCode(purchase);
						}else if(Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGooglePromotionId) && mGooglePromotionId.equals(purchase.getProducts().get(0))){
							if(giftCardCodeList !=null && giftCardCodeList.size()>0){
								giftCardCodeList.remove(purchase);
							}
							verifyGooglePromotionCode(purchase);
						}else if(Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGooglePointsId) && mGooglePointsId.equals(purchase.getProducts().get(0))){
							if(pointsCodeList !=null && pointsCodeList.size()>0){
								pointsCodeList.remove(purchase);
							}
							verifyGooglePointsCode(purchase);
						}else if(Brasaria_Statics.IsNull(ssid) && !Brasaria_Statics.IsNull(mGoogleEapId) && mGoogleEapId.equals(purchase.getProducts().get(0))){
							if(eapCodeList !=null && eapCodeList.size()>0){
								eapCodeList.remove(purchase);
							}
							verifyGoogleEapCode(purchase);
						}else{
							server_check(ssid, purchase, skuType,flag);
							return;
						}
						// The consume request is sent right after the verification request starts,
						// without waiting for its answer. The Google purchase is therefore
						// consumed whatever the code server replies, and the local order database
						// is not touched on this path.
						ConsumeParams consumeParams =
								ConsumeParams.newBuilder()
										.setPurchaseToken(purchase.getPurchaseToken())
										.build();

						ConsumeResponseListener listener = new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(BillingResult paramBillingResult , String paramString){
								if (paramBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									Logs.i("msg","Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == "+ssid);
								}else{
									sendSdkPayLogs("handlePurchase onConsumeResponse fail code ="+paramBillingResult.getResponseCode(),ssid, paramBillingResult.getDebugMessage(), "");
									if(flag.equals("1")){
										Brasaria_Statics.PaymentFail(-4);
									}
								}
							}
						};
						billingClient.consumeAsync(consumeParams, listener);
					}else{
						// An acknowledged subscription is skipped with no report, so restored
						// subscriptions are not sent for verification again on every query.
						if(!purchase.isAcknowledged()){
							server_check(ssid, purchase, 1,flag);
						}
					}
				}else{
					Logs.i("msg","Brasaria_Google_Charging, handlePurchase verifyValidSignature is fail...");
					sendSdkPayLogs("handlePurchase verifyValidSignature is fail",ssid, "", "");
					if(flag.equals("1")){
						Brasaria_Statics.PaymentFail(-4);
					}
				}
			}else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
				Logs.i("msg","Brasaria_Google_Charging handlePurchase getPurchaseState is PENDING...");
				try {
					JSONObject json = new JSONObject();
					if(flag.equals("1")){
						json.put("message","handlePurchase purchase is pending");
					}else{
						json.put("message","handlePurchase query is pending");
					}
					json.put("propId",purchase.getProducts().get(0));
					json.put("orderId",ssid);
					json.put("googleOrderId",purchase.getOrderId());
					json.put("googlePurchaseTime",purchase.getPurchaseTime());
					json.put("loginUUID", Brasaria_Statics.loginUUID);
					json.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String,Object> parames = new HashMap<>();
					if(flag.equals("1")){
						parames.put("eventKey","PayGooglePurchasePending");
					}else{
						parames.put("eventKey","PayGoogleQueryPending");
					}
					parames.put("eventParams",json.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118"
							, "sdk-act", parames);
				}catch (Exception e){
				}
				if(flag.equals("1")){
					mHandler.sendEmptyMessage(10003);
				}
			}else{
				Logs.i("msg","Brasaria_Google_Charging handlePurchase getPurchaseState is not PURCHASED...");
				sendSdkPayLogs("handlePurchase not PURCHASED",ssid, "", "");
				if(flag.equals("1")){
					Brasaria_Statics.PaymentFail(-4);
				}
			}
		} catch (Exception e) {
			Logs.e("msg","Brasaria_Google_Charging, handlePurchase is error, e == "+e);
			sendSdkPayLogs("handlePurchase is error, e ="+e,ssid, "", "");
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
		}
	}

	/**
	 * 使用QueryPurchasesParams接口查询已购买的商品
	 */
	private void newQueryGooglePurchases(final int skuType, final boolean isResumeQuery){
		// Lists owned purchases of one type and sorts them. Items with no Google order id go to
		// promotionCodeList. Items with an SDK pay id are verified through
		// newQueryProductDetailsAndHandlePurchase. Items without one are matched against code
		// product ids from Brasaria_Google_PromotionId_Net and stored as gift-card, points or EAP
		// purchases, and an unmatched item is verified like an ordinary purchase. Resume queries
		// only announce codes through the Resume callbacks.
		String queryInappSkuType = BillingClient.ProductType.INAPP;
		if(skuType == 1){
			queryInappSkuType = BillingClient.ProductType.SUBS;
		}
		// 查询已经兑换过的商品
		QueryPurchasesParams queryInappPurchasesParams = QueryPurchasesParams.newBuilder()
				.setProductType(queryInappSkuType).build();
		billingClient.queryPurchasesAsync(queryInappPurchasesParams,
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
						if(billingResult == null){
							return;
						}
						Logs.i("msg","Brasaria_Google_Charging newQueryGooglePurchases, skuType = "+skuType+", isResumeQuery ="+isResumeQuery +",ResponseCode == "+billingResult.getResponseCode());
						// A failed or empty result leaves every list from the previous query in
						// place. A non-empty result clears them all, including the product id
						// lists, which forces a new id fetch.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null && purchaseList.size()>0){
							promotionCodeList.clear();
							giftCardCodeList.clear();
							giftCardPropId.clear();
							pointsCodeList.clear();
							pointsPropId.clear();
							eapCodeList.clear();
							eapPropId.clear();
							for (final Purchase purchase : purchaseList) {
								Logs.i("msg","---------------------");
								Logs.i("msg","Brasaria_Google_Charging newQueryGooglePurchases, purchase == "+purchase);
								final String ssid = getOrderIdFromPurchase(purchase);
								Logs.i("msg","brasaria newQueryGooglePurchases ssid ="+ssid);
								if(!Brasaria_Statics.IsNull(purchase.getOrderId())){
									if(!Brasaria_Statics.IsNull(ssid)){
										newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
									}else{
										int listSize = giftCardPropId.size();
										int listpoints = pointsPropId.size();
										int listEap = eapPropId.size();
										// The id lists start empty in each pass and fill only when
										// a fetch response arrives. Each order-less purchase
										// reached before then starts its own fetch below.
										if(listSize >0 || listpoints >0 || listEap>0){
											for (int i = 0; i < listSize; i++) {
												String propId = giftCardPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													giftCardCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
														}
													}
													break;
												}
											}
											for (int i = 0; i < listpoints; i++) {
												String propId = pointsPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													pointsCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
														}
													}
													break;
												}
											}
											for (int i = 0; i < listEap; i++) {
												String propId = eapPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													eapCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
														}
													}
													break;
												}
											}
											// These lists are shared by the whole pass. Once any
											// purchase has been classified as a code, this test
											// stays false, and later unmatched purchases in the
											// same pass are not sent for verification from here.
											if(pointsCodeList.size() ==0 && giftCardCodeList.size() == 0 && eapCodeList.size() == 0){
												newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
											}
										}else{
											// Asynchronous fetch of code product ids. Its response
											// fills the three id lists and also classifies the
											// purchase captured by this listener.
											Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener listener = new Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener() {
												@Override
												public void start() {

												}

												@Override
												public void GetIdInfo_Res(int status, int code, JSONObject jsonObject) {
													try{
														if(status == 1){
															JSONArray data = jsonObject.optJSONArray("data");
															if(data != null){
																int length = data.length();
																for (int i = 0; i < length; i++) {
																	JSONObject obj = data.getJSONObject(i);
																	String productType = obj.getString("productType");
																	// productType 10006, 10007 and 10008 feed the
																	// gift-card, points and EAP id lists; entries of any
																	// other type are ignored.
																	if(productType.equals("10006")){
																		String gamePropId = obj.getString("gamePropId");
																		giftCardPropId.add(gamePropId);
																	}
																	if(productType.equals("10007")){
																		String gamePropId = obj.getString("gamePropId");
																		pointsPropId.add(gamePropId);
																	}
																	if(productType.equals("10008")){
																		String gamePropId = obj.getString("gamePropId");
																		eapPropId.add(gamePropId);
																	}
																}
																for (int i = 0; i < giftCardPropId.size(); i++) {
																	String propId = giftCardPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		giftCardCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google giftCardCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google giftCardCodeList size ="+giftCardCodeList.size());
																for (int i = 0; i < pointsPropId.size(); i++) {
																	String propId = pointsPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		pointsCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google pointsCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google pointsCodeList size ="+pointsCodeList.size());
																for (int i = 0; i < eapPropId.size(); i++) {
																	String propId = eapPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		eapCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google eapCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google eapCodeList size ="+eapCodeList.size());
																if(giftCardCodeList.size() == 0 && pointsCodeList.size() == 0 && eapCodeList.size() == 0){
																	newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
																}
																// A response with a data array ends here. A failed
																// status or a missing array falls through to
																// ordinary verification of this purchase.
																return;
															}
														}
														newQueryProductDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
													}catch (Exception e){

													}
												}
											};
											new Brasaria_Google_PromotionId_Net(Brasaria_Entry_Model.mActivity).start_getPromotionId(listener);
										}
									}
								}else{
									promotionCodeList.add(purchase);
								}
								Logs.i("msg","---------------------");
							}
						}
					}
				});
	}

	/**
	 * 使用ProductDetails接口获取商品详细信息后处理购买
	 */
	private void newQueryProductDetailsAndHandlePurchase(final String ProductId, final String ssid, final Purchase purchase, final int skuType,final String flag,final boolean isResumeQuery){
		// Fetches ProductDetails for one owned product so that server_check can send the local
		// price. The seven-field JSON is stored in mSkuDetails before handlePurchase is called.
		// Resume queries return at once, so onResume never verifies or consumes ordinary
		// purchases. If the response is not OK or no entry carries the product id, handlePurchase
		// is not called and the purchase waits for a later query.
		if(isResumeQuery){
			return;
		}
		String type = BillingClient.ProductType.INAPP;
		if(skuType == 1){
			type = BillingClient.ProductType.SUBS;
		}
		Logs.i("msg","newQueryProductDetailsAndHandlePurchase ProductId ="+ProductId+", skuType ="+skuType);
		ImmutableList productList = ImmutableList.of(
				QueryProductDetailsParams.Product.newBuilder()
						.setProductId(ProductId)
						.setProductType(type)
						.build());
		final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();
		// Cleared before the query so that a price left from an earlier step cannot be sent with
		// this purchase; server_check clears it again after reading it.
		mSkuDetails = "";
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult,
												 List<ProductDetails> productDetailsList) {
				Logs.i("msg","newQueryProductDetailsAndHandlePurchase onProductDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
					for (ProductDetails productDetails : productDetailsList) {
						try{
							String sku = productDetails.getProductId();
							if(ProductId.equals(sku)){
								String type = productDetails.getProductType();
								String price = "";
								String priceCurrencyCode = "";
								String description = "";
								long priceAmountMicros = 0L;
								String title = "";
								if(type.equals("inapp")){
									price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
									priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
									priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
								}else{
									price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
									priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
									priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
								}
								description = productDetails.getDescription();
								title = productDetails.getTitle();
								Logs.i("msg","newQueryProductDetailsAndHandlePurchase getProductDetails, sku == "+sku +", price == "+price+", priceCurrencyCode == "+priceCurrencyCode+", Description == "+description+", priceAmountMicros == "+priceAmountMicros+", Title == "+title+", Type == "+type);
								JSONObject seria = new JSONObject();
								seria.put("productId", sku);
								seria.put("price", price);
								seria.put("priceAmountMicros", priceAmountMicros);
								seria.put("title", title);
								seria.put("type", type);
								seria.put("priceCurrencyCode", priceCurrencyCode);
								seria.put("description", description);
								mSkuDetails = seria.toString();
								handlePurchase(ssid, purchase, skuType, flag);
								return;
							}
						}catch (Exception e){

						}
					}
				}
			}
		});
	}

	/**
	 * 使用ProductDetails接口查询商品并发起支付
	 */
	private void newQuerySkuDetailsAndPay(final int skuType){
		// Payment step reached from querySkuDetailsAndPay. It fetches ProductDetails for SKU,
		// stores the product JSON in mSkuDetails, logs a channel_return_information flow event
		// ending in "1", and opens the purchase UI. A null response, a non-OK code or an empty
		// list instead logs the flow event with "-4","0" and fails the payment with -4.
		String type = BillingClient.ProductType.INAPP;
		if(skuType == 1){
			type = BillingClient.ProductType.SUBS;
		}
		ImmutableList productList = ImmutableList.of(
				QueryProductDetailsParams.Product.newBuilder()
						.setProductId(SKU)
						.setProductType(type)
						.build());
		final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();
		mSkuDetails = "";
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult,
												 List<ProductDetails> productDetailsList) {
				if(billingResult == null){
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
								, ""
								, "-4"
								, "0");
					}
					Brasaria_Statics.PaymentFail(-4);
					return;
				}
				Logs.i("msg","queryProductDetailsAsync onProductDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size()>0){
					for (ProductDetails productDetails : productDetailsList) {
						try{
							Logs.i("msg","queryProductDetailsAsync onProductDetailsResponse, productDetailsList sku");
							String sku = productDetails.getProductId();
							// If no returned entry has the SKU id, the loop ends without opening
							// the purchase UI or reporting a result.
							if(SKU.equals(sku)){
								String type = productDetails.getProductType();
								String price = "";
								String priceCurrencyCode = "";
								String description = "";
								long priceAmountMicros = 0L;
								String title = "";
								if(type.equals("inapp")){
									price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
									priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
									priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
								}else{
									price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
									priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
									priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
								}
								description = productDetails.getDescription();
								title = productDetails.getTitle();
								Logs.i("msg","getProductDetails, sku == "+sku +", price == "+price+", PriceCurrencyCode == "+priceCurrencyCode+", Description == "+description+", priceAmountMicros == "+priceAmountMicros+", Title == "+title+", Type == "+type);
								JSONObject seria = new JSONObject();
								seria.put("productId", sku);
								seria.put("price", price);
								seria.put("priceAmountMicros", priceAmountMicros);
								seria.put("title", title);
								seria.put("type", type);
								seria.put("priceCurrencyCode", priceCurrencyCode);
								seria.put("description", description);
								mSkuDetails = seria.toString();
								if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
									Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
											, ""
											, ""
											, "1");
								}
								googleNewPurchase(productDetails);
								return;
							}
						}catch (Exception e){
							// A failure while reading the matching entry fails the payment. No
							// other entry can match SKU, so nothing is launched afterwards.
							isPaying = false;
							Log.i("msg", "Brasaria_Google_Charging, queryProductDetailsAsync e="+e);
							Brasaria_Statics.PaymentFail(-4);
						}
					}
				}else{
					isPaying = false;
					Logs.i("msg","Brasaria_Google_Charging, queryProductDetailsAsync onProductDetailsResponse other error code ="+billingResult.getResponseCode()+", message ="+billingResult.getDebugMessage());
					String ssid = "";
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
					}
					sendSdkPayLogs("onProductDetailsResponse error code ="+billingResult.getResponseCode(),ssid, billingResult.getDebugMessage(), "");
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
								, ""
								, "-4"
								, "0");
					}
					Brasaria_Statics.PaymentFail(-4);
				}
			}
		});
	}

	/**
	 * Sends verification for a purchase with no SDK pay id. The request JSON is DES-encrypted with
	 * Brasaria_Statics.SecretKey, form-encoded as jsonStr and dk, and posted by GetData on a new
	 * thread to SYNOK_URL. GetData receives the Google order id as ssid and the empty SDK id as
	 * brasaria_ssid, so Result consumes or acknowledges with an empty ssid.
	 */
	private void noOrderPayVerify(String json, final String ssid, final int skuType, final String flag, final Purchase purchase){
		String reqData = DK_CreateSecret.EncryptByDESFromStringKey(json, Brasaria_Statics.SecretKey);
		final String data = "jsonStr="+reqData+"&dk="+Brasaria_Statics.SecretDK;
		new Thread(new Runnable() {
			@Override
			public void run() {
					String res = GetData(SYNOK_URL, data, flag, purchase.getOrderId(), ssid, Integer.toString(skuType));
					Result(res,purchase);
			}
		}).start();
	}

	/**
	 * 使用旧版queryPurchasesAsync接口查询已购买的商品
	 */
	private void oldQueryGooglePurchases(final int skuType, final boolean isResumeQuery){
		// SkuDetails-era twin of newQueryGooglePurchases, with identical sorting, id fetching and
		// resume rules. Ordinary purchases go through querySkuDetailsAndHandlePurchase instead.
		String queryInappSkuType = BillingClient.SkuType.INAPP;
		if(skuType == 1){
			queryInappSkuType = BillingClient.SkuType.SUBS;
		}
		// 查询已经兑换过的商品
		billingClient.queryPurchasesAsync(queryInappSkuType,
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
						if(billingResult == null){
							return;
						}
						Logs.i("msg","Brasaria_Google_Charging QueryPurchase, skuType = "+skuType+", isResumeQuery ="+isResumeQuery +",ResponseCode == "+billingResult.getResponseCode());
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null && purchaseList.size()>0){
							promotionCodeList.clear();
							giftCardCodeList.clear();
							giftCardPropId.clear();
							pointsCodeList.clear();
							pointsPropId.clear();
							eapCodeList.clear();
							eapPropId.clear();
							for (final Purchase purchase : purchaseList) {
								Logs.i("msg","---------------------");
								Logs.i("msg","Brasaria_Google_Charging QueryPurchase, purchase == "+purchase);
								final String ssid = getOrderIdFromPurchase(purchase);
								Logs.i("msg","brasaria QueryPurchase ssid ="+ssid);
								if(!Brasaria_Statics.IsNull(purchase.getOrderId())){
									if(!Brasaria_Statics.IsNull(ssid)){
										querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
									}else{
										int listSize = giftCardPropId.size();
										int listpoints = pointsPropId.size();
										int listEap = eapPropId.size();
										if(listSize >0 || listpoints >0 || listEap>0){
											for (int i = 0; i < listSize; i++) {
												String propId = giftCardPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													giftCardCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
														}
													}
													break;
												}
											}
											for (int i = 0; i < listpoints; i++) {
												String propId = pointsPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													pointsCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
														}
													}
													break;
												}
											}
											for (int i = 0; i < listEap; i++) {
												String propId = eapPropId.get(i);
												if(purchase.getProducts().get(0).equals(propId)){
													eapCodeList.add(purchase);
													if(isResumeQuery){
														if(Brasaria_Statics.mSpreadsCallBack != null){
															Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
														}
													}
													break;
												}
											}
											if(pointsCodeList.size() ==0 && giftCardCodeList.size() == 0 && eapCodeList.size() == 0){
												querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
											}
										}else{
											Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener listener = new Brasaria_Google_PromotionId_Net.GetPromotionIdInfo_Listener() {
												@Override
												public void start() {

												}

												@Override
												public void GetIdInfo_Res(int status, int code, JSONObject jsonObject) {
													try{
														if(status == 1){
															JSONArray data = jsonObject.optJSONArray("data");
															if(data != null){
																int length = data.length();
																for (int i = 0; i < length; i++) {
																	JSONObject obj = data.getJSONObject(i);
																	String productType = obj.getString("productType");
																	if(productType.equals("10006")){
																		String gamePropId = obj.getString("gamePropId");
																		giftCardPropId.add(gamePropId);
																	}
																	if(productType.equals("10007")){
																		String gamePropId = obj.getString("gamePropId");
																		pointsPropId.add(gamePropId);
																	}
																	if(productType.equals("10008")){
																		String gamePropId = obj.getString("gamePropId");
																		eapPropId.add(gamePropId);
																	}
																}
																for (int i = 0; i < giftCardPropId.size(); i++) {
																	String propId = giftCardPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		giftCardCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google giftCardCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleGiftCardCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google giftCardCodeList size ="+giftCardCodeList.size());
																for (int i = 0; i < pointsPropId.size(); i++) {
																	String propId = pointsPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		pointsCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google pointsCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GooglePointsCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google pointsCodeList size ="+pointsCodeList.size());
																for (int i = 0; i < eapPropId.size(); i++) {
																	String propId = eapPropId.get(i);
																	if(purchase.getProducts().get(0).equals(propId)){
																		eapCodeList.add(purchase);
																		if(isResumeQuery){
																			Logs.i("msg","google eapCode resume");
																			if(Brasaria_Statics.mSpreadsCallBack != null){
																				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GoogleEapCodeResume", "1");
																			}
																		}
																		break;
																	}
																}
																Logs.i("msg","google eapCodeList size ="+eapCodeList.size());
																if(giftCardCodeList.size() == 0 && pointsCodeList.size() == 0 && eapCodeList.size() == 0){
																	querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
																}
																return;
															}
														}
														querySkuDetailsAndHandlePurchase(purchase.getProducts().get(0),ssid,purchase,skuType,"0",isResumeQuery);
													}catch (Exception e){

													}
												}
											};
											new Brasaria_Google_PromotionId_Net(Brasaria_Entry_Model.mActivity).start_getPromotionId(listener);
										}
									}
								}else{
									promotionCodeList.add(purchase);
								}
								Logs.i("msg","---------------------");
							}
						}
					}
				});
	}

	/**
	 * 使用SkuDetails接口查询商品并发起支付
	 */
	private void oldQuerySkuDetailsAndPay(final int skuType){
		// SkuDetails twin of newQuerySkuDetailsAndPay, with the same flow logs, product JSON in
		// mSkuDetails and failure handling. It opens the purchase UI through googlePurchase.
		List<String> skuList = new ArrayList<String>();
		skuList.add(SKU);
		SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
		String type = BillingClient.SkuType.INAPP;
		if(skuType == 1){
			type = BillingClient.SkuType.SUBS;
		}
		params.setSkusList(skuList).setType(type);
		mSkuDetails = "";
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult,
											 List<SkuDetails> skuDetailsList) {
				if(billingResult == null){
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
								, ""
								, "-4"
								, "0");
					}
					Brasaria_Statics.PaymentFail(-4);
					return;
				}
				Logs.i("msg","querySkuDetailsAsync onSkuDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size()>0){
					for (SkuDetails skuDetails : skuDetailsList) {
						try{
							Logs.i("msg","querySkuDetailsAsync onSkuDetailsResponse, skuDetailsList sku");
							String sku = skuDetails.getSku();
							if(SKU.equals(sku)){
								String price = skuDetails.getPrice();
								String PriceCurrencyCode = skuDetails.getPriceCurrencyCode();
								String Description = skuDetails.getDescription();
								String OriginalPrice = skuDetails.getOriginalPrice();
								String Title = skuDetails.getTitle();
								String Type = skuDetails.getType();
								Logs.i("msg","getSkuDetails, sku == "+sku +", price == "+price+", PriceCurrencyCode == "+PriceCurrencyCode+", Description == "+Description+", OriginalPrice == "+OriginalPrice+", Title == "+Title+", Type == "+Type);
								JSONObject seria = new JSONObject();
								seria.put("productId", sku);
								seria.put("price", price);
								seria.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
								seria.put("title", Title);
								seria.put("type", Type);
								seria.put("priceCurrencyCode", PriceCurrencyCode);
								seria.put("description", Description);
								mSkuDetails = seria.toString();
								if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
									Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
											, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
											, ""
											, ""
											, "1");
								}
								googlePurchase(skuDetails);
								return;
							}
						}catch (Exception e){
							isPaying = false;
							Log.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync e="+e);
							Brasaria_Statics.PaymentFail(-4);
						}
					}
				}else{
					isPaying = false;
					Logs.i("msg","Brasaria_Google_Charging, querySkuDetailsAsync onSkuDetailsResponse other error code ="+billingResult.getResponseCode()+", message ="+billingResult.getDebugMessage());
					String ssid = "";
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
					}
					sendSdkPayLogs("onSkuDetailsResponse error code ="+billingResult.getResponseCode(),ssid, billingResult.getDebugMessage(), "");
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_return_information"
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
								, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
								, ""
								, "-4"
								, "0");
					}
					Brasaria_Statics.PaymentFail(-4);
				}
			}
		});
	}

	/**
	 * 查询已购买的谷歌商品
	 */
	private void queryGooglePurchases(final int skuType, final boolean isResumeQuery){
		// Sends a purchase query for skuType 0 (in-app) or 1 (subscription) to the
		// ProductDetails-era or SkuDetails-era implementation, using the shared feature check.
		BillingResult billingResult = billingClient.isFeatureSupported("fff");
		if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
			newQueryGooglePurchases(skuType,isResumeQuery);
		}else{
			oldQueryGooglePurchases(skuType,isResumeQuery);
		}
	}

	/**
	 * 使用SkuDetails接口获取商品详细信息后处理购买
	 */
	private void querySkuDetailsAndHandlePurchase(final String Sku, final String ssid, final Purchase purchase, final int skuType, final String flag, final boolean isResumeQuery){
		// SkuDetails twin of newQueryProductDetailsAndHandlePurchase. It returns at once for
		// resume queries, stores the product JSON in mSkuDetails, and calls handlePurchase only
		// when an entry with the same id comes back.
		if(isResumeQuery){
			return;
		}
		List<String> skuList = new ArrayList<String>();
		skuList.add(Sku);
		SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
		String type = BillingClient.SkuType.INAPP;
		if(skuType == 1){
			type = BillingClient.SkuType.SUBS;
		}
		params.setSkusList(skuList).setType(type);
		mSkuDetails = "";
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult,
											 List<SkuDetails> skuDetailsList) {
				Logs.i("msg","querySkuDetailsAndHandlePurchase onSkuDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
					for (SkuDetails skuDetails : skuDetailsList) {
						try{
							String sku = skuDetails.getSku();
							if(Sku.equals(sku)){
								String price = skuDetails.getPrice();
								String PriceCurrencyCode = skuDetails.getPriceCurrencyCode();
								String Description = skuDetails.getDescription();
								String OriginalPrice = skuDetails.getOriginalPrice();
								String Title = skuDetails.getTitle();
								String Type = skuDetails.getType();
								Logs.i("msg","querySkuDetailsAndHandlePurchase getSkuDetails, sku == "+sku +", price == "+price+", PriceCurrencyCode == "+PriceCurrencyCode+", Description == "+Description+", OriginalPrice == "+OriginalPrice+", Title == "+Title+", Type == "+Type);
								JSONObject seria = new JSONObject();
								seria.put("productId", sku);
								seria.put("price", price);
								seria.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
								seria.put("title", Title);
								seria.put("type", Type);
								seria.put("priceCurrencyCode", PriceCurrencyCode);
								seria.put("description", Description);
								mSkuDetails = seria.toString();
								handlePurchase(ssid, purchase, skuType, flag);
								return;
							}
						}catch (Exception e){

						}
					}
				}
			}
		});
	}

	private void querySkuDetailsAndPay(int skuType){
		// First step of a connected Pay. It logs channel_query_information for the current charge,
		// then chooses the ProductDetails or SkuDetails query-and-pay path.
		if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendPayFlowsLogs("channel_query_information"
					, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()
					, Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo()
					, Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams()
					, Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign()
					, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()
					, ""
					, ""
					, "");
		}
		BillingResult billingResult = billingClient.isFeatureSupported("fff");
		if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
			newQuerySkuDetailsAndPay(skuType);
		}else{
			oldQuerySkuDetailsAndPay(skuType);
		}
	}

	/**
	 * 保存订单信息到本地数据库
	 */
	private void saveOrderInfo(String payUdId,String uid){
		// Stores the charge, role and user data with the SDK pay id through
		// Brasaria_GoogleOrderDb_Option.save before the billing UI opens. The record stays until
		// googleBillingConsumeAsync or googleBillingAcknowledgePurchase passes the same id to
		// delete. Any exception, such as a null mGameInfo, skips saving without a log, and the
		// purchase still launches.
		try{
			JSONObject seria = new JSONObject();
			seria.put("chargeCash", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
			seria.put("currencyType", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType());
			seria.put("deliverUrl", Brasaria_Entry_Model.getInstance().mChargeInfo.getGameUrl());
			seria.put("extendParams", Brasaria_Entry_Model.getInstance().mChargeInfo.getExtendParams());
			seria.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
			seria.put("propCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
			seria.put("propId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			seria.put("propName", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
			seria.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
			seria.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
			seria.put("userId", uid);
			seria.put("purchaseInfo", Brasaria_Entry_Model.getInstance().mChargeInfo.getPurchaseInfo());
			seria.put("payUdId", payUdId);
			seria.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			seria.put("payOrderSign", Brasaria_Entry_Model.getInstance().mChargeInfo.getPayOrderSign());
			Brasaria_GoogleOrder_Data data = new Brasaria_GoogleOrder_Data(seria);
			Brasaria_GoogleOrderDb_Option.save(Brasaria_Entry_Model.mActivity, data);
		}catch (Exception e){

		}
	}

	/**
	 * Sends one analytics event through Brasaria_SendGameInfoLog with "118" and "sdk-act". sdkUdId
	 * is orderId when given, and otherwise the current charge's pay id. orderId and propId come
	 * from the current charge when it exists. An empty eventKey becomes PayGoogleFail, so callers
	 * passing "" are logged as failures. Errors are only written to the local log.
	 */
	private void sendSdkPayLogs(String message,String orderId, String errormsg, String eventKey){
		try {
			JSONObject extend = new JSONObject();
			if(!Brasaria_Statics.IsNull(message)){
				extend.put("message",message);
			}
			if(!Brasaria_Statics.IsNull(orderId)){
				extend.put("sdkUdId",orderId);
			}else{
				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
					extend.put("sdkUdId",Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId());
				}
			}
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
				extend.put("orderId",Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			}
			if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
				extend.put("propId",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}
			if(!Brasaria_Statics.IsNull(errormsg)){
				extend.put("errormessage",errormsg);
			}

			HashMap<String,Object> parames = new HashMap<>();
			if(!Brasaria_Statics.IsNull(eventKey)){
				parames.put("eventKey",eventKey);
			}else{
				eventKey = "PayGoogleFail";
				parames.put("eventKey",eventKey);
			}
			extend.put("loginUUID", Brasaria_Statics.loginUUID);
			extend.put("payUUID", Brasaria_Statics.payUUID);
			parames.put("eventParams",extend.toString());
			Logs.i("msg","sendSdkPayLogs message ="+message+", eventKey ="+eventKey);
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118"
					, "sdk-act", parames);
		}catch (Exception e){
			Logs.e("info","google sendSdkPayLogs e ="+e);
		}
	}

	/**
	 * Builds and sends the billing-server verification for one purchase. The sign field is an MD5
	 * of pipe-joined fields, with the SDK pay id first when present; Java string concatenation
	 * turns the trailing null into the text null. Example: ssid "P1", order "GPA.1", state 1 and
	 * product "gem" hash "P1|GPA.1|1|gem|null", and with no ssid "GPA.1|1|gem|null".
	 */
	private void server_check(final String ssid, final Purchase purchase, final int skuType, final String flag) {
		Logs.i("msg","google server_check payUdId ="+ssid+", skuType ="+skuType+", flag ="+flag);
		String uid = "";
		if(Brasaria_Entry_Model.getInstance().userInfo != null){
			uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		}
		String key = "";
		if(Brasaria_Statics.IsNull(ssid)){
			key = purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|" + purchase.getProducts().get(0) + "|" + null;
			key = DK_CreateMD5.Create_MD5(key);
		}else{
			key = ssid + "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|" + purchase.getProducts().get(0) + "|" + null;
			key = DK_CreateMD5.Create_MD5(key);
		}
		String billingUrl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		// A missing billing URL fails the payment with -4 whatever the flag, so queried purchases
		// also trigger PaymentFail here.
		if(Brasaria_Statics.IsNull(billingUrl)){
			Brasaria_Statics.PaymentFail(-4);
			return;
		}
		// Path choice mirrors GetData's retry rule; a skuType other than 0 or 1 keeps the
		// SYNOK_URL left by the previous call.
		if(skuType == 1){
			SYNOK_URL = billingUrl + SubApp_Url;
		}else if(skuType == 0){
			if(Brasaria_Statics.IsNull(ssid)){
				SYNOK_URL = billingUrl + App_NoOrder_Url;
			}else{
				SYNOK_URL = billingUrl + App_Url;
			}
		}
		JSONObject data = new JSONObject();
		try {
			// The server identifies an order-less purchase by user id instead of by SDK pay id.
			if(Brasaria_Statics.IsNull(ssid)){
				data.put("userId", uid);
			}else{
				data.put("ssid", ssid);
			}

			data.put("result", purchase.getPurchaseState());
			data.put("other_ssid", purchase.getOrderId());
			data.put("goodid", purchase.getProducts().get(0));
			data.put("sign", key);
			data.put("purchase_Info", purchase.getOriginalJson());
			data.put("purchase_sign", purchase.getSignature());
			data.put("price", "");
			// mSkuDetails is used once: it is read into localCurrencyCode and localPrice and then
			// cleared, so the next purchase cannot reuse it.
			if(!Brasaria_Statics.IsNull(mSkuDetails)){
				JSONObject skuDetail = new JSONObject(mSkuDetails);
				data.put("localCurrencyCode", skuDetail.getString("priceCurrencyCode"));
				data.put("localPrice", skuDetail.getString("price"));
				mSkuDetails = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg","Brasaria_Google_Charging server_check, reqdata == "+data.toString());
		if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
			Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelOrderId(purchase.getOrderId());
		}
		// Order-less purchases use the encrypted form request on a worker thread, and all others
		// go through Ourplam_Google_PayVerify_Net. Status -1 from that helper is reported as 10001
		// for live purchases, and any other status passes the body to Result.
		if(Brasaria_Statics.IsNull(ssid)){
			noOrderPayVerify(data.toString(),ssid,skuType,flag,purchase);
		}else{
			new Ourplam_Google_PayVerify_Net(Brasaria_Entry_Model.mActivity)
					.start_PayVerify(SYNOK_URL, data.toString(), ssid, flag, purchase.getOrderId(), Integer.toString(skuType), 
							new Ourplam_Google_PayVerify_Net.GetPayVerify_Listener(){

								@Override
								public void GetPayVerify_Res(int status, String res) {
									if(status == -1){
										if(flag.equals("1")){
											mHandler.sendEmptyMessage(10001);
										}
									}else{
										Result(res,purchase);
									}
								}
						});
		}
	}
	/**
	 * 谷歌预注册码校验
	 */
	private void verifyGooglePreRegistrationCode(Purchase purchase){
		// Sends a pre-registration purchase for verification. The sign hash begins with a pipe
		// because the SDK pay id slot is empty, for example "|GPA.1|1|pre_gift|null". A loading
		// view is shown when the request starts and stopped on the reply. Code 21000 with status 0
		// reports ConsumeGooglePreRegistrationCode "1"; any other answer or an exception reports
		// "0".
		String key = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|"
				+ purchase.getProducts().get(0) + "|" + null;
		key = DK_CreateMD5.Create_MD5(key);
		JSONObject data = new JSONObject();
		try {
			data.put("ssid", "");
			data.put("result", purchase.getPurchaseState());
			data.put("other_ssid", purchase.getOrderId());
			data.put("goodid", purchase.getProducts().get(0));
			data.put("sign", key);
			data.put("purchase_Info", purchase.getOriginalJson());
			data.put("purchase_sign", purchase.getSignature());
			data.put("price", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("msg","google verifyGooglePreRegistrationCode data =" + data);
		Brasaria_Google_PreRegistrationCode_Net.GetCodeInfo_Listener listener = new Brasaria_Google_PreRegistrationCode_Net.GetCodeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
			}
			@Override
			public void GetCodeInfo_Res(int status, int code, JSONObject jsonObject) {
				try{
					Brasaria_Loading.stop_Loading();
					Logs.i("msg","google PreRegistrationCode status ="+status
							+", code="+code
							+", res="+jsonObject.toString());
					if(code == 21000 && status == 0){
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "1");
						}
					}else{
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
						}
					}
				}catch (Exception e){
					Logs.i("msg","google PreRegistrationCode e ="+e);
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ConsumeGooglePreRegistrationCode", "0");
					}
				}
			}

		};
		new Brasaria_Google_PreRegistrationCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPreRegistrationCode(mPreRegistrationId, mRoleId, mRoleName, mGameServerId, data, mExtendParams,mDeliverUrl, listener);
	}

	/**
	 * 谷歌促销码校验
	 */
	private void verifyGooglePromotionCode(Purchase purchase){
		// Same request shape as the pre-registration verifier, but role and server come from the
		// current mGameInfo and the extend params from the promotion check, overwriting the shared
		// fields. Code 21000 with status 0 shows tip 10006, and anything else shows 10007.
		String key = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|"
				+ purchase.getProducts().get(0) + "|" + null;
		key = DK_CreateMD5.Create_MD5(key);
		JSONObject data = new JSONObject();
		try {
			data.put("ssid", "");
			data.put("result", purchase.getPurchaseState());
			data.put("other_ssid", purchase.getOrderId());
			data.put("goodid", purchase.getProducts().get(0));
			data.put("sign", key);
			data.put("purchase_Info", purchase.getOriginalJson());
			data.put("purchase_sign", purchase.getSignature());
			data.put("price", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
		mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
		mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
		mExtendParams = mGiftCardExtendParams;
		Logs.i("msg","google verifyGooglePromotionCode data =" + data);
		Brasaria_Google_PromotionCode_Net.GetPromotionCodeInfo_Listener listener = new Brasaria_Google_PromotionCode_Net.GetPromotionCodeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
			}
			@Override
			public void GetCodeInfo_Res(int status, int code, JSONObject jsonObject) {
				try{
					Brasaria_Loading.stop_Loading();
					Logs.i("msg","google verifyGooglePromotionCode status ="+status
							+", code="+code
							+", res="+jsonObject.toString());
					if(code == 21000 && status == 0){
						mHandler.sendEmptyMessage(10006);
					}else{
						mHandler.sendEmptyMessage(10007);
					}
				}catch (Exception e){
					Logs.i("msg","google verifyGooglePromotionCode e ="+e);
					mHandler.sendEmptyMessage(10007);
				}
			}

		};
		new Brasaria_Google_PromotionCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPromotionCode(mGooglePromotionId, mRoleId, mRoleName, mGameServerId, data, mExtendParams,mPromotionDeliverUrl, listener);
	}

	/**
	 * 谷歌积分码校验
	 */
	private void verifyGooglePointsCode(Purchase purchase){
		// Points verification with the same request shape and role refresh. It reports
		// CheckGooglePointsCode "1" on code 21000 with status 0, and "0" otherwise or on an
		// exception.
		String key = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|"
				+ purchase.getProducts().get(0) + "|" + null;
		key = DK_CreateMD5.Create_MD5(key);
		JSONObject data = new JSONObject();
		try {
			data.put("ssid", "");
			data.put("result", purchase.getPurchaseState());
			data.put("other_ssid", purchase.getOrderId());
			data.put("goodid", purchase.getProducts().get(0));
			data.put("sign", key);
			data.put("purchase_Info", purchase.getOriginalJson());
			data.put("purchase_sign", purchase.getSignature());
			data.put("price", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
		mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
		mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
		mExtendParams = mPointsExtendParams;
		Logs.i("msg","google verifyGooglePointsCode data =" + data);
		Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener listener = new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
			}
			@Override
			public void GetCodeInfo_Res(int status, int code, JSONObject jsonObject) {
				try{
					Brasaria_Loading.stop_Loading();
					Logs.i("msg","google verifyGooglePointsCode status ="+status
							+", code="+code
							+", res="+jsonObject.toString());
					if(code == 21000 && status == 0){
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "1");
						}
					}else{
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
						}
					}
				}catch (Exception e){
					Logs.i("msg","google verifyGooglePointsCode e ="+e);
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGooglePointsCode", "0");
					}
				}
			}

		};
		new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPointsCode(mGooglePointsId, mRoleId, mRoleName, mGameServerId, data, mExtendParams,mPointsCodeDeliverUrl, listener);
	}

	/**
	 * 谷歌EapCode校验
	 */
	private void verifyGoogleEapCode(Purchase purchase){
		// EAP verification, sent through the same points-code request helper with mGoogleEapId and
		// the EAP delivery URL. It reports CheckGoogleEapCode "1" or "0" on the same success
		// condition.
		String key = "|" + purchase.getOrderId() + "|" + purchase.getPurchaseState() + "|"
				+ purchase.getProducts().get(0) + "|" + null;
		key = DK_CreateMD5.Create_MD5(key);
		JSONObject data = new JSONObject();
		try {
			data.put("ssid", "");
			data.put("result", purchase.getPurchaseState());
			data.put("other_ssid", purchase.getOrderId());
			data.put("goodid", purchase.getProducts().get(0));
			data.put("sign", key);
			data.put("purchase_Info", purchase.getOriginalJson());
			data.put("purchase_sign", purchase.getSignature());
			data.put("price", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRoleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
		mRoleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
		mGameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
		mExtendParams = mEapExtendParams;
		Logs.i("msg","google verifyGoogleEapCode data =" + data);
		Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener listener = new Brasaria_Google_PointsCode_Net.GetPointsCodeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
			}
			@Override
			public void GetCodeInfo_Res(int status, int code, JSONObject jsonObject) {
				try{
					Brasaria_Loading.stop_Loading();
					Logs.i("msg","google verifyGoogleEapCode status ="+status
							+", code="+code
							+", res="+jsonObject.toString());
					if(code == 21000 && status == 0){
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "1");
						}
					}else{
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
						}
					}
				}catch (Exception e){
					Logs.i("msg","google verifyGoogleEapCode e ="+e);
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CheckGoogleEapCode", "0");
					}
				}
			}

		};
		new Brasaria_Google_PointsCode_Net(Brasaria_Entry_Model.mActivity).start_verifyPointsCode(mGoogleEapId, mRoleId, mRoleName, mGameServerId, data, mExtendParams,mEapCodeDeliverUrl, listener);
	}

	/**
	 * 签名
	 */
	class Security {

		private static final String TAG = "IABUtil/Security";
		/**
		 * Google Play purchase signatures are RSA over SHA-1, checked against an X.509-encoded
		 * public key.
		 */
		private static final String KEY_FACTORY_ALGORITHM = "RSA";
		private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

		/**
		 * 使用公钥校验购买数据的签名
		 * @param base64PublicKey
		 * @param signedData
		 * @param signature
		 * @return
		 */
		public boolean verifyPurchase(String base64PublicKey,
				String signedData, String signature) throws IOException {
			// Any empty input fails before key parsing. A key that does not parse makes
			// generatePublicKey throw IOException, which verifyValidSignature turns into false.
			if (TextUtils.isEmpty(signedData)
					|| TextUtils.isEmpty(base64PublicKey)
					|| TextUtils.isEmpty(signature)) {
				
				Logs.i(TAG, "Purchase verification failed: missing data.");
				return false;
			}
			PublicKey key = generatePublicKey(base64PublicKey);
			return verify(key, signedData, signature);
		}

		/**
		 * Generates a PublicKey instance from a string containing the
		 * Base64-encoded public key.
		 * 
		 * @param encodedPublicKey
		 *            Base64-encoded public key
		 * @throws IOException
		 */
		public PublicKey generatePublicKey(String encodedPublicKey)
				throws IOException {
			try {
				byte[] decodedKey = Base64.decode(encodedPublicKey,
						Base64.DEFAULT);
				KeyFactory keyFactory = KeyFactory
						.getInstance(KEY_FACTORY_ALGORITHM);
				return keyFactory.generatePublic(new X509EncodedKeySpec(
						decodedKey));
			} catch (NoSuchAlgorithmException e) {
				// "RSA" is guaranteed to be available.
				throw new RuntimeException(e);
			} catch (InvalidKeySpecException e) {
				// An invalid key specification is rethrown as IOException so that the caller
				// handles it as a failed verification.
				String msg = "Invalid key specification: " + e;
				Logs.i(TAG, msg);
				throw new IOException(msg);
			}
		}

		/**
		 * Verifies that the signature from the server matches the computed
		 * signature on the data. Returns true if the data is correctly signed.
		 * 
		 * @param publicKey
		 *            public key associated with the developer account
		 * @param signedData
		 *            signed data from server
		 * @param signature
		 *            server signature
		 * @return true if the data and signature match
		 */
		public boolean verify(PublicKey publicKey, String signedData,
				String signature) {
			byte[] signatureBytes;
			try {
				signatureBytes = Base64.decode(signature, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				Logs.i(TAG, "Base64 decoding failed.");
				return false;
			}
			try {
				Signature signatureAlgorithm = Signature
						.getInstance(SIGNATURE_ALGORITHM);
				signatureAlgorithm.initVerify(publicKey);
				// signedData is the purchase's original JSON, hashed as bytes in the platform
				// default charset.
				signatureAlgorithm.update(signedData.getBytes());
				if (!signatureAlgorithm.verify(signatureBytes)) {
					Logs.i(TAG, "Signature verification failed.");
					return false;
				}
				return true;
			} catch (NoSuchAlgorithmException e) {
				// "RSA" is guaranteed to be available.
				throw new RuntimeException(e);
			} catch (InvalidKeyException e) {
				Logs.i(TAG, "Invalid key specification.");
			} catch (SignatureException e) {
				Logs.i(TAG, "Signature exception.");
			}
			// Key and signature errors are logged and end as false instead of propagating.
			return false;
		}

	}

	private boolean verifyValidSignature(String signedData, String signature){
		// Checks a purchase's original JSON and signature against base64EncodedPublicKey. Every
		// failure, including an invalid key, yields false, and handlePurchase then reports a
		// signature failure.
		try {
			Security security = new Security();
			return security.verifyPurchase(base64EncodedPublicKey, signedData, signature);
		} catch (IOException e) {
			Logs.e("msg","Brasaria_Google_Charging, verifyValidSignature is error, e == "+e);
		}
		return false;
	}

	private void testPurchaseQuery(){
	}


	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// Billing results arrive through the PurchasesUpdatedListener, so this only logs when data
		// is null or its string form is empty.
		if (data !=null && (!Brasaria_Statics.IsNull(data.toString()))) {
		}
		else {
			Logs.i("msg", "Brasaria_Google_Charging onActivityResultBrasariaPay null");
		}
		
	}

	public boolean Login() {
		return false;
	}

	public void QueryPurchase(final boolean isResumeQuery){
		// Re-examines owned in-app and then subscription purchases, but only when the client is
		// connected; otherwise it returns with no effect. isResumeQuery true only classifies code
		// purchases, and false also verifies and consumes ordinary ones. The queries start from a
		// new thread, and their results arrive asynchronously.
		if(billingClient == null || !billingClient.isReady()){
		    return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					queryGooglePurchases(0,isResumeQuery);
					queryGooglePurchases(1,isResumeQuery);
				} catch (Exception e) {}
			}
		}).start();
	}

	public boolean Pay(JSONObject chargeInfo, Brasaria_GW_ShowDialog mGW_ShowdDalog) {
		// Closes the channel dialog and starts the payment. An exception is reported as
		// PaymentFail(-4), and the method returns true in every case.
		try {
			if (mGW_ShowdDalog != null) {
				mGW_ShowdDalog.closeDialog();
			}
			Pay();
		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(-4);
		}
		return true;
	}

	public boolean Pay() {
		// Starts a payment for the current charge. It sets isPaying, takes SKU and mSkuType from
		// the charge's channel product id when there is one (otherwise keeping the values from
		// Analysis_ChargrInfo), and logs PayGoogleStart. When the client is not connected it
		// starts a connection instead of querying, which ends this attempt with -4. Returns true
		// in every case.
		isPaying = true;
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId())){
			SKU = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelPropId();
			// productType 10005 selects subscription handling (1), and any other value selects
			// in-app (0).
			if(Brasaria_Entry_Model.getInstance().mChargeInfo.getProductType().equals("10005")){
				mSkuType = 1;
			}else{
				mSkuType = 0;
			}
		}
		Logs.i("msg","Brasaria_Google_Charging Pay start SKU ="+SKU+", mSkuType ="+mSkuType);
		sendSdkPayLogs("googlePurchase launchBillingFlow",Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId(), "", "PayGoogleStart");
		if(Brasaria_Entry_Model.getInstance().mChargeInfo == null){
			Logs.i("msg","Brasaria_Google_Charging, SKU is error...");
			Brasaria_Statics.PaymentFail(100);
			return true;
		}
		// Either condition leads to a reconnect: isConnected is false, or a client exists but is
		// not ready.
		if(!isConnected | (billingClient!=null&& !billingClient.isReady())){
			Logs.i("msg","Brasaria_Google_Charging, billingClient is not ready...");
			ConnectionGoogle();
			return true;
		}
		try {
			querySkuDetailsAndPay(mSkuType);
		} catch (Exception e) {
			isPaying = false;
			Logs.e("msg","Brasaria_Google_Charging, querySkuDetailsAndPay is error, e == "+e);
			Brasaria_Statics.PaymentFail(-4);
		}
		return true;
	}

	public void Goto_UserCenter() {}

	public boolean Exit() {
		return false;
	}

	public void logout() {}

	public void SwitchAccount() {}

	public void onResume() {
		// Records that a resume query is wanted. When the client is connected and no payment is
		// running, it queries in-app purchases in resume mode, which only reports code purchases.
		// A client that exists but is not ready is reconnected through ResumeConnectionGoogle,
		// which runs no query.
		isResumePay = true;
		if(billingClient!=null&& billingClient.isReady()){
			if(!isPaying){
				queryGooglePurchases(0,true);
			}
		}else if(billingClient!=null&& !billingClient.isReady()){
			ResumeConnectionGoogle();
		}
	}

	public void Init() {
		// Resets the flags and creates every list before building and connecting the client.
		// ReadMetaData must set the key before any purchase is verified, and InitGoogle must
		// create billingClient before ConnectionGoogle uses it. Calling Init again replaces the
		// lists and builds a new client.
		Logs.i("msg","Brasaria_Google_Charging, Init start...");
		isConnected = false;
		isPaying = false;
		isResumePay = false;
		packageCodeList = new ArrayList<>();
		mPreRegistrationId = "";
		mSkuDetails = "";
		promotionCodeList = new ArrayList<>();
		mGooglePromotionId = "";
		giftCardCodeList = new ArrayList<>();
		giftCardPropId = new ArrayList<>();
		pointsCodeList = new ArrayList<>();
		pointsPropId = new ArrayList<>();
		eapCodeList = new ArrayList<>();
		eapPropId = new ArrayList<>();
		ReadMetaData();
		InitGoogle();
		ConnectionGoogle();
        Brasaria_GoogleOrderDb_Option.deleteInvalidData(Brasaria_Entry_Model.mActivity);// 清理谷歌的无效订单
	}


	public void onStart() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onConfigurationChanged(Configuration arg0) {

	}

	public void onRestart() {

	}

	public String Channel_Spreads(String... args) {
		// Dispatches game commands: args[0] names the command and args[1] carries its JSON or
		// product id array. Every command except QueryInventoryPurchase and DownloadObb reads
		// args[1]. Results come back asynchronously through mSpreadsCallBack or the handlers, and
		// the method always returns null.
		if(args[0].equals("SkuDetails")){
			ExecuteSkuDetails(0, args);
		}else if(args[0].equals("SubsSkuDetails")){
			ExecuteSkuDetails(1, args);
		}else if(args[0].equals("DownloadObb")){

		}else if(args[0].equals("QueryInventoryPurchase")){
			// Inventory queries run only when Brasaria_Statics.GameRoleLoginType is 2, and they
			// run in non-resume mode, so owned purchases are verified and consumed.
			if(Brasaria_Statics.GameRoleLoginType == 2){
				QueryPurchase(false);
			}
		}else if(args[0].equals("CheckGooglePreRegistrationCode")){
			checkGooglePreRegistrationCode(args[1]);
		}else if(args[0].equals("ConsumeGooglePreRegistrationCode")){
			consumeGooglePreRegistrationCode(args[1]);
		}else if(args[0].equals("CheckGooglePromotionCode")){
			checkGooglePromotionCode(args[1]);
		}else if(args[0].equals("CheckGooglePointsCode")){
			checkGooglePointsCode(args[1]);
		}else if(args[0].equals("CheckGoogleEapCode")){
			checkGoogleEapCode(args[1]);
		}else if(args[0].equals("forceConsumeGooglePay")){
			forceConsumeGooglePay(args[1]);
		}
		return null;
	}

	public void Destroyed() {
		// Ends the connection and drops the client only when it is ready; a client that is not
		// ready is kept.
		if(billingClient != null){
			if(billingClient.isReady()){
				billingClient.endConnection();
				billingClient = null;
			}
		}
	}

	public boolean Analysis_ChargrInfo(JSONObject json) {

		// Reads google_product_id into SKU, returning false if it is missing, and sets mSkuType to
		// 1 only for productType 10005. Pay may later override both from the charge's channel
		// product id.
		Logs.i("msg", "Analysis_ChargrInfo, data == "+json.toString());
		try {
			SKU = json.getString("google_product_id");
			mSkuType = 0;
			if (json.has("productType")) {
				String productType = json.getString("productType");
				if (productType.equals("10005")) {
					mSkuType = 1;
				}
				else {
					mSkuType = 0;
				}
			}
			else {
				mSkuType = 0;
			}
			Logs.i("msg","google pay mSkuType ="+mSkuType);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
