/*
 * Connects the back button of AudioConsumptionActivity to its onBackPressed and removes that
 * connection later. bind returns a BackButtonUnbinder. Its constructor finds the back_button view,
 * which must exist, and attaches a debouncing click listener that calls activity.onBackPressed.
 * unbind detaches the listener and drops both references. Because activity is then null, a second
 * unbind throws.
 */
package com.mellabex;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AudioConsumptionActivity$$ViewBinder<T extends AudioConsumptionActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new BackButtonUnbinder<>(target, finder, source);
	}

	protected static class BackButtonUnbinder<T extends AudioConsumptionActivity> implements Unbinder {
		protected T activity;

		private View backButton;

		protected BackButtonUnbinder(final T activity, Finder finder, Object source) {
			this.activity = activity;

			// The description string goes into ButterKnife's error message if back_button is
			// absent from the layout.
			backButton = finder.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
			backButton.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View view) {
					activity.onBackPressed();
				}
			});
		}

		@Override
		public void unbind() {
			if (activity == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}

			backButton.setOnClickListener(null);
			backButton = null;
			activity = null;
		}
	}
}
