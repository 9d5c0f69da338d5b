/*
 * Dagger subcomponent whose one injection target is the audio playlist layout, obtained through
 * the nested Builder from its parent graph.
 */
package com.solvarel.partners.audio;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;

import dagger.Subcomponent;

@Subcomponent
public interface AudioPartnerComponent extends VeonComponent {

    void inject(AudioPlaylistLayout audioPlaylistLayout);

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<AudioPartnerComponent> {
        AudioPartnerComponent build();
    }

}
