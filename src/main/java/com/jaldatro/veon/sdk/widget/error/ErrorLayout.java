/*
 * Full-screen error view that fills itself from the current navigation key when attached to a
 * window. Construction inflates the layout, binds the fields, sets the primary background color
 * and the alert icon. On attach, it reads the title, optional sub-message and button label from
 * the key, and wires the button either to go back or to navigate to the key's confirm destination.
 */
package com.jaldatro.veon.sdk.widget.error;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class ErrorLayout extends RelativeLayout
{
	@BindView(R2.id.status_message)
	TextView mMessageText;
	@BindView(R2.id.status_sub_message)
	TextView mSubMessageText;
	@BindView(R2.id.status_button)
	Button mStatusButton;
	@BindView(R2.id.status_icon)
	ImageView mStatusIcon;

	public ErrorLayout(Context context)
	{
		super(context);
		inflateLayout();
	}

	public ErrorLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout();
	}

	public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflateLayout();
	}

	/**
	 * Content comes from the current key rather than from constructor arguments, so it is read on
	 * every attach.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The key on screen must be a BaseErrorKey, or this cast throws.
		final BaseErrorKey key = (BaseErrorKey) NavigationEngine.getHere(getContext());
		// A non-null text message wins over the title resource id.
		final String message = key.getMessage() != null ? key.getMessage() : getResources().getString(key.getMessageRes());
		mMessageText.setText(message);

		final int subMessageId = key.getSubMessageRes();
		// An id of 0 or less means no sub-message; the view is never hidden here, only shown.
		if (subMessageId > 0)
		{
			mSubMessageText.setText(subMessageId);
			mSubMessageText.setVisibility(VISIBLE);
		}

		final int buttonLabelId = key.getButtonMessageRes();
		// With no valid id the button keeps the label from the layout.
		if (buttonLabelId > 0)
		{
			mStatusButton.setText(buttonLabelId);
		}

		ButterKnife.findById(this, R.id.status_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// getOkKey is read at tap time, not when the listener is set.
				if (key.getOkKey() == null)
				{
					ActivityUtils.tryToGoBack(getContext());
				}
				else
				{
					NavigationEngine.goTo(getContext(), key.getOkKey());
				}
			}
		});
	}

	private void inflateLayout()
	{
		ViewLayoutBinder.bind(R.layout.widget_status_layout, this);
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
		if (!isInEditMode())
		{
			// Skipped in edit mode, where the icon field stays unbound.
			mStatusIcon.setImageResource(R.drawable.ic_error_alert);
		}
	}
}
