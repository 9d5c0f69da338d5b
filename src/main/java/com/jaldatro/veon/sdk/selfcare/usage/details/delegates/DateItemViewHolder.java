/*
 * Shows one date row in the usage history. bind casts the incoming object to DateItem and writes
 * its date as day.month.year text into the bound TextView, using the locale the user chose in
 * settings.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.details.models.DateItem;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * View holder for showing date items in usage history
 *
 * @see com.jaldatro.veon.sdk.selfcare.usage.details.models.DateItem
 */
public final class DateItemViewHolder extends DelegateViewHolder<Object> {

    @BindView(R.id.selfcare_usage_details_date_item_date)
    TextView mDate;

    public DateItemViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NotNull final Object data) {
        // Fails fast on null. A non-null object that is not a DateItem throws ClassCastException,
        // so only date rows may be routed here.
        final DateItem dateItem = (DateItem) Preconditions.checkNotNull(data, "data");

        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy",
                                                                    LocaleHelper.getUserChosenLocale(itemView.getContext()));

        mDate.setText(dateFormatter.format(dateItem.getDate()));
    }
}
