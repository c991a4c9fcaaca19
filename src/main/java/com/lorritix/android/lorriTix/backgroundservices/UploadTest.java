/*
 * Submits locally stored test attempts to the SubmitTestJson endpoint in the background, then
 * removes a test's local rows once the server confirms it. onPreExecute shows a loading view, and
 * doInBackground delegates to upload(). upload() reads pending test ids through DBHelper, builds a
 * form body for each test and posts it with OkHttp. onPostExecute parses each reply and sends one
 * of TEST_UPLOADED, TEST_ALREADY_UPLOADED or TEST_UPLOAD_ERROR as a broadcast with a "message"
 * extra. Because onPostExecute reads the testId field, it must run while testId still names the
 * test whose reply it is given.
 */
package com.lorritix.android.lorriTix.backgroundservices;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorritix.android.lorriTix.TCYClassrooms;
import com.lorritix.android.lorriTix.database.DBHelper;
import com.lorritix.android.lorriTix.network.NetworkStatus;
import com.lorritix.android.lorriTix.utils.CommonUtilities;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.net.URLEncoder;
import java.util.Scanner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads every test_info row of the current user whose DTflag is not 'Y', then cleans up locally
 * and broadcasts the outcome. testId and result are fields: the loop hands each test's reply to
 * onPostExecute, the last one's after the loop.
 */
public class UploadTest extends AsyncTask<String, Integer, String> {
    public static String imageUrl = "";
    protected Context context;
    protected int serverResponseCode;
    /**
     * result is reset to null for each test, so after the loop it holds only the last test's
     * reply; testId feeds every delete condition in onPostExecute.
     */
    String result, testId, ttaken;
    String json;
    String xml;
    DBHelper dbhelper;
    protected String upLoadServerUri = "";
    protected String response;
    String lang_id, language;
    private FormBody.Builder postParameters;
    private boolean module = false;

    Scanner s;
    String category_Id, pref_id;

