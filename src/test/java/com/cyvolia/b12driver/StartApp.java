package com.cyvolia.b12driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * Not a test (its name keeps it out of the test run): scripts/start.sh runs it to start the app.
 * It does the host's part only: starts the replacement server, launches the launcher activity as
 * Android would (the App is already created from the manifest), follows the screens the app
 * opens, and prints the screen it reached and the server's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // The launcher activity is resolved from the manifest instead of named, so the script
            // follows whatever entry the app declares.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Activity screen = launch(launcher.activityInfo.name, intent);
            // The first screen gets fifteen seconds. Each new screen resets the window to five, so
            // the loop ends five seconds after the last screen opened.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // Only the newest screen is followed; earlier ones stay as they were built.
                    screen = launch(next.getComponent().getClassName(), next);
                    end = System.currentTimeMillis() + 5000;
                }
                Thread.sleep(50);
            }
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            System.out.println("Server log:");
            for (String line : server.log()) {
                System.out.println("  " + line);
            }
        } finally {
            // Stopped even when a launch throws, so the server does not outlive the run.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
