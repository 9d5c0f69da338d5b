/*
 * Converts questions between entity and domain form, singly or as lists. The single-item methods
 * copy eight fields one to one with no nested mapping, and the list methods call them for each
 * element. A null input gives null for one item and an immutable empty list for a list.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.QuestionEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Question;

public class QuestionEntityMapper {
    /**
     * Returns a new Question, or null for a null entity.
     */
    @Nullable
    public static Question transform(QuestionEntity questionEntity) {
        if (questionEntity == null) {
            return null;
        }

        Question question = new Question();
        question.setQuestion(questionEntity.getQuestion());
        question.setAnnotation(questionEntity.getAnnotation());
        question.setInputEnabled(questionEntity.isInputEnabled());
        question.setAlias(questionEntity.getAlias());
        question.setDescription(questionEntity.getDescription());
        question.setId(questionEntity.getId());
        question.setSort(questionEntity.getSort());
        question.setTitle(questionEntity.getTitle());

        return question;
    }

    /**
     * Null or empty input returns Collections.emptyList(), so callers that need to add items must
     * copy it first. Otherwise a new ArrayList keeps order and size, and a null entity maps to a
     * null entry: [q1, null] gives [Question, null].
     */
    public static List<Question> transform(List<QuestionEntity> questionEntities) {
        List<Question> questions;
        if (questionEntities == null || questionEntities.isEmpty()) {
            questions = Collections.emptyList();
        } else {
            questions = new ArrayList<>();
            for (QuestionEntity questionEntity : questionEntities) {
                questions.add(transform(questionEntity));
            }
        }
        return questions;
    }

    /**
     * Copies the same eight fields back into a new QuestionEntity, or returns null for a null
     * question.
     */
    @Nullable
    public static QuestionEntity transformToEntity(Question question) {
        if (question == null) {
            return null;
        }

        QuestionEntity questionEntity = new QuestionEntity();
        questionEntity.setQuestion(question.getQuestion());
        questionEntity.setAnnotation(question.getAnnotation());
        questionEntity.setInputEnabled(question.isInputEnabled());
        questionEntity.setAlias(question.getAlias());
        questionEntity.setDescription(question.getDescription());
        questionEntity.setId(question.getId());
        questionEntity.setSort(question.getSort());
        questionEntity.setTitle(question.getTitle());

        return questionEntity;
    }

    /**
     * Uses the same rules as the list transform: an immutable empty list for null or empty input,
     * otherwise one entity per question in input order.
     */
    public static List<QuestionEntity> transformToEntities(List<Question> questions) {
        List<QuestionEntity> questionEntities;
        if (questions == null || questions.isEmpty()) {
            questionEntities = Collections.emptyList();
        } else {
            questionEntities = new ArrayList<>();
            for (Question question : questions) {
                questionEntities.add(transformToEntity(question));
            }
        }
        return questionEntities;
    }
}
