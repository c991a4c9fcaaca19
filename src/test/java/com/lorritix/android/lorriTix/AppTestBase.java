/*
 * Base for tests that start a MockWebServer before each test, save its address as both domain
 * prefs and set the device id, then shut the server down after. Subclasses queue responses on
 * server and drive the app. waitFor, snackText and form then wait for background calls, read the
 * shown message and read the sent form.
 */
package com.lorritix.android.lorriTix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Points both domain settings at a MockWebServer and gives the device an id, as a phone has. */
public abstract class AppTestBase {
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes one instance per test method, so each test gets a fresh server.
     */
    protected MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // server.url("") ends in a slash; dropping it keeps paths from being joined with a double
        // slash.
        String url = server.url("").toString().replaceAll("/$", "");
        SharedPrefManager.setPrefVal(context, "domain_one_url", url);
        SharedPrefManager.setPrefVal(context, "domain_two_url", url);
        // deviceID reads this value, so tokens and device_id fields are built with "device-1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the last Snackbar goes before the next test
        server.shutdown();
    }

    /** Idles the main looper until done holds, while a background call runs. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about 5 seconds. On timeout it returns quietly, and
        // the caller's next assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs main-thread work that the background call posted, such as onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the newest Snackbar shown in the activity, or null. */
    protected static String snackText(Activity activity) {
        // Gives the Snackbar time to be added before searching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Searches from the last child so the newest Snackbar wins.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Splits a urlencoded body into pairs; the limit of 2 keeps any '=' inside the value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }
}
