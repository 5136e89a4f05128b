/*
 * Holds one charge request as strings plus a JSON object of channel data. Its two factories fill
 * different subsets. createAsynchronousChargeInfo copies caller values such as prop id, price,
 * currency, game URL and order sign. praseToChargeInfo takes prop id, currency and SDK id from its
 * arguments and reads order id, price, charge type, combine price and the nested data object from
 * a JSON reply. Any field a factory does not set stays null until a setter fills it.
 * channelPropId, productType, gameUrl and extendParams have no setters, so only
 * createAsynchronousChargeInfo ever sets them.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class ChargeInfo {
	// 渠道内部的计费道具ID
	private String channelPropId;

	/**
	 * Set only through createAsynchronousChargeInfo.
	 */
	private String productType;
	// 计费IDX
	private String propId;
	// 计费道具名称
	private String propName;
	// 计费道具描述
	private String propDes;

	// 平台订单号
	private String orderId;

	// 渠道订货号
	private String channelOrderId;

	// 付费信息
	private String purchaseInfo;

	// 虚拟币
	private String virtualCoin;

	// 虚拟币单位
	private String virtualCoinUnit;

	// 现金价格
	private String currencyPrice;

	// 现金价格类型
	private String currencyType;

	// 计费道具数量
	private String propCount;

	// 同步地址
	private String synAddr;

	// 游戏URL
	private String gameUrl;

	/**
	 * Passed through unchanged from createAsynchronousChargeInfo.
	 */
	private String extendParams;

	private String sdkPayUdId;

	private String payOrderSign;

	/**
	 * Read from the JSON key "chargeType" by praseToChargeInfo, or set through setChargeType.
	 */
	private String chargeType;

	/**
	 * Kept as the string read from the JSON key "combinePrice".
	 */
	private String combinePrice;

	private JSONObject channelData; // 渠道数据

	/**
	 * chargeCash is stored as currencyPrice. orderId, synAddr and channelData stay null here until
	 * their setters run.
	 */
	public static ChargeInfo createAsynchronousChargeInfo(String channelPropId, String productType, String propId, String chargeCash, String currencyType,
			String gameUrl, String extendParams, String sdkPayUdId, String payOrderSign) {
		ChargeInfo chargeInfo = new ChargeInfo();
		chargeInfo.channelPropId = channelPropId;
		chargeInfo.productType = productType;
		chargeInfo.propId = propId;
		chargeInfo.currencyPrice = chargeCash;
		chargeInfo.currencyType = currencyType;
		chargeInfo.gameUrl = gameUrl;
		chargeInfo.extendParams = extendParams;
		chargeInfo.sdkPayUdId = sdkPayUdId;
		chargeInfo.payOrderSign = payOrderSign;
		return chargeInfo;
	}

	/**
	 * Returns null on any failure, for example a missing key, a null jsonObject or a non-object
	 * "data", so callers must check the result before use.
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, String sdkUdId, JSONObject jsonObject) {
		ChargeInfo chargeInfo = new ChargeInfo();
		try {
			chargeInfo.propId = propId;
			chargeInfo.currencyType = currencyType;
			chargeInfo.orderId = jsonObject.getString("orderId");
			// Set to an empty string rather than left null, so getSynAddr returns "" for objects
			// built here.
			chargeInfo.synAddr = "";
			chargeInfo.currencyPrice = jsonObject.getString("currencyPrice");
			chargeInfo.chargeType = jsonObject.getString("chargeType");
			chargeInfo.combinePrice = jsonObject.getString("combinePrice");
			// getJSONObject throws when "data" is missing or is not an object, which sends control
			// to the catch and returns null.
			chargeInfo.channelData = jsonObject.getJSONObject("data");
			chargeInfo.sdkPayUdId = sdkUdId;
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "praseToChargeInfo is error , e == " + e);
			// The partly filled object is dropped, so no half-parsed ChargeInfo reaches the
			// caller.
			chargeInfo = null;
		}
		return chargeInfo;
	}

	/**
	 * Returns the stored JSONObject itself, so the caller's changes to it show up in this object.
	 */
	public JSONObject getChannelData() {
		return channelData;
	}

	public String getChannelOrderId() {
		return channelOrderId;
	}

	public String getChannelPropId() {
		return channelPropId;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getExtendParams() {
		return extendParams;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayOrderSign() {
		return payOrderSign;
	}

	public String getProductType() {
		return productType;
	}

	public String getPropCount() {
		return propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public String getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public String getSdkPayUdId() {
		return sdkPayUdId;
	}

	public String getSynAddr() {
		return synAddr;
	}

	public String getVirtualCoin() {
		return virtualCoin;
	}

	public String getVirtualCoinUnit() {
		return virtualCoinUnit;
	}

	public void setChannelData(JSONObject channelData) {
		this.channelData = channelData;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setCombinePrice(String combinePrice) {
		this.combinePrice = combinePrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayOrderSign(String payOrderSign) {
		this.payOrderSign = payOrderSign;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public void setPurchaseInfo(String purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public void setSdkPayUdId(String sdkPayUdId) {
		this.sdkPayUdId = sdkPayUdId;
	}

	public void setSynAddr(String synAddr) {
		this.synAddr = synAddr;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}
}
