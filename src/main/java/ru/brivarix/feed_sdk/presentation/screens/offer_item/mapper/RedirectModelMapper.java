/*
 * Converts redirect buttons and links between the domain Redirect and RedirectViewModel. Toward
 * the view model it copies the url, text, type, color, link type, campaign, package and alias
 * fields plus every boolean flag. Back toward the domain it sets the same scalar fields but only
 * the active and fixed-position flags. Null converts to null in both directions.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Redirect;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;

public class RedirectModelMapper {

    @Nullable
    public static RedirectViewModel transformToModel(Redirect redirect) {
        if (redirect == null) {
            return null;
        } else {
            RedirectViewModel redirectViewModel = new RedirectViewModel();
            redirectViewModel.setUrl(redirect.getUrl());
            redirectViewModel.setText(redirect.getText());
            redirectViewModel.setType(redirect.getType());
            redirectViewModel.setBtnColor(redirect.getBtnColor());
            redirectViewModel.setTextColor(redirect.getTextColor());
            redirectViewModel.setTypeLink(redirect.getTypeLink());
            redirectViewModel.setTypeLinkAndroid(redirect.getTypeLinkAndroid());
            redirectViewModel.setCampaignId(redirect.getCampaignId());
            redirectViewModel.setPackageId(redirect.getPackageId());
            redirectViewModel.setAlias(redirect.getAlias());
            // Flags are read through is/has getters, and the names differ on each side: the
            // domain's isHaveFixedPosition feeds the view model's setHasFixedPosition.
            redirectViewModel.setActive(redirect.isActive());
            redirectViewModel.setHasBackgroundColor(redirect.hasBackgroundColor());
            redirectViewModel.setHasFixedPosition(redirect.isHaveFixedPosition());
            // The link-kind flags and the button flag from here on are set only in this direction.
            redirectViewModel.setExternalLink(redirect.isExternalLink());
            redirectViewModel.setDynamicExternalLink(redirect.isDynamicExternalLink());
            redirectViewModel.setDeepLink(redirect.isDeepLink());
            redirectViewModel.setDynamicDeepLink(redirect.isDynamicDeepLink());
            redirectViewModel.setInviteLink(redirect.isInviteLink());
            redirectViewModel.setButton(redirect.isButton());
            return redirectViewModel;
        }
    }

    @Nullable
    public static Redirect transformFromModel(RedirectViewModel redirectViewModel) {
        if (redirectViewModel == null) {
            return null;
        } else {
            Redirect redirect = new Redirect();
            redirect.setUrl(redirectViewModel.getUrl());
            redirect.setText(redirectViewModel.getText());
            redirect.setType(redirectViewModel.getType());
            redirect.setBtnColor(redirectViewModel.getBtnColor());
            redirect.setTextColor(redirectViewModel.getTextColor());
            redirect.setTypeLink(redirectViewModel.getTypeLink());
            redirect.setTypeLinkAndroid(redirectViewModel.getTypeLinkAndroid());
            redirect.setCampaignId(redirectViewModel.getCampaignId());
            redirect.setPackageId(redirectViewModel.getPackageId());
            redirect.setAlias(redirectViewModel.getAlias());
            redirect.setActive(redirectViewModel.isActive());
            // Only the active and fixed-position flags are copied back, so the external, dynamic,
            // deep, invite, button and background-color flags of the new Redirect are left as its
            // constructor sets them.
            redirect.setHaveFixedPosition(redirectViewModel.hasFixedPosition());
            return redirect;
        }
    }
}
