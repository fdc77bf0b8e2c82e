package com.fenrolix.crucigramasjordifortuny;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.billing.BillingRepository;

import com.android.billingclient.api.BillingClient;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

/** What the tests share: a clean state, the seed's user logged in, and waiting for answers. */
public final class TestSupport {

    /** The seed's user (stubs/server/seed.json): owns the free pack 101 and finished crossword 1001. */
    public static final int SEED_USER_ID = 1;
    /**
     * Must match the seed's user, whose id is SEED_USER_ID.
     */
    public static final String SEED_USER_EMAIL = "lectora@example.com";

    private TestSupport() {
    }

    /** Server back to its seed, no purchases, no billing repository left from an earlier test. */
    public static void resetState() {
        GameServer.reset();
        BillingClient.clearPurchasesForTest();
        // Null so the next use builds a new repository for this test's Application.
        BillingRepository.INSTANCE = null;
        // The view-model factory keeps the first Application it was given for the whole JVM; every test has a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Stores the seed's user as the logged-in one, as LoginCallback does after a log-in. */
    public static void logInSeedUser(Context context) {
        // commit writes synchronously, so the next activity reads the user at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("id", SEED_USER_ID)
                .putString("email", SEED_USER_EMAIL)
                .putString("name", "Lola")
                .putString("last_name", "Lectora")
                .putString("nick", "lectora")
                .commit();
    }

    /** Runs the main looper (where Ion and billing answers arrive) until the condition holds, 20 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // 20,000 ms deadline on the wall clock, since answers come from other threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs what has been posted; the sleep lets background threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs anything posted along with the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, long enough for an answer that should not come to arrive. */
    public static void settle() throws InterruptedException {
        // 50 passes × 20 ms of sleep make about one second.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
