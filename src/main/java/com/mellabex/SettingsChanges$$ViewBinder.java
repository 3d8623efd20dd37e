/*
 * Injects the heading TextView into a SettingsChanges instance and routes back_button clicks to
 * its onBackPressed through a debounced listener. bind returns an unbinder whose constructor does
 * both lookups, failing if either view is missing; unbind reverses them.
 */
package com.mellabex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SettingsChanges$$ViewBinder<T extends SettingsChanges>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new SettingsChangesUnbinder(target, finder, source);
  }
  
  protected static class SettingsChangesUnbinder<T extends SettingsChanges>
    implements Unbinder
  {
    protected T target;
    private View backButtonView;
    
    protected SettingsChangesUnbinder(final T target, Finder finder, Object source)
    {
      this.target = target;
      
      // findRequiredViewAsType also checks that the view is a TextView, and the string names the
      // field in the failure message.
      target.mHeadingText = finder.findRequiredViewAsType(source, 
        R.id.heading_text, 
        "field 'mHeadingText'", 
        TextView.class);
      View view;
      backButtonView = (view = finder.findRequiredView(source, 
        R.id.back_button, 
        "method 'onBackPressed'"));
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View view)
        {
          target.onBackPressed();
        }
      });
    }
    
    @Override
    public void unbind()
    {
      // this.target is set to null at the end, so a second unbind reaches this check and throws
      // IllegalStateException.
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.mHeadingText = null;
      
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      
      this.target = null;
    }
  }
}
