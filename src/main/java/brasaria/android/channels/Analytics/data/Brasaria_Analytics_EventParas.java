/*
 * Holds one event parameter description as seven strings read from a JSON object.
 * Brasaria_Analytics_Events builds one of these for each entry of its "event_paras" value and
 * finds them by the game parameter key.
 */
package brasaria.android.channels.Analytics.data;

import org.json.JSONObject;

public class Brasaria_Analytics_EventParas {

    private String parasCustom;

    private String parasKey;

    private String parasName;

    private String parasType;

    private String parasValue;

    private String parasGameparasKey;

    private String parasValueType;

    /**
     * Leaves every field null, unlike the JSON constructor.
     */
    public Brasaria_Analytics_EventParas() {

    }

    public Brasaria_Analytics_EventParas(JSONObject json) {

        // optString turns a missing key into "" and a non-string value into its text, so 3 becomes
        // "3". No field is null after this constructor runs.
        this.parasCustom = json.optString("paras_custom");

        this.parasKey = json.optString("paras_key");

        this.parasName = json.optString("paras_name");

        this.parasType = json.optString("paras_type");

        this.parasValue = json.optString("paras_value");

        // Brasaria_Analytics_Events.getEventParas matches on this value, so it must be non-null on
        // any entry that a lookup reaches.
        this.parasGameparasKey = json.optString("paras_gameparas_key");

        this.parasValueType = json.optString("paras_value_type");

    }

    public String getParasCustom() {

        return this.parasCustom;

    }

    public void setParasCustom(String parasCustom) {

        this.parasCustom = parasCustom;

    }

    public String getParasKey() {

        return this.parasKey;

    }

    public void setParasKey(String parasKey) {

        this.parasKey = parasKey;

    }

    public String getParasName() {

        return this.parasName;

    }

    public void setParasName(String parasName) {

        this.parasName = parasName;

    }

    public String getParasType() {

        return this.parasType;

    }

    public void setParasType(String parasType) {

        this.parasType = parasType;

    }

    public String getParasValue() {

        return this.parasValue;

    }

    public void setParasValue(String parasValue) {

        this.parasValue = parasValue;

    }

    public String getParasGameparasKey() {

        return this.parasGameparasKey;

    }

    public void setParasGameparasKey(String parasGameparasKey) {

        this.parasGameparasKey = parasGameparasKey;

    }

    public String getParasValueType() {

        return this.parasValueType;

    }

    public void setParasValueType(String parasValueType) {

        this.parasValueType = parasValueType;

    }

}
