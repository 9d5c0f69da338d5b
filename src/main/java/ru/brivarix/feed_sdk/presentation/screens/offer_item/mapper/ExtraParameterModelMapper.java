/*
 * Converts extra offer parameters between domain ExtraParameter and ExtraParameterViewModel, one
 * at a time or as lists. Each direction copies sort, alias, title, type, value, description and
 * group without converting any value and without calling a nested mapper. DataOfferModelMapper
 * calls the list methods for an offer's extra parameters.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.ExtraParameter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExtraParameterViewModel;

public class ExtraParameterModelMapper {

    @Nullable
    public static ExtraParameterViewModel transformToModel(ExtraParameter extraParameter) {
        // Null maps to null. Within a list, that leaves a null element in place instead of
        // dropping it.
        if (extraParameter == null) {
            return null;
        }

        ExtraParameterViewModel model = new ExtraParameterViewModel();
        model.setSort(extraParameter.getSort());
        model.setAlias(extraParameter.getAlias());
        model.setTitle(extraParameter.getTitle());
        model.setType(extraParameter.getType());
        model.setValue(extraParameter.getValue());
        model.setDescription(extraParameter.getDescription());
        model.setGroup(extraParameter.getGroup());
        return model;
    }

    /**
     * Copies the same seven fields back into a new domain object; null input returns null.
     */
    public static ExtraParameter transformFromModel(ExtraParameterViewModel extraParameterModel) {
        if (extraParameterModel == null) {
            return null;
        }

        ExtraParameter extraParameter = new ExtraParameter();
        extraParameter.setSort(extraParameterModel.getSort());
        extraParameter.setAlias(extraParameterModel.getAlias());
        extraParameter.setTitle(extraParameterModel.getTitle());
        extraParameter.setType(extraParameterModel.getType());
        extraParameter.setValue(extraParameterModel.getValue());
        extraParameter.setDescription(extraParameterModel.getDescription());
        extraParameter.setGroup(extraParameterModel.getGroup());
        return extraParameter;
    }

    public static List<ExtraParameterViewModel> transformToModels(List<ExtraParameter> extraParametersCollection) {
        List<ExtraParameterViewModel> extraParameterViewModelList;
        // A null or empty collection returns Collections.emptyList, which is immutable and shared,
        // so no new list is allocated. Otherwise a new ArrayList keeps the input order and size.
        if (extraParametersCollection == null || extraParametersCollection.isEmpty()) {
            extraParameterViewModelList = Collections.emptyList();
        } else {
            extraParameterViewModelList = new ArrayList<>();
            for (ExtraParameter extraParameter : extraParametersCollection) {
                extraParameterViewModelList.add(transformToModel(extraParameter));
            }
        }
        return extraParameterViewModelList;
    }

    public static List<ExtraParameter> transformFromModels(List<ExtraParameterViewModel> extraParameterViewModels) {
        List<ExtraParameter> extraParameters;
        // Same branch for view models: a null list and an empty list both come back as an empty
        // list, never null.
        if (extraParameterViewModels == null || extraParameterViewModels.isEmpty()) {
            extraParameters = Collections.emptyList();
        } else {
            extraParameters = new ArrayList<>();
            for (ExtraParameterViewModel extraParameterViewModel : extraParameterViewModels) {
                extraParameters.add(transformFromModel(extraParameterViewModel));
            }
        }
        return extraParameters;
    }
}
