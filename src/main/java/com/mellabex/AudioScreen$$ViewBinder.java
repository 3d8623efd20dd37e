/*
 * Binds an AudioScreen's layout to its fields and handlers. bind creates a holder, and the
 * holder's constructor looks up each required view in the source, stores two of them into the
 * target's fields, and attaches click or checked-change listeners that forward to the target's
 * methods. The holder keeps its own reference to every view that got a listener, so unbind can
 * detach those listeners later. unbind clears the target's fields and listeners and then nulls the
 * target, so it works only once; a second call throws IllegalStateException.
 */
package com.mellabex;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AudioScreen$$ViewBinder<T extends AudioScreen> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup happens in the holder's constructor, so a missing required view fails here,
    // before any Unbinder is returned.
    return new ViewBinderHolder<>(target, finder, source);
  }

  protected static class ViewBinderHolder<T extends AudioScreen> implements Unbinder {
    /**
     * Set to null by unbind; a null target is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Each View field holds a view that had a listener attached, kept only so unbind can remove
     * it. The file placeholder gets no listener and so has no field.
     */
    private View walkthroughView;

    private View regUserView;

    private View anonymousUserView;

    private View resetView;

    private View uploadView;

    private View browseView;

    private View crossView;

    private View settingsView;

    private View backView;

    protected ViewBinderHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method that need this id; it only feeds the
      // lookup's error message when the view is absent.
      view = finder.findRequiredView(source, R.id.walkthrough_generic, "field 'mWalkThroughLayout' and method 'onWalkthroughGenericClicked'");
      target.mWalkThroughLayout = finder.castView(view, R.id.walkthrough_generic, "field 'mWalkThroughLayout'");
      walkthroughView = view;
      // The debouncing listener ignores further clicks until it re-enables itself, so a quick
      // double tap reaches the target once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onWalkthroughGenericClicked();
        }
      });
      // Looks the view up and casts it to TextView in one step; no listener is attached.
      target.mFilePlaceHolder = finder.findRequiredViewAsType(source, R.id.file_placeholder, "field 'mFilePlaceHolder'", TextView.class);
      view = finder.findRequiredView(source, R.id.rbAsUser, "method 'onUserChangedSetRegUser'");
      // The view is cast to CompoundButton to take a checked-change listener. The new checked
      // state is passed through as p1, including false when the button is unchecked.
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
      view = finder.findRequiredView(source, R.id.auresetphoto_button, "method 'onResetClicked'");
      resetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onResetClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.auuploadphoto_button, "method 'onUploadClicked'");
      uploadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUploadClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.browseaudio_button, "method 'onBrowseClicked'");
      browseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBrowseClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.aucross_imageview, "method 'onCrossClicked'");
      crossView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCrossClicked();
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
      view = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Routes the on-screen back button to the same onBackPressed the system back key calls,
          // so both share its guards.
          target.onBackPressed();
        }
      });
    }

    @Override
    public void unbind() {
      final T target = this.target;
      // Guards against a second unbind, since every field below has already been nulled by the
      // first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears the target's bound fields first, so the activity stops holding views after
      // unbinding.
      target.mWalkThroughLayout = null;
      target.mFilePlaceHolder = null;

      walkthroughView.setOnClickListener(null);
      walkthroughView = null;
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
      crossView.setOnClickListener(null);
      crossView = null;
      settingsView.setOnClickListener(null);
      settingsView = null;
      backView.setOnClickListener(null);
      backView = null;

      // Nulling the target last marks the bindings as cleared for the check above.
      this.target = null;
    }
  }
}
