// Stand-in for OneSignal 3.x's com.onesignal.OneSignal (the real SDK's dependencies are not served):
// only what the app calls (startInit, the Builder, OSInFocusDisplayOption, NotificationOpenedHandler).
// It keeps the handler that init() registers, and handleNotificationOpen stands for the device
// delivering a tapped notification carrying additional data.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        Context mContext;
        OSInFocusDisplayOption mDisplayOption = OSInFocusDisplayOption.InAppAlert;
        boolean mUnsubscribeWhenNotificationsAreDisabled;
        NotificationOpenedHandler mNotificationOpenedHandler;

        Builder(Context context) {
            mContext = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            mUnsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        /**
         * This only keeps the builder; OneSignal's init also registers the device for push, which
         * nothing here does.
         */
        public void init() {
            mInitBuilder = this;
        }
    }

    static Builder mInitBuilder;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Stands for the device delivering a tap on a notification whose additional data is given:
     * the handler set before init() receives the open result. Without an initialised handler the
     * tap is not handled.
     */
    public static void handleNotificationOpen(JSONObject additionalData) {
        Builder builder = mInitBuilder;
        if (builder == null || builder.mNotificationOpenedHandler == null) {
            return;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationAction action = new OSNotificationAction();
        action.type = OSNotificationAction.ActionType.Opened;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action = action;
        builder.mNotificationOpenedHandler.notificationOpened(result);
    }
}
