/*
 * Entry points that send the user to top-up or offer details, depending on account state.
 */
package com.jaldatro.veon.sdk.flow;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface UserStatusRedirections {
	void goToTopup(@NotNull Context context);

	void goToOfferDetails(@NotNull Context context,@NotNull String offerId);
}
