// Stand-in for com.onesignal.shortcutbadger.impl.SonyHomeBadger (shipped inside OneSignal 3.x, whose
// dependencies are not served). app/badge only names the type (BadgeQueryHandler's constructor
// parameter) and calls none of its members.
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
