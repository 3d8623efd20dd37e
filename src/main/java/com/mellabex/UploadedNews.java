/*
 * Shows the title and story of one uploaded news item passed in the intent as a HistoryBean, with
 * a back button. onCreate sets the layout, binds the button, finds the two text views and only
 * then fills them, since populateFromIntent writes into those views. onDestroy releases the
 * binding and the view references.
 */
package com.mellabex;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellabex.utils.HistoryBean;

public class UploadedNews extends android.support.v7.app.AppCompatActivity {

    private Unbinder unbinder;

    TextView titleView;

    TextView descriptionView;

    private void populateFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("KEY_DATA")) {
            // Without a "KEY_DATA" extra, or with a null bean, the views keep their layout text.
            final HistoryBean item = intent.getParcelableExtra("KEY_DATA");
            if (item != null) {
                titleView.setText(item.getTitle());
                descriptionView.setText(item.getStory());
                // Lets the description scroll inside its own view when the story is longer than
                // the view.
                descriptionView.setMovementMethod(new ScrollingMovementMethod());
            }

        }
    }

    @OnClick(R.id.back_button)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadednews_layout);
        unbinder = ButterKnife.bind(this);
        descriptionView = (TextView) this.findViewById(R.id.tvdescriptionfull);
        titleView = (TextView) this.findViewById(R.id.tvtitlefull);
        populateFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        descriptionView = null;
        titleView = null;
    }

}
