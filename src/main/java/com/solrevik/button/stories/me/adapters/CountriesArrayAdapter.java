/*
 * Supplies country rows to a filterable list widget, such as an auto-complete field, and shows
 * each country's name. The constructor copies the incoming list twice. countriesAll stays fixed as
 * the source to search, while countries is the visible list that getCount, getItem and getView
 * read. The filter from getFilter builds prefix matches from countriesAll. publishResults then
 * replaces the contents of countries and notifies observers, so everything the adapter displays
 * passes through that one mutable list.
 */
package com.solrevik.button.stories.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.utils.country.CountryHelper;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

public class  CountriesArrayAdapter  extends ArrayAdapter<CountryHelper.Country> {

    private final Context appContext;
    private final int layoutResourceId;
    private final List<CountryHelper.Country> countries;
    private final List<CountryHelper.Country> countriesAll;

    public CountriesArrayAdapter(final Context context, int layoutResourceId, List<CountryHelper.Country> countries) {
        super(context, layoutResourceId, countries);
        this.appContext = context;
        this.layoutResourceId = layoutResourceId;
        this.countries = new ArrayList<>(countries);
        this.countriesAll = new ArrayList<>(countries);
    }

    public int getCount() {
        return this.countries.size();
    }

    public CountryHelper.Country getItem(int index) {
        return this.countries.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same country can get a different
        // id after each filter pass.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Inflates only when no recycled row is offered; a recycled row already has the layout
            // and only its text is reset below.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(appContext);
                convertView = layoutInflater.inflate(layoutResourceId, parent, false);
            }

            CountryHelper.Country country = getItem(position);

            TextView countryName = (TextView) convertView.findViewById(R.id.country);
            countryName.setText(country.countryName);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // Gives the text put into the input field when a suggestion is chosen: the country
                // name rather than the object's toString.
                return ((CountryHelper.Country) resultValue).countryName;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults;
                // Blank or whitespace-only input yields empty results with count 0 instead of a
                // match list.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<CountryHelper.Country> countriesSuggestions = new ArrayList<>();
                    // Matching is a case-insensitive prefix test: "ge" matches "Germany" but not
                    // "Algeria". The untrimmed text is used, so a trailing space must also match.
                    String constraintLowerCase = constraint.toString().toLowerCase();
                    for (CountryHelper.Country country : countriesAll) {
                        if (country.countryName.toLowerCase().startsWith(constraintLowerCase)) {
                            countriesSuggestions.add(country);
                        }
                    }
                    filterResults = new FilterResults();
                    filterResults.values = countriesSuggestions;
                    filterResults.count = countriesSuggestions.size();
                } else {
                    filterResults = new FilterResults();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                countries.clear();
                // Only a null constraint restores the full list; a constraint that matched nothing
                // leaves the list empty.
                if (results != null && results.count > 0) {
                    countries.addAll((List<CountryHelper.Country>) results.values);
                } else if (constraint == null) {
                    countries.addAll(countriesAll);
                }
                notifyDataSetChanged();
            }
        };
    }

}
