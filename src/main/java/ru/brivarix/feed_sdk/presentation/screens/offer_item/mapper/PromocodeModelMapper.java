/*
 * Converts promo codes between the domain Promocode and PromoCodeViewModel in both directions. It
 * copies the type, campaign id, package id and code, and hands the nested external promo code to
 * ExternalPromocodeModelMapper in the matching direction. Null converts to null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Promocode;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.PromoCodeViewModel;

public class PromocodeModelMapper {

    @Nullable
    public static PromoCodeViewModel transformToModel(Promocode promocode) {
        if (promocode == null) {
            return null;
        } else {
            PromoCodeViewModel promocodeViewModel = new PromoCodeViewModel();
            promocodeViewModel.setType(promocode.getType());
            promocodeViewModel.setCampaignId(promocode.getCampaignId());
            promocodeViewModel.setPackageId(promocode.getPackageId());
            promocodeViewModel.setCode(promocode.getCode());
            // The nested external promo code goes through ExternalPromocodeModelMapper, so the
            // view model holds its view-model form, not the domain object.
            promocodeViewModel.setExternalPromocodeViewModel(ExternalPromocodeModelMapper.transformToModel(promocode.getExternalPromoCode()));
            return promocodeViewModel;
        }
    }

    @Nullable
    public static Promocode transformFromModel(PromoCodeViewModel promoCodeViewModel) {
        if (promoCodeViewModel == null) {
            return null;
        } else {
            Promocode promocode = new Promocode();
            promocode.setType(promoCodeViewModel.getType());
            promocode.setCampaignId(promoCodeViewModel.getCampaignId());
            promocode.setPackageId(promoCodeViewModel.getPackageId());
            promocode.setCode(promoCodeViewModel.getCode());
            // The reverse step reads getExternalPromocodeViewModel, the same field that the
            // forward step set.
            promocode.setExternalPromoCode(ExternalPromocodeModelMapper.transformFromModel(promoCodeViewModel.getExternalPromocodeViewModel()));
            return promocode;
        }
    }
}
