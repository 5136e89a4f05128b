/*
 * Holds one Google order as text fields read from a JSON object, using the keys that
 * Brasaria_GoogleOrderDb_Option.queryOrderInfo writes. The getters never return null, which keeps
 * the rows built by compactValue acceptable to the table's not-null columns.
 */
package brasaria.android.channels.Google;

import android.text.TextUtils;

import org.json.JSONObject;

public class Brasaria_GoogleOrder_Data {
	// CHARGECASH
	private String chargeCash;
	// CURRENCYTYPE
	private String currencyType;
	// DELIVERURL
	private String deliverUrl;
	// EXTENDPARAMS
	private String extendParams;
	// GAMESERVERID
	private String gameServerId;
	// PROPCOUNT
	private String propCount;

	// PROPID
	private String propId;
	// PROPNAME
	private String propName;
	private String roleId;
	// ROLENAME
	private String roleName;
	// USERID
	private String userId;
	// 商品信息
	private String purchaseInfo;
	// 支付请求ID
	private String payUdId;
	// 下单后产生的订单iD
	private String orderId;
	// 下单后产生的签名
	private String payOrderSign;

	/**
	 * A key that is missing leaves its field null, and getString turns non-string JSON values such
	 * as numbers into text. If one read throws, the catch stops the remaining fields from being
	 * filled, and they stay null.
	 */
	public Brasaria_GoogleOrder_Data(JSONObject data) {
		try {
			if (data.has("chargeCash"))
				this.chargeCash = data.getString("chargeCash");
			if (data.has("currencyType"))
				this.currencyType = data.getString("currencyType");
			if (data.has("deliverUrl"))
				this.deliverUrl = data.getString("deliverUrl");
			if (data.has("extendParams"))
				this.extendParams = data.getString("extendParams");
			if (data.has("gameServerId"))
				this.gameServerId = data.getString("gameServerId");
			if (data.has("propCount"))
				this.propCount = data.getString("propCount");
			if (data.has("propId"))
				this.propId = data.getString("propId");
			if (data.has("propName"))
				this.propName = data.getString("propName");
			if (data.has("roleId"))
				this.roleId = data.getString("roleId");
			if (data.has("roleName"))
				this.roleName = data.getString("roleName");
			if (data.has("userId"))
				this.userId = data.getString("userId");

			if (data.has("userId"))
				this.userId = data.getString("userId");

			if (data.has("purchaseInfo"))
				this.purchaseInfo = data.getString("purchaseInfo");

			if (data.has("payUdId"))
				this.payUdId = data.getString("payUdId");

			if (data.has("orderId"))
				this.orderId = data.getString("orderId");

			if (data.has("payOrderSign"))
				this.payOrderSign = data.getString("payOrderSign");

		} catch (Exception e) {
		}
	}

	/**
	 * Turns both null and "" into "", so an absent field and an empty one look the same to
	 * callers.
	 */
	private String getValue(String value) {
		if (!TextUtils.isEmpty(value))
			return value;
		return "";
	}

	public String getChargeCash() {
		return getValue(this.chargeCash);
	}

	public String getCurrencyType() {
		return getValue(this.currencyType);
	}

	public String getDeliverUrl() {
		return getValue(this.deliverUrl);
	}

	public String getExtendParams() {
		return getValue(this.extendParams);
	}

	public String getGameServerId() {
		return getValue(this.gameServerId);
	}

	public String getOrderId() {
		return getValue(this.orderId);
	}

	public String getPayOrderSign() {
		return getValue(this.payOrderSign);
	}

	public String getPayUdId() {
		return getValue(this.payUdId);
	}

	public String getPropCount() {
		return getValue(this.propCount);
	}

	public String getPropId() {
		return getValue(this.propId);
	}

	public String getPropName() {
		return getValue(this.propName);
	}

	public String getPurchaseInfo() {
		return getValue(this.purchaseInfo);
	}

	public String getRoleId() {
		return getValue(this.roleId);
	}

	public String getRoleName() {
		return getValue(this.roleName);
	}

	public String getUserId() {
		return getValue(this.userId);
	}
}
