package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Badge application handler
 */
public interface BadgeHandler {
    /**
     * Package names of the launchers this handler is able to update.
     */
    List<String> getLauncherPackages();

    /**
     * Set the application badge on the launcher.
     *
     * @throws BadgeException If there was an error setting the badge
     */
    void applyBadgeCount(
            Context context,
            ComponentName componentName,
            int badgeCount
    ) throws BadgeException;
}
