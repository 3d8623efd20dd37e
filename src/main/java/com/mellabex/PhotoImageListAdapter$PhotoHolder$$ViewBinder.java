/*
 * Binds a photo row's two image fields to their views and clears them again. bind builds a
 * PhotoHolderUnbinder, whose constructor looks up each view by id in the source and assigns it to
 * the holder. unbind nulls both fields and the stored target, so it can run only once.
 */
package com.mellabex;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PhotoImageListAdapter$PhotoHolder$$ViewBinder<T extends PhotoImageListAdapter.PhotoHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PhotoHolderUnbinder<>(target, finder, source);
  }

  protected static class PhotoHolderUnbinder<T extends PhotoImageListAdapter.PhotoHolder> implements Unbinder {
    protected T target;

    protected PhotoHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups are required, so a view that is missing or is not an ImageView fails here at
      // bind time instead of leaving the field null.
      target.imgItem = finder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
      target.imgCross = finder.findRequiredViewAsType(source, R.id.imgCross, "field 'imgCross'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgItem = null;
      target.imgCross = null;

      this.target = null;
    }
  }
}
