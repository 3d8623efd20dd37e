/*
 * Connects LocalHistory's back button to its onBackPressed for ButterKnife. The unbinder looks up
 * the required back_button view and sets a debouncing click listener that calls the target's
 * onBackPressed. unbind removes that listener and drops both references. Calling unbind twice
 * throws because target is already null.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class LocalHistory$$ViewBinder<T extends LocalHistory> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new LocalHistoryUnbinder<>(target, finder, source);
  }

  protected static class LocalHistoryUnbinder<T extends LocalHistory> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener it set.
     */
    private View backButton;

    protected LocalHistoryUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      backButton = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onBackPressed();
        }
      });
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      backButton.setOnClickListener(null);
      backButton = null;

      target = null;
    }
  }
}
