/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it,
 * and runs it through create, start, resume and visible against the test backend. It then walks
 * the window's view tree and prints every visible, non-empty text.
 */
package uni.zhixuan.wenzhuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user would, headless: the backend stand-in, then the manifest's launcher
 * activity, and prints what its first screen shows. Not a test (surefire does not pick up the name):
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class LaunchApp extends AppTest {
    @Test
    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        System.out.println("[app] backend stand-in at " + server.baseUrl());
        System.out.println("[app] launched " + launch.getComponent().getShortClassName());
        print(first.getWindow().getDecorView());
    }

    private static void print(View v) {
        // An invisible or gone view hides its whole subtree, so returning here also skips its
        // children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit texts are TextView subclasses too, so they are printed with their
        // simple class names.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[app]   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
