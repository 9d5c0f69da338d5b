/*
 * Captures an offer's feedback state at construction: the reviewed flag and the text of each
 * question, in the view model's order, plus a reference to the OfferViewModel itself.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.QuestionViewModel;

public class FeedbackItemUnreviewed extends OfferDetailsItem {

  private boolean isReviewed;
  private List<String> questions;
  private OfferViewModel offerViewModel;

  public boolean isReviewed() {
    return isReviewed;
  }

  public List<String> getQuestions() {
    return questions;
  }

  public OfferViewModel getOfferViewModel() {
    return offerViewModel;
  }

  public FeedbackItemUnreviewed(OfferViewModel offerViewModel) {
    this.offerViewModel = offerViewModel;
    isReviewed = offerViewModel.getData().getFeedbackViewModel().isReviewed();
    // A fresh list is built, so it holds the question strings rather than the question view
    // models; getQuestions returns this same list, so edits by callers change the item. A null
    // question list from the feedback view model would throw when the loop below iterates it.
    questions = new ArrayList<>();

    for (QuestionViewModel questionViewModel: offerViewModel.getData().getFeedbackViewModel().getQuestions()) {
      questions.add(questionViewModel.getQuestion());
    }
  }
}
