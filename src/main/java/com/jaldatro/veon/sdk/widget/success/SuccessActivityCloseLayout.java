/*
 * A success screen whose button and hardware back both finish the hosting activity instead of
 * navigating, while keeping the text setup from SuccessLayout.
 */
package com.jaldatro.veon.sdk.widget.success;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;

public class SuccessActivityCloseLayout extends SuccessLayout implements OnHardwareBackListener {

    public SuccessActivityCloseLayout(Context context) {
        super(context);
    }

    public SuccessActivityCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuccessActivityCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // The parent sets its own button listener here, so this call must come first; the listener
        // set below then replaces it.
        super.onAttachedToWindow();

        final Button rootButton = ButterKnife.findById(this, R.id.status_button);
        rootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no activity can be found from the context, the tap does nothing.
                Activity activity = ActivityUtils.tryToFindActivity(getContext());

                if(activity!=null){
                    activity.finish();
                }
            }
        });
    }

    @Override
    public boolean onBack() {
        Activity activity = ActivityUtils.tryToFindActivity(getContext());

        if(activity!=null){
            activity.finish();
        }

        // Returns true whether or not an activity was found, so back is reported as handled either
        // way.
        return true;
    }
}
