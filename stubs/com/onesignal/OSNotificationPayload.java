// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationPayload: the additional data sent with
// the notification, and its JSON form.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("additionalData", additionalData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