    /**
     * Sends an implicit broadcast whose action is intentName; callers pass an empty string when
     * there is no text to show.
     */
    public void sendBroadCast(String intentName, String message) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(intentName);
        broadcastIntent.putExtra("message", message);
        context.sendBroadcast(broadcastIntent);

    }

    public UploadTest(Context con) {
        this.context = con;
    }

    @Override
    protected void onPreExecute() {
        // Runs before upload(); the matching hideLoading is in onPostExecute, which the loop also
        // calls for each intermediate test.
        CommonUtilities.showLoading(context, null, false);
    }

    @Override
    protected void onPostExecute(String result) {
        CommonUtilities.hideLoading();
        CommonUtilities._Log(CommonUtilities.logs.e, "result", "submit test json result= " + result + " testid= " + testId);
        // dbhelper is assigned only inside upload(), so if upload() threw before that line, or the
        // database is closed, the reply is only logged and nothing is broadcast.
        if (dbhelper != null && dbhelper.dbOpenCheck()) {
            try {
                // A null result, as returned when the last test's request failed, cannot be parsed
                // and ends in a catch block that broadcasts TEST_UPLOAD_ERROR; a reply without
                // "success" does the same, since getInt throws.
                JSONObject json = new JSONObject(result);
                CommonUtilities._Log(CommonUtilities.logs.e, "resultALEX", "result= " + result + " testid= " + testId);

                //Success
                if (json.getInt("success") == 1 || (json.getInt("success") != 0 && json.has("update_entry") && json.getInt("update_entry") == 1)) {
                    // Reached when success is 1, or when success is any other nonzero value
                    // together with update_entry 1; for example success 2 with update_entry 1
                    // lands here, while success 2 alone falls to the error branch.
                    ContentValues cv = new ContentValues();
                    cv.put("DTflag", "Y");
                    // Rows are flagged 'Y' and then deleted in both tables; these two tables match
                    // test_id with =, the resume tables below with LIKE.
                    dbhelper.updateDTFlag("test_info", cv, "test_id = '" + testId + "'", null);
                    dbhelper.updateDTFlag("test_details", cv, "test_id = '" + testId + "'", null);

                    dbhelper.deleteRecords("test_details", "test_id = '" + testId + "'", null);
                    dbhelper.deleteRecords("test_info", "test_id = '" + testId + "'", null);

                    //clear resume test from local db
                    dbhelper.deleteRecords("resume_question", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);
                    // Resume data is removed only for the current user, whose id is read again
                    // from SharedPrefManager for each statement.
                    dbhelper.deleteRecords("resume_test", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);
                    dbhelper.deleteRecords("question_not_visited", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);

                    // The success broadcast carries an empty message, so receivers learn only the
                    // action.
                    sendBroadCast("TEST_UPLOADED", "");
                } else if (json.getInt("success") == 0 && json.optInt("update_entry") == 1) {
                    // Not accepted now, but the server already holds this test
                    ContentValues cv = new ContentValues();
                    cv.put("DTflag", "Y");
                    dbhelper.updateDTFlag("test_info", cv, "test_id = '" + testId + "'", null);
                    dbhelper.updateDTFlag("test_details", cv, "test_id = '" + testId + "'", null);

                    dbhelper.deleteRecords("test_details", "test_id = '" + testId + "'", null);
                    dbhelper.deleteRecords("test_info", "test_id = '" + testId + "'", null);

                    //clear resume test from local db
                    dbhelper.deleteRecords("resume_question", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);
                    dbhelper.deleteRecords("resume_test", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);
                    dbhelper.deleteRecords("question_not_visited", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", null);
                    // getString throws if the reply has no "message"; the catch then sends
                    // TEST_UPLOAD_ERROR even though the rows were already deleted.
                    sendBroadCast("TEST_ALREADY_UPLOADED", json.getString("message"));
                } else {
                    // Covers success 0 without update_entry 1; the shown text is whatever
                    // checkErrorMessage derives from the raw reply.
                    sendBroadCast("TEST_UPLOAD_ERROR", CommonUtilities.checkErrorMessage(result));
                }
            } catch (JSONException e) {
                // Both catch blocks clear TCYClassrooms.token2 before sending a generic error
                // message.
                TCYClassrooms.token2 = "";
                e.printStackTrace();
                sendBroadCast("TEST_UPLOAD_ERROR", "Something went wrong.");
            } catch (Exception e) {
                TCYClassrooms.token2 = "";
                e.printStackTrace();
                sendBroadCast("TEST_UPLOAD_ERROR", "Something went wrong.");
            }
        } else {
            CommonUtilities._Log(CommonUtilities.logs.e, "Background Service", "Error");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The execute() arguments are ignored; upload() takes everything from the context and the
        // local database.
        return upload();
    }

    /**
     * Runs on the worker thread. Any exception is logged and ends the loop, so later pending tests
     * wait for the next run. Returns the body of the last test's response, or null if it failed.
     */
    public String upload() {
        try {
            // Assigned here rather than in the constructor, so onPostExecute can reach the
            // database only after this line has run.
            dbhelper = CommonUtilities.getDBObject(context);

            // The logged count matches DTflag 'N' only, while the selection below takes any DTflag
            // other than 'Y', so the two numbers can differ.
            CommonUtilities._Log(CommonUtilities.logs.e, "Background service", "Background service class " + SharedPrefManager.getPrefVal(context, "user_id") + dbhelper.getFullCount("test_info", "DTflag like 'N' AND user_id like '" + SharedPrefManager.getPrefVal(context, "user_id") + "'"));
            String userId = SharedPrefManager.getPrefVal(context, "user_id");

            if (dbhelper.getFullCount("test_info", "DTflag not like 'Y' AND user_id like '" + SharedPrefManager.getPrefVal(context, "user_id") + "'") > 0) {
                String[] test_ids = dbhelper.getValues(false, "test_info", "test_id", "DTflag not like 'Y' AND user_id like '" + SharedPrefManager.getPrefVal(context, "user_id") + "'", "id");
                for (int j = 0; j < test_ids.length; j++) {

                    testId = test_ids[j];
                    // Reset per test, so a failed or skipped request cannot leave the previous
                    // test's reply to be applied again at the end of the loop or returned.
                    result = null;
                    ttaken = dbhelper.getValue("test_info", "ttakenId", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'");
                    category_Id = dbhelper.getValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'");
                    language = dbhelper.getValue("test_info", "language", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'");
                    pref_id = dbhelper.getValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(context, "user_id") + "'");
                    json = CommonUtilities.genUploadData(context, testId, 0, "", "", pref_id);
                    CommonUtilities._Log(CommonUtilities.logs.e, "json result=  ", json);
                    CommonUtilities._Log(CommonUtilities.logs.e, "URLEncoder result=  ", URLEncoder.encode(json, "utf-8"));
                    postParameters = new FormBody.Builder();

                    CommonUtilities._Log(CommonUtilities.logs.e, "userId=  ", userId + " ttakenid " + ttaken);

                    postParameters.add("uid", userId);
                    // "hindi" in any letter case gives lang_id 2 and any other language gives 1,
                    // e.g. "English" gives 1. A null language throws here, and the outer catch
                    // ends the run for the remaining tests.
                    if (language.equalsIgnoreCase("hindi")) {
                        lang_id = "2";
                    } else {
                        lang_id = "1";
                    }

                    postParameters.add("lang_id", lang_id);
                    postParameters.add("ttakenid", ttaken);
                    // The JSON is percent-encoded before it goes into the form, so the server
                    // receives the encoded text as the field value.
                    postParameters.add("json", URLEncoder.encode(json, "utf-8"));
                    postParameters.add("platform", "android");
                    postParameters.add("version", "" + CommonUtilities.getAppVersion(context));
                    postParameters.add("dev", "1");
                    // user_idd and beta_idd both carry the same user_id that uid already holds.
                    postParameters.add("user_idd", SharedPrefManager.getPrefVal(context, "user_id"));
                    postParameters.add("beta_idd", SharedPrefManager.getPrefVal(context, "user_id"));

                    // Both static tokens are cleared before every request; the header below takes
                    // its value from CommonUtilities.getToken.
                    TCYClassrooms.token2 = "";
                    TCYClassrooms.token = "";
                    CommonUtilities._Log(CommonUtilities.logs.e, "process_gen", "process_gen_url" + CommonUtilities.getDomainOneUrl(context) + "/app/exam_prep_app_upgraded/exam_prep_dk.php/SubmitTestJson uid= " + userId + " ttakenid= " + ttaken + " json= " + URLEncoder.encode(json, "utf-8"));

                    OkHttpClient okHttpClient = new OkHttpClient();
                    // When offline, this test is skipped without a broadcast, and result stays null.
                    if (NetworkStatus.getInstance(context).isConnectedToInternet()) {
                        FormBody formBody = postParameters.build();

                        Request request = new Request.Builder()
                                .url(CommonUtilities.getDomainOneUrl(context) + "/app/exam_prep_app_upgraded/exam_prep_dk.php/SubmitTestJson")
                                .addHeader("token", CommonUtilities.getToken(context, ""))
                                .post(formBody)
                                .build();

                        Response response = null;
                        try {
                            response = okHttpClient.newCall(request).execute();
                            // A non-2xx reply broadcasts an error from the worker thread, leaves
                            // result null and moves on to the next test.
                            if (response.isSuccessful()) {
                                // string() reads and closes the body; if it throws, close() below
                                // is skipped and the catch leaves result null.
                                result = response.body().string();
                            } else {
                                sendBroadCast("TEST_UPLOAD_ERROR", "");
                            }
                            response.close();
                        } catch (Exception e) {
                            // Failures are only printed; result stays null, so this test gets no
                            // onPostExecute call and no broadcast, and it stays pending for a
                            // later run.
                            e.printStackTrace();
                        }

                    } else {
                        CommonUtilities._Log(CommonUtilities.logs.e, "Background service  ", "No Internet Background else");
                    }
                    // Every test but the last is applied here, on the worker thread, right after
                    // its request. For pending tests A, B, C: at j=0 and j=1, A and B go to
                    // onPostExecute if their replies are non-null, while C's reply, or null, is
                    // returned and AsyncTask delivers it.
                    if (result != null && j < test_ids.length - 1) {
                        onPostExecute(result);
                    }

                }
            } else {
                CommonUtilities._Log(CommonUtilities.logs.e, "Background service  ", "Background else");
            }
        } catch (Exception e) {
            // An exception also skips the remaining tests, and result keeps whatever the current
            // test had left in it.
            CommonUtilities._Log(CommonUtilities.logs.e, "Background service  ", "Exception " + e);
            e.printStackTrace();
        }
        // When no test is pending, result is never set in this call, so it is null on a fresh
        // instance.
        return result;
    }


}
