/*
 * Wires the air quality screen's views and click handlers into an AirQualityIndexActivity and
 * later undoes that wiring. bind passes the target, a Finder and a source to AqiViewUnbinder. Its
 * constructor looks up each required view by id, stores ten of them in the activity's fields and
 * puts debounced click listeners on three more, which call refreshPage, navigateToUpload and
 * onBackPressed. unbind may run only once after binding: it nulls the activity's fields, detaches
 * the three listeners and drops its own references.
 */
package com.mellabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * The type bound T lets bind accept AirQualityIndexActivity or a subclass, since the fields and
 * methods it touches are inherited.
 */
public class AirQualityIndexActivity$$ViewBinder<T extends AirQualityIndexActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new AqiViewUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable views so that unbind can reverse exactly what the
   * constructor set up; a null target marks the bindings as already cleared.
   */
  protected static class AqiViewUnbinder<T extends AirQualityIndexActivity> implements Unbinder {
    protected T target;

    private View refreshView;

    private View uploadView;

    private View backView;

    /**
     * Each description string names the field or method in the Finder's failure message when an id
     * is missing or has the wrong view type, so a layout without one of these ids fails here
     * during binding.
     */
    protected AqiViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.aqiCityName = finder.findRequiredViewAsType(source, R.id.aqi_city_name, "field 'aqiCityName'", TextView.class);
      target.aqiDateTime = finder.findRequiredViewAsType(source, R.id.aqi_date_time, "field 'aqiDateTime'", TextView.class);
      target.pollutionLevel = finder.findRequiredViewAsType(source, R.id.pollution_level, "field 'pollutionLevel'", TextView.class);
      target.healthImpactHeading = finder.findRequiredViewAsType(source, R.id.heading_health_impacts, "field 'healthImpactHeading'", TextView.class);
      target.tryLater = finder.findRequiredViewAsType(source, R.id.try_later, "field 'tryLater'", TextView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.pollutantList = finder.findRequiredViewAsType(source, R.id.pollutant_list, "field 'pollutantList'", RecyclerView.class);
      target.pollutantColorList = finder.findRequiredViewAsType(source, R.id.pollutant_color_list, "field 'pollutantColorList'", RecyclerView.class);
      target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relLayout, "field 'relativeLayout'", RelativeLayout.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollViewAQI, "field 'scrollView'", ScrollView.class);
      refreshView = finder.findRequiredView(source, R.id.refresh_button, "method 'refreshPage'");
      // DebouncingOnClickListener passes a tap on to doClick only when no other debounced click
      // has just been handled, so a quick double tap on refresh does not start two fetches.
      refreshView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.refreshPage();
        }
      });
      uploadView = finder.findRequiredView(source, R.id.aqi_photo_screen, "method 'navigateToUpload'");
      uploadView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.navigateToUpload();
        }
      });
      backView = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onBackPressed();
        }
      });
    }

    @Override
    public void unbind() {
      // Copying the field into a local lets a second unbind fail with IllegalStateException before
      // any field is touched.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.aqiCityName = null;
      target.aqiDateTime = null;
      target.pollutionLevel = null;
      target.healthImpactHeading = null;
      target.tryLater = null;
      target.progressBar = null;
      target.pollutantList = null;
      target.pollutantColorList = null;
      target.relativeLayout = null;
      target.scrollView = null;

      // Removing each listener breaks the chain from view to listener to target, so the views no
      // longer keep the activity reachable.
      refreshView.setOnClickListener(null);
      refreshView = null;
      uploadView.setOnClickListener(null);
      uploadView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
