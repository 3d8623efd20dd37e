/*
 * Binds a TextScreen's views and listeners when the screen is set up, and removes them again on
 * unbind. bind hands the finder, target and source to a BindingsHolder, whose constructor looks up
 * each required view by id, assigns four view fields on the target, and attaches click or
 * checked-change listeners that forward to the target's handler methods. The holder keeps its own
 * reference to every view that got a listener, so unbind can detach each listener, clear the
 * target's fields and finally null the target. A second unbind therefore throws instead of
 * silently doing nothing.
 */
package com.mellabex;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class TextScreen$$ViewBinder<T extends TextScreen> implements butterknife.internal.ViewBinder<T> {
  @Override
  public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    // The returned holder is the Unbinder the caller keeps; all lookups and listener wiring happen
    // inside its constructor, so a missing required view fails here at bind time.
    return new BindingsHolder<T>(target, finder, source);
  }

  protected static class BindingsHolder<T extends TextScreen> implements Unbinder {
    protected T target;

    /**
     * These view references exist only so unbind can reach the same views and remove the listeners
     * the constructor attached.
     */
    private View walkthroughView;

    private View regUserView;

    private View anonymousUserView;

    private View settingsView;

    private View resetView;

    private View uploadView;

    private View backView;

    protected BindingsHolder(final T target, butterknife.internal.Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves both the field and the click handler, which is why the description
      // string names both; the same view object is cast, stored for unbind, and given the
      // listener.
      view = finder.findRequiredView(source, R.id.walkthrough_generic, "field 'mWalkThroughLayout' and method 'onWalkthroughGenericClicked'");
      target.mWalkThroughLayout = finder.castView(view, R.id.walkthrough_generic, "field 'mWalkThroughLayout'");
      this.walkthroughView = view;
      // Clicks go through ButterKnife's debouncing listener, which calls doClick rather than
      // onClick, and doClick forwards to the target's handler.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onWalkthroughGenericClicked();
        }
      });
      target.txtMySubmission = finder.findRequiredViewAsType(source, R.id.txtMySubmission, "field 'txtMySubmission'", TextView.class);
      target.txtThanks = finder.findRequiredViewAsType(source, R.id.txtThanks, "field 'txtThanks'", TextView.class);
      target.mMessageText = finder.findRequiredViewAsType(source, R.id.tvmsgnew, "field 'mMessageText'", TextView.class);
      view = finder.findRequiredView(source, R.id.rbAsUser, "method 'onUserChangedSetRegUser'");
      this.regUserView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onUserChangedSetRegUser(isChecked);
        }
      });
      view = finder.findRequiredView(source, R.id.rbAsAnonymousUser, "method 'onUserChangedSetAnonyUser'");
      this.anonymousUserView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onUserChangedSetAnonyUser(isChecked);
        }
      });
      view = finder.findRequiredView(source, R.id.settings_button, "method 'onSettingsClicked'");
      this.settingsView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onSettingsClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.reset_button, "method 'onResetClicked'");
      this.resetView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onResetClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.upload_button, "method 'onUploadClicked'");
      this.uploadView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onUploadClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      this.backView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onBackPressed();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target becomes null only at the end of a previous unbind, so a second call fails here
      // before touching any view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mWalkThroughLayout = null;
      target.txtMySubmission = null;
      target.txtThanks = null;
      target.mMessageText = null;

      // Each listener is removed before its reference is dropped, so the views no longer hold
      // callbacks that call into the target.
      this.walkthroughView.setOnClickListener(null);
      this.walkthroughView = null;
      ((CompoundButton) this.regUserView).setOnCheckedChangeListener(null);
      this.regUserView = null;
      ((CompoundButton) this.anonymousUserView).setOnCheckedChangeListener(null);
      this.anonymousUserView = null;
      this.settingsView.setOnClickListener(null);
      this.settingsView = null;
      this.resetView.setOnClickListener(null);
      this.resetView = null;
      this.uploadView.setOnClickListener(null);
      this.uploadView = null;
      this.backView.setOnClickListener(null);
      this.backView = null;

      // Clearing the target last is what marks the holder as unbound for the check at the top of
      // this method.
      this.target = null;
    }
  }
}
