/*
 * Collects a name, email, mobile number with a country code and a password, checks them on the
 * device, then posts them as a form to the signup service and handles its JSON reply. onCreate
 * calls init to bind views and listeners, and onClick routes the login link, the signup button and
 * the country-code row. A signup click must pass validationCheck and two further checks before
 * postParameters is built and a CallAddr is run; its reply comes back through getWebResponse. On
 * success the returned user_id and the entered details go into shared preferences and the code
 * verification screen opens; getCountryCode receives picks from the country dialog.
 */
package com.lorritix.android.lorriTix.classes;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.customViews.CustomTextviews;
import com.lorritix.android.lorriTix.customViews.ShowHidePasswordEditText;
import com.lorritix.android.lorriTix.listeners.OnWebServiceResult;
import com.lorritix.android.lorriTix.network.CallAddr;
import com.lorritix.android.lorriTix.network.NetworkStatus;
import com.lorritix.android.lorriTix.utils.CommonUtilities;
import com.lorritix.android.lorriTix.utils.SharedPrefManager;
import com.lorritix.android.lorriTix.utils.commonMobEmailAuth.CommonCountryDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * This activity is used to do user signup
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, OnWebServiceResult, CommonCountryDialog.CountryCodeCallBack {

    EditText et_email, et_mobNumber, et_name;
    TextView countryCode, tv_aleadyMember, tv_terms_conditons, tv_signUp;
    ShowHidePasswordEditText et_password;
    Button btn_signUp;

    /**
     * Static, so the last submitted values outlive this instance; e_mail, u_name and passw are set
     * in onClick just before the request, deviceid in onCreate, and mob on every getPhoneString
     * call.
     */
    public static String e_mail, u_name, deviceid, mob, passw;
    CallAddr signup_service;
    /**
     * Kept as a field so getWebResponse can hand the same parameters to sendErrorReport when the
     * reply cannot be handled.
     */
    FormBody.Builder postParameters;

    RelativeLayout parent, relative_countryCode;
    CustomTextviews email_icon_txt, phone_icon_txt, pswrd_icon_txt, user_icon_txt;
    View v_footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();

        // Read once at creation and used only when the signup form is built, so it is set before
        // any click can send a request.
        deviceid = CommonUtilities.deviceID(SignUpActivity.this);

    }

     /*
     method     : To find all the content view
     Parameters : none
     Return     : void
     */

    public void init() {
        tv_aleadyMember = findViewById(R.id.tv_aleadyMember);
        tv_signUp = findViewById(R.id.tv_signUp);
        et_email = findViewById(R.id.et_email);
        et_name = findViewById(R.id.et_name);
        et_mobNumber = findViewById(R.id.et_mobNumber);

        et_password = findViewById(R.id.et_password);

        tv_terms_conditons = findViewById(R.id.tv_terms_conditons);
        btn_signUp = findViewById(R.id.btn_signUp);
        relative_countryCode = findViewById(R.id.relative_countryCode);
        relative_countryCode.setOnClickListener(this);

        v_footer = findViewById(R.id.footer);
        CommonUtilities.checkFooter(SignUpActivity.this,v_footer);

        // The stored value goes into anchor tags; Html.fromHtml turns them into spans, &#38;
        // renders as an ampersand, and LinkMovementMethod below makes the links tappable.
        String url = SharedPrefManager.getPrefVal(SignUpActivity.this, "privacy_policy");
        String text = "By submitting this form, you agree to The ";
        String tearms_link = String.format("<a href=\"%s\">Terms</a> &#38; ", url);
        String privacy_poly = String.format("<a href=\"%s\">Privacy Policy.</a> ", url);

        text = text + tearms_link + privacy_poly;
        CommonUtilities.setTypeface(SignUpActivity.this, tv_terms_conditons, CommonUtilities.VIEW_TYPE.TEXTVIEW,
                CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        tv_terms_conditons.setText(Html.fromHtml(text));
        tv_terms_conditons.setMovementMethod(LinkMovementMethod.getInstance());
        // Looked up inside the country-code row, so it must run after relative_countryCode is
        // bound.
        countryCode = relative_countryCode.findViewById(R.id.countryCode);
        et_mobNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (countryCode.getText().toString().trim().equalsIgnoreCase("+91")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    et_mobNumber.setFilters(FilterArray);
                } else if (!countryCode.getText().toString().trim().equalsIgnoreCase("+91")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(15);
                    et_mobNumber.setFilters(FilterArray);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pswrd_icon_txt = findViewById(R.id.pswrd_icon_txt);
        email_icon_txt = findViewById(R.id.email_icon_txt);
        phone_icon_txt = findViewById(R.id.phone_icon_txt);
        user_icon_txt = findViewById(R.id.user_icon_txt);
        parent = findViewById(R.id.parent);


        btn_signUp.setOnClickListener(SignUpActivity.this);
        tv_aleadyMember.setOnClickListener(SignUpActivity.this);
        CommonUtilities.setTypeface(SignUpActivity.this,email_icon_txt,CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.ICON_FONT_K12,Typeface.NORMAL);
        CommonUtilities.setTypeface(SignUpActivity.this,pswrd_icon_txt,CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.ICON_FONT_LOGIN,Typeface.NORMAL);
        CommonUtilities.setTypeface(SignUpActivity.this,user_icon_txt,CommonUtilities.VIEW_TYPE.TEXTVIEW,CommonUtilities.TYPE_FACE.ICON_FONT_K12,Typeface.NORMAL);
        CommonUtilities.setTypeface(SignUpActivity.this,phone_icon_txt,CommonUtilities.VIEW_TYPE.TEXTVIEW,CommonUtilities.TYPE_FACE.ICON_FONT_K12,Typeface.NORMAL);
        CommonUtilities.setTypeface(SignUpActivity.this,tv_signUp,CommonUtilities.VIEW_TYPE.TEXTVIEW,CommonUtilities.TYPE_FACE.BEBAS,Typeface.NORMAL);

    }

    /**
     * method     : To find all the onclick method
     * Parameters : View v
     * Return     : void
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aleadyMember:
                // Login replaces this screen instead of stacking on top of it.
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
                break;

            case R.id.btn_signUp:
                if (validationCheck()) {
                    String emailDomain = et_email.getText().toString().trim().split("@")[1];
                    // Refuses a domain equal to the blocked name or starting with it plus a dot,
                    // so both "name" and "name.com" are caught; break leaves the switch without
                    // sending.
                    if (emailDomain.equals("yopmail") || emailDomain.startsWith("yopmail.")) {
                        CommonUtilities.showSnackIcon(parent, "Please enter another email address");
                        break;
                    }
                    String password = et_password.getText().toString().trim();
                    // Measured after trimming, unlike validationCheck, which measures the raw
                    // text: "  abc  " has length 7 and passes there, but trims to 3 and is refused
                    // here.
                    if (password.length() < 6) {
                        CommonUtilities.showSnackIcon(parent, "Password should be minimum of 6 characters.");
                        et_password.requestFocus();
                        break;
                    }

                    e_mail = et_email.getText().toString().trim();
                    u_name = et_name.getText().toString().trim();
                    String contryCode = countryCode.getText().toString().trim();
                    // Stored before the network check, so the number is saved even when no request
                    // is sent.
                    SharedPrefManager.setPrefVal(SignUpActivity.this, "mobile", getPhoneString());
                    passw = et_password.getText().toString().trim();

                    if (NetworkStatus.getInstance(SignUpActivity.this).isConnectedToInternet()) {

                        // Rebuilt on every attempt so no values from an earlier click are carried
                        // over.
                        postParameters = new FormBody.Builder();
                        postParameters.add("name", u_name);
                        postParameters.add("email", e_mail);
                        postParameters.add("mobile", getPhoneString());
                        postParameters.add("password", passw);
                        postParameters.add("device_id", deviceid);
                        postParameters.add("isd_code",contryCode);

                        SharedPrefManager.setPrefVal(SignUpActivity.this
                                ,"temp_username",e_mail);

                        signup_service = new CallAddr(SignUpActivity.this,
                                CommonUtilities.getDomainOneUrl(SignUpActivity.this) + "/app/client_services/module_login.php/signup", postParameters, CommonUtilities.SERVICE_TYPE.SIGNUP_SERVICE, SignUpActivity.this);
                        // The loading indicator stays up until getWebResponse calls hideLoading.
                        CommonUtilities.showLoading(SignUpActivity.this, null, false);
                        signup_service.execute();
                    } else {
                        CommonUtilities.noNetwork(parent);
                    }
                }
                break;

            case R.id.relative_countryCode:
                // The dialog reports the chosen code back through getCountryCode.
                new CommonCountryDialog(SignUpActivity.this, SignUpActivity.this).openDialog();
                break;

        }
    }

    /**
     * Used to handle default system back button action
     */

    @Override
    public void onBackPressed() {

        // super ends this screen on back; the login screen is then started so back always leads to
        // login rather than to whatever lay beneath.
        super.onBackPressed();
        startActivity(new Intent(SignUpActivity.this,LoginActivity.class));
        finish();
    }

    /**
     * method     : To validation  this page
     * Parameters : none
     * Return     : boolean
     */
    private boolean validationCheck() {
        // Checks run in order: name, email present, email pattern, phone, dot in phone, password
        // present, password length. The first failure focuses its field, shows one message and
        // returns false.
        if ((et_name.getText().toString().trim().length() == 0)) {
            et_name.requestFocus();
            CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg1));
            return false;
        }
        if (et_email.getText().toString().trim().length() == 0) {
            et_email.requestFocus();
            CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg2));
            return false;
        }
        if (et_email.getText().toString().trim().length() != 0) {
            Pattern email = Pattern.compile(getString(R.string.email_reg));
            Matcher emailmatcher = email.matcher(et_email.getText().toString().trim());
            if (!emailmatcher.matches()) {
                et_email.requestFocus();
                CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg7));
                return false;
            }
            // Goes through getPhoneString, so leading zeros are stripped first; "0" alone stays
            // "0" and passes.
            if(getPhoneString().length()==0)
            {
                et_mobNumber.requestFocus();
                CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg3));
                return false;

            }
            // Rejects a dot anywhere in the number, e.g. "98.76", with its own message.
            if(et_mobNumber.getText().toString().trim().contains("."))
            {
                et_mobNumber.requestFocus();
                CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg8));
                return false;

            }
            if (et_password.getText().toString().length()==0) {
                et_password.requestFocus();
                CommonUtilities.showSnackIcon(parent, getString(R.string.chkMsg4));
                return false;
            }

            // Counts untrimmed characters, so spaces count toward the six; onClick repeats the
            // check on trimmed text.
            if (et_password.getText().toString().length() < 6) {
                et_password.requestFocus();
                CommonUtilities.showSnackIcon(parent, "Password should be minimum of 6 characters");
                return false;
            }
        }
        return true;
    }

    /**
     * method     : Execute the particular webservice
     * Parameters : response of type String,serviceName of type SERVICE_TYPE
     * Return     : void
     */

    @Override
    public void getWebResponse(String response, CommonUtilities.SERVICE_TYPE serviceName, boolean handlestatus) {
        // Runs first so the loader closes on every outcome, including an empty reply.
        CommonUtilities.hideLoading();
        if (response.isEmpty()) {
            CommonUtilities.showSnack(parent, "Something went wrong. Please try later.");
        } else {
            try {
                JSONObject jsonObject;
                switch (serviceName) {

                    case SIGNUP_SERVICE:
                        jsonObject = new JSONObject(response);
                        // success 1 means the account was created; any other value shows the
                        // server's message, converted from HTML to plain text.
                        if (jsonObject.getInt("success") == 1) {
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "user_id", jsonObject.getString("user_id"));
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "mobile_num", getPhoneString());
                            CommonUtilities.getAppVersion(SignUpActivity.this);
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "country_code", countryCode.getText().toString().trim());
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "name", u_name);
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "user_name", et_email.getText().toString().trim());
                            SharedPrefManager.setPrefVal(SignUpActivity.this, "password", et_password.getText().toString().trim());
                            // This activity is not finished, so back from verification returns to
                            // the filled form.
                            startActivity(new Intent(SignUpActivity.this, CodeVarificationActivity.class));
                        } else {
                            // The two-argument fromHtml exists from API 24 (N); older devices use
                            // the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                CommonUtilities.showSnackIcon(parent, "" + Html.fromHtml(jsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                CommonUtilities.showSnackIcon(parent, "" + Html.fromHtml(jsonObject.getString("message")));
                            }
                        }
                        break;
                }

            } catch (Exception e) {
                // Any parse or key error, such as a reply without user_id, is printed and reported
                // with the sent parameters and the raw reply.
                e.printStackTrace();
                CommonUtilities.sendErrorReport(SignUpActivity.this, serviceName, postParameters, response, e);
            }
        }
    }

    /**
     * method     : For country dropdown
     * Parameters : code of type String
     * Return     : void
     */
    @Override
    public void getCountryCode(String code) {

        // Clearing the number after a new code fires the text watcher, which sets the limit for
        // that code, and drops digits typed for the old one.
        CommonUtilities._Log(CommonUtilities.logs.e, "getCountryCode ", "getCountryCode= " + code);
        countryCode.setText(code);
        et_mobNumber.setText("");
    }

    /**
     * Used to remove the zero before the mobile number
     *
     * @return mobile number without zero as a string
     */

    public String getPhoneString() {
        mob = et_mobNumber.getText().toString().trim();
        // Removes leading zeros but keeps the last character: "0098" becomes "98", "000" becomes
        // "0", and "0" stays "0" because the lookahead refuses a match that reaches the end.
        mob = mob.replaceAll("^0+(?!$)", "");
        return mob;
    }
}
