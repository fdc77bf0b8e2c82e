/*
 * Runnable that starts the given intent from the splash activity and then finishes it, so going
 * back does not return to the splash screen.
 */
package app.splash;

import android.content.Intent;

import com.fenrolix.crucigramasjordifortuny.activity.SplashActivity;

public final class SplashLaunchRunnable implements Runnable {

  public final SplashActivity activity;
  public final Intent intent;

  public SplashLaunchRunnable(SplashActivity splashActivity, Intent intent) {
    this.activity = splashActivity;
    this.intent = intent;
  }

  @Override
  public final void run() {
    this.activity.startActivity(this.intent);
    this.activity.finish();
  }
}
