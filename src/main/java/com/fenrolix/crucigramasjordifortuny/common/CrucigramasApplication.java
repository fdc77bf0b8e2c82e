/*
 * Sets up the app process: it stores the running Application in a shared static field, then
 * configures Ion's logging, the Mobile Ads SDK and OneSignal push notifications. When the user
 * taps a notification, the handler reads an optional "page" key from the notification's extra data
 * and a saved "id" preference, and uses them to choose which activity and screen to open. The
 * handler gets its Context through companion.getInstance(), which returns the object onCreate
 * stored.
 */
package com.fenrolix.crucigramasjordifortuny.common;

import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.ion.Ion;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.MenuActivity;

import org.json.JSONObject;

public final class CrucigramasApplication extends MultiDexApplication {

    /**
     * Volatile so that a thread reading it in getInstance sees a fully published reference written
     * by another thread.
     */
    public static volatile CrucigramasApplication instance = null;

    public static final Companion companion = new Companion();

    public static final class Companion {

        // Falls back to a new instance when onCreate has not stored one yet
        public final CrucigramasApplication getInstance() {
            // The field is read once into a local so the common path costs a single volatile read.
            // The second check inside the lock stops two threads from both creating an instance.
            CrucigramasApplication current = instance;
            if (current == null) {
                synchronized (this) {
                    current = instance;
                    if (current == null) {
                        current = new CrucigramasApplication();
                        instance = current;
                    }
                }
            }
            return current;
        }
    }

    public void onCreate() {
        super.onCreate();
        // This is set before OneSignal is initialized because the opened-notification handler
        // registered below uses companion.getInstance() as its Context.
        instance = this;

        Ion.getDefault(this).configure().setLogging("MyLogs", Log.DEBUG);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // OneSignal Initialization
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.setNotificationOpenedHandler(new NotificationOpenedHandler());
        builder.init();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    // This fires when a notification is opened by tapping on it.
    public static final class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationPayload notification = result.notification.payload;
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject payload = notification.additionalData;

            String page = null;
            if (payload != null) {
                // Passing null as the fallback leaves page null when the key is absent, so the
                // default destination below applies.
                page = payload.optString("page", null);
            }


            Log.i("OSNotificationPayload", "result.notification.payload.toJSONObject().toString(): " + notification.toJSONObject().toString());

            // The user goes to MenuActivity instead of ContainerActivity when the stored "id" is
            // 0, which is also the default when the key is missing, or when the notification has
            // no extra data.
            int id = PreferenceManager.getDefaultSharedPreferences(companion.getInstance()).getInt("id", 0);
            if (id != 0 && payload != null) {

                // This is the default destination; a page value outside the four cases, such as
                // "news", keeps the list screen.
                int destination = R.id.listadoFragment;
                if (page != null) {
                    switch (page) {
                        case "list": destination = R.id.listadoFragment; break;
                        case "buy": destination = R.id.comprarFragment; break;
                        case "rankings": destination = R.id.rankingsFragment; break;
                        case "config": destination = R.id.configuracionFragment; break;
                    }
                }

                Intent intent = new Intent(companion.getInstance(), ContainerActivity.class);
                intent.putExtra("goto", destination);
                // NEW_TASK is required because startActivity is called on the Application rather
                // than an Activity. REORDER_TO_FRONT brings an existing instance of the activity
                // forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                companion.getInstance().startActivity(intent);

            } else {
                Intent intent = new Intent(companion.getInstance(), MenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                companion.getInstance().startActivity(intent);

            }

            // ActionTaken means a notification button was pressed rather than the body, and only
            // then is an actionID logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                String buttonId = result.action.actionID;
                Log.i("OneSignalExample", "Button pressed with id: " + buttonId);
            }
        }
    }

}
