/*
 * Binds the back button of the older settings screen. The constructor finds back_button, stores it
 * and gives it a debouncing listener that calls the target's onBackPressed. unbind removes that
 * listener, then clears the view and target fields, and throws if it is called again after the
 * target was cleared.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SettingsScreen$$ViewBinder<T extends SettingsScreen>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new SettingsBindings<>(target, finder, source);
    }

    protected static class SettingsBindings<T extends SettingsScreen> implements Unbinder {
        private View backButtonView;
        protected T target;

        protected SettingsBindings(T target, Finder finder, Object source) {
            this.target = target;

            View view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
            backButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onBackPressed();
                }
            });

        }

        @Override
        public void unbind() {
            // The target is null only after an earlier unbind, so this rejects a repeated call.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            this.backButtonView.setOnClickListener(null);
            this.backButtonView = null;

            this.target = null;
        }
    }
}
