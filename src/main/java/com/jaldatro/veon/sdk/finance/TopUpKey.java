/*
 * Navigation key for the top-up screen that supplies its layout and analytics screen resources. It
 * carries which tab (single or auto) to show, and that state is converted by TopUpParceler
 * whenever the key is parcelled.
 */
package com.jaldatro.veon.sdk.finance;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;
import com.jaldatro.veon.sdk.utils.parceler.TopUpParceler;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class TopUpKey extends TopUpScopeKey {

	@ParcelPropertyConverter(TopUpParceler.class)
	private TopUpState mTopUpState;

	@Override
	public int layout() {
		return R.layout.selfcare_topup_key;
	}

	@Override
	public int getScreenId() {
		return R.string.screen_selfcare_topup_id;
	}

	@Override
	public int getScreenComponent() {
		return R.string.screen_selfcare_topup_category;
	}

	@Override
	public int getScreenName() {
		return R.string.screen_selfcare_topup_name;
	}

	/**
	 * Returns null until a tab state has been set; TopUpLayout then falls back to SINGLE.
	 */
	TopUpState getTopUpState() {
		return mTopUpState;
	}

	void setTopUpState(final TopUpState topUpState) {
		mTopUpState = topUpState;
	}
}
