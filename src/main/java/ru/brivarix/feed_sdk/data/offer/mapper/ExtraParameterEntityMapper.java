/*
 * Converts the extra parameters attached to an offer between ExtraParameterEntity and the domain
 * ExtraParameter. Each single-item method copies sort, alias, title, type, value, description and
 * group one to one, and returns null for null input. The list methods, which DataOfferEntityMapper
 * calls, apply the single-item method to each element. They return the immutable empty list for
 * null or empty input.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.ExtraParameterEntity;
import ru.brivarix.feed_sdk.domain.offer.model.ExtraParameter;

public class ExtraParameterEntityMapper {
    /**
     * Builds a new ExtraParameter only when the entity is present. No field is converted, so the
     * values and the order key come across exactly as stored.
     */
    @Nullable
    public static ExtraParameter transform(ExtraParameterEntity extraParameterEntity){
        ExtraParameter extraParameter = null;
        if (extraParameterEntity != null){
            extraParameter = new ExtraParameter();
            // The sort value is copied unchanged and this mapper does no sorting. The list keeps
            // the input's order whatever the sort values are.
            extraParameter.setSort(extraParameterEntity.getSort());
            extraParameter.setAlias(extraParameterEntity.getAlias());
            extraParameter.setTitle(extraParameterEntity.getTitle());
            extraParameter.setType(extraParameterEntity.getType());
            extraParameter.setValue(extraParameterEntity.getValue());
            extraParameter.setDescription(extraParameterEntity.getDescription());
            extraParameter.setGroup(extraParameterEntity.getGroup());
        }
        return extraParameter;
    }

    public static List<ExtraParameter> transform(List<ExtraParameterEntity> extraParameterEntities){
        List<ExtraParameter> extraParameterModelList;
        // Null or empty input gives Collections.emptyList(). Adding to that result throws
        // UnsupportedOperationException.
        if (extraParameterEntities == null || extraParameterEntities.isEmpty()){
            extraParameterModelList = Collections.emptyList();
        }else{
            extraParameterModelList = new ArrayList<>();
            for(ExtraParameterEntity extraParameterEntity: extraParameterEntities){
                // A null element maps to a null entry, so the output always has the same size as a
                // non-empty input.
                extraParameterModelList.add(transform(extraParameterEntity));
            }
        }
        return extraParameterModelList;
    }

    @Nullable
    public static ExtraParameterEntity transformToEntity(ExtraParameter extraParameter){
        ExtraParameterEntity extraParameterEntity = null;
        // Mirrors transform, copying the same seven fields back onto a new entity.
        if (extraParameter != null){
            extraParameterEntity = new ExtraParameterEntity();
            extraParameterEntity.setSort(extraParameter.getSort());
            extraParameterEntity.setAlias(extraParameter.getAlias());
            extraParameterEntity.setTitle(extraParameter.getTitle());
            extraParameterEntity.setType(extraParameter.getType());
            extraParameterEntity.setValue(extraParameter.getValue());
            extraParameterEntity.setDescription(extraParameter.getDescription());
            extraParameterEntity.setGroup(extraParameter.getGroup());
        }
        return extraParameterEntity;
    }

    public static List<ExtraParameterEntity> transformToEntities(List<ExtraParameter> extraParameters){
        List<ExtraParameterEntity> extraParameterEntities;
        // Same null and empty rule as transform(List), applied in the model-to-entity direction.
        if (extraParameters == null || extraParameters.isEmpty()){
            extraParameterEntities = Collections.emptyList();
        }else{
            extraParameterEntities = new ArrayList<>();
            for(ExtraParameter extraParameter: extraParameters){
                // One entity per parameter, in the same order, with null parameters kept as null.
                extraParameterEntities.add(transformToEntity(extraParameter));
            }
        }
        return extraParameterEntities;
    }
}
