/*
 * Wraps a ContentResolver in an AsyncQueryHandler that adds no callbacks of its own; only the
 * resolver reaches the superclass.
 */
package app.badge.impl;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class BadgeQueryHandler extends AsyncQueryHandler {
    public BadgeQueryHandler(SonyHomeBadger badger, ContentResolver cr) {
        super(cr);
    }
}
