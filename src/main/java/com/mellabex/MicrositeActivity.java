/*
 * Shows a web page in a WebView. onCreate binds the views, then loads the URL held in the
 * micro_site_url string resource. Back, from both the system key and the bound button, just
 * finishes the activity.
 */
package com.mellabex;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class MicrositeActivity extends android.support.v7.app.AppCompatActivity {
    @BindView(R.id.contentView)
    protected WebView mContent;

    private Unbinder unbinder;

    @OnClick
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microsite);
        unbinder = ButterKnife.bind(this);

        mContent.loadUrl(getString(R.string.micro_site_url));
        // Renders the WebView on a hardware layer.
        mContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
