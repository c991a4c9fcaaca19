/*
 * Drives the sign-up screen against a MockWebServer. fill types the four fields and taps the
 * sign-up button; the tests then read the posted form, the saved prefs, the started activity and
 * the shown Snackbar. The cases cover a successful sign-up, a server refusal, a server error, no
 * network, each invalid field, the country-code picker, the login links and the terms links.
 */
package com.lorritix.android.lorriTix.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorritix.android.lorriTix.AppTestBase;
import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends AppTestBase {

    /**
     * setup brings a new screen to resume so its views can be clicked.
     */
    private SignUpActivity start() {
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private void fill(SignUpActivity activity, String name, String email, String mobile, String password) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the last Snackbar goes first
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_mobNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // This click starts validation and, if that passes, the network call.
        activity.findViewById(R.id.btn_signUp).performClick();
    }

    @Test
    public void signUpSendsTheFormKeepsTheUserAndOpensVerification() throws Exception {
        // success 1 with a user_id is the answer that leads to the verification screen.
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"user_id\":\"42\"}"));
        SignUpActivity activity = start();
        // The leading zeros are expected to be dropped from the number sent.
        fill(activity, "Asha", "asha@mail.example", "009876543210", "secret7");

        RecordedRequest request = server.takeRequest();
        assertEquals("/app/client_services/module_login.php/signup", request.getPath());
        Map<String, String> form = form(request);
        assertEquals("Asha", form.get("name"));
        assertEquals("asha@mail.example", form.get("email"));
        // "009876543210" is sent as "9876543210".
        assertEquals("9876543210", form.get("mobile"));
        assertEquals("secret7", form.get("password"));
        assertEquals("device-1", form.get("device_id"));
        // No country was picked, so the default code goes with the form.
        assertEquals("+91", form.get("isd_code"));

        // The next activity starts only after the background call returns.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CodeVarificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The answer's user_id and the entered values are kept in prefs; the email is saved under
        // user_name.
        assertEquals("42", SharedPrefManager.getPrefVal(context, "user_id"));
        assertEquals("9876543210", SharedPrefManager.getPrefVal(context, "mobile_num"));
        assertEquals("+91", SharedPrefManager.getPrefVal(context, "country_code"));
        assertEquals("Asha", SharedPrefManager.getPrefVal(context, "name"));
        assertEquals("asha@mail.example", SharedPrefManager.getPrefVal(context, "user_name"));
        assertEquals("secret7", SharedPrefManager.getPrefVal(context, "password"));
    }

    @Test
    public void rejectedFailedOrOfflineSignUpShowsWhy() throws Exception {
        SignUpActivity activity = start();
        // success 0 shows the server's message.
        server.enqueue(new MockResponse().setBody("{\"success\":0,\"message\":\"Email already registered\"}"));
        fill(activity, "Asha", "asha@mail.example", "9876543210", "secret7");
        waitFor(() -> "Email already registered".equals(snackText(activity)));
        assertEquals("Email already registered", snackText(activity));

        // A 500 answer shows the generic failure text instead.
        server.enqueue(new MockResponse().setResponseCode(500));
        fill(activity, "Asha", "asha@mail.example", "9876543210", "secret7");
        waitFor(() -> server.getRequestCount() == 2 && "Something went wrong. Please try later.".equals(snackText(activity)));
        assertEquals("Something went wrong. Please try later.", snackText(activity));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetworkStatus report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        fill(activity, "Asha", "asha@mail.example", "9876543210", "secret7");
        assertEquals(activity.getString(R.string.error_connectivity_details), snackText(activity));
        // While offline, nothing is sent and no screen opens.
        assertEquals(2, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachWrongFieldShowsItsOwnMessageAndSendsNothing() {
        SignUpActivity activity = start();
        // Each case breaks one field and names the message expected: empty name, empty email,
        // incomplete email, empty mobile, mobile with a non-digit, empty password, password under
        // 6 characters, a refused email domain.
        String[][] cases = {
                {"", "asha@mail.example", "9876543210", "secret7", activity.getString(R.string.chkMsg1)},
                {"Asha", "", "9876543210", "secret7", activity.getString(R.string.chkMsg2)},
                {"Asha", "asha@mail", "9876543210", "secret7", activity.getString(R.string.chkMsg7)},
                {"Asha", "asha@mail.example", "", "secret7", activity.getString(R.string.chkMsg3)},
                {"Asha", "asha@mail.example", "98765.3210", "secret7", activity.getString(R.string.chkMsg8)},
                {"Asha", "asha@mail.example", "9876543210", "", activity.getString(R.string.chkMsg4)},
                {"Asha", "asha@mail.example", "9876543210", "abc", "Password should be minimum of 6 characters"},
                {"Asha", "asha@yopmail.com", "9876543210", "secret7", "Please enter another email address"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], snackText(activity));
        }
        // Invalid input never reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pickedCountryCodeFillsTheFieldAndSetsTheNumberLength() {
        SignUpActivity activity = start();
        EditText mobile = activity.findViewById(R.id.et_mobNumber);
        // 18 digits are typed in all; the field keeps only 10 under the default code.
        mobile.setText("9");
        mobile.append("87654321012345678");
        assertEquals(10, mobile.length());

        activity.findViewById(R.id.relative_countryCode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second list entry, whose code is "+44".
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("+44", ((TextView) activity.findViewById(R.id.countryCode)).getText().toString());
        // Picking a code clears the number already typed.
        assertEquals(0, mobile.length());
        mobile.setText("9");
        mobile.append("87654321012345678");
        // The cap rises to 15 digits for this code.
        assertEquals(15, mobile.length());
    }

    @Test
    public void alreadyMemberAndBackOpenLogin() {
        SignUpActivity activity = start();
        // Opens login and finishes the sign-up screen.
        activity.findViewById(R.id.tv_aleadyMember).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SignUpActivity second = start();
        // Back also opens login.
        second.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsLineLinksToTheSavedPrivacyPolicy() {
        // The saved privacy_policy pref supplies the link address.
        SharedPrefManager.setPrefVal(context, "privacy_policy", "https://policy.example/privacy");
        SignUpActivity activity = start();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_terms_conditons)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // The terms line holds two links, both to the same address.
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            assertEquals("https://policy.example/privacy", link.getURL());
        }
    }
}
