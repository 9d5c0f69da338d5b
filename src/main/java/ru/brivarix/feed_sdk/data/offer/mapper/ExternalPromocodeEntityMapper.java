/*
 * Converts external promo codes between ExternalPromoCodeEntity and the domain ExternalPromoCode,
 * singly and as lists. The single-item methods copy code, package id, used flag, issue date,
 * creation date and id one to one. The list methods call them once per element, in order. The two
 * directions copy the same six fields, so they stay symmetric only while both are edited together.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.domain.offer.model.ExternalPromoCode;

public class ExternalPromocodeEntityMapper {
    /**
     * Returns null for a null entity. Otherwise it returns a new model holding the six copied
     * values.
     */
    @Nullable
    public static ExternalPromoCode transform(ExternalPromoCodeEntity externalPromoCodeEntity){
        ExternalPromoCode externalPromoCode = null;
        if (externalPromoCodeEntity != null){
            externalPromoCode = new ExternalPromoCode();
            externalPromoCode.setCode(externalPromoCodeEntity.getCode());
            externalPromoCode.setPackageId(externalPromoCodeEntity.getPackageId());
            // The used flag is copied through getIsUsed/setIsUsed as the accessors name it, with
            // no conversion in between.
            externalPromoCode.setIsUsed(externalPromoCodeEntity.getIsUsed());
            externalPromoCode.setDateOfIssue(externalPromoCodeEntity.getDateOfIssue());
            externalPromoCode.setCreatedDate(externalPromoCodeEntity.getCreatedDate());
            externalPromoCode.setId(externalPromoCodeEntity.getId());
        }
        return externalPromoCode;
    }

    /**
     * Null and empty input share one outcome, the immutable Collections.emptyList(), so a caller
     * cannot tell them apart from the result.
     */
    public static List<ExternalPromoCode> transform(List<ExternalPromoCodeEntity> externalPromoCodeEntities){
        List<ExternalPromoCode> externalPromoCodeModelList;
        if (externalPromoCodeEntities == null || externalPromoCodeEntities.isEmpty()){
            externalPromoCodeModelList = Collections.emptyList();
        }else{
            externalPromoCodeModelList = new ArrayList<>();
            for(ExternalPromoCodeEntity externalPromoCodeEntity: externalPromoCodeEntities){
                // transform returns null for a null element, so a two-element input with one null
                // yields a two-element list holding one null.
                externalPromoCodeModelList.add(transform(externalPromoCodeEntity));
            }
        }
        return externalPromoCodeModelList;
    }

    /**
     * Reverse of transform, following the same null rule: a null model gives a null entity.
     */
    @Nullable
    public static ExternalPromoCodeEntity transformToEntity(ExternalPromoCode externalPromoCode){
        ExternalPromoCodeEntity externalPromoCodeEntity = null;
        if (externalPromoCode != null ){
            externalPromoCodeEntity = new ExternalPromoCodeEntity();
            externalPromoCodeEntity.setCode(externalPromoCode.getCode());
            externalPromoCodeEntity.setPackageId(externalPromoCode.getPackageId());
            externalPromoCodeEntity.setIsUsed(externalPromoCode.getIsUsed());
            externalPromoCodeEntity.setDateOfIssue(externalPromoCode.getDateOfIssue());
            externalPromoCodeEntity.setCreatedDate(externalPromoCode.getCreatedDate());
            externalPromoCodeEntity.setId(externalPromoCode.getId());
        }
        return externalPromoCodeEntity;
    }

    public static List<ExternalPromoCodeEntity> transformToEntities(List<ExternalPromoCode> externalPromoCodes){
        List<ExternalPromoCodeEntity> externalPromoCodeEntities;
        // Same null and empty handling as transform(List). The result is immutable only in that
        // empty case; otherwise it is a new ArrayList.
        if (externalPromoCodes == null || externalPromoCodes.isEmpty()){
            externalPromoCodeEntities = Collections.emptyList();
        }else{
            externalPromoCodeEntities = new ArrayList<>();
            for(ExternalPromoCode externalPromoCode : externalPromoCodes){
                // Order is preserved, so the entity at index i always comes from the model at
                // index i.
                externalPromoCodeEntities.add(transformToEntity(externalPromoCode));
            }
        }
        return externalPromoCodeEntities;
    }
}
