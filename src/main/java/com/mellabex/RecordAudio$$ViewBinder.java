/*
 * Routes clicks on the settings and back buttons of a RecordAudio activity to its
 * onSettingsClicked and onBackPressed methods through debounced click listeners. bind returns an
 * unbinder whose constructor finds both required views and sets the listeners, and unbind removes
 * them again.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RecordAudio$$ViewBinder<T extends RecordAudio> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new RecordAudioUnbinder(target, finder, source);
  }
  
  protected static class RecordAudioUnbinder<T extends RecordAudio>
    implements Unbinder
  {
    protected T target;
    private View settingsButtonView;
    private View backButtonView;
    
    protected RecordAudioUnbinder(final T target, Finder finder, Object source)
    {
      this.target = target;
      // findRequiredView fails if the id is missing from the source, and the description string
      // names the bound method in that failure message.
      this.settingsButtonView = finder.findRequiredView(source, 
        R.id.settings_button, 
        "method 'onSettingsClicked'");
      settingsButtonView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View view)
        {
          target.onSettingsClicked();
        }
      });
      backButtonView = finder.findRequiredView(source, 
        R.id.back_button, 
        "method 'onBackPressed'");
      backButtonView.setOnClickListener(new DebouncingOnClickListener()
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
      // unbind sets target to null as its last step, so a second call reaches this check and
      // throws instead of touching the already cleared views.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      settingsButtonView.setOnClickListener(null);
      settingsButtonView = null;
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      
      target = null;
    }
  }
}
