/*
 * Converts promo codes between entity and domain form field by field, and gives the nested
 * external promo code to ExternalPromocodeEntityMapper in each direction. Each method returns a
 * new object, or null when given null.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.PromocodeEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Promocode;

public class PromocodeEntityMapper {
    @Nullable
    public static Promocode transform(PromocodeEntity promocodeEntity) {
        if (promocodeEntity == null) {
            return null;
        }

        Promocode promocode = new Promocode();
        promocode.setType(promocodeEntity.getType());
        promocode.setCampaignId(promocodeEntity.getCampaignId());
        promocode.setPackageId(promocodeEntity.getPackageId());
        promocode.setCode(promocodeEntity.getCode());
        // The entity getter and the domain setter use different names for the same nested value.
        // Whatever the external mapper returns, null included, is stored as it is.
        promocode.setExternalPromoCode(ExternalPromocodeEntityMapper.transform(promocodeEntity.getExternalPromoCodeEntity()));

        return promocode;
    }

    @Nullable
    public static PromocodeEntity transformToEntity(Promocode promocode) {
        if (promocode == null) {
            return null;
        }

        // Mirrors transform: the same four plain fields are copied back, and the nested value goes
        // through the external mapper's reverse method.
        PromocodeEntity promocodeEntity = new PromocodeEntity();
        promocodeEntity.setType(promocode.getType());
        promocodeEntity.setCampaignId(promocode.getCampaignId());
        promocodeEntity.setPackageId(promocode.getPackageId());
        promocodeEntity.setCode(promocode.getCode());
        promocodeEntity.setExternalPromoCodeEntity(ExternalPromocodeEntityMapper.transformToEntity(promocode.getExternalPromoCode()));

        return promocodeEntity;
    }
}
