/*
 * Connects the VideoScreen activity's layout views to its fields and handler methods, and later
 * disconnects them. bind returns a new ViewBinding whose constructor looks up each view by id
 * through the Finder, stores four of them in the target's fields, and attaches listeners that
 * forward clicks and check changes to the target's methods. The binding keeps its own reference to
 * every view that received a listener, because unbind needs those views to remove the listeners
 * after clearing the target's fields. unbind is meant to run once per binding; a second call finds
 * the target cleared and throws.
 */
package com.mellabex;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Each call builds a separate binding, and the returned Unbinder is the only handle that can later
 * release those views and listeners.
 */
public class VideoScreen$$ViewBinder<T extends com.mellabex.VideoScreen> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  protected static class ViewBinding<T extends com.mellabex.VideoScreen> implements Unbinder {
    /**
     * Holds the bound activity until unbind sets it to null, which is how a repeated unbind call
     * is detected.
     */
    protected T target;

    /**
     * This field and the nine after it keep the views that got listeners, so unbind can detach
     * them; most of these views are not stored on the target at all.
     */
    private View walkThroughView;

    private View regUserView;

    private View anonymousUserView;

    private View resetView;

    private View uploadView;

    private View browseView;

    private View captureView;

    private View removeFileView;

    private View settingsView;

    private View backView;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method this lookup serves and appears in the
      // error Butter Knife raises when the layout lacks the id, so a missing required view fails
      // here during binding rather than later when it is used.
      view = finder.findRequiredView(source, R.id.walkthrough_generic, "field 'mWalkThroughLayout' and method 'onWalkthroughGenericClicked'");
      // castView converts the same view to the field's FrameLayout type; the view is found once
      // and used both for the field and for the click listener.
      target.mWalkThroughLayout = finder.castView(view, R.id.walkthrough_generic, "field 'mWalkThroughLayout'");
      walkThroughView = view;
      // DebouncingOnClickListener drops further clicks until its re-enable step runs on the main
      // thread, so a fast double tap reaches the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onWalkthroughGenericClicked();
        }
      });
      // These three views are only assigned to fields and get no listener, so the binding keeps no
      // extra reference to them.
      target.mFilePlaceHolder = finder.findRequiredViewAsType(source, R.id.file_placeholder, "field 'mFilePlaceHolder'", TextView.class);
      target.txtMySubmission = finder.findRequiredViewAsType(source, R.id.txtMySubmission, "field 'txtMySubmission'", TextView.class);
      target.txtThanks = finder.findRequiredViewAsType(source, R.id.txtThanks, "field 'txtThanks'", TextView.class);
      // The radio button is found as a plain View and cast to CompoundButton to attach a check
      // listener; p1 is the new checked state and is forwarded for both checking and unchecking.
      view = finder.findRequiredView(source, R.id.rbAsUser, "method 'onUserChangedSetRegUser'");
      regUserView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onUserChangedSetRegUser(p1);
        }
      });
      view = finder.findRequiredView(source, R.id.rbAsAnonymousUser, "method 'onUserChangedSetAnonyUser'");
      anonymousUserView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onUserChangedSetAnonyUser(p1);
        }
      });
      view = finder.findRequiredView(source, R.id.vresetphoto_button, "method 'onResetClicked'");
      resetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onResetClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.vuploadphoto_button, "method 'onUploadClicked'");
      uploadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUploadClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.browsevideo_button, "method 'browseVideo'");
      browseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.browseVideo();
        }
      });
      view = finder.findRequiredView(source, R.id.capturevideo_button, "method 'onCaptureClicked'");
      captureView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCaptureClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.vcross_imageview, "method 'onRemoveFileClicked'");
      removeFileView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRemoveFileClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.settings_button, "method 'onSettingsClicked'");
      settingsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSettingsClicked();
        }
      });
      // The back button is routed to the same onBackPressed method that the system back key calls,
      // so both share one exit path.
      view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackPressed();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which would otherwise reach the view references below
      // after they were set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the four views stored on the target are cleared here; the views that carry only
      // handlers live in this binding's own fields.
      target.mWalkThroughLayout = null;
      target.mFilePlaceHolder = null;
      target.txtMySubmission = null;
      target.txtThanks = null;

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
      removeFileView.setOnClickListener(null);
      removeFileView = null;
      settingsView.setOnClickListener(null);
      settingsView = null;
      backView.setOnClickListener(null);
      backView = null;

      // Clearing the target last marks the binding as released.
      this.target = null;
    }
  }
}
