/*
 * Converts redirect buttons between entity and domain form. Each direction copies eleven fields
 * one to one: link, texts, colours, link types, campaign and package ids, fixed-position flag and
 * alias. Each returns a new object, or null when given null.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.RedirectEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Redirect;

public class RedirectEntityMapper {
    /**
     * Returns a new Redirect, or null for a null entity.
     */
    @Nullable
    public static Redirect transform(RedirectEntity redirectEntity) {
        if (redirectEntity == null) {
            return null;
        }

        Redirect redirect = new Redirect();
        redirect.setUrl(redirectEntity.getUrl());
        redirect.setText(redirectEntity.getText());
        redirect.setType(redirectEntity.getType());
        redirect.setBtnColor(redirectEntity.getBtnColor());
        redirect.setTextColor(redirectEntity.getTextColor());
        // The general link type and the Android link type are separate fields, each copied on its
        // own; neither is derived from the other.
        redirect.setTypeLink(redirectEntity.getTypeLink());
        redirect.setTypeLinkAndroid(redirectEntity.getTypeLinkAndroid());
        redirect.setCampaignId(redirectEntity.getCampaignId());
        redirect.setPackageId(redirectEntity.getPackageId());
        redirect.setHaveFixedPosition(redirectEntity.isHaveFixedPosition());
        redirect.setAlias(redirectEntity.getAlias());

        return redirect;
    }

    /**
     * Copies the same eleven fields back in the same order into a new RedirectEntity, or returns
     * null for a null redirect.
     */
    @Nullable
    public static RedirectEntity transformToEntity(Redirect redirect) {
        if (redirect == null) {
            return null;
        }

        RedirectEntity redirectEntity = new RedirectEntity();
        redirectEntity.setUrl(redirect.getUrl());
        redirectEntity.setText(redirect.getText());
        redirectEntity.setType(redirect.getType());
        redirectEntity.setBtnColor(redirect.getBtnColor());
        redirectEntity.setTextColor(redirect.getTextColor());
        redirectEntity.setTypeLink(redirect.getTypeLink());
        redirectEntity.setTypeLinkAndroid(redirect.getTypeLinkAndroid());
        redirectEntity.setCampaignId(redirect.getCampaignId());
        redirectEntity.setPackageId(redirect.getPackageId());
        redirectEntity.setHaveFixedPosition(redirect.isHaveFixedPosition());
        redirectEntity.setAlias(redirect.getAlias());

        return redirectEntity;
    }
}
