/*
 * Shows the searchable list of FAQ topics and opens the detail screen for the one tapped. onCreate
 * binds the views, installs the search watcher and reads whether the public or non-public FAQ
 * source is used. onResume attaches the activity, as a FaqsViewInterface, to the presenter from
 * ButtonPresentersHolder, and onPause detaches it. Each edit of the search text goes to
 * presenter.searchText, and lists come back through showData, which rebuilds the rows on the UI
 * thread and highlights matches. Tapping a row stores the item with presenter.setSelectedFaq, logs
 * analytics and starts FaqsDetailActivity.
 */
package com.solrevik.button.stories.faq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;
import com.solrevik.button.stories.faq.presenters.FaqsPresenterInterface;
import com.solrevik.button.stories.faq.presenters.FaqsViewInterface;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ViewHelper;

import java.util.List;

@VeonViewItemEvent(category = "support", id = "screen21", name = "support-faq")
public class FaqsActivity extends BaseActivity implements FaqsViewInterface {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.search_back_button)
    View searchBackButton;

    @BindView(R.id.content_list)
    LinearLayout contentLayout;

    @BindView(R.id.search_layout)
    View searchLayout;

    @BindView(R.id.search_edit_text)
    EditText searchView;

    @BindView(R.id.clear)
    ImageView clearView;

    /**
     * Starts as FaqsPresenterInterface.NONE rather than null, so the search watcher and lifecycle
     * calls always have an object to call, even before onCreate assigns the real presenter.
     */
    private FaqsPresenterInterface presenter = FaqsPresenterInterface.NONE;
    private int blueColor;
    /**
     * Defaults to true, and getBooleanExtra also yields true when the extra is absent, so only an
     * explicit false selects the non-public source.
     */
    private boolean usePublicUrl = true;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faqs);
        presenter = ButtonPresentersHolder.getInstance().getFaqsPresenter();
        // Binding must follow setContentView, or the views would not exist yet; the Unbinder goes
        // into the unbinder field inherited from BaseActivity.
        unbinder = ButterKnife.bind(this);

        toolbar.setTitle(getString(R.string.faqs));
        ViewHelper.setGoBackListener(toolbar);
        searchBackButton.setVisibility(View.GONE);

        searchView.addTextChangedListener(searchWatcher);
        // The same watcher instance is passed here and registered above.
        ViewHelper.prepareSearchView(searchView, searchWatcher);

        blueColor = ContextCompat.getColor(this, R.color.veon_blue);

        final Intent intent = getIntent();
        if (intent != null) {
            // Read once in onCreate and reused on every onResume, so each re-attach asks for the
            // same source.
            usePublicUrl = intent.getBooleanExtra("EXTRA_USE_PUBLIC_FAQ_LINK", true);
        }
    }

    @OnClick(R.id.clear)
    public void onClickClearSearch() {
        if (searchView != null) {
            // Setting empty text fires afterTextChanged, which sends the empty query to the
            // presenter and hides this clear icon.
            searchView.setText("");
        }
    }
    /**
     * Reads the presenter field at call time, so edits go to whatever presenter is current. An
     * empty string is still forwarded, which is how clearing the search reaches the presenter.
     */
    private final TextWatcher searchWatcher = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(final Editable editable) {
            final String s = editable.toString();
            presenter.searchText(s);
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    @Override protected void onResume() {
        super.onResume();

        // The field is made unfocusable here so it does not take focus when the screen returns;
        // doShowData makes it focusable again once a list arrives.
        searchView.setFocusable(false);
        searchView.clearFocus();

        presenter.attach(this, this, usePublicUrl);
    }

    @Override protected void onPause() {
        super.onPause();

        presenter.detach();
    }

    @Override public void showData(final List<FaqItem> items, final String newText) {
        // showData may be called off the main thread, so the rebuild is posted to the UI thread.
        // The contentLayout check skips it once unbind has nulled the bound fields.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (contentLayout != null) {
                    doShowData(items, newText);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void doShowData(final List<FaqItem> items, final String newText) {

        // Focus is read before removeAllViews because removing the search row drops its focus; it
        // is requested again after the row is re-added.
        boolean hasFocus = searchView.isFocused();
        contentLayout.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(this);

        // The search row sits inside contentLayout and is removed with everything else, so each
        // rebuild adds it back first, followed by a divider.
        contentLayout.addView(searchLayout);
        final View dividerView = inflater.inflate(R.layout.divider_line, contentLayout, false);
        contentLayout.addView(dividerView);

        if (hasFocus) {
            searchView.requestFocus();
        }

        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);

        // A null or empty list leaves only the search row and divider.
        if (items != null && !items.isEmpty()) {
            for (final FaqItem faqItem : items) {
                final View view = inflater.inflate(R.layout.faq_item, contentLayout, false);
                final TextView title = ButterKnife.findById(view, R.id.title);

                // An empty topic leaves the title with its layout text, but the row is still added
                // and clickable.
                if (!TextUtils.isEmpty(faqItem.getTopic())) {
                    final String text = faqItem.getTopic();

                    if (!TextUtils.isEmpty(newText)) {
                        // Highlight every case-insensitive occurrence of the search text
                        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                        int index = 0;
                        final String newSearchText = newText.toLowerCase();
                        final String textLowercase = text.toLowerCase();
                        // Example: topic "Top up a top", query "TOP": the lowercase match at 0
                        // colours 0 to 3 and index becomes 3; the next match at 9 colours 9 to 12
                        // and index becomes 12, which passes the last position 11, so the loop
                        // stops. It also stops as soon as indexOf returns -1.
                        do {
                            index = textLowercase.indexOf(newSearchText, index);
                            if (index > -1) {
                                final int lastPosition = index + newSearchText.length();
                                final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(blueColor);
                                spannableStringBuilder.setSpan(foregroundColorSpan, index, lastPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index += newSearchText.length();
                            }
                        } while (index > -1 && index <= text.length() - 1);
                        title.setText(spannableStringBuilder);
                    } else {
                        title.setText(text);
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        // Each listener captures its own faqItem.
                        presenter.setSelectedFaq(faqItem);

                        AnalyticsHolder.logEvent("click654", faqItem.getTopic());
                        AnalyticsHolder.showScreen("screen22", "support", "support-faq-detail");

                        // No extras are passed; FaqsDetailActivity reads the item from
                        // FaqsManager.getSelected and finishes if none is set, so the selection
                        // has to be stored before this start.
                        final Intent intent = new Intent(FaqsActivity.this, FaqsDetailActivity.class);
                        startActivity(intent);
                    }
                });
                contentLayout.addView(view);


            }
        }

    }

}
