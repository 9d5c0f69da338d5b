/*
 * Declares the Dagger subcomponent whose inject method fills the @Inject fields of a
 * PasswordEntryLayout; instances come from its nested builder.
 */
package com.jaldatro.veon.sdk.widget.password;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;

import dagger.Subcomponent;

@Subcomponent
public interface PasswordComponent extends VeonComponent {
    /**
     * Must be called before the layout is attached, since attaching uses the injected presenter.
     */
    void inject(PasswordEntryLayout widget);

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<PasswordComponent> {

        PasswordComponent build();
    }
}
