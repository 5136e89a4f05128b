/*
 * Describes one analytics event with six string attributes and a list of
 * Brasaria_Analytics_EventParas, all read from a JSON object. The list is filled from
 * "event_paras", which may be an array or a single object. getEventParas finds an entry in that
 * list by its game parameter key. Brasaria_Analytics_Channels creates these events and matches
 * them on the brasaria event key.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brasaria_Analytics_Events {

    private ArrayList<Brasaria_Analytics_EventParas> eventParas;

    private String eventDesc;

    private String eventName;

    private String eventCustom;

    private String eventKey;

    private String brasariaEventKey;

    private String brasariaEventId;

    public Brasaria_Analytics_Events() {

        // Starts with an empty list so setEventParas can append to it; the string fields stay
        // null.
        this.eventParas = new ArrayList<Brasaria_Analytics_EventParas>();

    }

    public Brasaria_Analytics_Events(JSONObject json) {

        this.eventParas = new ArrayList<Brasaria_Analytics_EventParas>();

        // "event_paras" may be either an array or a single object
        JSONArray paras = json.optJSONArray("event_paras");

        // A null here means the key is absent or is not an array. The else branch then tries it as
        // a single object, and if that also fails the list stays empty.
        if (paras != null) {

            int size = paras.length();

            for (int i = 0; i < size; i++) {

                JSONObject info = paras.optJSONObject(i);

                // Array entries that are not JSON objects are skipped.
                if (info != null) {

                    this.eventParas.add(new Brasaria_Analytics_EventParas(

                            info));

                }

            }

        }

        else {

            JSONObject info = json.optJSONObject("event_paras");

            if (info != null) {

                this.eventParas.add(new Brasaria_Analytics_EventParas(

                        info));

            }

        }

        // optString stores "" for a missing key, so none of these fields is null after this
        // constructor runs.
        this.eventDesc = json.optString("event_desc");

        this.eventName = json.optString("event_name");

        this.eventCustom = json.optString("event_custom");

        this.eventKey = json.optString("event_key");

        this.brasariaEventKey = json.optString("brasaria_event_key");

        this.brasariaEventId = json.optString("brasaria_event_id");

    }

    public String getEventCustom() {

        return this.eventCustom;

    }

    public void setEventCustom(String eventCustom) {

        this.eventCustom = eventCustom;

    }

    public String getEventDesc() {

        return this.eventDesc;

    }

    public void setEventDesc(String eventDsc) {

        this.eventDesc = eventDsc;

    }

    public String getEventKey() {

        return this.eventKey;

    }

    public void setEventKey(String eventKey) {

        this.eventKey = eventKey;

    }

    public String getEventName() {

        return this.eventName;

    }

    public void setEventName(String eventName) {

        this.eventName = eventName;

    }

    public Brasaria_Analytics_EventParas getEventParas(String gameParasKey) {

        // Returns the first entry whose game parameter key equals gameParasKey, or null if none
        // matches. Every entry must have a non-null game parameter key before a lookup reaches it.
        for (Brasaria_Analytics_EventParas key : this.eventParas) {

            if (key.getParasGameparasKey().equals(gameParasKey)) {

                return key;

            }

        }

        return null;

    }

    public ArrayList<Brasaria_Analytics_EventParas> getEventParasList() {

        // Returns the live list, so changes the caller makes alter this event.
        return this.eventParas;

    }

    public String getBrasariaEventId() {

        return this.brasariaEventId;

    }

    public void setBrasariaEventId(String brasariaEventId) {

        this.brasariaEventId = brasariaEventId;

    }

    public String getBrasariaEventKey() {

        return this.brasariaEventKey;

    }

    public void setBrasariaEventKey(String brasariaEventKey) {

        this.brasariaEventKey = brasariaEventKey;

    }

    public void setEventParas(Brasaria_Analytics_EventParas paras) {

        // Appends one parameter rather than replacing the list.
        this.eventParas.add(paras);

    }

    public void setEventParasList(ArrayList<Brasaria_Analytics_EventParas> paras) {

        // Replaces the list with the caller's instance, which both sides then share.
        this.eventParas = paras;

    }

}
