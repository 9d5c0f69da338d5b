package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.FeedbackAnswersAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.FeedbackAnswerFactory;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.widget.CenteredToolbarWithoutSubtitle;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Lets the user pick why the offer did not suit after a negative feedback. An answer that takes
 * a comment opens the comment screen; any other is sent at once.
 */
public class FeedbackAnswersActivity extends BaseActivity implements FeedbackAnswersContract.View,
        OnItemViewClickListener<BaseFeedBackAnswerItem> {

    private static final String KEY_FEEDBACK_OFFER = "feedback_offer_item";
    private static final int FEEDBACK_REQUEST_CODE = 542;
    private static final String KEY_IS_FEEDBACK_REVIEWED = "is_feedback_reviewed";

    private FeedbackAnswersContract.Presenter presenter;
    private FeedbackAnswersAdapter adapter;
    private FrameLayout viewProgress;

    public static Intent newIntent(Context context, OfferViewModel offerViewModel) {
        Intent intent = new Intent(context, FeedbackAnswersActivity.class);
        intent.putExtra(KEY_FEEDBACK_OFFER, offerViewModel);
        return intent;
    }

    @Override
    public void setPresenter(FeedbackAnswersContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_answers);
        setPresenter(new FeedbackAnswersPresenter(this, this));

        viewProgress = findViewById(R.id.fl_progress);
        initToolbar();

        adapter = new FeedbackAnswersAdapter(new FeedbackAnswerFactory());
        adapter.setOnItemClickListener(this);
        RecyclerView answersList = findViewById(R.id.rv_list);
        answersList.setLayoutManager(new LinearLayoutManager(this));
        answersList.setAdapter(adapter);

        OfferViewModel offerViewModel = (OfferViewModel) getIntent().getSerializableExtra(KEY_FEEDBACK_OFFER);
        Preconditions.checkNotNull(offerViewModel);
        presenter.processFeedback(offerViewModel);
    }

    private void initToolbar() {
        CenteredToolbarWithoutSubtitle toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.feedback_toolbar_title));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onItemViewClicked(ItemView<BaseFeedBackAnswerItem> itemView, int viewId) {
        if (itemView.getValue() instanceof FeedbackAnswerItem) {
            presenter.onAnswerSelected((FeedbackAnswerItem) itemView.getValue());
        }
    }

    @Override
    public void showFeedbackAnswers(List<BaseFeedBackAnswerItem> feedbackAnswerItems) {
        adapter.setData(feedbackAnswerItems);
    }

    @Override
    public void showFeedbackAnswerInput(FeedbackAnswerItem feedbackAnswerItem, OfferViewModel offerViewModel) {
        startActivityForResult(FeedbackInputActivity.newIntent(this, feedbackAnswerItem, offerViewModel),
                FEEDBACK_REQUEST_CODE);
    }

    @Override
    public void showProgress() {
        viewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        viewProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFeedbackSendSuccess(boolean isPositive) {
        startActivityForResult(FeedbackResultActivity.newIntent(this, isPositive), FEEDBACK_REQUEST_CODE);
    }

    @Override
    public void onFeedbackSendError() {
        Log.e(TAG, getString(R.string.feedback_error));
        Toast.makeText(this, getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The comment screen and the result screen both hand back the reviewed flag; it goes on
        // to the offer screen.
        if (resultCode == RESULT_OK && requestCode == FEEDBACK_REQUEST_CODE && data != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_IS_FEEDBACK_REVIEWED, data.getBooleanExtra(KEY_IS_FEEDBACK_REVIEWED, false));
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
