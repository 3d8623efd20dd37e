/*
 * Connects the back_button view of an UploadedNews screen to its onBackPressed method and undoes
 * that link on unbind. bind returns an Unbinder that owns the listener until unbind clears it.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;

public class UploadedNews$$ViewBinder<T extends UploadedNews> implements butterknife.internal.ViewBinder<T> {

    @Override
    public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
        return new BackButtonUnbinder<>(target, finder, source);
    }

    protected static class BackButtonUnbinder<T extends UploadedNews> implements Unbinder {

        protected T target;

        private View backButton;

        protected BackButtonUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
            this.target = target;
            View view;
            view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
            backButton = view;
            // The debouncing listener ignores further taps until the main thread has run its
            // queued work, so a quick double tap triggers onBackPressed once.
            backButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

                @Override
                public void doClick(View view) {
                    target.onBackPressed();
                }
            });
        }

        @Override
        public void unbind() {
            // A second unbind throws, since target is already null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            backButton.setOnClickListener(null);
            backButton = null;
            target = null;
        }
    }
}
