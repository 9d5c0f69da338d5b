/*
 * Language picker screen that inflates and binds its layout, then fills a vertical list of the
 * supported languages, each row with a title, subtitle and indicator. Tapping a row or its
 * indicator only changes the adapter's pending choice and redraws the list. Save stores that
 * choice as the user language, logs a select-content analytics event with the locale's language
 * code, and navigates to the language-changed success screen. Cancel goes back through the hosting
 * activity when one is found.
 */
package com.jaldatro.veon.sdk.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.zhuinden.simplestack.navigator.Navigator;

import java.util.List;

public class LanguageSettingsLayout extends LinearLayout {

    @BindView(R.id.settings_language_recycler)
    RecyclerView mRecycler;

    /**
     * Stays null in the layout editor, since buildLayout creates it only outside edit mode.
     */
    private LanguageAdapter mAdapter;

    public LanguageSettingsLayout(Context context) {
        super(context);
        buildLayout();
    }

    public LanguageSettingsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public LanguageSettingsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @OnClick(R.id.settings_language_cancel)
    protected void onCancelClicked() {
        // The context may not be an activity itself; when no activity can be found, the click does
        // nothing.
        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.settings_language_save)
    protected void onSaveClicked() {

        // Depends on at least one row having been bound, since binding is what first sets
        // mPendingLanguage.
        LocaleHelper.setUserLanguage(getContext(), mAdapter.mPendingLanguage);

        String selectedId = getContext().getString(R.string.click_settings_language_selected_language_id);
        // The analytics content is the locale's language code, for example "en" for an English
        // locale.
        String selectedContent = mAdapter.mPendingLanguage.mLocale.getLanguage();

        final SelectContentEvent event =
                new SelectContentEvent(selectedId, selectedContent);

        Analytics.getInstance().logSelectContentEvent(event);

        // Pushes the success screen onto the backstack reached from this view's context.
        Navigator.getBackstack(getContext()).goTo(new LanguageChangedKey());
    }

    private void buildLayout() {
        // Binding comes first, so mRecycler and the click handlers are attached before the
        // recycler is configured below.
        ViewLayoutBinder.bind(R.layout.settings_language_layout, this);

        setOrientation(LinearLayout.VERTICAL);

        // Skipped in the layout editor, so no adapter, language data or divider is loaded there.
        if (!isInEditMode()) {

            final DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                                                                        R.drawable.shape_settings_language_divider));

            mAdapter = new LanguageAdapter(getContext());

            mRecycler.setAdapter(mAdapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                                                               LinearLayoutManager.VERTICAL, false));
            mRecycler.addItemDecoration(dividerItemDecoration);
            // Tells the recycler that its own size doesn't depend on the adapter contents, which
            // stay the same list of languages.
            mRecycler.setHasFixedSize(true);
        }
    }

    /**
     * mPendingLanguage is the pending, unsaved selection. It starts from the saved user language on
     * the first bind.
     */
    private static class LanguageAdapter extends RecyclerView.Adapter {

        /**
         * Read once at construction; the list order is the row order.
         */
        private final List<Language> mLanguages;

        private Language mPendingLanguage;

        LanguageAdapter(Context context) {
            mLanguages = SupportedLanguagesFactory.getSupportedLanguages(context)
                    .getSupportedLanguages();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                          final int viewType) {

            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            final View view = inflater.inflate(R.layout.settings_language_item, parent, false);

            // Anonymous subclass because RecyclerView.ViewHolder is abstract. Child views are
            // looked up by id on each bind rather than cached in the holder.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final View view = holder.itemView;
            final Language language = mLanguages.get(position);
            // The listener captures this row's language, so a recycled view gets a fresh listener
            // pointing at its new language on every bind.
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mPendingLanguage = language;
                    // Rebinds every row, so each indicator's selected state is recomputed against
                    // the new pending choice.
                    LanguageAdapter.this.notifyDataSetChanged();
                }
            };

            final Resources resources = view.getResources();

            final TextView title = ((TextView) view.findViewById(R.id.settings_language_item_title));
            title.setText(resources.getString(language.mTitle));

            final TextView subtitle = ((TextView) view.findViewById(R.id.settings_language_item_subtitle));
            subtitle.setText(resources.getString(language.mSubtitle));

            // Seeded from the saved user language only on the first bind. After that only clicks
            // change it, so rebinding keeps an unsaved choice.
            if (mPendingLanguage == null) {
                mPendingLanguage = LocaleHelper.getUserLanguage(view.getContext());
            }

            final LanguageIndicator indicator =
                    (LanguageIndicator) view.findViewById(R.id.settings_language_selected);

            // The indicator gets the listener too, because once it has its own click listener it
            // handles taps on itself, and the row's listener would not fire for them.
            indicator.setOnClickListener(listener);
            // Locale.equals compares language, country and variant, so for example en and en_US do
            // not match.
            indicator.setSelected(mPendingLanguage.mLocale.equals(language.mLocale));

            view.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return mLanguages.size();
        }
    }
}
