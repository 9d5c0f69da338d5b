package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class TopUpScopeKey extends LayoutKey {

	/**
	 * Every top-up layout key reports the FINANCE scope group.
	 */
	@Override
	public ScopeGroup getScopeGroup() {
		return ScopeGroup.FINANCE;
	}

}
