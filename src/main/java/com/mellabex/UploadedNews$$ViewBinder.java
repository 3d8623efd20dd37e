package com.mellabex;

import android.view.View;

import butterknife.Unbinder;

/**
 * Wires the back button of UploadedNews to its onBackPressed method.
 */
public class UploadedNews$$ViewBinder<T extends UploadedNews> implements butterknife.a.c_2<T> {

    @Override
    public Unbinder a(final butterknife.a.b_2 finder, final T target, Object source) {
        return new BackButtonUnbinder<>(target, finder, source);
    }

    protected static class BackButtonUnbinder<T extends UploadedNews> implements Unbinder {

        protected T target;

        private View backButton;

        /**
         * The lookup fails if the layout has no back_button view, so the binding needs it to
         * exist.
         */
        protected BackButtonUnbinder(final T target, butterknife.a.b_2 finder, Object source) {
            this.target = target;
            View view;
            view = finder.a(source, R.id.back_button, "method 'onBackPressed'");
            backButton = view;
            backButton.setOnClickListener(new butterknife.a.a_2() {

                @Override
                public void a(View view) {
                    target.onBackPressed();
                }
            });
        }

        @Override
        public void a() {
            // A null target marks bindings as already cleared; a second unbind is rejected.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            backButton.setOnClickListener(null);
            backButton = null;
            target = null;
        }
    }
}
