/*
 * Describes one navigation screen by returning its layout resource and its screen id, component
 * and name string resources. It is annotated @Parcel so it can travel through its wrapper, which
 * carries only the animation flag inherited from LayoutKey.
 */
package com.jaldatro.veon.sdk.finance.auto.create.success;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;

import org.parceler.Parcel;

@Parcel
public class CreateAutoTopUpSuccessKey extends TopUpScopeKey {

    @Override
    public int layout() {
        return R.layout.selfcare_topup_auto_create_success_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_auto_create_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_auto_create_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_auto_create_success_name;
    }
}
