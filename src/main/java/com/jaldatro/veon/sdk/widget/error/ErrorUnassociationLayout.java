/*
 * Error screen whose button and hardware back both close the hosting Activity instead of
 * navigating. The text and layout come from ErrorLayout; only the button action and back handling
 * differ.
 */
package com.jaldatro.veon.sdk.widget.error;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;

public class ErrorUnassociationLayout extends ErrorLayout implements OnHardwareBackListener
{

	public ErrorUnassociationLayout(Context context)
	{
		super(context);
	}

	public ErrorUnassociationLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ErrorUnassociationLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow()
	{
		// The parent sets its own click listener first; the one set below replaces it, because a
		// view keeps only one click listener.
		super.onAttachedToWindow();

		ButterKnife.findById(this, R.id.status_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// No Activity found means nothing happens.
				final Activity activity = ActivityUtils.tryToFindActivity(getContext());
				if(activity != null)
				{
					activity.finish();
				}
			}
		});
	}

	@Override
	public boolean onBack()
	{
		final Activity activity = ActivityUtils.tryToFindActivity(getContext());
		if(activity != null)
		{
			activity.finish();
		}
		return true;
	}
}
