/*
 * Builds and caches two localized country lists for phone-number entry. One is a full list of
 * countries with dial codes and two-letter codes. The other is a shorter list of operating
 * countries, whose entries depend on the build flavour reported by BuildProvider. The constructor
 * fills both caches at once through updateCountries, which records the application language first
 * and then resolves every display name from string resources. Each synchronized getter rebuilds
 * both lists when its own cache is empty or the recorded language fails the match check, then
 * returns a fresh mutable copy, so callers never change the cached unmodifiable lists.
 */
package com.jaldatro.veon.sdk.localisation.countries;

import android.content.Context;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Implements CountryRepository by keeping both lists in memory for the life of the instance. The
 * class is final and all its state is private, so the cache changes only through updateCountries,
 * which is called from the constructor and from the two getters.
 */
public final class InMemoryCountryRepository implements CountryRepository {

    /**
     * Application context, kept for the repository's whole lifetime. It is the source of every
     * localized name and is also passed to each language check, so names and the check always go
     * through the same context.
     */
    @NotNull
    private final Context mAppContext;

    /**
     * Queried on every rebuild, not only at construction, because updateCountries passes it to
     * createOperatingCountries each time. If the provider keeps reporting the same build, a
     * rebuild changes only the names of the operating countries, not which countries are listed.
     */
    @NotNull
    private final BuildProvider mBuildProvider;

    /**
     * Language recorded by the last updateCountries call; it is null only until the constructor's
     * first rebuild. Both getters compare it with the current application language to decide
     * whether the cached names are stale.
     */
    private String mCurrentLanguage;

    /**
     * Cached operating-country list, an unmodifiable wrapper after the first rebuild. The empty
     * placeholder comes from the field initializer, which Java runs before the constructor body,
     * and the constructor's updateCountries call replaces it.
     */
    private List<VeonOperatingCountry> mOperatingCountries = Collections.emptyList();
    /**
     * Cached full country list, with the same lifecycle as mOperatingCountries. Both are always
     * replaced together, so they carry names resolved for the same recorded language.
     */
    private List<Country> mAllCountries = Collections.emptyList();

    /**
     * Injected constructor. Both arguments pass through Preconditions.checkNotNull, and both lists
     * are built eagerly, so every string lookup for the first build runs on the thread that
     * creates the instance.
     */
    @Inject
    public InMemoryCountryRepository(@ApplicationContext @NotNull Context context, @NotNull BuildProvider buildProvider) {
        // The null check runs before getApplicationContext is called on the argument. Storing the
        // application context rather than the injected one keeps a shorter-lived context, such as
        // an Activity, from being held by this long-lived cache.
        mAppContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
        mBuildProvider = Preconditions.checkNotNull(buildProvider, "buildProvider");
        // Must come after both fields are assigned, because updateCountries reads mAppContext and
        // mBuildProvider. Calling it earlier would pass null into both builders, since Java gives
        // unassigned final fields their default value.
        updateCountries();
    }

