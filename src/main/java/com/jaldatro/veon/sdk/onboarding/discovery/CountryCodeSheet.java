/*
 * A bottom-sheet view that lists countries, each row showing a name and a code, and reports which
 * country the user taps. Each constructor inflates the layout and sets up the list. Dependencies
 * are injected, and the country list is built, only in onAttachedToWindow, so the list stays empty
 * until the view is first attached. A tap on a row goes through the nested adapter's click
 * listener into the PublishSubject that getSelectedItems returns. getDismisses emits clicks on the
 * cancel view.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.adapter.VerticalDividerDecoration;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.widget.Sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Contains logic for the layout of the bottom sheet dialog pop up return values.
 */
public class CountryCodeSheet extends LinearLayout implements Sheet<Country> {

    /**
     * Filled by ButterKnife.bind in inflateLayout, which is skipped in edit mode, so the field
     * stays null in the layout editor preview.
     */
    @BindView(R.id.onboarding_discovery_country_code_bottom_sheet_list)
    RecyclerView mBottomSheetRecyclerView;

    /**
     * This field and the two below are set by the injection in onAttachedToWindow, so they are
     * null until the view has been attached once.
     */
    @Inject
    CountryRepository mCountryRepository;

    @Inject
    BuildProvider mBuildProvider;

    @Inject
    CountryDetectionService mCountryDetectionService;

    /**
     * Shared with the adapter, which pushes every tapped Country into it. As a PublishSubject it
     * replays nothing, so a subscriber sees only the taps made after it subscribes.
     */
    private final PublishSubject<Country> mCountrySelectedPublishSubject;

    {
        // An instance initializer runs before any constructor body, so the subject exists under
        // all three constructors.
        mCountrySelectedPublishSubject = PublishSubject.create();
    }

    /**
     * Each constructor inflates the layout at once, so the RecyclerView is bound and has its
     * layout manager before the view is attached.
     */
    CountryCodeSheet(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    CountryCodeSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }
    CountryCodeSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Injection and list building are skipped in the layout editor preview, where isInEditMode
        // returns true.
        if (!isInEditMode()) {

            // Fills mCountryRepository, mBuildProvider and mCountryDetectionService. It must run
            // before the repository and detection service are used below.
            VeonDagger.getInstance()
                    .get(OnBoardingComponent.class)
                    .inject(this);

            List<Country> countries;

            // In a global build the list is a new ArrayList holding only the operating countries,
            // and the swap further down may reorder it.
            if (BuildProvider.isGlobalBuild(getContext())) {
                countries = new ArrayList<>();
                countries.addAll(mCountryRepository.getOperatingCountries());
            } else {

                // Otherwise the operating countries are put at the head of the full list. For
                // example, 3 operating countries and 200 countries in total give 203 rows with the
                // operating ones first. Nothing removes the operating ones from the rest of the
                // list.
                countries = mCountryRepository.getAllCountries();

                List<VeonOperatingCountry> operatingCountries = mCountryRepository.getOperatingCountries();
                countries.addAll(0, operatingCountries);

                // The decoration is given the size of the leading operating-country group, which
                // is the number of rows inserted at the head above.
                VerticalDividerDecoration verticalDividerDecoration
                        = new VerticalDividerDecoration(getContext(),
                        R.drawable.country_list_popular_item_divider, operatingCountries.size());

                // margin_4dp is read as a pixel size for the current screen density and used for
                // the divider's top and bottom padding.
                verticalDividerDecoration.setDividerTopAndBottomPaddingPx(getResources().getDimensionPixelSize(R.dimen.margin_4dp));

                mBottomSheetRecyclerView.addItemDecoration(verticalDividerDecoration);
            }

            /*
            We check if the build is global and if so we pre-populate or detect the detected country
            if detection fails then thats ok, we just don't pre-populate
            */
            if (BuildProvider.isGlobalBuild(getContext())) {

                // A null result means no country was detected, and the order is left as it is.
                Country prePopulatedCountry = mCountryDetectionService.getDetectedOperatingCountry(getContext());

                if (prePopulatedCountry != null) {
                    // The detected country is found with equals and swapped with the first row.
                    // For example, [A, B, C] with C detected becomes [C, B, A], so the old first
                    // item moves to C's old slot rather than shifting down.
                    int prepopulatedCountyIndex = countries.indexOf(prePopulatedCountry);
                    Collections.swap(countries, prepopulatedCountyIndex, 0);
                }

            }

            // The adapter gets the same list object and the same subject, so every tap reaches
            // getSelectedItems subscribers.
            BottomSheetDialogItemsAdapter adapter = new BottomSheetDialogItemsAdapter(countries, mCountrySelectedPublishSubject);
            mBottomSheetRecyclerView.setAdapter(adapter);
        }
    }


    @Override
    public Observable<Void> getDismisses() {
        // Each call looks up the cancel view by id and returns a new click Observable over it.
        return RxView.clicks(ButterKnife.findById(this, R.id.onboarding_discovery_country_code_bottom_sheet_cancel));
    }

    @Override
    public Observable<Country> getSelectedItems() {
        // Returns the subject itself rather than a copy, so every caller shares one stream.
        return mCountrySelectedPublishSubject;
    }

    private void inflateLayout() {
        // With this view as the root, the inflated layout's children are attached to this
        // LinearLayout.
        inflate(getContext(), R.layout.onboarding_discovery_country_bottom_sheet, this);
        if (!isInEditMode()) {

            // Binding needs the layout inflated just above, so this order must stay.
            ButterKnife.bind(this);

            // Declares that the RecyclerView's own size does not depend on its contents, so
            // adapter changes need not trigger a re-measure.
            mBottomSheetRecyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mBottomSheetRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Produces one row per country. The adapter is itself the click listener for every row and
     * learns which country was tapped from the row's view tag.
     */
    private static class BottomSheetDialogItemsAdapter extends RecyclerView.Adapter<BottomSheetDialogItemsAdapter.ViewHolder> implements View.OnClickListener {
        private final List<Country> mDataSet;
        private final PublishSubject<Country> mCountryPublishSubject;

        BottomSheetDialogItemsAdapter(@NonNull List<Country> dataSet, @Nullable PublishSubject<Country> countryPublishSubject) {
            // The list is required. The subject is marked nullable and is stored as given.
            mDataSet = Preconditions.checkNotNull(dataSet, "dataSet");
            mCountryPublishSubject = countryPublishSubject;
        }

        @Override
        public void onClick(View view) {
            // The tag is the Country set at the last bind, so a recycled row reports the country
            // it currently shows.
            mCountryPublishSubject.onNext(((Country) view.getTag()));
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.onboarding_discovery_country_bottom_sheet_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Country country = mDataSet.get(position);
            holder.mCountryTextView.setText(country.getName());
            holder.mCodeTextView.setText(country.getCountryCode());

            // The tag and the listener are set on every bind because holders are recycled and
            // rebound to other positions.
            holder.mTableLayout.setTag(country);
            holder.mTableLayout.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView mCountryTextView;
            TextView mCodeTextView;
            TableLayout mTableLayout;

            /**
             * The three views are looked up once per holder and reused on every rebind.
             */
            ViewHolder(View view) {
                super(view);
                mCountryTextView = (TextView) view.findViewById(R.id.onboarding_discovery_country_code_bottom_sheet_country);
                mCodeTextView = (TextView) view.findViewById(R.id.onboarding_discovery_country_code_bottom_sheet_code);
                mTableLayout = (TableLayout) view.findViewById(R.id.onboarding_discovery_country_code_bottom_sheet_list_item);
            }
        }
    }
}
