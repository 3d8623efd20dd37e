/*
 * Shows the older settings screen as a list whose rows open other screens or hand text to other
 * apps. onCreate binds the back button through ButterKnife, stores the activity in the static
 * instance field and creates the NetworkChecker. onResume rebuilds the list adapter from one of
 * two string arrays, chosen by USER_EXISTS, and attaches the shared item click listener. That
 * listener dispatches on row position to the gallery, submissions, registration, static pages,
 * walkthrough, store rating, share and feedback email. onDestroy releases the bindings and clears
 * instance if it still points at this activity.
 */
package com.mellabex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.SettingsListAdapter;

import java.util.Formatter;
import java.util.Locale;

public class SettingsScreen extends Activity {
    /**
     * Set in onCreate to the latest created instance and cleared when that one is destroyed.
     */
    public static SettingsScreen instance;

    /**
     * Created in onCreate. Row 2 reads it on click, and clicks can arrive only after onResume has
     * attached the listener.
     */
    NetworkChecker connectivity;
    private Unbinder unbinder;
    /**
     * Looked up again on every onResume, together with a fresh adapter.
     */
    private ListView settingsList;

    private String capitalizeFirst(String text) {
        // Null or empty text returns "", never null. Otherwise only a lower-case first character
        // is raised, so "htc" becomes "Htc".
        if (text == null || text.length() == 0) {
            return "";
        }

        char firstChar = text.charAt(0);
        return Character.isUpperCase(firstChar) ? text : Character.toUpperCase(firstChar) + text.substring(1);
    }