    /**
     * Returns the operating-country list for the current build flavour, with names resolved
     * through appContext. Every branch yields at least one entry, so the isEmpty check in
     * getOperatingCountries is true only for the initial placeholder. Each entry carries a name, a
     * dial code, a two-letter code and an Opco value; in the multi-country branches most entries
     * use Opco.UNKNOWN and only a few carry a specific constant.
     */
    @NotNull
    private static List<VeonOperatingCountry> createOperatingCountries(@NotNull Context appContext, BuildProvider buildProvider) {
        List<VeonOperatingCountry> operatingCountries;
        // The build value picks one of four fixed lists. Any value other than RUSSIA, ITALY or
        // GLOBAL falls to the default branch, so a new build constant gets the default list unless
        // a case for it is added here.
        switch (buildProvider.getBuild()) {
            // Single-entry list, left unsorted because one element has only one order.
            // Collections.singletonList is immutable, and the result is wrapped as unmodifiable
            // below in any case.
            case RUSSIA:
                operatingCountries = Collections.singletonList(new VeonOperatingCountry(appContext.getString(R.string.country_name_russia), "+7", "RU", Opco.BEELINE_RUSSIA));
                break;
            // Single-entry list like the RUSSIA case; the same country, dial code, two-letter code
            // and Opco value also appear in the default branch.
            case ITALY:
                operatingCountries = Collections.singletonList(new VeonOperatingCountry(appContext.getString(R.string.country_name_italy), "+39", "IT", Opco.WIND));
                break;
            // Entries are written in the order of their resource keys, but the displayed names
            // come from localized resources and may order differently, so the list is sorted after
            // it is built. This list has no Italy or Russia entry, unlike the default branch.
            case GLOBAL:
                operatingCountries = Arrays.asList(new VeonOperatingCountry(appContext.getString(R.string.country_name_algeria), "+213", "DZ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_armenia), "+374", "AM", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_austria), "+43", "AT", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_bangladesh), "+880", "BD", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_denmark), "+45", "DK", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_france), "+33", "FR", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_georgia), "+995", "GE", Opco.BEELINE_GEORGIA),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_germany), "+49", "DE", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_kazakhstan), "+7", "KZ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_kyrgyzstan), "+996", "KG", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_luxembourg), "+352", "LU", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_netherlands), "+31", "NL", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_norway), "+47", "NO", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_pakistan), "+92", "PK", Opco.JAZZ),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_spain), "+34", "ES", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_sweden), "+46", "SE", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_tajikistan), "+992", "TJ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_ukraine), "+380", "UA", Opco.KYIVSTAR),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_united_kingdom), "+44", "GB", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_united_states), "+1", "US", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_uzbekistan), "+998", "UZ", Opco.UNKNOWN));
                // Arrays.asList returns a fixed-size list backed by an array. It allows the
                // in-place element replacement that Collections.sort performs, although add or
                // remove would throw. The comparator sees the entries as built, with names already
                // resolved.
                Collections.sort(operatingCountries, new VeonOperatingCountriesAlphabeticalComparator());
                break;
            // Fallback list for every other build. It includes the Italy and Russia entries, with
            // the same dial codes, two-letter codes and Opco values as the single-entry branches,
            // alongside ten other countries.
            default:
                operatingCountries = Arrays.asList(new VeonOperatingCountry(appContext.getString(R.string.country_name_algeria), "+213", "DZ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_armenia), "+374", "AM", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_bangladesh), "+880", "BD", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_georgia), "+995", "GE", Opco.BEELINE_GEORGIA),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_italy), "+39", "IT", Opco.WIND),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_kazakhstan), "+7", "KZ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_kyrgyzstan), "+996", "KG", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_pakistan), "+92", "PK", Opco.JAZZ),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_russia), "+7", "RU", Opco.BEELINE_RUSSIA),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_tajikistan), "+992", "TJ", Opco.UNKNOWN),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_ukraine), "+380", "UA", Opco.KYIVSTAR),
                        new VeonOperatingCountry(appContext.getString(R.string.country_name_uzbekistan), "+998", "UZ", Opco.UNKNOWN));
                // Sorted for the same reason as the GLOBAL list: the literal order follows
                // resource keys, not the translated names that were just resolved.
                Collections.sort(operatingCountries, new VeonOperatingCountriesAlphabeticalComparator());
                break;
        }
        // The wrapper makes the cached list read-only for any code that reads the field. The
        // getters still return copies, so callers never receive this wrapper itself.
        return Collections.unmodifiableList(operatingCountries);
    }

    /**
     * Builds the full country list, independent of the build flavour. Dial codes are display
     * strings, and some include a hyphenated area part such as +1-684 or +44-1481, so they cannot
     * be read as plain integers. Several codes repeat: +1 for Canada and the United States, +61
     * for Australia, Christmas Island and the Cocos Islands, and +7 for Kazakhstan and Russia. A
     * lookup by dial code alone can therefore match more than one entry, while the two-letter code
     * tells them apart.
     */
    @NotNull
    private static List<Country> createAllCountriesList(@NotNull Context appContext) {
        // Each entry resolves its name with its own getString call, so every rebuild performs one
        // resource lookup per country. This is the bulk of the work done after a language change,
        // and it runs inside whichever getter triggered the rebuild.
        final List<Country> allCountries = Arrays.asList(new Country(appContext.getString(R.string.country_name_afghanistan), "+93", "AF"),
                new Country(appContext.getString(R.string.country_name_albania), "+355", "AL"),
                new Country(appContext.getString(R.string.country_name_algeria), "+213", "DZ"),
                new Country(appContext.getString(R.string.country_name_american_samoa), "+1-684", "AS"),
                new Country(appContext.getString(R.string.country_name_andorra), "+376", "AD"),
                new Country(appContext.getString(R.string.country_name_angola), "+244", "AO"),
                new Country(appContext.getString(R.string.country_name_anguilla), "+1-264", "AI"),
                new Country(appContext.getString(R.string.country_name_antarctica), "+672", "AQ"),
                new Country(appContext.getString(R.string.country_name_antigua_and_barbuda), "+1-268", "AG"),
                new Country(appContext.getString(R.string.country_name_argentina), "+54", "AR"),
                new Country(appContext.getString(R.string.country_name_armenia), "+374", "AM"),
                new Country(appContext.getString(R.string.country_name_aruba), "+297", "AW"),
                new Country(appContext.getString(R.string.country_name_australia), "+61", "AU"),
                new Country(appContext.getString(R.string.country_name_austria), "+43", "AT"),
                new Country(appContext.getString(R.string.country_name_azerbaijan), "+994", "AZ"),
                new Country(appContext.getString(R.string.country_name_bahamas), "+1-242", "BS"),
                new Country(appContext.getString(R.string.country_name_bahrain), "+973", "BH"),
                new Country(appContext.getString(R.string.country_name_bangladesh), "+880", "BD"),
                new Country(appContext.getString(R.string.country_name_barbados), "+1-246", "BB"),
                new Country(appContext.getString(R.string.country_name_belarus), "+375", "BY"),
                new Country(appContext.getString(R.string.country_name_belgium), "+32", "BE"),
                new Country(appContext.getString(R.string.country_name_belize), "+501", "BZ"),
                new Country(appContext.getString(R.string.country_name_benin), "+229", "BJ"),
                new Country(appContext.getString(R.string.country_name_bermuda), "+1-441", "BM"),
                new Country(appContext.getString(R.string.country_name_bhutan), "+975", "BT"),
                new Country(appContext.getString(R.string.country_name_bolivia), "+591", "BO"),
                new Country(appContext.getString(R.string.country_name_bosnia_and_herzegovina), "+387", "BA"),
                new Country(appContext.getString(R.string.country_name_botswana), "+267", "BW"),
                new Country(appContext.getString(R.string.country_name_brazil), "+55", "BR"),
                new Country(appContext.getString(R.string.country_name_british_indian_ocean_territory), "+246", "IO"),
                new Country(appContext.getString(R.string.country_name_british_virgin_islands), "+1-284", "VG"),
                new Country(appContext.getString(R.string.country_name_brunei), "+673", "BN"),
                new Country(appContext.getString(R.string.country_name_bulgaria), "+359", "BG"),
                new Country(appContext.getString(R.string.country_name_burkina_faso), "+226", "BF"),
                new Country(appContext.getString(R.string.country_name_burundi), "+257", "BI"),
                new Country(appContext.getString(R.string.country_name_cambodia), "+855", "KH"),
                new Country(appContext.getString(R.string.country_name_cameroon), "+237", "CM"),
                new Country(appContext.getString(R.string.country_name_canada), "+1", "CA"),
                new Country(appContext.getString(R.string.country_name_cape_verde), "+238", "CV"),
                new Country(appContext.getString(R.string.country_name_cayman_islands), "+1-345", "KY"),
                new Country(appContext.getString(R.string.country_name_central_african_republic), "+236", "CF"),
                new Country(appContext.getString(R.string.country_name_chad), "+235", "TD"),
                new Country(appContext.getString(R.string.country_name_chile), "+56", "CL"),
                new Country(appContext.getString(R.string.country_name_china), "+86", "CN"),
                new Country(appContext.getString(R.string.country_name_christmas_island), "+61", "CX"),
                new Country(appContext.getString(R.string.country_name_cocos_islands), "+61", "CC"),
                new Country(appContext.getString(R.string.country_name_colombia), "+57", "CO"),
                new Country(appContext.getString(R.string.country_name_comoros), "+269", "KM"),
                new Country(appContext.getString(R.string.country_name_cook_islands), "+682", "CK"),
                new Country(appContext.getString(R.string.country_name_costa_rica), "+506", "CR"),
                new Country(appContext.getString(R.string.country_name_croatia), "+385", "HR"),
                new Country(appContext.getString(R.string.country_name_cuba), "+53", "CU"),
                new Country(appContext.getString(R.string.country_name_curacao), "+599", "CW"),
                new Country(appContext.getString(R.string.country_name_cyprus), "+357", "CY"),
                new Country(appContext.getString(R.string.country_name_czech_republic), "+420", "CZ"),
                new Country(appContext.getString(R.string.country_name_democratic_republic_of_the_congo), "+243", "CD"),
                new Country(appContext.getString(R.string.country_name_denmark), "+45", "DK"),
                new Country(appContext.getString(R.string.country_name_djibouti), "+253", "DJ"),
                new Country(appContext.getString(R.string.country_name_dominica), "+1-767", "DM"),
                new Country(appContext.getString(R.string.country_name_dominican_republic), "+1-809", "DO"),
                new Country(appContext.getString(R.string.country_name_east_timor), "+670", "TL"),
                new Country(appContext.getString(R.string.country_name_ecuador), "+593", "EC"),
                new Country(appContext.getString(R.string.country_name_egypt), "+20", "EG"),
                new Country(appContext.getString(R.string.country_name_el_salvador), "+503", "SV"),
                new Country(appContext.getString(R.string.country_name_equatorial_guinea), "+240", "GQ"),
                new Country(appContext.getString(R.string.country_name_eritrea), "+291", "ER"),
                new Country(appContext.getString(R.string.country_name_estonia), "+372", "EE"),
                new Country(appContext.getString(R.string.country_name_ethiopia), "+251", "ET"),
                new Country(appContext.getString(R.string.country_name_falkland_islands), "+500", "FK"),
                new Country(appContext.getString(R.string.country_name_faroe_islands), "+298", "FO"),
                new Country(appContext.getString(R.string.country_name_fiji), "+679", "FJ"),
                new Country(appContext.getString(R.string.country_name_finland), "+358", "FI"),
                new Country(appContext.getString(R.string.country_name_france), "+33", "FR"),
                new Country(appContext.getString(R.string.country_name_french_polynesia), "+689", "PF"),
                new Country(appContext.getString(R.string.country_name_gabon), "+241", "GA"),
                new Country(appContext.getString(R.string.country_name_gambia), "+220", "GM"),
                new Country(appContext.getString(R.string.country_name_georgia), "+995", "GE"),
                new Country(appContext.getString(R.string.country_name_germany), "+49", "DE"),
                new Country(appContext.getString(R.string.country_name_ghana), "+233", "GH"),
                new Country(appContext.getString(R.string.country_name_gibraltar), "+350", "GI"),
                new Country(appContext.getString(R.string.country_name_greece), "+30", "GR"),
                new Country(appContext.getString(R.string.country_name_greenland), "+299", "GL"),
                new Country(appContext.getString(R.string.country_name_grenada), "+1-473", "GD"),
                new Country(appContext.getString(R.string.country_name_guam), "+1-671", "GU"),
                new Country(appContext.getString(R.string.country_name_guatemala), "+502", "GT"),
                new Country(appContext.getString(R.string.country_name_guernsey), "+44-1481", "GG"),
                new Country(appContext.getString(R.string.country_name_guinea), "+224", "GN"),
                new Country(appContext.getString(R.string.country_name_guinea_bissau), "+245", "GW"),
                new Country(appContext.getString(R.string.country_name_guyana), "+592", "GY"),
                new Country(appContext.getString(R.string.country_name_haiti), "+509", "HT"),
                new Country(appContext.getString(R.string.country_name_honduras), "+504", "HN"),
                new Country(appContext.getString(R.string.country_name_hong_kong), "+852", "HK"),
                new Country(appContext.getString(R.string.country_name_hungary), "+36", "HU"),
                new Country(appContext.getString(R.string.country_name_iceland), "+354", "IS"),
                new Country(appContext.getString(R.string.country_name_india), "+91", "IN"),
                new Country(appContext.getString(R.string.country_name_indonesia), "+62", "ID"),
                new Country(appContext.getString(R.string.country_name_iran), "+98", "IR"),
                new Country(appContext.getString(R.string.country_name_iraq), "+964", "IQ"),
                new Country(appContext.getString(R.string.country_name_ireland), "+353", "IE"),
                new Country(appContext.getString(R.string.country_name_isle_of_man), "+44-1624", "IM"),
                new Country(appContext.getString(R.string.country_name_israel), "+972", "IL"),
                new Country(appContext.getString(R.string.country_name_italy), "+39", "IT"),
                new Country(appContext.getString(R.string.country_name_ivory_coast), "+225", "CI"),
                new Country(appContext.getString(R.string.country_name_jamaica), "+1-876", "JM"),
                new Country(appContext.getString(R.string.country_name_japan), "+81", "JP"),
                new Country(appContext.getString(R.string.country_name_jersey), "+44-1534", "JE"),
                new Country(appContext.getString(R.string.country_name_jordan), "+962", "JO"),
                new Country(appContext.getString(R.string.country_name_kazakhstan), "+7", "KZ"),
                new Country(appContext.getString(R.string.country_name_kenya), "+254", "KE"),
                new Country(appContext.getString(R.string.country_name_kiribati), "+686", "KI"),
                new Country(appContext.getString(R.string.country_name_kosovo), "+383", "XK"),
                new Country(appContext.getString(R.string.country_name_kuwait), "+965", "KW"),
                new Country(appContext.getString(R.string.country_name_kyrgyzstan), "+996", "KG"),
                new Country(appContext.getString(R.string.country_name_laos), "+856", "LA"),
                new Country(appContext.getString(R.string.country_name_latvia), "+371", "LV"),
                new Country(appContext.getString(R.string.country_name_lebanon), "+961", "LB"),
                new Country(appContext.getString(R.string.country_name_lesotho), "+266", "LS"),
                new Country(appContext.getString(R.string.country_name_liberia), "+231", "LR"),
                new Country(appContext.getString(R.string.country_name_libya), "+218", "LY"),
                new Country(appContext.getString(R.string.country_name_liechtenstein), "+423", "LI"),
                new Country(appContext.getString(R.string.country_name_lithuania), "+370", "LT"),
                new Country(appContext.getString(R.string.country_name_luxembourg), "+352", "LU"),
                new Country(appContext.getString(R.string.country_name_macau), "+853", "MO"),
                new Country(appContext.getString(R.string.country_name_macedonia), "+389", "MK"),
                new Country(appContext.getString(R.string.country_name_madagascar), "+261", "MG"),
                new Country(appContext.getString(R.string.country_name_malawi), "+265", "MW"),
                new Country(appContext.getString(R.string.country_name_malaysia), "+60", "MY"),
                new Country(appContext.getString(R.string.country_name_maldives), "+960", "MV"),
                new Country(appContext.getString(R.string.country_name_mali), "+223", "ML"),
                new Country(appContext.getString(R.string.country_name_malta), "+356", "MT"),
                new Country(appContext.getString(R.string.country_name_marshall_islands), "+692", "MH"),
                new Country(appContext.getString(R.string.country_name_mauritania), "+222", "MR"),
                new Country(appContext.getString(R.string.country_name_mauritius), "+230", "MU"),
                new Country(appContext.getString(R.string.country_name_mayotte), "+262", "YT"),
                new Country(appContext.getString(R.string.country_name_mexico), "+52", "MX"),
                new Country(appContext.getString(R.string.country_name_micronesia), "+691", "FM"),
                new Country(appContext.getString(R.string.country_name_moldova), "+373", "MD"),
                new Country(appContext.getString(R.string.country_name_monaco), "+377", "MC"),
                new Country(appContext.getString(R.string.country_name_mongolia), "+976", "MN"),
                new Country(appContext.getString(R.string.country_name_montenegro), "+382", "ME"),
                new Country(appContext.getString(R.string.country_name_montserrat), "+1-664", "MS"),
                new Country(appContext.getString(R.string.country_name_morocco), "+212", "MA"),
                new Country(appContext.getString(R.string.country_name_mozambique), "+258", "MZ"),
                new Country(appContext.getString(R.string.country_name_myanmar), "+95", "MM"),
                new Country(appContext.getString(R.string.country_name_namibia), "+264", "NA"),
                new Country(appContext.getString(R.string.country_name_nauru), "+674", "NR"),
                new Country(appContext.getString(R.string.country_name_nepal), "+977", "NP"),
                new Country(appContext.getString(R.string.country_name_netherlands), "+31", "NL"),
                new Country(appContext.getString(R.string.country_name_netherlands_antilles), "+599", "AN"),
                new Country(appContext.getString(R.string.country_name_new_caledonia), "+687", "NC"),
                new Country(appContext.getString(R.string.country_name_new_zealand), "+64", "NZ"),
                new Country(appContext.getString(R.string.country_name_nicaragua), "+505", "NI"),
                new Country(appContext.getString(R.string.country_name_niger), "+227", "NE"),
                new Country(appContext.getString(R.string.country_name_nigeria), "+234", "NG"),
                new Country(appContext.getString(R.string.country_name_niue), "+683", "NU"),
                new Country(appContext.getString(R.string.country_name_north_korea), "+850", "KP"),
                new Country(appContext.getString(R.string.country_name_northern_mariana_islands), "+1-670", "MP"),
                new Country(appContext.getString(R.string.country_name_norway), "+47", "NO"),
                new Country(appContext.getString(R.string.country_name_oman), "+968", "OM"),
                new Country(appContext.getString(R.string.country_name_pakistan), "+92", "PK"),
                new Country(appContext.getString(R.string.country_name_palau), "+680", "PW"),
                new Country(appContext.getString(R.string.country_name_palestine), "+970", "PS"),
                new Country(appContext.getString(R.string.country_name_panama), "+507", "PA"),
                new Country(appContext.getString(R.string.country_name_papua_new_guinea), "+675", "PG"),
                new Country(appContext.getString(R.string.country_name_paraguay), "+595", "PY"),
                new Country(appContext.getString(R.string.country_name_peru), "+51", "PE"),
                new Country(appContext.getString(R.string.country_name_philippines), "+63", "PH"),
                new Country(appContext.getString(R.string.country_name_pitcairn), "+64", "PN"),
                new Country(appContext.getString(R.string.country_name_poland), "+48", "PL"),
                new Country(appContext.getString(R.string.country_name_portugal), "+351", "PT"),
                new Country(appContext.getString(R.string.country_name_puerto_rico), "+1-787", "PR"),
                new Country(appContext.getString(R.string.country_name_qatar), "+974", "QA"),
                new Country(appContext.getString(R.string.country_name_republic_of_the_congo), "+242", "CG"),
                new Country(appContext.getString(R.string.country_name_reunion), "+262", "RE"),
                new Country(appContext.getString(R.string.country_name_romania), "+40", "RO"),
                new Country(appContext.getString(R.string.country_name_russia), "+7", "RU"),
                new Country(appContext.getString(R.string.country_name_rwanda), "+250", "RW"),
                new Country(appContext.getString(R.string.country_name_saint_barthelemy), "+590", "BL"),
                new Country(appContext.getString(R.string.country_name_saint_helena), "+290", "SH"),
                new Country(appContext.getString(R.string.country_name_saint_kitts_and_nevis), "+1-869", "KN"),
                new Country(appContext.getString(R.string.country_name_saint_lucia), "+1-758", "LC"),
                new Country(appContext.getString(R.string.country_name_saint_martin), "+590", "MF"),
                new Country(appContext.getString(R.string.country_name_saint_pierre_and_miquelon), "+508", "PM"),
                new Country(appContext.getString(R.string.country_name_saint_vincent_and_the_grenadines), "+1-784", "VC"),
                new Country(appContext.getString(R.string.country_name_samoa), "+685", "WS"),
                new Country(appContext.getString(R.string.country_name_san_marino), "+378", "SM"),
                new Country(appContext.getString(R.string.country_name_sao_tome_and_principe), "+239", "ST"),
                new Country(appContext.getString(R.string.country_name_saudi_arabia), "+966", "SA"),
                new Country(appContext.getString(R.string.country_name_senegal), "+221", "SN"),
                new Country(appContext.getString(R.string.country_name_serbia), "+381", "RS"),
                new Country(appContext.getString(R.string.country_name_seychelles), "+248", "SC"),
                new Country(appContext.getString(R.string.country_name_sierra_leone), "+232", "SL"),
                new Country(appContext.getString(R.string.country_name_singapore), "+65", "SG"),
                new Country(appContext.getString(R.string.country_name_sint_maarten), "+1-721", "SX"),
                new Country(appContext.getString(R.string.country_name_slovakia), "+421", "SK"),
                new Country(appContext.getString(R.string.country_name_slovenia), "+386", "SI"),
                new Country(appContext.getString(R.string.country_name_solomon_islands), "+677", "SB"),
                new Country(appContext.getString(R.string.country_name_somalia), "+252", "SO"),
                new Country(appContext.getString(R.string.country_name_south_africa), "+27", "ZA"),
                new Country(appContext.getString(R.string.country_name_south_korea), "+82", "KR"),
                new Country(appContext.getString(R.string.country_name_south_sudan), "+211", "SS"),
                new Country(appContext.getString(R.string.country_name_spain), "+34", "ES"),
                new Country(appContext.getString(R.string.country_name_sri_lanka), "+94", "LK"),
                new Country(appContext.getString(R.string.country_name_sudan), "+249", "SD"),
                new Country(appContext.getString(R.string.country_name_suriname), "+597", "SR"),
                new Country(appContext.getString(R.string.country_name_svalbard_and_jan_mayen), "+47", "SJ"),
                new Country(appContext.getString(R.string.country_name_swaziland), "+268", "SZ"),
                new Country(appContext.getString(R.string.country_name_sweden), "+46", "SE"),
                new Country(appContext.getString(R.string.country_name_switzerland), "+41", "CH"),
                new Country(appContext.getString(R.string.country_name_syria), "+963", "SY"),
                new Country(appContext.getString(R.string.country_name_taiwan), "+886", "TW"),
                new Country(appContext.getString(R.string.country_name_tajikistan), "+992", "TJ"),
                new Country(appContext.getString(R.string.country_name_tanzania), "+255", "TZ"),
                new Country(appContext.getString(R.string.country_name_thailand), "+66", "TH"),
                new Country(appContext.getString(R.string.country_name_togo), "+228", "TG"),
                new Country(appContext.getString(R.string.country_name_tokelau), "+690", "TK"),
                new Country(appContext.getString(R.string.country_name_tonga), "+676", "TO"),
                new Country(appContext.getString(R.string.country_name_trinidad_and_tobago), "+1-868", "TT"),
                new Country(appContext.getString(R.string.country_name_tunisia), "+216", "TN"),
                new Country(appContext.getString(R.string.country_name_turkey), "+90", "TR"),
                new Country(appContext.getString(R.string.country_name_turkmenistan), "+993", "TM"),
                new Country(appContext.getString(R.string.country_name_turks_and_caicos_islands), "+1-649", "TC"),
                new Country(appContext.getString(R.string.country_name_tuvalu), "+688", "TV"),
                new Country(appContext.getString(R.string.country_name_u_s_virgin_islands), "+1-340", "VI"),
                new Country(appContext.getString(R.string.country_name_uganda), "+256", "UG"),
                new Country(appContext.getString(R.string.country_name_ukraine), "+380", "UA"),
                new Country(appContext.getString(R.string.country_name_united_arab_emirates), "+971", "AE"),
                new Country(appContext.getString(R.string.country_name_united_kingdom), "+44", "GB"),
                new Country(appContext.getString(R.string.country_name_united_states), "+1", "US"),
                new Country(appContext.getString(R.string.country_name_uruguay), "+598", "UY"),
                new Country(appContext.getString(R.string.country_name_uzbekistan), "+998", "UZ"),
                new Country(appContext.getString(R.string.country_name_vanuatu), "+678", "VU"),
                new Country(appContext.getString(R.string.country_name_vatican), "+379", "VA"),
                new Country(appContext.getString(R.string.country_name_venezuela), "+58", "VE"),
                new Country(appContext.getString(R.string.country_name_vietnam), "+84", "VN"),
                new Country(appContext.getString(R.string.country_name_wallis_and_futuna), "+681", "WF"),
                new Country(appContext.getString(R.string.country_name_western_sahara), "+212", "EH"),
                new Country(appContext.getString(R.string.country_name_yemen), "+967", "YE"),
                new Country(appContext.getString(R.string.country_name_zambia), "+260", "ZM"),
                new Country(appContext.getString(R.string.country_name_zimbabwe), "+263", "ZW"));
        // Sorts the fixed-size array-backed list in place. The literal order follows resource
        // keys, while names resolved in another language can sort differently, so the sort has to
        // run after every rebuild.
        Collections.sort(allCountries, new AlphabeticalComparator());
        // Only the wrapper reaches the field; the backing list created by Arrays.asList is not
        // kept anywhere else, so nothing can reorder the cache after this point.
        return Collections.unmodifiableList(allCountries);
    }

    /**
     * Returns a mutable copy of the full list, rebuilding both caches first when needed. This
     * method and getOperatingCountries are synchronized on the instance, so a rebuild and a read
     * never interleave, and a caller cannot see the new language recorded while the lists still
     * hold the old names.
     */
    @Override
    @NotNull
    public synchronized List<Country> getAllCountries() {
        // Worked case: the lists were built while one language was recorded, then the app switches
        // language. The next call fails the match check and calls updateCountries, which records
        // the new language and rebuilds both lists. A later getOperatingCountries call then passes
        // the check and reuses the list rebuilt here. The isEmpty half matters only for the
        // placeholder, because a rebuilt full list is never empty.
        if (mAllCountries.isEmpty() || !LocaleHelper.isLanguageMatchesApplicationLanguage(mAppContext, mCurrentLanguage)) {
            updateCountries();
        }
        // A shallow copy: the caller may add, remove or reorder items without touching the cache,
        // but the Country objects themselves are shared with the cached list.
        return new ArrayList<>(mAllCountries);
    }

    /**
     * Returns a mutable copy of the operating-country list. It uses the same lock and the same
     * staleness rule as getAllCountries, and a rebuild started here also refreshes the full list.
     */
    @Override
    @NotNull
    public synchronized List<VeonOperatingCountry> getOperatingCountries() {
        // The isEmpty half is true only for the placeholder, because every branch of
        // createOperatingCountries returns at least one entry. The language half decides every
        // later rebuild.
        if (mOperatingCountries.isEmpty() || !LocaleHelper.isLanguageMatchesApplicationLanguage(mAppContext, mCurrentLanguage)) {
            updateCountries();
        }
        // A shallow copy, so callers may modify the list without affecting mOperatingCountries,
        // while the entries themselves stay shared with the cache.
        return new ArrayList<>(mOperatingCountries);
    }

    /**
     * Rebuilds both caches together, so the two lists always carry names from the same recorded
     * language. It is called from the constructor and from either getter while that getter holds
     * the instance lock. It takes no lock itself, so any new caller must hold the lock too.
     */
    private void updateCountries() {
        // The language is recorded before the lists are rebuilt, so the getters' next check
        // compares against the language these lists were built for.
        mCurrentLanguage = LocaleHelper.getApplicationLanguage(mAppContext);
        // The build flavour is read again here, so the operating entries follow whatever the
        // provider reports at the moment of each rebuild.
        mOperatingCountries = createOperatingCountries(mAppContext, mBuildProvider);
        // Replaces the reference rather than changing the old list in place. Copies already
        // returned by the getters were made from the previous list and keep its names.
        mAllCountries = createAllCountriesList(mAppContext);
    }
}
