/*
 * Immutable value for one selectable language: string resource ids for its title and subtitle, and
 * the locale it selects.
 */
package com.jaldatro.veon.sdk.settings;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.jaldatro.common.base.Preconditions;

import java.util.Locale;

final class Language {

    @StringRes
    final int mTitle;
    @StringRes
    final int mSubtitle;
    @NonNull
    final Locale mLocale;

    Language(@StringRes int titleRes,
             @StringRes int subtitleRes,
             @NonNull Locale locale) {
        mTitle = titleRes;
        mSubtitle = subtitleRes;
        // Only the locale goes through a not-null check; the two resource ids are stored
        // unchecked.
        mLocale = Preconditions.checkNotNull(locale, "locale");
    }
}
