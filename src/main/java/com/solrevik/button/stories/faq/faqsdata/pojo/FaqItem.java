package com.solrevik.button.stories.faq.faqsdata.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One FAQ topic with its questions and answers. Serializable like Item, as the loaded list is kept
 * in the object cache.
 */
public class FaqItem implements Serializable {
    private String topic;

    private List<Item> items;

    public String getTopic() {
        return topic;
    }

    public List<Item> getItems() {
        return items;
    }
}
