/*
 * Inflates a layout resource into a custom view group and then binds that group's annotated view
 * fields to the inflated children.
 */
package com.jaldatro.veon.sdk.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public final class ViewLayoutBinder
{
	private ViewLayoutBinder()
	{
	}

	public static void bind(@LayoutRes int layoutRes, @NonNull ViewGroup viewGroup)
	{
		// Attaching to the root adds the layout's views as children of viewGroup, which the
		// binding step needs in order to find them.
		LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, true);

		// Binding is skipped in the layout editor.
		if (!viewGroup.isInEditMode())
		{
			ButterKnife.bind(viewGroup);
		}
	}
}
