/*
 * Activity where a user writes a text story with a category, headline and body, confirms a
 * location, and submits it. onCreate binds the views, seeds the category lists with a placeholder,
 * and calls setupViews, which adds categories from JSON saved in preferences. The upload button
 * validates the form and opens a confirm dialog. The dialog works out address and city, then
 * either sends the user to RegistrationInfoActivity (request code 2, resumed in onActivityResult)
 * or calls checkAndUpload, which starts UploadTask. UploadTask shows a loading overlay, publishes
 * staged progress, calls SubmissionApi, and on an ErrorId of "114" saves a history entry and shows
 * the result overlay; address, city, anonymousUser and the parallel category lists are state
 * shared between these steps.
 */
package com.mellabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mellabex.utils.AppUtils;
import com.mellabex.utils.CutCopyPasteEditText;
import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.HistoryStore;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.TextSizeHelper;
import com.mellabex.utils.ViewFadeHelper;
import com.mellabex.webservices.SubmissionApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextScreen extends BaseActivity {
    /**
     * Parallel to categoryIds: index i in both lists describes the same category, and the spinner
     * position is used to index both in uploadStory. Index 0 holds the placeholder added in
     * onCreate.
     */
    ArrayList<String> categoryNames = new ArrayList();
    ArrayList<String> categoryIds = new ArrayList();
    private boolean uploadSucceeded = false;
    Dialog confirmDialog;
    /**
     * Filled by showConfirmDialog, either from the typed fields or from the stored "Address"
     * preference, and sent by uploadStory.
     */
    String address;
    ProgressBar progressBar;
    TextView percentText;
    @BindView(R.id.tvmsgnew)
    TextView mMessageText;
    @BindView(R.id.walkthrough_generic)
    FrameLayout mWalkThroughLayout;
    @BindView(R.id.txtMySubmission)
    TextView txtMySubmission;
    @BindView(R.id.txtThanks)
    TextView txtThanks;

    /**
     * True when at least one field, but not all three, has text after trimming. Example: street
     * "MG Road" with location and area blank gives true; all three blank or all three filled gives
     * false.
     */
    private boolean isPartiallyFilled(EditText et1, EditText et2,
                                      EditText et3) {
        if ((!TextUtils.isEmpty(et1.getText().toString().trim()) || !TextUtils
                .isEmpty(et2.getText().toString().trim()) || !TextUtils
                .isEmpty(et3.getText().toString().trim()))
                && (TextUtils.isEmpty(et1.getText().toString().trim())
                || TextUtils.isEmpty(et2.getText().toString().trim()) || TextUtils
                .isEmpty(et3.getText().toString().trim()))) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run after setContentView and after onCreate has added the placeholder, because it looks
     * views up by id and appends parsed categories after index 0.
     */
    private void setupViews() {
        // Overlays consume clicks so the form underneath stays untouched
        findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.loadingProgress).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        categorySpinner = (Spinner) findViewById(R.id.dropdwon_spinner);
        titleEditText = (EditText) findViewById(R.id.title_edittext);
        storyEditText = (CutCopyPasteEditText) findViewById(R.id.addstory_edittext);
        mainLayout = (RelativeLayout) findViewById(R.id.textmain_layout);
        storyEditText
                .setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {

                    @Override
                    public void onPaste() {

                    }

                    @Override
                    public void onCut() {

                    }

                    @Override
                    public void onCopy() {
                        // Only copy is acted on: when the story is 1000 characters or longer an
                        // alert is shown, while cut and paste do nothing.
                        if (storyEditText.getText().toString().length() >= 1000) {

                            DialogHelper.createAlertDialog(TextScreen.this, getString(R.string.alert_heading), getString(R.string.error_words_limit), "OK",
                                    null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, null).show();

                        }

                    }
                });

        // The stored category JSON is expected in the shape
        // {"data":[{"Value":[{"Name":..,"Id_Category":..},..]}]}. If the key holds the default
        // "false", the spinner lists only the placeholder.
        String jsonCategories = PrefsHelper.getStringFlagDefaultFalse(this,
                "Category");
        // The preference helper returns "false" when no category JSON is stored; the spinner then
        // shows only the placeholder and the rest of setup is skipped.
        if (jsonCategories.equalsIgnoreCase("false")) {
            categorySpinner.setAdapter(new ArrayAdapter<String>(this,
                    R.layout.item_drop_down, categoryNames));
            return;
        }
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(jsonCategories);
            JSONArray jsonarr = jsonobject.getJSONArray("data");

            // Only the first element of "data" is read. A missing key or an empty array throws
            // JSONException, which is caught below, so the spinner still gets the placeholder plus
            // any entries parsed before the failure.
            JSONObject firstEntry = jsonarr.getJSONObject(0);
            JSONArray categories = firstEntry.getJSONArray("Value");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryJson = categories.getJSONObject(i);
                categoryNames.add(categoryJson.getString("Name"));
                categoryIds.add(categoryJson.getString("Id_Category"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built after parsing, so the adapter lists the placeholder followed by the parsed names
        // in JSON order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_drop_down, categoryNames);
        categorySpinner.setAdapter(adapter);

    }

    /**
     * A stored UserId of "0" means the user is not registered. Registration is then opened with
     * request code 2, and a RESULT_OK in onActivityResult calls this method again. The string
     * array passed to UploadTask is not read by uploadStory.
     */
    private void checkAndUpload() {
        String userid = PrefsHelper.getStringFlagDefaultFalse(this, "UserId");
        if (!userid.equalsIgnoreCase("0")) {
            new UploadTask().execute(new String[]{""});
        } else {
            Intent intent = new Intent(this, RegistrationInfoActivity.class);
            startActivityForResult(intent, 2);
            Toast.makeText(TextScreen.this,
                    getString(R.string.error_invalid_registration),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * A non-cancelable alert with a single OK button, used for validation errors, network errors
     * and a null upload response.
     */
    public void showAlert(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("TOI Citizen Reporter");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private CutCopyPasteEditText storyEditText;
    private RelativeLayout mainLayout;
    private EditText titleEditText;
    private Spinner categorySpinner;
    String category;
    private String city;

    /**
     * Hides the loading overlay, shows the result overlay and sets resultShown, which makes
     * onBackPressed ignore presses from then on. Any value other than "success" (compared
     * case-insensitively) shows the retry image. Each of the three exits below opens another
     * screen and finishes this activity.
     */
    public void showResult(String result) {
        findViewById(R.id.loadingProgress).setVisibility(View.GONE);
        findViewById(R.id.success).setVisibility(View.VISIBLE);
        resultShown = true;
        ImageView ok_buttonImageView = (ImageView) findViewById(R.id.ok_button);
        ImageView message_imageview = (ImageView) findViewById(R.id.message_imageview);
        if (result.equalsIgnoreCase("success")) {
            ok_buttonImageView.setImageResource(R.drawable.successbtn);
            message_imageview.setImageResource(R.drawable.success);
        } else {
            message_imageview.setImageResource(R.drawable.retry);
            ok_buttonImageView.setImageResource(R.drawable.successbtn);
        }

        ok_buttonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearForm();
                Intent optionIntent = new Intent(TextScreen.this,
                        OptionScreen.class);
                startActivity(optionIntent);
                TextScreen.this.finish();
            }
        });
        txtThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The pending list is cleared on these two exits but not on the OK button path.
                TOICitizenReporterApp.pendingList.clear();
                Intent intent = new Intent(TextScreen.this, OptionScreen.class);
                startActivity(intent);
                TextScreen.this.finish();
            }
        });

        txtMySubmission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This flag and the "back" extra tell LocalHistory it was opened from the result
                // screen.
                AppUtils.submissionsOpenedFromResult = true;
                TOICitizenReporterApp.pendingList.clear();
                Intent intent = new Intent(TextScreen.this, LocalHistory.class);
                intent.putExtra("back", "other");
                startActivity(intent);
                TextScreen.this.finish();


            }
        });


    }

    /**
     * Resets the spinner to the placeholder at position 0 and empties both text fields.
     */
    public void clearForm() {
        categorySpinner.setSelection(0);
        titleEditText.setText("");
        storyEditText.setText("");

    }

    NetworkChecker networkChecker;

    /**
     * Builds the location confirmation dialog. When the "GPSenable" preference is "true", the
     * stored Address is shown and preloaded into address and city, and the cancel button is
     * hidden; otherwise the explanatory text is hidden and the user must type all three location
     * fields.
     */
    public void showConfirmDialog() {
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.customconfirm_dialog);
        confirmDialog.setCancelable(false);
        final EditText locationEditText = (EditText) confirmDialog.findViewById(
                R.id.loaction_edittext);
        final EditText streetEditText = (EditText) confirmDialog.findViewById(
                R.id.street_edittext);
        final EditText areaEditText = (EditText) confirmDialog.findViewById(R.id.area_edittext);

        // Posted so the focus changes run after the dialog is laid out; the last request leaves
        // the area field focused.
        areaEditText.post(new Runnable() {
            public void run() {
                locationEditText.clearFocus();
                streetEditText.requestFocus();
                areaEditText.requestFocus();
            }
        });

        Button submitButton = (Button) confirmDialog.findViewById(R.id.submit_button);
        Button cancelButton = (Button) confirmDialog.findViewById(R.id.cancel_button);

        submitButton.setTextSize(TextSizeHelper.largeTextSize);
        cancelButton.setTextSize(TextSizeHelper.largeTextSize);


        TextView example_textview = (TextView) confirmDialog.findViewById(R.id.example_textview);
        TextView text_textview = (TextView) confirmDialog.findViewById(R.id.text);
        TextView message_textview = (TextView) confirmDialog.findViewById(R.id.message_textview);

        message_textview.setTextSize(TextSizeHelper.smallTextSize);
        example_textview.setTextSize(TextSizeHelper.smallTextSize);

        text_textview.setTextSize(TextSizeHelper.smallTextSize);

        Log.e("gps", "" + PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true"));
        // The preference is compared as a string, so any value other than "true" takes the
        // manual-entry path.
        if (PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true")) {
            message_textview.setText("Your current location");
            Log.d("address", "format address:inside TEXTScreen" + PrefsHelper.getStringFlagDefaultFalse(this, "Address"));
            example_textview.setText(PrefsHelper.getStringFlagDefaultFalse(this, "Address"));
            address = PrefsHelper.getStringFlagDefaultFalse(this, "Address");
            city = PrefsHelper.getString(TextScreen.this, "CITY");
            cancelButton.setVisibility(View.GONE);
        } else {
            text_textview.setVisibility(View.GONE);
        }


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                // GPS path: a connection is required. If all three fields are filled, the typed
                // location overrides the stored one. If some are filled, a toast is shown and the
                // method returns with the dialog still open. If all are empty, the stored Address
                // and CITY are used.
                if (PrefsHelper.getStringFlagDefaultTrue(TextScreen.this, "GPSenable").equals("true")) {
                    if (networkChecker.isConnected()) {

                        if (!TextUtils
                                .isEmpty(locationEditText.getText().toString()
                                        .trim())
                                && !TextUtils.isEmpty(streetEditText.getText().toString().trim())
                                && !TextUtils
                                .isEmpty(areaEditText.getText().toString()
                                        .trim())) {
                            // city is taken from street and location before area is prepended to
                            // form address. Example: area "Sector 5", street "MG Road", location
                            // "Pune" gives city "MG Road,Pune" and address "Sector 5,MG
                            // Road,Pune". A leading comma in the joined string is dropped.
                            address = streetEditText.getText()
                                    .toString()
                                    + ","
                                    + locationEditText.getText().toString()
                                    .trim();
                            city = address;
                            try {
                                address = areaEditText.getText().toString()
                                        + ","
                                        + streetEditText.getText().toString()
                                        + ","
                                        + locationEditText.getText().toString()
                                        .trim();
                                if (address.startsWith(",")) {
                                    address = address.substring(1,
                                            address.length());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached only when not all three fields are filled, so a partial
                            // entry is rejected here, and the return skips the dismiss at the end.
                            if (isPartiallyFilled(streetEditText,
                                    locationEditText, areaEditText)) {
                                Toast.makeText(
                                        TextScreen.this,
                                        getString(R.string.alert_manual_location),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            address = PrefsHelper.getStringFlagDefaultFalse(
                                    TextScreen.this, "Address");
                            city = PrefsHelper.getString(
                                    TextScreen.this, "CITY");

                        }


                        // Users without USER_EXISTS go through registration first;
                        // onActivityResult picks the upload up again with request code 2.
                        if (!PrefsHelper.getBoolean(TextScreen.this, "USER_EXISTS")) {
                            Intent reg = new Intent(TextScreen.this, RegistrationInfoActivity.class);
                            startActivityForResult(reg, 2);
                        } else {
                            checkAndUpload();
                        }

                    } else {

                        // No return follows this alert, so the dialog is still dismissed at the
                        // end of the click handler.
                        TextScreen.this
                                .showAlert(getString(R.string.alert_server_not_responding));
                    }
                } else {
                    // Manual path: all three fields are required, and anything less shows a toast
                    // and keeps the dialog open.
                    if (!TextUtils
                            .isEmpty(locationEditText.getText().toString()
                                    .trim())
                            && !TextUtils.isEmpty(streetEditText.getText().toString().trim())
                            && !TextUtils
                            .isEmpty(areaEditText.getText().toString()
                                    .trim())) {
                        if (networkChecker.isConnected()) {
                            confirmDialog.dismiss();
                            if (isPartiallyFilled(streetEditText,
                                    locationEditText, areaEditText)) {
                                Toast.makeText(
                                        TextScreen.this,
                                        getString(R.string.alert_manual_location),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The order here differs from the GPS path. Example: area "Sector 5",
                            // location "Pune", street "MG Road" gives city "Pune,MG Road" and
                            // address "Sector 5,Pune,MG Road".
                            address = locationEditText.getText()
                                    .toString()
                                    .trim()
                                    + ","
                                    + streetEditText.getText().toString();
                            city = address;
                            try {
                                address = areaEditText.getText().toString()
                                        + ","
                                        + locationEditText.getText().toString()
                                        .trim()
                                        + ","
                                        + streetEditText.getText().toString();

                                if (address.startsWith(",")) {
                                    address = address.substring(1,
                                            address.length());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!PrefsHelper.getBoolean(TextScreen.this, "USER_EXISTS")) {
                                Intent reg = new Intent(TextScreen.this, RegistrationInfoActivity.class);
                                startActivityForResult(reg, 2);
                            } else {
                                checkAndUpload();
                            }

                        } else {

                            TextScreen.this
                                    .showAlert(getString(R.string.alert_server_not_responding));
                        }
                    } else {
                        Toast.makeText(TextScreen.this,
                                getString(R.string.alert_manual_location),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached by every path that did not return: after starting registration or
                // upload, or after the no-network alert.
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();

    }

    public void goToOptionScreen() {
        Intent goToOption = new Intent(TextScreen.this, OptionScreen.class);
        startActivity(goToOption);
        finish();
    }

    /**
     * Set by showResult and never reset here, so once a result is shown the back button does
     * nothing on this screen.
     */
    boolean resultShown = false;

    /**
     * The positive and negative roles are swapped: "Yes" is the negative button and leaves for
     * OptionScreen, discarding the form, while "No" only closes the alert.
     */
    void confirmCancel() {
        AlertDialog.Builder alert = new AlertDialog.Builder(TextScreen.this);

        alert.setMessage("Are you sure you want to cancel this news submission?");
        alert.setCancelable(false);

        alert.setNegativeButton("Yes",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        goToOptionScreen();
                    }
                });
        alert.setPositiveButton("No",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    /**
     * Adds the submitted story to the front of the stored history so the newest entry comes first.
     * Example: stored [A, B] becomes [new, A, B], and with no stored history it becomes [new]. If
     * the existing history cannot be parsed, the JSONException skips saveHistory entirely.
     * category is set by uploadStory before onPostExecute calls this method.
     */
    public void saveToHistory() {
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String currentTime = (String) DateFormat.format("hh:mm aaa", Calendar
                .getInstance().getTime());

        try {
            JSONObject newObj = new JSONObject();
            JSONArray arr = new JSONArray();
            JSONObject jsonObject = null;
            newObj.put("type", "Text");
            newObj.put("category", category);
            newObj.put("tittle", titleEditText.getText().toString().trim());
            newObj.put("story", storyEditText.getText().toString().trim());
            newObj.put("path", "null");
            newObj.put("date", currentDate);
            newObj.put("time", currentTime);
            arr.put(newObj);
            JSONObject output = new JSONObject();
            Log.e("nofile", "" + HistoryStore.readHistory(this));
            if (HistoryStore.readHistory(this) != null) {
                jsonObject = new JSONObject(HistoryStore.readHistory(this));
                JSONArray jsonArray = jsonObject.getJSONArray("history");
                for (int i = 0; i < jsonArray.length(); i++) {
                    arr.put(jsonArray.getJSONObject(i));
                }
            }
            output.put("history", arr);
            Log.e("history", output.toString());
            HistoryStore.saveHistory(output.toString(), this);
            Log.e("output", HistoryStore.readHistory(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute runs on the UI thread and shows the overlay. doInBackground runs uploadStory
     * off the UI thread, and progress values and the result come back on the UI thread through
     * updateProgress and handleResponse.
     */
    public class UploadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return uploadStory((String[]) params);
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            updateProgress((String[]) progress);
        }

        @Override
        protected void onCancelled() {
            // Resets the bar and label to zero if the task is cancelled; the loading overlay is
            // left as it is.
            progressBar.setProgress(0);
            percentText.setText("0%");
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressBar = (ProgressBar) findViewById(R.id.pBar);
            percentText = (TextView) findViewById(R.id.tvUploadPercentage);

            progressBar.setProgress(0);
            progressBar.setMax(100);
            percentText.setText("0%");
            findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);

        }

        /**
         * A null response, which uploadStory returns when the request threw JSONException, shows
         * an alert and hides the overlay so the form can be used again. Otherwise only
         * data.ErrorId equal to "114" after trimming counts as success; any other value or a parse
         * failure shows the retry result.
         */
        protected void handleResponse(String response) {
            super.onPostExecute(response);
            Log.v("response>", response + "");
            if (response == null) {
                showAlert("There was an error while processing the request.");
                findViewById(R.id.loadingProgress).setVisibility(View.GONE);
            } else {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject object = mainObject.getJSONObject("data");
                    if (object.getString("ErrorId").trim().equals("114")) {
                        uploadSucceeded = true;
                        saveToHistory();
                        showResult("success");
                    } else {
                        showResult("unsuccess");
                    }
                } catch (JSONException e) {
                    showResult("unsuccess");
                    e.printStackTrace();
                }

            }
        }

        /**
         * The bar gets the raw value, which ProgressBar clamps to its max of 100, while the label
         * is capped at "100" by hand. Example: "130" shows a full bar and "100%". uploadStory only
         * publishes 10, 30, 70, 90 and 100.
         */
        protected void updateProgress(String... progress) {
            progressBar.setProgress(Integer.parseInt(progress[0] + ""));
            String p = progress[0] + "";
            if (Integer.parseInt(p) > 100) {
                p = "100";
            }
            percentText.setText(p + "%");

            super.onProgressUpdate(progress);
        }

        /**
         * A null KEY_UNIQUE_ID is sent as "0". Progress 10, 30 and 70 is published on fixed 700 ms
         * sleeps before the request, and 90 and 100 after it returns. The UserId preference is
         * passed in two argument positions, and a JSONException leaves res null.
         */
        protected String uploadStory(String... params) {
            String uniqueId = PrefsHelper.getString(
                    TextScreen.this, "KEY_UNIQUE_ID");
            if (uniqueId == null)
                uniqueId = "0";
            String res = null;
            // The same position indexes categoryIds and categoryNames. Position 0 is the
            // placeholder, which onUploadClicked rejects before the dialog opens.
            int position = categorySpinner.getSelectedItemPosition();
            Log.v("Count", "" + position);
            publishProgress(new String[]{"10"});
            try {
                Thread.sleep(700);
            } catch (Exception e) {
            }
            publishProgress(new String[]{"30"});

            try {
                Thread.sleep(700);
            } catch (Exception e) {
            }
            publishProgress(new String[]{"70"});

            try {
                Thread.sleep(700);
            } catch (Exception e) {
            }
            try {
                res = SubmissionApi.submitTextStory(uniqueId,
                        PrefsHelper.getStringFlagDefaultFalse(
                                TextScreen.this, "UserId"),
                        categoryIds.get(position).toString().trim(),
                        titleEditText.getText().toString().trim(), storyEditText
                                .getText().toString().trim(),
                        PrefsHelper.getStringFlagDefaultFalse(TextScreen.this, "UserId"),
                        address, city, anonymousUser);
                // Set after the request returns so that saveToHistory, called from onPostExecute,
                // records the chosen category's name.
                category = categoryNames.get(position).toString().trim();
                publishProgress(new String[]{"90"});
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                publishProgress(new String[]{"100"});

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return res;
        }
    }

    /**
     * Changed only by the two radio handlers and sent with the upload; it stays false unless the
     * anonymous option is checked.
     */
    private boolean anonymousUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);
        ButterKnife.bind(TextScreen.this);

        // The walkthrough overlay appears only while the first-run flag is still true, and the
        // flag is cleared at once so later visits skip it.
        if (PrefsHelper.getBooleanDefaultTrue(
                this, "WALK_THROUGH_GENERIC_FIRST_RUN")) {
            mWalkThroughLayout.setVisibility(View.VISIBLE);
            PrefsHelper.saveBoolean(this, "WALK_THROUGH_GENERIC_FIRST_RUN", false);
        } else {
            mWalkThroughLayout.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        networkChecker = new NetworkChecker(TextScreen.this);
        // The placeholder has to go in before setupViews appends categories so it sits at index 0,
        // which is what clearForm, the validation and the back check rely on.
        categoryNames.add("Choose category");
        categoryIds.add("0");
        // Location permission is only asked for when online; offline, the shared
        // TextSizeHelper.enabled flag is switched off instead.
        if (networkChecker.isConnected()) {

            checkLocationPermission();
        } else {
            if (TextSizeHelper.enabled) {
                TextSizeHelper.enabled = false;
            }

        }
        setupViews();
    }

    /**
     * Unchecks are ignored; the flag changes only when a button becomes checked, so each handler
     * sets its own value.
     */
    @OnCheckedChanged(R.id.rbAsAnonymousUser)
    void onUserChangedSetAnonyUser(boolean isChecked) {
        if (isChecked) {
            anonymousUser = true;
        }
    }


    @OnCheckedChanged(R.id.rbAsUser)
    void onUserChangedSetRegUser(boolean isChecked) {
        if (isChecked) {
            anonymousUser = false;
        }
    }

    @OnClick(R.id.walkthrough_generic)
    protected void onWalkthroughGenericClicked() {
        ViewFadeHelper.fadeOut(mWalkThroughLayout, 500L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("android_Text Upload Screen");
    }

    @OnClick(R.id.settings_button)
    protected void onSettingsClicked() {
        Intent settingsIntent = new Intent(this, SettingsRedesignScreen.class);
        settingsIntent.putExtra("back", "text");
        startActivity(settingsIntent);
    }

    @OnClick(R.id.reset_button)
    protected void onResetClicked() {

        trackScreen("android_Text Upload/Reset");
        clearForm();
    }

    @OnClick(R.id.upload_button)
    protected void onUploadClicked() {

        trackScreen("android_Text Upload/Submit");
        Log.e("length", "" + storyEditText.getText().toString().length());
        // Checks run in order: category, headline, story, then connectivity, and only the first
        // failure is reported. The category fails when the selection is the placeholder text or an
        // empty string.
        if (categorySpinner.getSelectedItem().toString().trim()
                .equals("Choose category")
                || categorySpinner.getSelectedItem().toString().length() == 0) {
            showAlert(getString(R.string.error_select_category));
        } else {
            if (titleEditText.getText().toString().trim().equals("")
                    || titleEditText.getText().toString().trim().length() == 0) {
                showAlert(getString(R.string.error_headline));
            } else if (storyEditText.getText().toString().trim().equals("")
                    || titleEditText.getText().toString().trim().length() == 0) {
                showAlert(getString(R.string.error_story));
            } else {
                if (networkChecker.isConnected()) {
                    showConfirmDialog();

                } else {
                    showAlert(getString(R.string.error_internet));
                }

            }
        }
    }

    /**
     * Ignored once a result is shown or while the loading overlay is visible. An untouched form
     * returns straight to OptionScreen and anything else asks for confirmation. If reading the
     * form throws, for example because the spinner has no selected item, the screen still returns
     * to OptionScreen.
     */
    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {

        if (!resultShown
                && findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE) {
            try {
                if (categorySpinner.getSelectedItem().toString().trim()
                        .equals("Choose category")
                        && titleEditText.getText().toString().trim()
                        .equals("")
                        && storyEditText.getText().toString().trim()
                        .equals("")) {
                    goToOptionScreen();
                } else {
                    confirmCancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                goToOptionScreen();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 2 is used by every registration launch on this screen. A RESULT_OK resumes
        // the upload through checkAndUpload, which checks the stored UserId again.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK)
                    checkAndUpload();
                break;
        }

    }

}
