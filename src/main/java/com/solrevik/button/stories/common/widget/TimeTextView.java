/*
 * Shows a formatted time for a given Calendar and re-renders it once a minute while the view is
 * attached. All instances share one static "current time" Calendar, which is refreshed at most
 * every 30 seconds and shifted by DateHelper's hour offset, and each format call compares the item
 * time against it. Attaching posts the refresh runnable, each refresh reposts itself, and
 * detaching or setting a null calendar removes it. setType only picks the format used at the next
 * refresh, and setCalendar must supply a time before any text is shown.
 */
package com.solrevik.button.stories.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.solrevik.button.utils.DateHelper;

import java.text.DateFormat;
import java.util.Calendar;

public class TimeTextView extends AppCompatTextView{
    /**
     * Format selectors stored in type; any other value leaves the text unchanged on refresh, but
     * the refresh still reschedules itself.
     */
    public static final int TYPE_SHORT = 0;
	public static final int TYPE_LONG = 1;
	public static final int TYPE_SINCE = 2;
	public static final int TYPE_MUTE = 3;
	public static final int TYPE_ONE_DAY = 4;

	/**
	 * Обновляем представление с текстом времени раз в минуту
	 */
	private static final int UPDATE_INTERVAL = 1000 * 60;

	private static final int SET_CURRENT_INTERVAL = 1000 * 30;

	/**
	 * Wall-clock millis of the last shared refresh; it starts at 0, so the first call always
	 * refreshes.
	 */
	private static long prevSetCurrent;

	/**
	 * Текущее время устройства
	 */
	private static Calendar currentCalendar;

	/**
	 * Время, отображаемое текстом
	 */
	private Calendar itemCalendar;

	private int type;

	private static DateFormat androidTimeFormat;

	/**
	 * Item time captured in setCalendar; getItemCalendar writes it back into the caller's Calendar
	 * before every format, so later changes to that object are undone.
	 */
	private long timeMs;

	static {
        currentCalendar = Calendar.getInstance();
    }


	public TimeTextView(Context context) {
		super(context);
		initCurrentCalendar(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCurrentCalendar(context);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCurrentCalendar(context);
	}

	private static void initCurrentCalendar(Context context) {
		if (androidTimeFormat == null)
			androidTimeFormat = android.text.format.DateFormat.getTimeFormat(context);

		// Устанавливаем текущее время не чаще раза в 30 секунд
		long now = System.currentTimeMillis();
		long delta = now - prevSetCurrent;
		// A negative delta means the device clock went backwards, so the shared time is refreshed
		// at once instead of waiting.
		if (delta < 0 || delta > SET_CURRENT_INTERVAL) {
			currentCalendar.setTimeInMillis(now);
			// Example: now 12:00 and an offset of 3 give a shared calendar reading 15:00.
			int offset = DateHelper.getTimeOffset(currentCalendar);
			currentCalendar.add(Calendar.HOUR, offset);
			prevSetCurrent = now;
		}
	}

	private Calendar getItemCalendar() {
		if (itemCalendar != null) itemCalendar.setTimeInMillis(timeMs);
		return itemCalendar;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(updateTimeRunnable);
	}

	private final Runnable updateTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Formatting is skipped when no calendar is set, and the chain then stops because only
			// doUpdateTime reposts the runnable.
			if (itemCalendar != null) updateTime();
		}
	};

	private void updateTime() {
		initCurrentCalendar(getContext());

		doUpdateTime();
	}

	private void doUpdateTime() {
		Context context = getContext().getApplicationContext();
		Calendar itemСalendar = getItemCalendar();

		switch (type) {
			case TYPE_ONE_DAY:
				this.setText(DateHelper.getTextOfDateOneDay(context, currentCalendar, itemСalendar, androidTimeFormat));
				break;

			case TYPE_LONG:
				this.setText(DateHelper.getTextOfDate(context, currentCalendar, itemСalendar));
				break;

			case TYPE_SINCE:
				this.setText(DateHelper.getRange(context, currentCalendar, itemСalendar));
				break;

			case TYPE_MUTE:
				this.setText(DateHelper.getRangeForMute(context, currentCalendar, itemСalendar));
				break;

			case TYPE_SHORT:
				this.setText(DateHelper.getTextOfDate2(context, itemСalendar.getTime(), androidTimeFormat));
				break;

			default:
				break;
		}

		// Schedules the next refresh one minute later.
		postDelayed(this.updateTimeRunnable, UPDATE_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this.updateTimeRunnable);
		super.onDetachedFromWindow();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCalendar(Calendar calendar) {
		this.itemCalendar = calendar;

		if (itemCalendar != null) {
			this.timeMs = itemCalendar.getTimeInMillis();
			doUpdateTime();
		} else {
			setText("");
			removeCallbacks(this.updateTimeRunnable);
		}
	}

}
