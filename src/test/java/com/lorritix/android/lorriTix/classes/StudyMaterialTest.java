/*
 * Robolectric tests drive the StudyMaterial activity against responses queued on the base class's
 * mock server. They check the form it posts, the rows and action bar title it draws, the link a
 * row opens, and what its placeholder text shows on refusal, bad data and no network. Each
 * response is enqueued before start, because building the activity sends the request. The second
 * test chains its cases, so the server's request count climbs from one to three.
 */
package com.lorritix.android.lorriTix.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorritix.android.lorriTix.AppTestBase;
import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest extends AppTestBase {

    /**
     * The user id "42" is stored before the build because the test later reads it back from the
     * posted form; setup runs the activity through resume, so the request goes out here.
     */
    private StudyMaterial start() {
        SharedPrefManager.setPrefVal(context, "user_id", "42");
        return Robolectric.buildActivity(StudyMaterial.class).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryItemUnderTheStudyMaterialBar() throws Exception {
        // A header entry carrying only a name, then one full entry, so the list should lay out
        // exactly two rows.
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"study_material\":["
                + "{\"material_name\":\"Physics\",\"is_header\":1},"
                + "{\"material_name\":\"Optics notes\",\"start_date\":\"2026-01-01\",\"end_date\":\"2026-02-01\","
                + "\"material_link\":\"https://files.example/optics.pdf\",\"type\":\"pdf\",\"status\":\"Active\",\"is_header\":0,\"handle\":3}]}"));
        StudyMaterial activity = start();
        RecordedRequest request = server.takeRequest();
        assertEquals("/app/classroom_b2b_services/mob_services_11.php", request.getPath());
        Map<String, String> form = form(request);
        assertEquals("assigned_test_materiel", form.get("action"));
        assertEquals("42", form.get("user_id"));

        RecyclerView list = activity.findViewById(R.id.rec_studyMaterial);
        // Rows arrive after the response is handled off the test thread, so this polls until the
        // adapter is set and both rows exist.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Study Material", text(activity.getSupportActionBar().getCustomView(), R.id.name));
        assertEquals("Physics", text(list.getChildAt(0), R.id.name));
        View row = list.getChildAt(1);
        assertEquals("Optics notes", text(row, R.id.name));
        // The dates are joined with " - ", so "2026-01-01" and "2026-02-01" read as "2026-01-01 -
        // 2026-02-01".
        assertEquals("2026-01-01 - 2026-02-01", text(row, R.id.dates));
        assertEquals("Active", text(row, R.id.status));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noRecordfound).getVisibility());

        // A detail row's click should start a view intent whose data is its material_link.
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://files.example/optics.pdf", opened.getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedBrokenOrOfflineAnswersShowWhy() throws Exception {
        // A reply with success 0 should put its message in a snackbar and the no-items text in the
        // placeholder.
        server.enqueue(new MockResponse().setBody("{\"success\":0,\"message\":\"No material assigned\"}"));
        StudyMaterial activity = start();
        TextView noRecord = activity.findViewById(R.id.tv_noRecordfound);
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_itm_found), noRecord.getText().toString());
        assertEquals("No material assigned", snackText(activity));

        server.enqueue(new MockResponse().setBody("not json"));
        // Tapping the placeholder retries; the unparsable body should give the generic error text,
        // and waiting on the count of two rules out reading stale text.
        noRecord.performClick();
        waitFor(() -> server.getRequestCount() == 2 && noRecord.getText().toString().startsWith("Something"));
        assertEquals(activity.getString(R.string.error_somethign_went_wrong), noRecord.getText().toString());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored after the offline case.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network the new activity shows "No Internet" at once and sends nothing,
        // so the count stays at two.
        StudyMaterial offline = start();
        TextView offlineText = offline.findViewById(R.id.tv_noRecordfound);
        assertEquals("No Internet", offlineText.getText().toString());
        shadowOf(manager).setActiveNetworkInfo(online);
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"study_material\":[{\"material_name\":\"Physics\",\"is_header\":1}]}"));
        // Once online again, a retry that gets a successful reply hides the placeholder and is the
        // third request.
        offlineText.performClick();
        waitFor(() -> offlineText.getVisibility() == View.GONE);
        assertEquals(View.GONE, offlineText.getVisibility());
        assertEquals(3, server.getRequestCount());
    }
}
