/*
 * Empty base type with no fields; FeedbackAnswerDividerItem extends it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback;

public class BaseFeedBackAnswerItem {

  public BaseFeedBackAnswerItem() {
  }
}
