/*
 * Serializable question-and-answer pair that exposes both strings through getters only, with no
 * setters or constructor.
 */
package com.solrevik.button.stories.faq.faqsdata.pojo;

import java.io.Serializable;

public class Item implements Serializable{
    private String question;

    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
