/*
 * Success screen view: it inflates its status layout and background color on construction, then on
 * attach reads the current navigation key as a BaseSuccessKey to fill the message, optional
 * sub-message and button text, and wires the button to go back or to the key's next screen.
 */
package com.jaldatro.veon.sdk.widget.success;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class SuccessLayout extends RelativeLayout {

    @BindView(R.id.status_message)
    TextView mMessageText;

    @BindView(R.id.status_sub_message)
    TextView mSubMessageText;

    @BindView(R.id.status_button)
    Button mStatusButton;

    public SuccessLayout(Context context) {
        super(context);

        inflateLayout();
    }

    public SuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    public SuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The cast fails with a ClassCastException when the current key is not a BaseSuccessKey.
        final BaseSuccessKey key = (BaseSuccessKey) NavigationEngine.getHere(getContext());

        String message = getResources().
                getString(key.getMessageRes());
        mMessageText.setText(message);

        int resId = key.getSubMessageRes();

        // A resource id of zero or less means no sub-message; the view then keeps the visibility
        // the layout gave it.
        if (resId > 0) {
            mSubMessageText.setText(resId);
            mSubMessageText.setVisibility(VISIBLE);
        }

        resId = key.getButtonMessageRes();

        // Likewise, a non-positive id leaves the button text from the layout.
        if (resId > 0) {
            mStatusButton.setText(resId);
        }

        final Button rootButton = ButterKnife.findById(this, R.id.status_button);
        rootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done key is read when the button is tapped, not when the view attaches.
                if (key.getDoneKey() == null) {
                    ActivityUtils.tryToGoBack(getContext());
                } else {
                    NavigationEngine.goTo(getContext(), key.getDoneKey());
                }
            }
        });
    }

    private void inflateLayout() {
        ViewLayoutBinder.bind(R.layout.widget_status_layout, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
    }
}
