/*
 * Dagger subcomponent built from SpotlightModule that injects SearchProvider and
 * AppIndexingUpdateService and exposes the ContactsIndexer for direct lookup.
 */
package com.solvarel.spotlight;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;

import dagger.Subcomponent;

@Subcomponent(modules = {SpotlightModule.class})
public interface SpotlightComponent extends VeonComponent {
    void inject(@NonNull SearchProvider searchProvider);

    void inject(@NonNull AppIndexingUpdateService appIndexingUpdateService);

    ContactsIndexer contactsIndexer();
}
