/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the launching intent's "item"
 * extra, with a matching heading. onCreate binds the heading field and the back button through
 * ButterKnife, looks up the WebView and the version view, and fills them for the chosen page.
 * onDestroy releases the binding, and both the back button and the system back action just finish
 * the activity.
 */
package com.mellabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class SettingsChanges
  extends Activity
{
  WebView contentWebView;
  /**
   * Kept from bind so onDestroy can release the binding, which may be done only once.
   */
  private Unbinder unbinder;
  @BindView(R.id.heading_text)
  TextView mHeadingText;
  @Override
  @OnClick(R.id.back_button)
  public void onBackPressed()
  {
    finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The no-title window feature must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_settings_info);
    unbinder = ButterKnife.bind(this);
    contentWebView = ((WebView)findViewById(R.id.contentView));
    versionTextView = ((TextView) findViewById(R.id.version_textview));
    Intent intent = getIntent();
    // The intent must carry an "item" extra: "info", "about" and "privacy" each select a page, and
    // any other value leaves the WebView empty and the heading unchanged.
    String item = intent.getStringExtra("item");
    if (item.equals("info"))
    {
      // The version view is hidden for every page handled here.
      versionTextView.setVisibility(View.GONE);
      contentWebView.loadUrl("file:///android_asset/info.html");
      // Transparent background, with a software layer so the transparency also holds for the
      // WebView content.
      contentWebView.setBackgroundColor(Color.TRANSPARENT);
      contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      mHeadingText.setText(getString(R.string.privacy_info_caption));
    }
    else if (item.equals("about"))
    {
      versionTextView.setVisibility(View.GONE);
      contentWebView.loadUrl("file:///android_asset/aboutus.html");
      contentWebView.setBackgroundColor(Color.TRANSPARENT);
      contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      mHeadingText.setText(getString(R.string.about_us_caption));
    }
    else if(item.equals("privacy")){
        versionTextView.setVisibility(View.GONE);
        // "privacy" loads test.html from the assets folder, with the same transparent styling as
        // the other pages.
        contentWebView.loadUrl("file:///android_asset/test.html");
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mHeadingText.setText(getString(R.string.privacy_caption));

    }
  }
  private TextView versionTextView;
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unbinding clears mHeadingText and the back listener; a second unbind would throw.
    unbinder.unbind();
  }
}
