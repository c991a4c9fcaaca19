/*
 * Checks the background upload of finished tests against a MockWebServer. Each test saves user 42,
 * empties the test tables and writes finished tests with finishTest. It then queues server
 * answers, runs UploadTest through upload, and checks the requests sent, the last broadcast action
 * and the rows left. Together the cases show that each pending test of the saved user is posted in
 * turn. Rows are removed after success or an already-submitted answer, and stay after a refusal or
 * server error.
 */
package com.lorritix.android.lorriTix.backgroundservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lorritix.android.lorriTix.AppTestBase;
import com.lorritix.android.lorriTix.database.DBHelper;
import com.lorritix.android.lorriTix.utils.CommonUtilities;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTestTest extends AppTestBase {
    /**
     * The shared helper from CommonUtilities, the same one the upload reads.
     */
    DBHelper db;

    @Before
    public void saveUserWithNoTestsKept() {
        // Makes the token "42_device-1" and ties the pending tests to user 42.
        SharedPrefManager.setPrefVal(context, "user_id", "42");
        db = CommonUtilities.getDBObject(context);
        // The helper is static and outlives a single test, so rows left from earlier would be
        // uploaded again.
        for (String table : new String[]{"test_info", "test_details", "test_json", "resume_test"}) {
            db.deleteRecords(table, null, null);
        }
    }

    /**
     * One finished test for user 42: its info row, one answer q1=b, main_cat_id 7 in test_json,
     * and a resume_test row.
     */
    private void finishTest(String testId, String ttakenId, String language) {
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("INSERT INTO test_info (test_id, user_id, ttakenId, language) VALUES (?, '42', ?, ?)", new Object[]{testId, ttakenId, language});
        sql.execSQL("INSERT INTO test_details (test_id, ques_id, answer) VALUES (?, 'q1', 'b')", new Object[]{testId});
        sql.execSQL("INSERT INTO test_json (test_id, user_id, main_cat_id) VALUES (?, '42', '7')", new Object[]{testId});
        sql.execSQL("INSERT INTO resume_test (test_id, user_id) VALUES (?, '42')", new Object[]{testId});
    }

    private Intent upload() throws Exception {
        // get blocks until the background work ends; idle then runs what it posted to the main
        // thread, including the broadcast.
        new UploadTest(context).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // upload runs more than once in a test, so only the newest broadcast counts.
        return sent.get(sent.size() - 1);
    }

    private int rows(String table, String testId) {
        // Builds a quoted where clause for getFullCount.
        return db.getFullCount(table, "test_id = '" + testId + "'");
    }

    @Test
    public void uploadsAndClearsEachPendingTest() throws Exception {
        finishTest("t1", "tt1", "English");
        finishTest("t2", "tt2", "Hindi");
        // One success answer per pending test; update_entry 0 marks it as not a duplicate.
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"update_entry\":0}"));
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"update_entry\":0}"));

        Intent broadcast = upload();
        assertEquals("TEST_UPLOADED", broadcast.getAction());
        // Each row is what one request should carry: ttakenId, language number, test id. English
        // is sent as 1 and Hindi as 2.
        String[][] expected = {{"tt1", "1", "t1"}, {"tt2", "2", "t2"}};
        for (String[] test : expected) {
            RecordedRequest request = server.takeRequest();
            assertEquals("/app/exam_prep_app_upgraded/exam_prep_dk.php/SubmitTestJson", request.getPath());
            // getToken builds it from user_id and the device id.
            assertEquals("42_device-1", request.getHeader("token"));
            Map<String, String> form = form(request);
            assertEquals("42", form.get("uid"));
            assertEquals(test[0], form.get("ttakenid"));
            assertEquals(test[1], form.get("lang_id"));
            assertEquals("android", form.get("platform"));
            assertEquals("1.0", form.get("version"));
            // The json field is URL-encoded again inside the form, so it is decoded a second time.
            JSONObject json = new JSONObject(URLDecoder.decode(form.get("json"), "UTF-8"));
            assertEquals(test[2], json.getString("test_id"));
            // pref_id comes from main_cat_id in test_json.
            assertEquals("7", json.getString("pref_id"));
            assertEquals("b", json.getJSONArray("answers").getJSONObject(0).getString("answer"));
        }
        for (String testId : new String[]{"t1", "t2"}) {
            // A successful upload removes the test's info, answer and resume rows.
            assertEquals(0, rows("test_info", testId) + rows("test_details", testId) + rows("resume_test", testId));
        }
    }

    @Test
    public void aTestTheServerRefusesStaysAfterAnEarlierOneUploads() throws Exception {
        finishTest("t1", "tt1", "English");
        finishTest("t2", "tt2", "English");
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"update_entry\":0}"));
        // The first test uploads and the second gets HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));

        // A later failure still makes the broadcast an error, while the earlier test stays
        // removed.
        assertEquals("TEST_UPLOAD_ERROR", upload().getAction());
        assertEquals(0, rows("test_info", "t1"));
        // 3 is one row in each of the three tables, so the refused test can be retried.
        assertEquals(3, rows("test_info", "t2") + rows("test_details", "t2") + rows("resume_test", "t2"));
    }

    @Test
    public void alreadyUploadedRefusedAndNothingPending() throws Exception {
        finishTest("t1", "tt1", "English");
        // success 0 with update_entry 1 counts as already submitted: the rows go and the server
        // message is passed on.
        server.enqueue(new MockResponse().setBody("{\"success\":0,\"update_entry\":1,\"message\":\"Already submitted\"}"));
        Intent broadcast = upload();
        assertEquals("TEST_ALREADY_UPLOADED", broadcast.getAction());
        assertEquals("Already submitted", broadcast.getStringExtra("message"));
        assertEquals(0, rows("test_info", "t1") + rows("test_details", "t1"));

        finishTest("t2", "tt2", "English");
        // success 0 with update_entry 0 is a refusal: the message is passed on and the rows stay.
        server.enqueue(new MockResponse().setBody("{\"success\":0,\"update_entry\":0,\"message\":\"Invalid json\"}"));
        broadcast = upload();
        assertEquals("TEST_UPLOAD_ERROR", broadcast.getAction());
        assertEquals("Invalid json", broadcast.getStringExtra("message"));
        assertEquals(1, rows("test_info", "t2"));

        // t2 still belongs to user 42, so for user 43 nothing is pending and no third request is
        // sent.
        SharedPrefManager.setPrefVal(context, "user_id", "43");
        upload();
        assertEquals(2, server.getRequestCount());
    }
}
