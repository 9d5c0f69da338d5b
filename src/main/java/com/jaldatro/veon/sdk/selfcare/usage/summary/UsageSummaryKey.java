/*
 * Screen key for the usage summary. It names the layout resource to show and the string resources
 * for the screen's id, component and name, and it places the screen in the SUBSCRIPTIONS scope
 * group.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public final class UsageSummaryKey extends LayoutKey {

	@Override
	public int layout() {
		return R.layout.selfcare_usage_summary_key;
	}

	@Override
	public int getScreenId() {
		return R.string.selfcare_usage_summary_id;
	}

	@Override
	public int getScreenComponent() {
		return R.string.selfcare_usage_summary_category;
	}

	@Override
	public int getScreenName() {
		return R.string.selfcare_usage_summary_name;
	}

	@Override
	public ScopeGroup getScopeGroup() {
		return ScopeGroup.SUBSCRIPTIONS;
	}
}
