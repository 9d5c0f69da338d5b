/*
 * Navigation key for error screens, tied to a fixed error layout. Subclasses supply the string
 * resources and the key to go to on confirm; ErrorLayout reads them when it is attached.
 */
package com.jaldatro.veon.sdk.widget.error;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class BaseErrorKey extends LayoutKey
{
	@Override
	public int layout()
	{
		return R.layout.widget_error_key;
	}

	@StringRes
	public abstract int getMessageRes();

	@Nullable
	public String getMessage()
	{
		// Defaults to null, in which case getMessageRes supplies the title.
		return null;
	}

	@StringRes
	public abstract int getSubMessageRes();

	@StringRes
	public abstract int getButtonMessageRes();

	/**
	 * Null means the confirm button goes back instead of moving to another key.
	 */
	@Nullable
	public abstract LayoutKey getOkKey();
}
