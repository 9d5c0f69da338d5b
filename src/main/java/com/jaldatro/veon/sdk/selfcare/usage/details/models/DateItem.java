/*
 * Holds a Date for a details row; getDate builds a new Date from the stored milliseconds on each
 * call, so callers cannot change the held instance through it.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.models;

import com.jaldatro.common.base.Preconditions;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateItem {

	@NotNull
	private final Date mDate;

	public DateItem(@NotNull Date date) {
		mDate = Preconditions.checkNotNull(date, "date");
	}

	@NotNull
	public Date getDate() {
		return new Date(mDate.getTime());
	}
}
