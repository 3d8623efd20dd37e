/*
 * Collects name, email, mobile and city, checks that the first three are filled and that the
 * network is up, then submits them on a background task. When USER_EXISTS is set, the form is
 * prefilled from preferences and the stored UserId is sent instead of "0". The reply is a JSON
 * string. Only ErrorId "114" counts as success: the profile is then written to preferences and the
 * activity finishes with RESULT_OK. Any other outcome keeps the form open behind an alert.
 */
package com.mellabex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.webservices.SubmissionApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form, and the edit-profile form once the user exists. A successful registration stores
 * UserId and USER_EXISTS and returns RESULT_OK to the screen that asked for it.
 */
public class RegistrationInfoActivity extends BaseActivity {
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText mobileEditText;
    private EditText cityEditText;
    /**
     * An activity field so the task can show the dialog in onPreExecute and dismiss it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        nameEditText = (EditText) findViewById(R.id.name_edittext);
        emailEditText = (EditText) findViewById(R.id.email_edittext);
        mobileEditText = (EditText) findViewById(R.id.mobile_edittext);
        cityEditText = (EditText) findViewById(R.id.city_edittext);

        // Prefills only for a registered user; a new user starts with empty fields.
        if (PrefsHelper.getBoolean(this, "USER_EXISTS")) {
            ((TextView) findViewById(R.id.heading_text)).setText(R.string.edit_prof);
            nameEditText.setText(PrefsHelper.getString(this, "USER_NAME"));
            emailEditText.setText(PrefsHelper.getString(this, "USER_EMAIL"));
            mobileEditText.setText(PrefsHelper.getString(this, "USER_MOBILE"));
            cityEditText.setText(PrefsHelper.getString(this, "USER_CITY"));
        }

        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClicked();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Trims, so a field holding only spaces counts as empty in the check below and values are sent
     * without surrounding blanks.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void onRegisterClicked() {
        // City is optional and is sent even when empty.
        if (TextUtils.isEmpty(text(nameEditText)) || TextUtils.isEmpty(text(emailEditText)) || TextUtils.isEmpty(text(mobileEditText))) {
            DialogHelper.showDialog(this, getString(R.string.alert_heading), getString(R.string.error_registration_fields));
        } else if (!new NetworkChecker(this).isConnected()) {
            DialogHelper.showDialog(this, getString(R.string.alert_heading), getString(R.string.error_internet));
        } else {
            // Parameter order is name, email, mobile, city; doInBackground and onPostExecute index
            // the values by these positions.
            new RegisterTask().execute(text(nameEditText), text(emailEditText), text(mobileEditText), text(cityEditText));
        }
    }

    private class RegisterTask extends AsyncTask<String, Void, String> {
        /**
         * Keeps the submitted values so onPostExecute saves exactly what was sent, not what the
         * fields hold by then.
         */
        private String[] profile;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(RegistrationInfoActivity.this, "", getString(R.string.registering));
        }

        @Override
        protected String doInBackground(String... params) {
            // Saved on the background thread and read later in onPostExecute, which runs after
            // doInBackground returns.
            profile = params;
            // A user that doesn't exist yet signs up as "0"; an existing one updates the profile.
            String userId = PrefsHelper.getBoolean(RegistrationInfoActivity.this, "USER_EXISTS")
                    ? PrefsHelper.getString(RegistrationInfoActivity.this, "UserId") : "0";
            try {
                return SubmissionApi.register(userId, params[0], params[1], params[2], params[3]);
            } catch (JSONException e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the server-not-responding alert.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first, so every path below ends with the dialog gone.
            progressDialog.dismiss();
            if (response == null) {
                DialogHelper.showDialog(RegistrationInfoActivity.this, getString(R.string.alert_heading), getString(R.string.alert_server_not_responding));
                return;
            }
            try {
                // Expects {"data":{"ErrorId":..,"UserId":..}}; a missing data object, ErrorId or
                // UserId throws and ends in the processing-error alert below.
                JSONObject data = new JSONObject(response).getJSONObject("data");
                // Only this code counts as success; every other code shows the server's message.
                if (data.getString("ErrorId").equals("114")) {
                    PrefsHelper.saveString(RegistrationInfoActivity.this, "UserId", data.getString("UserId"));
                    PrefsHelper.saveBoolean(RegistrationInfoActivity.this, "USER_EXISTS", true);
                    PrefsHelper.saveString(RegistrationInfoActivity.this, "USER_NAME", profile[0]);
                    PrefsHelper.saveString(RegistrationInfoActivity.this, "USER_EMAIL", profile[1]);
                    PrefsHelper.saveString(RegistrationInfoActivity.this, "USER_MOBILE", profile[2]);
                    PrefsHelper.saveString(RegistrationInfoActivity.this, "USER_CITY", profile[3]);
                    // RESULT_OK is set only here; back or any other exit leaves the caller with
                    // RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // optString keeps a reply without ErrorMessage from throwing.
                    DialogHelper.showDialog(RegistrationInfoActivity.this, getString(R.string.alert_heading), data.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogHelper.showDialog(RegistrationInfoActivity.this, getString(R.string.alert_heading), getString(R.string.error_processing));
            }
        }
    }
}
