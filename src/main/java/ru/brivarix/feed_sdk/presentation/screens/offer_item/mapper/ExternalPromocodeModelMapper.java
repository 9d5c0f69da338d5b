/*
 * Converts external promo codes between the domain ExternalPromoCode and
 * ExternalPromoCodeViewModel, singly or as lists. Both single-object methods copy the same six
 * fields: code, package id, used flag, issue date, created date and id. There are no nested
 * objects, so no other mapper is called. The list methods apply the single conversion to each
 * element in order.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.ExternalPromoCode;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExternalPromoCodeViewModel;

public class ExternalPromocodeModelMapper {

    @Nullable
    public static ExternalPromoCodeViewModel transformToModel(ExternalPromoCode externalPromoCode) {
        // Null input gives null, and the list method passes that through as a null entry.
        if (externalPromoCode == null) {
            return null;
        }

        ExternalPromoCodeViewModel model = new ExternalPromoCodeViewModel();
        model.setCode(externalPromoCode.getCode());
        model.setPackageId(externalPromoCode.getPackageId());
        model.setIsUsed(externalPromoCode.getIsUsed());
        model.setDateOfIssue(externalPromoCode.getDateOfIssue());
        model.setCreatedDate(externalPromoCode.getCreatedDate());
        model.setId(externalPromoCode.getId());
        return model;
    }

    /**
     * Reverse of transformToModel, copying the same six fields into a new domain object; null
     * yields null.
     */
    public static ExternalPromoCode transformFromModel(ExternalPromoCodeViewModel extraParameterModel) {
        if (extraParameterModel == null) {
            return null;
        }

        ExternalPromoCode externalPromoCode = new ExternalPromoCode();
        externalPromoCode.setCode(extraParameterModel.getCode());
        externalPromoCode.setPackageId(extraParameterModel.getPackageId());
        externalPromoCode.setIsUsed(extraParameterModel.getIsUsed());
        externalPromoCode.setDateOfIssue(extraParameterModel.getDateOfIssue());
        externalPromoCode.setCreatedDate(extraParameterModel.getCreatedDate());
        externalPromoCode.setId(extraParameterModel.getId());
        return externalPromoCode;
    }

    public static List<ExternalPromoCodeViewModel> transformToModels(List<ExternalPromoCode> externalPromoCodes) {
        List<ExternalPromoCodeViewModel> externalPromoCodeViewModels;
        // Null and empty input both return the immutable empty list from Collections.emptyList, so
        // the caller cannot append to it. Any other input gets a fresh ArrayList with one entry
        // per code, in input order.
        if (externalPromoCodes == null || externalPromoCodes.isEmpty()) {
            externalPromoCodeViewModels = Collections.emptyList();
        } else {
            externalPromoCodeViewModels = new ArrayList<>();
            for (ExternalPromoCode externalPromoCode : externalPromoCodes) {
                externalPromoCodeViewModels.add(transformToModel(externalPromoCode));
            }
        }
        return externalPromoCodeViewModels;
    }

    public static List<ExternalPromoCode> transformFromModels(List<ExternalPromoCodeViewModel> externalPromoCodeViewModels) {
        List<ExternalPromoCode> externalPromoCodes;
        // Mirrors transformToModels: two view models give a two-element list of domain codes in
        // the same order, and a null list gives an empty list, never null.
        if (externalPromoCodeViewModels == null || externalPromoCodeViewModels.isEmpty()) {
            externalPromoCodes = Collections.emptyList();
        } else {
            externalPromoCodes = new ArrayList<>();
            for (ExternalPromoCodeViewModel externalPromoCodeViewModel : externalPromoCodeViewModels) {
                externalPromoCodes.add(transformFromModel(externalPromoCodeViewModel));
            }
        }

        return externalPromoCodes;
    }
}
