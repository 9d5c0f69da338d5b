/*
 * Displays one subscription bundle as a row: an icon and a formatted volume title chosen by the
 * bundle's service type, plus an optional list of component lines. Each constructor binds the item
 * layout, and callers then pass a Bundle to setBundle. setBundle rewrites the title, the
 * visibility of the row and the item list every time, so the same view can be reused for another
 * bundle. The three view fields are assigned by ComponentItemView_ViewBinding.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ServiceType;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComponentItemView extends RelativeLayout
{

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_component_item_icon)
    ImageView mBundleIcon;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_component_item_title)
    TextView mTitle;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_component_item_items)
    TextView mItems;

    public ComponentItemView(Context context)
    {
        super(context);
        buildLayout();
    }

    public ComponentItemView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public ComponentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }


    /**
     * Shared by all three constructors so the view gets its layout however it is created, whether
     * from code or from XML.
     */
    private void buildLayout()
    {
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_mysubscriptions_component_item, this);
    }

    /**
     * The title is formatted with the two zero arguments and the default locale, and the icon is
     * picked in the same switch case as the formatter.
     */
    public void setBundle(@NotNull Bundle bundle)
    {
        Preconditions.checkNotNull(bundle, "bundle");

        ServiceType serviceType = Preconditions.checkNotNull(bundle.getServiceType(), "bundle.getServiceType()");
        CharSequence title = "";
        int resId = 0;
        Long volumeObject = bundle.getVolume();
        // A missing volume counts as zero, so the formatters get a number in every case; a null
        // volume on a DATA bundle is shown as a zero data amount.
        long volume = volumeObject == null ? 0 : volumeObject;
        // Reset to visible first, because a reused view may have been hidden by an earlier bundle
        // whose service type fell into the default case.
        setVisibility(VISIBLE);
        switch (serviceType)
        {
            case AIR_TIME:
                title = ValueWithUnitFormatter.formatMinutesWithUnit(getContext(), volume, 0, 0, Locale.getDefault());
                resId = R.drawable.ic_bundle_phone_small;
                break;
            case DATA:
                title = ValueWithUnitFormatter.formatMobileDataWithUnit(getContext(), volume, 0, 0, Locale.getDefault());
                resId = R.drawable.ic_bundle_data_small;
                break;
            case SMS:
                title = ValueWithUnitFormatter.formatSmsWithUnit(getContext(), volume, 0, 0, Locale.getDefault());
                resId = R.drawable.ic_bundle_sms_small;
                break;
            // For any other service type the row is hidden, title stays empty and resId stays 0,
            // so the title text is cleared while the previous icon is left in place.
            default:
                Timber.e("Unknown serviceType");
                setVisibility(GONE);
                break;
        }
        mTitle.setText(title);
        if (resId != 0)
        {
            mBundleIcon.setImageResource(resId);
        }
        // Component lines are rendered as HTML joined by <br>; a null or empty list hides the text
        // view instead, so items from a previous bundle don't stay visible on a reused view.
        List<String> textItems = bundle.getListOfComponents();

        if (textItems != null && !textItems.isEmpty())
        {
            StringBuilder bundleItemsText = new StringBuilder();

            for (String item : textItems)
            {
                // The line break goes only between items, so ["a", "b"] becomes "a<br>b" with no
                // trailing break.
                if (bundleItemsText.length() > 0)
                {
                    bundleItemsText.append("<br>");
                }
                bundleItemsText.append(item);
            }
            HtmlCompat.setHtmlTextView(mItems, bundleItemsText.toString());
            mItems.setVisibility(VISIBLE);
        }
        else
        {
            mItems.setVisibility(GONE);
        }
    }


}
