/*
 * Wires a CustomList row holder to its row's views for ButterKnife. bind returns an unbinder whose
 * constructor looks up each required view in the source by id and stores it in the matching holder
 * field. Its unbind clears those fields again. The description strings name the field in the error
 * raised when a view is missing.
 */
package com.mellabex;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CustomList$ViewHolder$$ViewBinder<T extends CustomList.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder until unbind. A second unbind finds target null and throws, so each binding
   * can be cleared only once.
   */
  protected static class ViewHolderUnbinder<T extends CustomList.ViewHolder> implements Unbinder {
    protected T target;

    protected ViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The card container becomes the holder's parent field, which CustomList uses for clicks on
      // the whole row.
      target.parent = finder.findRequiredViewAsType(source, R.id.card, "field 'parent'", FrameLayout.class);
      target.tvtittle = finder.findRequiredViewAsType(source, R.id.tvtittle, "field 'tvtittle'", TextView.class);
      target.tvdescription = finder.findRequiredViewAsType(source, R.id.tvdescription, "field 'tvdescription'", TextView.class);
      target.tvtime = finder.findRequiredViewAsType(source, R.id.tvtime, "field 'tvtime'", TextView.class);
      target.tvreadmore = finder.findRequiredViewAsType(source, R.id.tvreadmore, "field 'tvreadmore'", FrameLayout.class);
      target.btdelete = finder.findRequiredViewAsType(source, R.id.btdelete, "field 'btdelete'", FrameLayout.class);
      target.typeIcon = finder.findRequiredViewAsType(source, R.id.type_icon, "field 'typeIcon'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.parent = null;
      target.tvtittle = null;
      target.tvdescription = null;
      target.tvtime = null;
      target.tvreadmore = null;
      target.btdelete = null;
      target.typeIcon = null;

      this.target = null;
    }
  }
}
