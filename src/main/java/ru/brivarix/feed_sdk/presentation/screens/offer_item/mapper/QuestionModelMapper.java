/*
 * Converts questions between the domain Question and QuestionViewModel, either one at a time or as
 * lists. Both single-item methods copy the same eight fields, so a round trip keeps every field
 * they handle. The list methods run each element through the single-item methods.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.Question;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.QuestionViewModel;

public class QuestionModelMapper {

    @Nullable
    public static QuestionViewModel transformToModel(Question question) {
        if (question == null) {
            return null;
        } else {
            QuestionViewModel questionViewModel = new QuestionViewModel();
            questionViewModel.setQuestion(question.getQuestion());
            questionViewModel.setAnnotation(question.getAnnotation());
            questionViewModel.setInputEnabled(question.isInputEnabled());
            questionViewModel.setAlias(question.getAlias());
            questionViewModel.setDescription(question.getDescription());
            questionViewModel.setId(question.getId());
            questionViewModel.setSort(question.getSort());
            questionViewModel.setTitle(question.getTitle());
            return questionViewModel;
        }
    }

    public static Question transformFromModel(QuestionViewModel questionViewModel) {
        if (questionViewModel == null) {
            return null;
        } else {
            Question question = new Question();
            question.setQuestion(questionViewModel.getQuestion());
            question.setAnnotation(questionViewModel.getAnnotation());
            question.setInputEnabled(questionViewModel.isInputEnabled());
            question.setAlias(questionViewModel.getAlias());
            question.setDescription(questionViewModel.getDescription());
            question.setId(questionViewModel.getId());
            question.setSort(questionViewModel.getSort());
            question.setTitle(questionViewModel.getTitle());
            return question;
        }
    }

    public static List<QuestionViewModel> transformToModels(List<Question> questions) {
        // Null or empty input returns the immutable Collections.emptyList(); otherwise a new
        // ArrayList is built in input order.
        if (questions == null || questions.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<QuestionViewModel> models = new ArrayList<>();
            for (Question question : questions) {
                // A null question adds a null entry instead of being skipped, so the result always
                // has the same size as the input.
                models.add(transformToModel(question));
            }
            return models;
        }
    }

    public static List<Question> transformFromModels(List<QuestionViewModel> models) {
        // Mirrors transformToModels: null or empty input gives the immutable empty list, and null
        // elements come back as null entries.
        if (models == null || models.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Question> questions = new ArrayList<>();
            for (QuestionViewModel model : models) {
                questions.add(transformFromModel(model));
            }
            return questions;
        }
    }
}
