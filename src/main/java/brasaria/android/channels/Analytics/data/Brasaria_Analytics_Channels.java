/*
 * Builds a list of analytics event definitions from a JSON object and finds them by their brasaria
 * event key. The JSON constructor wraps each event object in Brasaria_Analytics_Events and accepts
 * "events" either as an array or as a single object. A missing or otherwise typed "events" value
 * leaves the list empty.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brasaria_Analytics_Channels {

    private ArrayList<Brasaria_Analytics_Events> events;

    public Brasaria_Analytics_Channels() {

        this.events = new ArrayList<Brasaria_Analytics_Events>();

    }

    /** "events" may be either an array of events or a single event object */

    public Brasaria_Analytics_Channels(JSONObject json) {

        this.events = new ArrayList<Brasaria_Analytics_Events>();

        // optJSONArray returns null both when the key is absent and when it holds a non-array, so
        // the single-object case falls through to the else branch.
        JSONArray events = json.optJSONArray("events");

        if(events != null) {

            int size = events.length();

            for (int i = 0; i < size; i++) {

                JSONObject event = events.optJSONObject(i);

                // Array entries that are not JSON objects are skipped.
                if (event != null) {

                    this.events.add(new Brasaria_Analytics_Events(event));

                }

            }

        }

        else {

            JSONObject event = json.optJSONObject("events");

            if (event != null) {

                this.events.add(new Brasaria_Analytics_Events(event));

            }

        }

    }

    /**
     * Returns the first event whose brasaria event key equals eventKey, or null if none matches.
     */
    public Brasaria_Analytics_Events getEvents(String eventKey) {

        // A linear scan where the first match wins if keys repeat. Events built from JSON hold ""
        // for a missing key, so looking up "" returns the first such event.
        for (Brasaria_Analytics_Events key : this.events) {

            if (key.getBrasariaEventKey().equals(eventKey)) {

                return key;

            }

        }

        return null;

    }

    public ArrayList<Brasaria_Analytics_Events> getEventsList() {

        // Returns the live list, so changes the caller makes alter this object.
        return this.events;

    }

    public void setEvents(Brasaria_Analytics_Events events) {

        // Appends one event rather than replacing the list.
        this.events.add(events);

    }

    public void setEventsList(ArrayList<Brasaria_Analytics_Events> events) {

        this.events = events;

    }

}
