/*
 * Connects the four view fields of an ErrorLayout (two texts, the button and the icon) to views
 * found by id in a source view, and clears them on unbind. The target is held only until unbind.
 */
package com.jaldatro.veon.sdk.widget.error;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class ErrorLayout_ViewBinding implements Unbinder
{
	private ErrorLayout target;

	@UiThread
	public ErrorLayout_ViewBinding(ErrorLayout target)
	{
		// Looks up the views inside the target itself.
		this(target, target);
	}

	@UiThread
	public ErrorLayout_ViewBinding(ErrorLayout target, View source)
	{
		this.target = target;

		// Each lookup throws if the id is missing or has the wrong type; the quoted field name
		// appears in that message.
		target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
		target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.status_sub_message, "field 'mSubMessageText'", TextView.class);
		target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
		target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		ErrorLayout target = this.target;
		if (target == null)
		{
			// Unbinding twice is an error.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Nulled before clearing the fields so any later unbind fails.
		this.target = null;

		target.mMessageText = null;
		target.mSubMessageText = null;
		target.mStatusButton = null;
		target.mStatusIcon = null;
	}
}
