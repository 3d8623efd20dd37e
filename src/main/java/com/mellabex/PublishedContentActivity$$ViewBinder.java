/*
 * Links the activity's back button to onBackPressed and undoes that link. The unbinder's
 * constructor finds the required back button view, keeps a reference to it and sets a debouncing
 * click listener. unbind removes the listener and clears both references, so the view no longer
 * points at the activity.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PublishedContentActivity$$ViewBinder<T extends PublishedContentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PublishedContentUnbinder<>(target, finder, source);
  }

  protected static class PublishedContentUnbinder<T extends PublishedContentActivity> implements Unbinder {
    protected T target;

    private View backButtonView;

    protected PublishedContentUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backButtonView = view;
      // The debouncing listener drops clicks that arrive before the main thread re-enables
      // clicking, so a quick double tap calls onBackPressed only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onBackPressed();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      backButtonView.setOnClickListener(null);
      backButtonView = null;

      this.target = null;
    }
  }
}
