/*
 * Shows the redesigned settings screen, whose rows open other screens or hand text to other apps.
 * onCreate inflates the layout, creates the NetworkChecker, binds the click handlers through
 * ButterKnife and looks up the row labels. onResume refreshes the registration label from the
 * USER_EXISTS preference each time the screen returns. The click handlers start activities for the
 * gallery, submissions, profile, static pages and walkthrough, or build share, rating and feedback
 * intents, showing an alert when no app can receive them. Back presses from both the key and the
 * bound back button go through handleBackNavigation, which decides based on the launching intent's
 * back extra.
 */
package com.mellabex;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;

import java.util.Formatter;
import java.util.Locale;

public class SettingsRedesignScreen extends BaseActivity {
    private TextView crGalleryText;
    private TextView mySubmissionText;
    private TextView registrationText;
    private TextView aboutUsText;
    private TextView privacyPolicyText;
    private TextView termsConditionsText;
    private TextView appWalkthroughText;
    private TextView rateAppText;
    private TextView shareAppText;
    private TextView sendFeedbackText;


    /**
     * Created in onCreate before binding. onEditProfileClicked reads it, so it exists before any
     * click can arrive.
     */
    NetworkChecker internetChecker;
    private Unbinder unbinder;

    /**
     * Overwritten with getIntent() on each back navigation; only handleBackNavigation reads it.
     */
    Intent launchIntent;
    //text capital

    private String capitalizeFirst(String text) {
        // Null and empty input both return an empty string, never null. Otherwise only the first
        // character can change: "samsung" becomes "Samsung", and "LG" is returned unchanged.
        if (text == null || text.length() == 0) {
            return "";
        }

        char firstChar = text.charAt(0);
        return Character.isUpperCase(firstChar) ? text : Character.toUpperCase(firstChar) + text.substring(1);
    }

