/*
 * Dagger subcomponent through which callers obtain the InvitationService; its builder follows the
 * shared VeonComponentBuilder contract.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;

import dagger.Subcomponent;

@Subcomponent
public interface InviteComponent extends VeonComponent {
    InvitationService provideInvitationService();


    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<InviteComponent> {
        InviteComponent build();
    }
}
