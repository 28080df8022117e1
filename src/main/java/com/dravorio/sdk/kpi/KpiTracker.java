/*
 * Builds KPI events as maps, adds a time stamp and hands the JSON text to the one listener held by
 * a process-wide singleton. traceKpiEvent and tracePaymentKpiEvent fill the map and both end in
 * trackMap. setListener replaces the listener; setting null stops delivery, but events are still
 * logged.
 */
package com.dravorio.sdk.kpi;

import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each KPI event into one JSON object string, named by its "event" key, and hands it to the
 * registered handler. Without a handler the events are only logged.
 */
public class KpiTracker {

    private static final KpiTracker instance = new KpiTracker();
    private EventTracker.EventHandler listener;

    public static KpiTracker getInstance() {
        return instance;
    }

    public void setListener(EventTracker.EventHandler listener) {
        this.listener = listener;
    }

    public void traceKpiEvent(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        trackMap(map);
    }

    public void tracePaymentKpiEvent(String event, PayOrder order) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        // A null order still sends the event, holding only its name and time stamp.
        if (order != null) {
            map.put("order_id", order.getOrderId());
            map.put("product_id", order.getProductId());
            map.put("amount", order.getAmount());
            map.put("currency", order.getCurrency());
            map.put("transaction_id", order.getTransactionId());
        }
        trackMap(map);
    }

    /**
     * Sends the map as the event, with a millisecond time stamp added under "ts".
     */
    public void trackMap(Map<String, Object> map) {
        String json;
        try {
            // A null map gives an event that holds only ts. For example, traceKpiEvent("open")
            // delivers {"event":"open","ts":<millis>}, with the keys in any order.
            JSONObject event = map == null ? new JSONObject() : new JSONObject(map);
            // ts is put last, so it overwrites any ts key the caller placed in the map.
            json = event.put("ts", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            // On a JSON error the event is dropped: it is neither logged nor delivered.
            e.printStackTrace();
            return;
        }
        Logger.debug("KPI event " + json);
        if (listener != null) {
            listener.handleEvent(json);
        }
    }
}