    /**
     * Wraps the text in a plain-text chooser. startActivity is called only when the package
     * manager resolves the chooser intent; otherwise an alert with a dismiss-only OK button is
     * shown.
     */
    private void shareText(String text, String subject) {
        Intent intent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(text)
                .setChooserTitle(getString(R.string.share_chooser_caption))
                .setSubject(subject)
                .createChooserIntent();

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            DialogHelper.createAlertDialog(SettingsRedesignScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null).show();
        }
    }

    private void sendEmail(String text, String subject) {
        // The mailto URI built from the feedback_email string sets the recipient. ACTION_SENDTO
        // limits handlers to apps that accept that scheme, and the resolve check runs on this
        // intent before it is wrapped in a chooser.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_email_caption)));
        } else {
            DialogHelper.createAlertDialog(SettingsRedesignScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null).show();
        }
    }

    /**
     * Runs from onResume, so the label follows a change to USER_EXISTS made on another screen.
     * False shows settings_registration; true shows edit_prof.
     */
    private void updateRegistrationLabel() {
        if (!PrefsHelper.getBoolean(this, "USER_EXISTS")) {
            registrationText.setText(getString(R.string.settings_registration));
        } else {
            registrationText.setText(R.string.edit_prof);
        }
    }


    /**
     * Fills the txt_email_msg format with three values in this order: version name, device name
     * and Android release. If the app's own package cannot be found, the stack trace is printed
     * and an empty version name is used instead of failing.
     */
    private String buildFeedbackBody() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Locale.US fixes how locale-sensitive conversions in the format are rendered, whatever
        // the device language is.
        new Formatter(stringBuilder, Locale.US).format(
                getString(R.string.txt_email_msg),
                packageInfo != null ? packageInfo.versionName : "",
                getDeviceName(),
                Build.VERSION.RELEASE);
        return stringBuilder.toString();
    }


    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model that already starts with the manufacturer is used alone, so the name is not
        // repeated; otherwise the two are joined. For example, manufacturer "google" with model
        // "Pixel" gives "Google Pixel", and "Samsung" with "Samsung X" gives "Samsung X".
        return model.startsWith(manufacturer) ? capitalizeFirst(model) : capitalizeFirst(manufacturer) + " " + model;
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_settings_redesigned);
        internetChecker = new NetworkChecker(this);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // inflated layout and fails on any missing id.
        unbinder = ButterKnife.bind(this);

        // These labels are found by plain id lookup, separate from the ButterKnife click targets.
        // registrationText has to be set here before onResume calls updateRegistrationLabel.
        crGalleryText = (TextView) findViewById(R.id.crGallery);
        mySubmissionText = (TextView) findViewById(R.id.mySubmission);
        registrationText = (TextView) findViewById(R.id.registration);
        aboutUsText = (TextView) findViewById(R.id.aboutUs);
        privacyPolicyText = (TextView) findViewById(R.id.privacyPolicy);
        termsConditionsText = (TextView) findViewById(R.id.termsConditions);
        appWalkthroughText = (TextView) findViewById(R.id.appWalkthrough);
        rateAppText = (TextView) findViewById(R.id.rateApp);
        shareAppText = (TextView) findViewById(R.id.shareApp);
        sendFeedbackText = (TextView) findViewById(R.id.sendFeedback);

    }


    @OnClick
    protected void onEditProfileClicked() {
        // Checks run in this order. Without a connection, the internet alert shows. An
        // APPLICATION_STATUS of 0 shows an alert whose OK button also closes this screen.
        // Otherwise RegistrationInfoActivity opens.
        if (internetChecker.isConnected()) {
            if (PrefsHelper.getIntPref(this, "APPLICATION_STATUS") != 0) {
                if (!PrefsHelper.getBoolean(this, "USER_EXISTS")) {
                    startActivity(new Intent(this, RegistrationInfoActivity.class));
                } else {
                    startActivity(new Intent(this, RegistrationInfoActivity.class));
                }
            } else {
                DialogHelper.createAlertDialog(SettingsRedesignScreen.this, getString(R.string.alert_heading), getString(R.string.error_bad_application_state), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsRedesignScreen.this.finish();
                        dialog.dismiss();
                    }
                }, null).show();
            }
        } else {
            DialogHelper.createAlertDialog(SettingsRedesignScreen.this, getString(R.string.alert_heading), getString(R.string.error_internet), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null).show();
        }
    }

    @OnClick
    protected void onAboutUsClicked() {
        // The three static-page handlers all open SettingsChanges and differ only in the item
        // extra: about, privacy or info.
        trackScreen("android_AboutUs Screen");
        Intent intent = new Intent(this, SettingsChanges.class);
        intent.putExtra("item", "about");
        startActivity(intent);
    }

    @OnClick
    protected void onPrivacyClicked() {
        trackScreen("android_Privacy Policy Screen");
        Intent intent = new Intent(this, SettingsChanges.class);
        intent.putExtra("item", "privacy");
        startActivity(intent);
    }

    @OnClick
    protected void onTermsClicked() {
        trackScreen("android_Terms & Conditions Screen");
        Intent intent = new Intent(this, SettingsChanges.class);
        intent.putExtra("item", "info");
        startActivity(intent);
    }

    @OnClick
    protected void onGalleryClicked() {
        Intent galleryIntent = new Intent(this, PublishedContentActivity.class);
        galleryIntent.putExtra("back_item", "settings");
        startActivity(galleryIntent);
    }

    @OnClick
    protected void onMySubmissionClicked() {
        Intent localIntent = new Intent(this, LocalHistory.class);
        startActivity(localIntent);
    }

    @OnClick
    protected void onWalkthroughClicked() {
        trackScreen("android_App Walk-Through");

        // CLEAR_TOP with NEW_TASK removes any activities above an existing OptionScreen in its
        // task. The IS_SECOND_AND_BEYOND_RUN_APP flag is saved before startActivity, so the stored
        // value is in place before the new screen opens.
        Intent walkthroughIntent = new Intent(this, OptionScreen.class);
        walkthroughIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        walkthroughIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrefsHelper.saveBoolean(this, "IS_SECOND_AND_BEYOND_RUN_APP", true);
        startActivity(walkthroughIntent);
    }

    @OnClick
    protected void onRateUs() {
        trackScreen("android_Rate This App");

        // Opens the store listing through the market: scheme; without a store app the same alert
        // as for sharing shows.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellabex"));
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        } else {
            DialogHelper.showDialog(SettingsRedesignScreen.this, getString(R.string.alert_heading), getString(R.string.error_no_app_can_share));
        }
    }

    @OnClick
    protected void onShareAppClicked() {
        trackScreen("android_Share This App");
        // sharing_text becomes the body and sharing_heading the subject passed to shareText.
        shareText(getString(R.string.sharing_text), getString(R.string.sharing_heading));
    }

    @OnClick
    protected void onFeedbackClicked() {
        trackScreen("android_Send Feedback This App");
        // The body is built when the row is tapped, so it reports the version installed at that
        // moment.
        sendEmail(buildFeedbackBody(), getString(R.string.msg_email_subject));
    }


    /**
     * Both the bound back button and the system back key land here, so all back handling stays in
     * handleBackNavigation.
     */
    @OnClick
    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Tracked in onStart, so the screen is reported every time it becomes visible again, not
        // only when it is created.
        trackScreen("android_Setting Screen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateRegistrationLabel();
    }


    /**
     * The back extra of the launching intent, compared without regard to case, picks the exit.
     * photo, video and text just finish; option opens OptionScreen and then finishes; any other
     * non-null value uses the default back behaviour. Any exception along the way is caught, and
     * the screen then opens OptionScreen with CLEAR_TOP and finishes.
     */
    public void handleBackNavigation() {
        try {
            launchIntent = getIntent();
            String backItem = launchIntent.getStringExtra("back");
            Log.w("BACKCHECK", backItem);

            if (backItem != null && backItem.equalsIgnoreCase("photo")) {
                finish();
            } else if (backItem != null && backItem.equalsIgnoreCase("video")) {
                finish();
            } else if (backItem != null && backItem.equalsIgnoreCase("option")) {
                startActivity(new Intent(this, OptionScreen.class));
                finish();
            } else if (backItem != null && backItem.equalsIgnoreCase("text")) {
                finish();
            } else if (backItem != null) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent gotoOption = new Intent(SettingsRedesignScreen.this, OptionScreen.class);
            gotoOption.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoOption);
            finish();
        }
    }

}
