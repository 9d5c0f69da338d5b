/*
 * Screen where the user writes a comment for an input-enabled feedback answer. It reads the answer
 * and offer from intent extras into a FeedbackInputPresenter, and the send button passes the typed
 * text to the presenter. On success it opens FeedbackResultActivity for a result, then relays that
 * screen's is_feedback_reviewed flag to its own caller with RESULT_OK. The presenter is subscribed
 * in onResume and unsubscribed in onPause.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.widget.CenteredToolbarWithoutSubtitle;
import ru.brivarix.feed_sdk.presentation.widget.TextView;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Enables user to write a comment after he gives a negative feedback
 */
public class FeedbackInputActivity extends BaseActivity implements FeedbackInputContract.View {

    /**
     * Shared by newIntent and onCreate. Both extras are read back with getSerializable, so the
     * stored objects must be Serializable.
     */
    private static final String KEY_FEEDBACK_ANSWER = "feedback_answer";
    private static final String KEY_FEEDBACK_OFFER = "feedback_offer_item";

    private FeedbackInputContract.Presenter presenter;

    private CenteredToolbarWithoutSubtitle toolbar;
    private TextView buttonSend;
    private EditText textInput;
    private FrameLayout viewProgress;

    public static Intent newIntent(Context context, FeedbackAnswerItem feedbackAnswerItem,
                                   OfferViewModel offerViewModel) {
        Intent intent = new Intent(context, FeedbackInputActivity.class);
        intent.putExtra(KEY_FEEDBACK_ANSWER, feedbackAnswerItem);
        intent.putExtra(KEY_FEEDBACK_OFFER, offerViewModel);
        return intent;
    }

    @Override
    public void setPresenter(FeedbackInputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_input);

        // The presenter must exist before the extras are read, because setAnswer and setOfferItem
        // are called on it below.
        presenter = new FeedbackInputPresenter(this, this);
        setPresenter(presenter);

        buttonSend = findViewById(R.id.text_send);
        toolbar = findViewById(R.id.toolbar);
        viewProgress = findViewById(R.id.fl_progress);
        textInput = findViewById(R.id.text_input);
        // The watcher uses buttonSend, which is looked up above, so typing can already toggle the
        // button.
        textInput.addTextChangedListener(textWatcher);
        TextView textAnnotation = findViewById(R.id.text_annotation);

        initToolbar();

        // If the offer extra is missing, the presenter's offer stays null and
        // processFeedbackAnswer's non-null requirement is not met on send. A missing answer extra
        // leaves the sent answer null.
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            if (arg.containsKey(KEY_FEEDBACK_ANSWER)) {

                FeedbackAnswerItem feedbackAnswerItem = (FeedbackAnswerItem) arg.getSerializable(KEY_FEEDBACK_ANSWER);
                Preconditions.checkNotNull(feedbackAnswerItem);

                textAnnotation.setText(feedbackAnswerItem.getAnnotation());
                presenter.setAnswer(feedbackAnswerItem.getAnswer());
            }

            if (arg.containsKey(KEY_FEEDBACK_OFFER)) {

                OfferViewModel offerViewModel = (OfferViewModel) arg.getSerializable(KEY_FEEDBACK_OFFER);
                Preconditions.checkNotNull(offerViewModel);

                presenter.setOfferItem(offerViewModel);
            }
        }

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is read at click time, not cached.
                presenter.processFeedbackAnswer(getComment());
            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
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

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED; it also plays a
     * slide-back transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Re-attaches the presenter's observer each time the screen returns to the foreground.
     */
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
    public void showProgress() {
        viewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        viewProgress.setVisibility(View.GONE);
    }

    /**
     * Always opens the result screen in its negative form; the request code is matched in
     * onActivityResult.
     */
    @Override
    public void onFeedbackSendSuccess(boolean isPositive) {
        startActivityForResult(
                FeedbackResultActivity.newIntent(FeedbackInputActivity.this, false),
                OfferItemParams.RC_SEND_FEEDBACK
        );
    }

    @Override
    public void onFeedbackSendError() {
        Log.e(TAG, getString(R.string.feedback_error));
        Toast.makeText(FeedbackInputActivity.this, getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
    }

    @NonNull
    private String getComment() {
        return textInput.getText().toString();
    }

    /**
     * Handles only an OK result for the send request. The "is_feedback_reviewed" key must match
     * the literal that FeedbackResultActivity writes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == OfferItemParams.RC_SEND_FEEDBACK) {
            returnToOffer(
                    data.getBooleanExtra("is_feedback_reviewed", false)
            );
        }
    }

    /**
     * Passes the flag on with RESULT_OK and finishes, with no custom transition, unlike
     * onBackPressed.
     */
    private void returnToOffer(boolean isFeedbackReviewed) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_feedback_reviewed", isFeedbackReviewed);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Enables send only for non-blank text. For example, "   " trims to length 0 and disables the
     * button, while "ok " enables it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            buttonSend.setEnabled(s.toString().trim().length() != 0);
        }
    };

}
