/*
 * Connects the redesigned settings activity's clickable views to its handler methods. bind returns
 * a RedesignBindings, whose constructor finds eleven views by id in the given source, keeps each
 * one in a field and gives it a debouncing click listener that calls the matching method on the
 * target. unbind reverses this: it detaches every listener, drops the view references and then the
 * target. Because the target is cleared last, a second unbind call fails.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SettingsRedesignScreen$$ViewBinder<T extends SettingsRedesignScreen>
        implements ViewBinder<T> {
    /**
     * Keeps no state of its own: each call builds a fresh RedesignBindings, so every bind of a
     * target gets its own set of views to release.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new RedesignBindings<>(target, finder, source);
    }

    /**
     * Holds the views found at bind time so unbind can detach the same listeners later. The target
     * field is null only after unbind has run, and that is what marks a repeated unbind.
     */
    protected static class RedesignBindings<T extends SettingsRedesignScreen> implements Unbinder {
        private View aboutView;
        private View backButtonView;
        private View editProfileView;
        private View feedbackView;
        private View galleryView;
        protected T target;
        private View rateView;
        private View shareView;
        private View submissionView;
        private View termsView;
        private View privacyView;
        private View walkthroughView;


        /**
         * Views are wired in the order of the statements below, gallery first and back button
         * last. If an id is missing, findRequiredView fails at that point and the later views stay
         * unbound.
         */
        protected RedesignBindings(T target, Finder finder, Object source) {
            this.target = target;

            // The third argument only describes this binding in the failure message when the
            // layout has no view with this id.
            View view = finder.findRequiredView(source, R.id.gallery, "method 'onGalleryClicked'");
            galleryView = view;
            // Each listener captures the constructor's target parameter, not the field. Setting
            // the field to null in unbind therefore does not stop a click; only clearing the
            // listener does.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onGalleryClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.submission, "method 'onMySubmissionClicked'");
            submissionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onMySubmissionClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.edit_profile, "method 'onEditProfileClicked'");
            editProfileView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onEditProfileClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.about, "method 'onAboutUsClicked'");
            aboutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onAboutUsClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.privacy, "method 'onPrivacyClicked'");
            privacyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onPrivacyClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.terms, "method 'onTermsClicked'");
            termsView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTermsClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.walkthrough, "method 'onWalkthroughClicked'");
            walkthroughView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onWalkthroughClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.rate, "method 'onRateUs'");
            rateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onRateUs();
                }
            });
            view = finder.findRequiredView(source, R.id.share, "method 'onShareAppClicked'");
            shareView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onShareAppClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.feedback, "method 'onFeedbackClicked'");
            feedbackView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onFeedbackClicked();
                }
            });

            // The back button calls the activity's onBackPressed, the same method the system back
            // key reaches.
            view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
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
            // A null target means unbind already ran. Throwing here keeps the view fields, which
            // are already null, from being dereferenced.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // The listener is cleared before the field is dropped, because the listener is what
            // holds the target and the view would otherwise keep it reachable.
            this.galleryView.setOnClickListener(null);
            this.galleryView = null;

            this.submissionView.setOnClickListener(null);
            this.submissionView = null;

            this.editProfileView.setOnClickListener(null);
            this.editProfileView = null;

            this.aboutView.setOnClickListener(null);
            this.aboutView = null;

            this.privacyView.setOnClickListener(null);
            this.privacyView = null;

            this.termsView.setOnClickListener(null);
            this.termsView = null;

            this.walkthroughView.setOnClickListener(null);
            this.walkthroughView = null;

            this.rateView.setOnClickListener(null);
            this.rateView = null;

            this.shareView.setOnClickListener(null);
            this.shareView = null;

            this.feedbackView.setOnClickListener(null);
            this.feedbackView = null;

            this.backButtonView.setOnClickListener(null);
            this.backButtonView = null;

            // Cleared last, so the guard above passes only until every view has been released.
            this.target = null;
        }
    }
}
