/*
 * Static helpers shared by the screens and the background upload. They read the server domains and
 * the token from saved prefs, show Snackbars and a single loading dialog, log failed calls, and
 * build a finished test's upload JSON from the local database. All callers share two pieces of
 * static state: the one ProgressDialog on screen, which showLoading replaces and hideLoading
 * clears, and the lazily made DBHelper that getDBObject hands out and genUploadData reads.
 */
package com.lorritix.android.lorriTix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.TCYClassrooms;
import com.lorritix.android.lorriTix.database.DBHelper;

import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that the screens and the background upload share.
 */
public class CommonUtilities {

    /**
     * CallAddr passes this to the listener, so one listener can tell which call answered.
     */
    public enum SERVICE_TYPE {SIGNUP_SERVICE, STUDY_MATERIAL}

    public enum VIEW_TYPE {TEXTVIEW}

    /**
     * The lowercased name is the font file name, so a new constant needs a matching asset.
     */
    public enum TYPE_FACE {CALIBRI, ICON_FONT_K12, ICON_FONT_LOGIN, BEBAS}

    /**
     * _Log writes only this level.
     */
    public enum logs {e}

    /**
     * Static, so the dialog belongs to whichever screen last called showLoading.
     */
    private static ProgressDialog progressDialog;
    private static DBHelper dbHelper;

    public static void _Log(logs level, String tag, String msg) {
        if (level == logs.e) {
            Log.e(tag, msg);
        }
    }

    /**
     * The device's ANDROID_ID setting; the tests set it to "device-1".
     */
    public static String deviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The server's base address: the saved pref domain_one_url, else the string resource.
     */
    public static String getDomainOneUrl(Context context) {
        return getDomain(context, "domain_one_url", R.string.domain_one_url);
    }

    /**
     * Same lookup as getDomainOneUrl, using the domain_two_url pref and resource.
     */
    public static String getDomainTwoUrl(Context context) {
        return getDomain(context, "domain_two_url", R.string.domain_two_url);
    }

    private static String getDomain(Context context, String key, int defaultRes) {
        String url = SharedPrefManager.getPrefVal(context, key);
        // An unset pref reads as "", so saving "" also falls back to the resource.
        return url.isEmpty() ? context.getString(defaultRes) : url;
    }

