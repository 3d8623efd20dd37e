/*
 * Connects PhotoScreen's views and handlers to its inflated layout. bind returns an unbinder whose
 * constructor finds each required view through the Finder, stores six widgets into the screen's
 * fields, and attaches click and checked-change listeners that forward to the screen's handler
 * methods. The unbinder keeps its own reference to every view that received a listener so that
 * unbind can detach them. unbind is meant to run once after binding: it clears the screen's
 * fields, removes every listener, then drops the target, so a second call throws.
 */
package com.mellabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PhotoScreen$$ViewBinder<T extends PhotoScreen>
        implements ViewBinder<T> {
    /**
     * All lookups and listener wiring happen inside the unbinder's constructor, so a missing view
     * fails at bind time rather than on first use.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PhotoScreenUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound screen plus the nine views that carry listeners; the six plain widget fields
     * need no entry here because unbind only has to null them on the target.
     */
    protected static class PhotoScreenUnbinder<T extends PhotoScreen>
            implements Unbinder {
        protected T target;

        private View walkThroughView;

        private View regUserView;

        private View anonymousUserView;

        private View resetView;

        private View uploadView;

        private View browseView;

        private View captureView;

        private View settingsView;

        private View backView;

        /**
         * The description string passed with each lookup names the field or method being bound, so
         * the error the Finder raises for a missing id points at the right member.
         */
        protected PhotoScreenUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The walkthrough view is both a field and a click target, so it is found once, cast
            // for the field, and kept for listener removal.
            view = finder.findRequiredView(source, R.id.walkthrough_generic, "field 'mWalkThroughLayout' and method 'onWalkthroughGenericClicked'");
            target.mWalkThroughLayout = finder.castView(view, R.id.walkthrough_generic, "field 'mWalkThroughLayout'");
            walkThroughView = view;
            // A debouncing listener ignores a click that arrives while an earlier one is still
            // pending, so a fast double tap runs the handler once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onWalkthroughGenericClicked();
                }
            });
            target.mFilePlaceHolder = finder.findRequiredViewAsType(source, R.id.file_placeholder, "field 'mFilePlaceHolder'", TextView.class);
            target.llImageLayout = finder.findRequiredViewAsType(source, R.id.llImageLayout, "field 'llImageLayout'", LinearLayout.class);
            target.mPhotoList = finder.findRequiredViewAsType(source, R.id.photoList, "field 'mPhotoList'", RecyclerView.class);
            target.txtMySubmission = finder.findRequiredViewAsType(source, R.id.txtMySubmission, "field 'txtMySubmission'", TextView.class);
            target.txtThanks = finder.findRequiredViewAsType(source, R.id.txtThanks, "field 'txtThanks'", TextView.class);
            // The two radio buttons only get handlers, no fields; they are cast to CompoundButton
            // because the checked-change listener lives there, and the handler receives both check
            // and uncheck events.
            view = finder.findRequiredView(source, R.id.rbAsUser, "method 'onUserChangedSetRegUser'");
            regUserView = view;
            ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked
                        ) {
                            target.onUserChangedSetRegUser(checked);
                        }
                    });
            view = finder.findRequiredView(source, R.id.rbAsAnonymousUser, "method 'onUserChangedSetAnonyUser'");
            anonymousUserView = view;
            ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked
                        ) {
                            target.onUserChangedSetAnonyUser(checked);
                        }
                    });
            view = finder.findRequiredView(source, R.id.resetphoto_button, "method 'onResetClicked'");
            resetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onResetClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.uploadphoto_button, "method 'onUploadClicked'");
            uploadView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onUploadClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.browsephoto_button, "method 'onBrowseClicked'");
            browseView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onBrowseClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.capturephoto_button, "method 'onCaptureClicked'");
            captureView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onCaptureClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.settings_button, "method 'onSettingsClicked'");
            settingsView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSettingsClicked();
                }
            });
            view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onBackPressed();
                }
            });
        }

        /**
         * Undoes the constructor's work in the same order: screen fields first, then each
         * listener, then the target reference.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // The target is nulled at the end of this method, so this guard makes any second call
            // fail instead of dereferencing cleared views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mWalkThroughLayout = null;
            target.mFilePlaceHolder = null;
            target.llImageLayout = null;
            target.mPhotoList = null;
            target.txtMySubmission = null;
            target.txtThanks = null;

            // Removing the listeners breaks the link from each view back to the screen through the
            // anonymous listener classes, which capture the target.
            walkThroughView.setOnClickListener(null);
            walkThroughView = null;
            ((CompoundButton) regUserView).setOnCheckedChangeListener(null);
            regUserView = null;
            ((CompoundButton) anonymousUserView).setOnCheckedChangeListener(null);
            anonymousUserView = null;
            resetView.setOnClickListener(null);
            resetView = null;
            uploadView.setOnClickListener(null);
            uploadView = null;
            browseView.setOnClickListener(null);
            browseView = null;
            captureView.setOnClickListener(null);
            captureView = null;
            settingsView.setOnClickListener(null);
            settingsView = null;
            backView.setOnClickListener(null);
            backView = null;

            // Cleared last so the guard above only trips after every binding has already been
            // undone.
            this.target = null;
        }
    }
}
