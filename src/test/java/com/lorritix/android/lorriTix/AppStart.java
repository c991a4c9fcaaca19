/*
 * Launches the app's launcher activity under Robolectric with both server domains pointed at a
 * given address. It then prints the activity name and every visible text on its screen. start
 * saves the domains before building the activity so its first requests already use them, and print
 * walks the view tree.
 */
package com.lorritix.android.lorriTix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would, against the server in stubs/ at -Dserver=URL, and prints
 * the screen that shows and its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server system property overrides the default address.
        String server = System.getProperty("server", "http://127.0.0.1:8765");
        Application app = RuntimeEnvironment.getApplication();
        // getDomain prefers these saved values over the string resources.
        SharedPrefManager.setPrefVal(app, "domain_one_url", server);
        SharedPrefManager.setPrefVal(app, "domain_two_url", server);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Reads the activity class from the launcher intent, so no screen is named here.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views are laid out.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Screen: " + screen.getSimpleName() + " (server " + server + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that isn't VISIBLE, whether INVISIBLE or GONE, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0 || text.getHint() != null) {
                // Prints the text, or the hint in brackets when the field is empty; a field with
                // neither is skipped.
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
