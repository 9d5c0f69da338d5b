/*
 * Shows a promo code row. bind shows the code text only when it is non-empty and always hides the
 * title and link views. A tap on the code is forwarded to the listener given at construction,
 * together with the tapped view's id.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.PromoCodeItem;

public class PromoCodeItemView<T extends PromoCodeItem> extends ItemView<OfferDetailsItem> {

    public PromoCodeItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_promocode;
    }

    @Override
    public void bind(View view) {
        PromoCodeItem promocode = (PromoCodeItem) value;
        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        TextView tvCode = (TextView)view.findViewById(R.id.tv_code);
        TextView tvLink = (TextView)view.findViewById(R.id.text_link);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the code. The else
        // branch sets VISIBLE explicitly, so the result does not depend on whatever visibility the
        // view had before.
        if (TextUtils.isEmpty(promocode.getCode())) {
            tvCode.setVisibility(View.GONE);
        }else {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText(promocode.getCode());
        }

        // The listener is attached even when the code is hidden. It is fetched at click time, and
        // the id sent is tv_code's, so the receiver can tell this click apart.
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnItemViewClickListener().onItemViewClicked(PromoCodeItemView.this, view.getId());
            }
        });
        // These two views are hidden on every bind, whatever the item holds.
        tvTitle.setVisibility(View.GONE);
        tvLink.setVisibility(View.GONE);
    }
}
