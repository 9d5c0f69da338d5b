/*
 * Shows one FAQ topic as a column of question and answer rows. The item is the one stored in the
 * FaqsManager singleton. If nothing is selected, the activity finishes at once without filling the
 * screen.
 */
package com.solrevik.button.stories.faq.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.faq.faqsdata.FaqsManager;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;
import com.solrevik.button.stories.faq.faqsdata.pojo.Item;
import com.solrevik.button.utils.ViewHelper;

import java.util.List;

public class FaqsDetailActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.content_list)
  LinearLayout contentList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faqs_detail);
    // The Unbinder that bind returns is not kept.
    ButterKnife.bind(this);

    // getInstance throws IllegalStateException if FaqsManager.init has not run in this process.
    final FaqItem faqItem = FaqsManager.getInstance().getSelected();
    if (faqItem == null) {
      finish();
    } else {
      ViewHelper.setGoBackListener(toolbar);

      final LayoutInflater layoutInflater = LayoutInflater.from(this);

      // Clears any rows from the layout file so that only this item's entries appear.
      contentList.removeAllViews();
      final String topic = faqItem.getTopic();
      if (!TextUtils.isEmpty(topic)) {
        // An empty topic leaves the toolbar title from the layout.
        toolbar.setTitle(topic);
      }
      final List<Item> faqItemList = faqItem.getItems();
      // A null list shows the toolbar only; a null question or answer is shown as an empty row, so
      // every item still yields one question row and one answer row, in list order.
      if (faqItemList != null) {
        for (final Item item : faqItemList) {
          String question = item.getQuestion();
          if (question == null) {
            question = "";
          }
          String answer = item.getAnswer();
          if (answer == null) {
            answer = "";
          }
          final View questionView = layoutInflater.inflate(R.layout.faq_item_question, contentList, false);
          // The null checks on the inflated question view and on the answer's TextView only skip
          // setting text; the inflated view is added either way.
          if (questionView != null) {
            final TextView questionContent = ButterKnife.findById(questionView, R.id.text);
            questionContent.setText(question);
          }
          contentList.addView(questionView);

          final View answerView = layoutInflater.inflate(R.layout.faq_item_answer, contentList, false);
          final TextView answerContent = ButterKnife.findById(answerView, R.id.text);
          if (answerContent != null) {
            answerContent.setText(answer);
          }
          contentList.addView(answerView);
        }
      }
    }
  }
}
