// Stand-in for com.crashlytics.android.Crashlytics (Fabric's repository is not reachable): only
// setUserIdentifier, which keeps the identifier given (the app sets it at log-in, clears it at
// log-out).
package com.crashlytics.android;

public class Crashlytics {
    public static volatile String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
