/*
 * Connects the two TextView fields of an OverlayErrorLayout to views found by id inside a source
 * view, and later clears them. The instance keeps the target only until unbind, which nulls both
 * fields and the reference.
 */
package com.jaldatro.veon.sdk.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class OverlayErrorLayout_ViewBinding implements Unbinder
{
	private OverlayErrorLayout target;

	@UiThread
	public OverlayErrorLayout_ViewBinding(OverlayErrorLayout target)
	{
		// Looks up the views inside the target itself.
		this(target, target);
	}

	@UiThread
	public OverlayErrorLayout_ViewBinding(OverlayErrorLayout target, View source)
	{
		this.target = target;

		// Each lookup throws if the id is missing or the view is not a TextView; the quoted field
		// name is used in that error message.
		target.mMessageText = Utils.findRequiredViewAsType(source, R.id.overlay_error_message, "field 'mMessageText'", TextView.class);
		target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.overlay_error_sub_message, "field 'mSubMessageText'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		OverlayErrorLayout target = this.target;
		if (target == null)
		{
			// A second unbind fails rather than silently doing nothing.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared first so that any later unbind takes the error path above.
		this.target = null;

		target.mMessageText = null;
		target.mSubMessageText = null;
	}
}
