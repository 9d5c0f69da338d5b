/*
 * Shows a QR code block. bind sets the visibility of the title, the code image and the description
 * from the item, and always hides the link view. The code is either encoded locally into a bitmap
 * or loaded by Glide as an image source, depending on isDynamicQr.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.glxn.qrgen.android.QRCode;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.QrCodeItem;
import ru.brivarix.feed_sdk.utils.TextUtils;

public class QrCodeItemView<T extends QrCodeItem> extends ItemView<OfferDetailsItem> {

    public QrCodeItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_qrcode;
    }

    @Override
    public void bind(View view) {
        QrCodeItem item = (QrCodeItem) value;
        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.text_description);
        TextView linkView = (TextView) view.findViewById(R.id.text_link);
        ImageView qrCodeView = (ImageView) view.findViewById(R.id.image_qr_code);

        // The title is parsed as HTML through the project's own TextUtils.fromHtml. Android's
        // TextUtils is used further down by its full name because the two class names clash.
        if (item.isTypeWithoutTitle()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(TextUtils.fromHtml(item.getTitle()));
        }
        // Only a null code hides the image. An empty string still reaches one of the two branches
        // below.
        if (item.getCode() != null) {
            qrCodeView.setVisibility(View.VISIBLE);
            if (item.isDynamicQr()) {
                // QRGen encodes the code string into a bitmap synchronously, on the thread that
                // calls bind.
                qrCodeView.setImageBitmap(QRCode.from(item.getCode()).bitmap());
            } else {
                // In this branch the code value is handed to Glide as something it can load, such
                // as a URL, rather than as text to encode.
                Glide.with(view.getContext())
                        .load(item.getCode())
                        .into(qrCodeView);
            }
        } else {
            qrCodeView.setVisibility(View.GONE);
        }
        // A null or empty description hides the view. Each branch sets visibility explicitly, so
        // an earlier state never carries over.
        if (!android.text.TextUtils.isEmpty(item.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(item.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        linkView.setVisibility(View.GONE);
    }

}
