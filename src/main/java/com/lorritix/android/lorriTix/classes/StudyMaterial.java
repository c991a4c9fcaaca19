/*
 * Shows the study materials assigned to the logged-in user as a RecyclerView list. onCreate sets
 * up a toolbar with a custom header view, then calls getStudyMaterial, which posts the stored
 * user_id with the action assigned_test_materiel through CallAddr. The reply arrives in
 * getWebResponse, which turns each entry of the study_material array into a StudyMaterialHandler,
 * appends it to materialList and hands the list to a StudyMaterialAdapter. tv_noRecordfound shows
 * the empty, offline and error states and, when tapped, calls getStudyMaterial again.
 */
package com.lorritix.android.lorriTix.classes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.adapter.StudyMaterialAdapter;
import com.lorritix.android.lorriTix.listeners.OnWebServiceResult;
import com.lorritix.android.lorriTix.models.StudyMaterialHandler;
import com.lorritix.android.lorriTix.network.CallAddr;
import com.lorritix.android.lorriTix.network.NetworkStatus;
import com.lorritix.android.lorriTix.utils.CommonUtilities;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is for the study materials tab
 * Here, we are display materials for practice
 */
public class StudyMaterial extends AppCompatActivity implements OnWebServiceResult, View.OnClickListener {

    Toolbar header;
    ConstraintLayout parent;
    TextView title, tv_noRecordfound;
    RecyclerView rec_studyMaterial;
    StudyMaterialHandler handler;
    /**
     * Filled by getWebResponse; each successful reply appends its entries to whatever the list
     * already holds.
     */
    List<StudyMaterialHandler> materialList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        parent = findViewById(R.id.study_material);
        header = findViewById(R.id.toolbar);
        rec_studyMaterial = findViewById(R.id.rec_studyMaterial);
        tv_noRecordfound = findViewById(R.id.tv_noRecordfound);
        tv_noRecordfound.setOnClickListener(this);
        setSupportActionBar(header);
        // Inflated with no parent and installed below as the action bar's custom view, where the
        // title TextView is then found.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);


        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarLayout);

        title = actionBarLayout.findViewById(R.id.name);
        title.setText("Study Material");

        CommonUtilities.setTypeface(StudyMaterial.this, title, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);

        rec_studyMaterial.setLayoutManager(new LinearLayoutManager(StudyMaterial.this));
        getStudyMaterial();

    }

    /**
     * Used to handle default home button action
     *
     * @param item defines menu item
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home press is treated as back, and the item is still passed on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used to get the study materials from the server according to user id and set into the recycler view
     */
    public void getStudyMaterial() {
        // Without a connection no request is made; the retry view shows "No Internet" so a tap on
        // it tries again.
        if (NetworkStatus.getInstance(StudyMaterial.this).isConnectedToInternet()) {
            FormBody.Builder postParameters = new FormBody.Builder();
            postParameters.add("action", "assigned_test_materiel");
            // user_id is the value the signup flow writes to shared preferences after a successful
            // signup.
            postParameters.add("user_id", SharedPrefManager.getPrefVal(StudyMaterial.this, "user_id"));
            CallAddr getStudyMaterial = new CallAddr(StudyMaterial.this, CommonUtilities.getDomainTwoUrl(StudyMaterial.this) + "/app/classroom_b2b_services/mob_services_11.php", postParameters, CommonUtilities.SERVICE_TYPE.STUDY_MATERIAL, StudyMaterial.this);
            // The loader stays up until getWebResponse calls hideLoading.
            CommonUtilities.showLoading(StudyMaterial.this, getStudyMaterial, "Please wait....", false, false);
            getStudyMaterial.execute();
        } else {
            CommonUtilities.showSnack(parent, getString(R.string.error_connectivity_details));
            tv_noRecordfound.setVisibility(View.VISIBLE);
            tv_noRecordfound.setText("No Internet");
        }
    }

    /**
     * method     : For web service result
     * Parameters : response of type String,serviceName of type SERVICE_TYPE, handlestatus of type boolean
     * Return     : void
     */
    @Override
    public void getWebResponse(String response, CommonUtilities.SERVICE_TYPE serviceName, boolean handlestatus) {

        CommonUtilities.hideLoading();
        // Only STUDY_MATERIAL is handled; any other service type is ignored apart from hiding the
        // loader.
        switch (serviceName) {
            case STUDY_MATERIAL:
                if (response.isEmpty()) {
                    tv_noRecordfound.setVisibility(View.VISIBLE);
                    tv_noRecordfound.setText(R.string.no_itm_found);
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        int success = object.getInt("success");
                        // success 0 shows the server's message, 1 fills the list, and any other
                        // value shows a generic error; each non-list case also shows the retry
                        // view.
                        if (success == 0) {
                            CommonUtilities.showSnack(parent, object.getString("message"));
                            tv_noRecordfound.setVisibility(View.VISIBLE);
                            tv_noRecordfound.setText(R.string.no_itm_found);
                        } else if (success == 1) {
                            tv_noRecordfound.setVisibility(View.GONE);
                            JSONArray jsonArray = object.getJSONArray("study_material");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                handler = new StudyMaterialHandler();
                                // A missing key falls back to "" or 0, so an entry lacking fields
                                // still yields a row.
                                handler.setMaterial_name(jsonObject.has("material_name") ? jsonObject.getString("material_name") : "");
                                handler.setEnd_date(jsonObject.has("end_date") ? jsonObject.getString("end_date") : "");
                                handler.setStart_date(jsonObject.has("start_date") ? jsonObject.getString("start_date") : "");
                                handler.setMaterial_link(jsonObject.has("material_link") ? jsonObject.getString("material_link") : "");
                                handler.setType(jsonObject.has("type") ? jsonObject.getString("type") : "");
                                handler.setStaus(jsonObject.has("status") ? jsonObject.getString("status") : "");
                                handler.setIs_header(jsonObject.has("is_header") ? jsonObject.getInt("is_header") : 0);
                                handler.setHandle(jsonObject.has("handle") ? jsonObject.getInt("handle") : 0);
                                materialList.add(handler);
                                // The adapter is rebuilt and set after every appended item, so
                                // after the loop it holds every entry; an empty array sets no
                                // adapter and leaves tv_noRecordfound hidden.
                                StudyMaterialAdapter adapter = new StudyMaterialAdapter(StudyMaterial.this, materialList);
                                rec_studyMaterial.setAdapter(adapter);
                            }
                        } else {
                            CommonUtilities.showSnack(parent, getString(R.string.error_somethign_went_wrong));
                            tv_noRecordfound.setVisibility(View.VISIBLE);
                            tv_noRecordfound.setText(R.string.error_somethign_went_wrong);
                        }
                    } catch (JSONException e) {
                        // A malformed reply or missing key shows the error in the retry view, logs
                        // the stack trace and reports the raw response.
                        tv_noRecordfound.setVisibility(View.VISIBLE);
                        tv_noRecordfound.setText(R.string.error_somethign_went_wrong);
                        CommonUtilities._Log(CommonUtilities.logs.e, "TAG", Log.getStackTraceString(e));
                        CommonUtilities.sendErrorReport(StudyMaterial.this,serviceName, response, e);
                    }
                }
                break;
        }
    }

    /**
     * method     : For onclick event
     * Parameters : v
     * Return     : void
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_noRecordfound:
                // The only clickable view here is the retry text, which reruns the request.
                getStudyMaterial();
                break;
        }

    }
}
