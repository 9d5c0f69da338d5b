/*
 * Converts a feedback record between the domain UserFeedback and UserFeedbackViewModel by
 * delegating each of its three parts to another mapper. The offer item goes to
 * OfferItemModelMapper, the extra items go to the list methods of ExternalPromocodeModelMapper,
 * and the feedback data goes to UserFeedbackDataModelMapper.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.UserFeedback;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackViewModel;

public class UserFeedbackModelMapper {

    @Nullable
    public static UserFeedbackViewModel transformToModel(UserFeedback userFeedback) {
        if (userFeedback == null) {
            return null;
        } else {
            UserFeedbackViewModel userFeedbackViewModel = new UserFeedbackViewModel();
            userFeedbackViewModel.setItem(OfferItemModelMapper.transformToModel(userFeedback.getItem()));
            userFeedbackViewModel.setItemExtra(ExternalPromocodeModelMapper.transformToModels(userFeedback.getItemExtra()));
            userFeedbackViewModel.setUserFeedbackDataViewModel(UserFeedbackDataModelMapper.transformToModel(userFeedback.getUserFeedbackData()));
            return userFeedbackViewModel;
        }
    }

    public static UserFeedback transformFromModel(UserFeedbackViewModel userFeedbackViewModel) {
        if (userFeedbackViewModel == null) {
            return null;
        } else {
            UserFeedback userFeedback = new UserFeedback();
            // The item goes back through OfferItemModelMapper.transformFromModel, which sets no
            // boolean flags, so the rebuilt offer keeps only its scalar fields and data.
            userFeedback.setItem(OfferItemModelMapper.transformFromModel(userFeedbackViewModel.getItem()));
            userFeedback.setItemExtra(ExternalPromocodeModelMapper.transformFromModels(userFeedbackViewModel.getItemExtra()));
            userFeedback.setUserFeedbackData(UserFeedbackDataModelMapper.transformFromModel(userFeedbackViewModel.getUserFeedbackDataViewModel()));
            return userFeedback;
        }
    }
}