    public static void setTypeface(Context context, TextView view, VIEW_TYPE viewType, TYPE_FACE typeFace, int style) {
        // ICON_FONT_K12, for example, loads "fonts/icon_font_k12.ttf". Locale.ROOT keeps the
        // lowercasing the same under every device language.
        String font = "fonts/" + typeFace.name().toLowerCase(Locale.ROOT) + ".ttf";
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), font), style);
    }

    public static void showSnack(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackIcon(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // Reaches the Snackbar's own message view to put an alert icon before the text.
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        text.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0);
        snackbar.show();
    }

    public static void noNetwork(View view) {
        // The message is the error_connectivity_details string, shown as a long Snackbar.
        showSnack(view, view.getContext().getString(R.string.error_connectivity_details));
    }

    public static void showLoading(Context context, String message, boolean cancelable) {
        // There is no task to cancel, and touching outside doesn't close the dialog.
        showLoading(context, null, message, cancelable, false);
    }

    /**
     * Shows the one loading dialog; cancelling it cancels the task.
     */
    public static void showLoading(Context context, final AsyncTask task, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // Dismisses any earlier dialog so only the new one stays tracked.
        hideLoading();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (task != null) {
            // cancel(true) also interrupts the background thread. A cancelled CallAddr then skips
            // onPostExecute, so its listener is not called.
            progressDialog.setOnCancelListener(dialog -> task.cancel(true));
        }
        progressDialog.show();
    }

    public static void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a later call starts fresh.
        progressDialog = null;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" instead of throwing.
            return "";
        }
    }

    /**
     * Hides the footer while the soft keyboard covers the screen, and shows it again after.
     */
    public static void checkFooter(Activity activity, final View footer) {
        final View content = activity.findViewById(android.R.id.content);
        // Runs on every layout pass of the content view, such as when the keyboard opens or
        // closes.
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int height = content.getRootView().getHeight();
            // The footer hides when more than a quarter of the root height lies below the visible
            // frame. With a 2000 px root and the frame ending at 1200, 800 is over 500, so GONE;
            // ending at 1900 leaves 100, so it shows.
            footer.setVisibility(height - visible.bottom > height / 4 ? View.GONE : View.VISIBLE);
        });
    }

    public static void sendErrorReport(Context context, SERVICE_TYPE serviceName, FormBody.Builder postParameters, String response, Exception e) {
        StringBuilder params = new StringBuilder();
        if (postParameters != null) {
            // Each field is appended as "name=value " in form order; a null builder leaves params
            // empty.
            FormBody body = postParameters.build();
            for (int i = 0; i < body.size(); i++) {
                params.append(body.name(i)).append('=').append(body.value(i)).append(' ');
            }
        }
        // The report only goes to the error log.
        _Log(logs.e, "ErrorReport", serviceName + " params: " + params + "response: " + response + " exception: " + Log.getStackTraceString(e));
    }

    /**
     * For calls that have no form fields.
     */
    public static void sendErrorReport(Context context, SERVICE_TYPE serviceName, String response, Exception e) {
        sendErrorReport(context, serviceName, null, response, e);
    }

    /**
     * The app's one database helper.
     */
    public static DBHelper getDBObject(Context context) {
        if (dbHelper == null) {
            // The application context keeps the helper from holding on to an activity.
            dbHelper = new DBHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * The JSON text of a finished test: its test_info row, its answers and the pref_id.
     */
    public static String genUploadData(Context context, String testId, int option, String optionOne, String optionTwo, String prefId) {
        // ttakenId and language come from the first test_info row with this test id, and answers
        // from test_details. With no test_info row both keys are left out; with no answers,
        // answers is an empty array. On a JSON error the trace is logged and the JSON built so far
        // is returned. Test t1 with answer q1=b gives test_id t1, pref_id, ttakenId, language and
        // answers [{ques_id q1, answer b}].
        SQLiteDatabase db = getDBObject(context).getReadableDatabase();
        JSONObject json = new JSONObject();
        try {
            json.put("test_id", testId).put("pref_id", prefId);
            Cursor info = db.rawQuery("SELECT ttakenId, language FROM test_info WHERE test_id = ?", new String[]{testId});
            if (info.moveToFirst()) {
                json.put("ttakenId", info.getString(0)).put("language", info.getString(1));
            }
            info.close();
            JSONArray answers = new JSONArray();
            Cursor details = db.rawQuery("SELECT ques_id, answer FROM test_details WHERE test_id = ?", new String[]{testId});
            while (details.moveToNext()) {
                answers.put(new JSONObject().put("ques_id", details.getString(0)).put("answer", details.getString(1)));
            }
            details.close();
            json.put("answers", answers);
        } catch (JSONException e) {
            _Log(logs.e, "genUploadData", Log.getStackTraceString(e));
        }
        return json.toString();
    }

    /**
     * The "token" header: built from the saved user_id and the device id when none is kept yet.
     */
    public static String getToken(Context context, String type) {
        // Kept in the static field for the rest of the process, so while it is non-empty a later
        // user_id change does not alter it. User 42 on device "device-1" gives "42_device-1".
        if (TCYClassrooms.token.isEmpty()) {
            TCYClassrooms.token = SharedPrefManager.getPrefVal(context, "user_id") + "_" + deviceID(context);
        }
        return TCYClassrooms.token;
    }

    public static String checkErrorMessage(String response) {
        try {
            // Returns the message field of a JSON answer; text that isn't JSON or lacks that field
            // gives the fixed fallback.
            return new JSONObject(response).getString("message");
        } catch (JSONException e) {
            return "Something went wrong.";
        }
    }
}