    /**
     * Sends plain text through a chooser. If nothing resolves the chooser intent, a dismiss-only
     * alert shows instead.
     */
    private void shareText(String text, String subject) {
        Intent intent = ShareCompat.IntentBuilder.from(this).setType("text/plain").setText(text).setChooserTitle(getString(R.string.share_chooser_caption)).setSubject(subject).createChooserIntent();
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            DialogHelper.createAlertDialog(SettingsScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null).show();
        }
    }

    /**
     * Version name, device name and Android release fill txt_email_msg in that order, using
     * Locale.US. If the package lookup fails, the version part is empty and the method does not
     * abort.
     */
    private String buildFeedbackBody() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        new Formatter(stringBuilder, Locale.US).format(getString(R.string.txt_email_msg), packageInfo != null ? packageInfo.versionName : "", getDeviceName(),
                Build.VERSION.RELEASE);
        return stringBuilder.toString();
    }

    /**
     * Unlike shareText, this sets text/html as the type and adds feedback_email as the recipient.
     * The resolve check runs on the chooser intent that is actually started.
     */
    private void sendEmail(String text, String subject) {
        Intent intent = ShareCompat.IntentBuilder.from(this).setType("text/html").setText(text).setSubject(subject).setChooserTitle(getString(R.string.share_chooser_email_caption)).addEmailTo(getString(R.string.feedback_email)).createChooserIntent();
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            DialogHelper.createAlertDialog(SettingsScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null).show();
        }
    }

    /**
     * The row texts come from settings_item_not_registered or settings_item depending on
     * USER_EXISTS. The listener maps positions alone, whichever array is shown, so the row order
     * in both arrays decides which action each row runs.
     */
    private void populateList() {
        settingsList = (ListView) findViewById(R.id.listItemsSettings);

        if (!PrefsHelper.getBoolean(this, "USER_EXISTS")) {
            settingsList.setAdapter(new SettingsListAdapter(this, getResources().getStringArray(R.array.settings_item_not_registered)));
        } else {
            settingsList.setAdapter(new SettingsListAdapter(this, getResources().getStringArray(R.array.settings_item)));

        }
        settingsList.setOnItemClickListener(itemClickListener);
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The model alone is used when it already starts with the manufacturer; the check is
        // case-sensitive. "Samsung" with "Samsung SM" gives "Samsung SM", while "motorola" with
        // "moto g" gives "Motorola moto g".
        return model.startsWith(manufacturer) ? capitalizeFirst(model) : capitalizeFirst(manufacturer) + " " + model;
    }

    /**
     * The bound back button and the back key both close the screen directly, with no routing by
     * extras.
     */
    @OnClick
    public void onBackPressed() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and the inflated layout has to
        // be in place before ButterKnife can find back_button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_settings);
        unbinder = ButterKnife.bind(this);
        // Holds the newest instance. onDestroy clears it only when it still points here, so a
        // newer screen's reference survives when an older one is destroyed.
        instance = this;
        connectivity = new NetworkChecker(this);
        // A missing connection is only logged here; row 2 checks the connection again when it is
        // tapped.
        if (!connectivity.isConnected()) {
            Log.v("Internet", "Internet");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Detaches the back button listener bound in onCreate; a second unbind on the same
        // Unbinder would throw.
        unbinder.unbind();
        if (instance == this) {
            instance = null;
        }
    }

    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so a change to USER_EXISTS made on another screen shows up in
        // the list.
        populateList();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // Positions 0 and 1 are tested with separate ifs, and an if-else chain starting at 2
            // covers positions 2 to 9. Any other position does nothing.
            if (position == 0) {
                Intent galleryIntent = new Intent(SettingsScreen.this, PublishedContentActivity.class);
                startActivity(galleryIntent);
            }
            if (position == 1) {

                Intent localIntent = new Intent(SettingsScreen.this, LocalHistory.class);
                startActivity(localIntent);
            }

            if (position == 2) {
                // Checks run in this order. Offline shows the internet alert. An
                // APPLICATION_STATUS of 0 shows an alert whose OK button closes this screen.
                // Otherwise RegistrationInfoActivity opens.
                if (SettingsScreen.this.connectivity.isConnected()) {
                    if (PrefsHelper.getIntPref(SettingsScreen.this, "APPLICATION_STATUS") != 0) {
                        if (!PrefsHelper.getBoolean(SettingsScreen.this, "USER_EXISTS")) {
                            Intent registrationIntent = new Intent(SettingsScreen.this, RegistrationInfoActivity.class);
                            SettingsScreen.this.startActivity(registrationIntent);
                        } else {
                            Intent registrationIntent = new Intent(SettingsScreen.this, RegistrationInfoActivity.class);
                            SettingsScreen.this.startActivity(registrationIntent);
                        }
                    } else {
                        DialogHelper.createAlertDialog(SettingsScreen.this, SettingsScreen.this.getString(R.string.alert_heading), SettingsScreen.this.getString(R.string.error_bad_application_state), SettingsScreen.this.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsScreen.this.finish();
                                dialog.dismiss();
                            }
                        }, null).show();
                    }
                } else {
                    DialogHelper.createAlertDialog(SettingsScreen.this, SettingsScreen.this.getString(R.string.alert_heading), SettingsScreen.this.getString(R.string.error_internet), SettingsScreen.this.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null).show();
                }
            } else if (position == 3) {

                Intent aboutus = new Intent(SettingsScreen.this, SettingsChanges.class);
                aboutus.putExtra("item", "about");
                SettingsScreen.this.startActivity(aboutus);
            } else if (position == 4) {

                Intent privacy = new Intent(SettingsScreen.this, SettingsChanges.class);
                privacy.putExtra("item", "privacy");
                SettingsScreen.this.startActivity(privacy);
            } else if (position == 5) {

                Intent terms = new Intent(SettingsScreen.this, SettingsChanges.class);
                terms.putExtra("item", "info");
                SettingsScreen.this.startActivity(terms);
            } else if (position == 6) {

                // This path also saves WALK_THROUGH_GENERIC_FIRST_RUN, along with
                // IS_SECOND_AND_BEYOND_RUN_APP, before it opens OptionScreen with CLEAR_TOP and
                // NEW_TASK.
                Intent walkthroughIntent = new Intent(SettingsScreen.this, OptionScreen.class);
                walkthroughIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                walkthroughIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PrefsHelper.saveBoolean(SettingsScreen.this, "WALK_THROUGH_GENERIC_FIRST_RUN", true);
                PrefsHelper.saveBoolean(SettingsScreen.this, "IS_SECOND_AND_BEYOND_RUN_APP", true);
                SettingsScreen.this.startActivity(walkthroughIntent);
            } else if (position == 7) {

                // If no app handles the market: scheme, the share error text is shown through
                // DialogHelper.showDialog.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellabex"));
                if (rateIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(rateIntent);
                } else {
                    DialogHelper.showDialog(SettingsScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share));
                }
            } else if (position == 8) {

                SettingsScreen.this.shareText(SettingsScreen.this.getString(R.string.sharing_text), SettingsScreen.this.getString(R.string.sharing_heading));
            } else if (position == 9) {

                SettingsScreen.this.sendEmail(SettingsScreen.this.buildFeedbackBody(), SettingsScreen.this.getString(R.string.msg_email_subject));
            }

        }

    };

}
