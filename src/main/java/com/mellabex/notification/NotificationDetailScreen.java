/*
 * Shows the "push_message" string from the launching intent in one text view, read once at
 * creation, with a back button that just finishes.
 */
package com.mellabex.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellabex.R;

/**
 * Shows the text of a tapped push notification, passed as "push_message".
 */
public class NotificationDetailScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ((TextView) findViewById(R.id.push_message)).setText(getIntent().getStringExtra("push_message"));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
