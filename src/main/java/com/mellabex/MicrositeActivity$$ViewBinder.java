/*
 * Binds MicrositeActivity for ButterKnife. The unbinder puts the required contentView WebView into
 * the target's mContent field. It also makes the required back_button call onBackPressed through a
 * debouncing click listener. unbind clears mContent, removes that listener and drops its
 * references, and a second call throws because target is already null.
 */
package com.mellabex;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MicrositeActivity$$ViewBinder<T extends MicrositeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new MicrositeUnbinder<>(target, finder, source);
  }

  protected static class MicrositeUnbinder<T extends MicrositeActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View backButton;

    protected MicrositeUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mContent = finder.findRequiredViewAsType(source, R.id.contentView, "field 'mContent'", WebView.class);
      backButton = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onBackPressed();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mContent = null;

      backButton.setOnClickListener(null);
      backButton = null;

      this.target = null;
    }
  }
}
