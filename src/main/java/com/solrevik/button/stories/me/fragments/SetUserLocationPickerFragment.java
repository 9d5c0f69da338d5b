/*
 * Full-screen dialog where the user edits a location as a country and a city. It is prefilled from
 * a "City, Country" string passed in the arguments, and it reports the result on the default
 * EventBus when the user leaves. onViewCreated loads the country list for the device locale,
 * splits the current location across the two fields, and routes both toolbar actions and the back
 * key to onBackNavigation. onBackNavigation posts BEUserLocationChanged with the trimmed city and
 * country texts and then dismisses the dialog. The toolbar subscription lives from onViewCreated
 * to onDestroyView.
 */
package com.solrevik.button.stories.me.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.usersettings.BEUserLocationChanged;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.me.adapters.CountriesArrayAdapter;
import com.solrevik.button.utils.country.CountryHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class SetUserLocationPickerFragment extends BaseDialogFragment {

    private final static String CURRENT_LOCATION = "CURRENT_LOCATION";

    @BindView(R.id.veon_toolbar) VeonSimpleToolbar veonToolbar;
    @BindView(R.id.country_picker) AutoCompleteTextView countryPicker;
    @BindView(R.id.city_picker) AutoCompleteTextView cityPicker;

    /**
     * Filled in onViewCreated before setCurrentLocation runs, because that method searches this
     * list for a country name.
     */
    private ArrayList<CountryHelper.Country> countryArrayList;

    @Nullable private Subscription toolbarSubscription;

    /**
     * currentLocation should not be null, since onViewCreated calls toString on the value read
     * back from the arguments.
     */
    public static SetUserLocationPickerFragment newInstance(CharSequence currentLocation) {
        SetUserLocationPickerFragment fragment = new SetUserLocationPickerFragment();
        fragment.setFullscreen(true);
        Bundle args = new Bundle();
        args.putCharSequence(CURRENT_LOCATION, currentLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the frameless full-screen style is in place before the dialog is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.ButtonFullscreenFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_location, container, false);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getCurrentLocale() {
        // From API 24 (N) on, configuration holds a locale list whose first entry is the primary
        // locale. Older releases expose only the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Locale current = getCurrentLocale();

        // Must come before setCurrentLocation, which iterates countryArrayList.
        countryArrayList = CountryHelper.getListOfCountries(current);

        String currentLocation = getArguments().getCharSequence(CURRENT_LOCATION).toString();

        setCurrentLocation(currentLocation);

        // Every toolbar action, whatever its type, goes through onBackNavigation, so any toolbar
        // action saves the location and closes the dialog.
        toolbarSubscription = veonToolbar.getActions().subscribe(
            new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
                @Override
                public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                    onBackNavigation();
                }
            });

        ArrayAdapter adapter = new CountriesArrayAdapter(getActivity(),
            R.layout.country_item, countryArrayList);
        countryPicker.setAdapter(adapter);
        // A threshold of 1 shows country suggestions after the first typed character.
        countryPicker.setThreshold(1);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the ACTION_UP half of the back press is consumed. Returning true there
                // stops the dialog from handling that back press itself, so the location is posted
                // before dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackNavigation();
                    result = true;
                }
                return result;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the subscription made in onViewCreated, which ties it to the view's lifetime.
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    /**
     * Example: "Oslo, Norway" splits on ", " into ["Oslo", "Norway"], which sets country "Norway"
     * and city "Oslo". With three or more parts, only the first two are used. A single part such
     * as "norway" is matched case-insensitively against country names; a match fills the country
     * field with the list's own spelling. A single part such as "Bergen" that matches no country
     * goes into the city field.
     */
    private void setCurrentLocation(String currentLocation) {
        String[] locationArr = currentLocation.split(", ");
        if(locationArr.length > 1) {
            countryPicker.setText(locationArr[1]);
            cityPicker.setText(locationArr[0]);
        } else {
            String country = locationArr[0].toLowerCase();
            boolean countryFound = false;
            Iterator<CountryHelper.Country> it = countryArrayList.iterator();
            // The loop stops at the first matching country.
            while(it.hasNext() && !countryFound) {
               CountryHelper.Country c = it.next();
               if(c.countryName.toLowerCase().equals(country)) {
                   countryPicker.setText(c.countryName);
                   countryFound = true;
               }
            }

            if(!countryFound) {
                cityPicker.setText(locationArr[0]);
            }
        }
    }

    public void onBackNavigation() {
        // Both texts are trimmed, and an empty field is sent as an empty string. The event is
        // posted before dismiss.
        EventBus.getDefault().post(
            new BEUserLocationChanged(cityPicker.getText().toString().trim(),
                countryPicker.getText().toString().trim()));
        getDialog().dismiss();
    }
}
