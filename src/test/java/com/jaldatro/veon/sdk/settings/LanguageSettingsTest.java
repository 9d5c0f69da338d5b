/*
 * Drives the SDK's language settings screen end to end under Robolectric, with the SDK started
 * against a local mock server. The activity is opened with the change-language intent, and a row
 * whose locale differs from the user's current choice is tapped and saved. The test then checks
 * the stored locale, the last locale emitted on the language-change stream and the new top key of
 * the back stack. It also checks the application's language after the locale update.
 */
package com.jaldatro.veon.sdk.settings;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.zhuinden.simplestack.navigator.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockWebServer;
import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageSettingsTest {

    /**
     * Only its URL is used here, as the SDK's base address; no responses are enqueued, and
     * stopServer shuts it down after each test.
     */
    private final MockWebServer mServer = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void savingAnotherLanguageChangesTheAppLocaleAndReportsIt() {
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        final List<Locale> reported = new ArrayList<>();
        // Collects every locale the language-change stream emits during the test; it is
        // unsubscribed at the end so it does not outlive the test.
        Subscription changes = LocaleHelper.languageChanges(app).subscribe(new Action1<Locale>() {
            @Override
            public void call(Locale locale) {
                reported.add(locale);
            }
        });

        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                VeonSdkActivity.getChangeLanguageIntent(app)).setup().get();
        // The change-language intent must open the language settings screen directly.
        assertTrue(SdkScreens.current(activity) instanceof LanguageSettingsLayout);

        Locale current = LocaleHelper.getUserChosenLocale(app);
        List<Language> languages = SupportedLanguagesFactory.getSupportedLanguages(app).getSupportedLanguages();
        // Picks the first supported language whose locale is not the one already chosen, so saving
        // is a real change; for example, if row 0 holds the current locale, row 1 is picked.
        int row = 0;
        while (languages.get(row).mLocale.equals(current)) {
            row++;
        }
        Locale chosen = languages.get(row).mLocale;
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.settings_language_recycler);
        // The view holder exists because setup() laid the list out; the click selects the row, and
        // the save button then applies it.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        activity.findViewById(R.id.settings_language_save).performClick();

        assertEquals(chosen, LocaleHelper.getUserChosenLocale(app));
        SdkScreens.current(activity);
        // Only the newest emission is checked, so any earlier ones do not matter.
        assertEquals(chosen, reported.get(reported.size() - 1));
        List<Object> history = Navigator.getBackstack(activity).getHistory();
        // Saving navigates on, leaving the language-changed key on top of the back stack.
        assertTrue(history.get(history.size() - 1) instanceof LanguageChangedKey);

        // The app's resources follow the chosen language.
        LocaleHelper.updateApplicationLocaleIfNeeded(app);
        assertEquals(chosen.getLanguage(), LocaleHelper.getApplicationLanguage(app));
        changes.unsubscribe();
    }
}
