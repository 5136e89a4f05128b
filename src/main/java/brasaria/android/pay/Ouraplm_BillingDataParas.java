/*
 * Wraps one billing-table entry read from a JSON object, keeping four string fields that stay null
 * when their key is missing. If reading a field throws, the constructor stops silently, so the
 * later fields remain null.
 */
package brasaria.android.pay;

import org.json.JSONObject;

public class Ouraplm_BillingDataParas{
	private String propId;//游戏当前道具ID
	private String gamePropId;//游戏道具ID
	private String productType;//商品类型
	private String cost;

	public Ouraplm_BillingDataParas(JSONObject prop) {
		try {
			if (prop.has("propId")) {
				propId = prop.getString("propId");
			}
			if (prop.has("gamePropId")) {
				gamePropId = prop.getString("gamePropId");
			}
			if (prop.has("productType")) {
				productType = prop.getString("productType");
			}
			if (prop.has("cost")) {
				cost = prop.getString("cost");
			}
		} catch (Exception e) {
		}
	}
	
	public String getCost() {
		return cost;
	}
	public String getGamePropId() {
		return gamePropId;
	}
	public String getProductType() {
		return productType;
	}
	public String getPropId() {
		return propId;
	}
}
