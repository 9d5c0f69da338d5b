/*
 * Maps a redirect view model to one of three offer-details list items, choosing the item class
 * from the model's link and button flags.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.mapper;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExternalLinkItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectInviteItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectOfferInfoItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;

public class RedirectMapper {
    public static OfferDetailsItem transform(@NonNull RedirectViewModel redirectViewModel, boolean hasTelco) {
        // The order of checks matters: an internal link wins over the button flag, so a model with
        // isLink true, isExternalLink false and isButton true still becomes a RedirectInviteItem.
        // Anything that is neither an internal link nor a button, external links included, becomes
        // an ExternalLinkItem carrying only text and text color. hasTelco only picks which hover
        // transparency integer resource id the invite item receives.
        return redirectViewModel.isLink() && !redirectViewModel.isExternalLink()
                ? new RedirectInviteItem(
                redirectViewModel.getText(), redirectViewModel.getTextColor(),
                redirectViewModel.getBtnColor(),
                hasTelco ? R.integer.hover_telco_button_transparency_percents : R.integer.hover_default_transparency_percents, redirectViewModel.isActive()
        )
                : redirectViewModel.isButton()
                ? new RedirectOfferInfoItem(
                redirectViewModel.getText(), redirectViewModel.getTextColor(),
                redirectViewModel.getBtnColor(), redirectViewModel.hasBackgroundColor(),
                redirectViewModel.getTypeLink(), redirectViewModel.isActive()
        )
                : new ExternalLinkItem(redirectViewModel.getText(), redirectViewModel.getTextColor());
    }
}
