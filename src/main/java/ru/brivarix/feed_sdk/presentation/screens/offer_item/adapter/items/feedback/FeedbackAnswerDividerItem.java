/*
 * Empty subclass of BaseFeedBackAnswerItem; its class alone identifies it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback;

public class FeedbackAnswerDividerItem  extends BaseFeedBackAnswerItem {

  public FeedbackAnswerDividerItem() {

  }
}
