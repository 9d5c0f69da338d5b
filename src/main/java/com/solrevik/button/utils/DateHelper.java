/*
 * Formats and parses dates for display, turning an instant into labels such as now, minutes ago,
 * yesterday, a weekday name or a full date depending on how far it is from a reference time.
 * Several formatters first shift the input by the reference calendar's zone offset in whole hours
 * (getTimeOffset), then bucket the difference with the ONE_MINUTE to ONE_WEEK thresholds. Parsing
 * and timestamp creation share one fixed server pattern, and parsing has a second pattern to fall
 * back on. The static calendar and calendar2 are shared scratch objects reused by getTextOfDate2,
 * getTextOfDate and isSameDay(long, long), so each call overwrites them. getRange, getRangeForMute
 * and getMessageHeader use Joda-Time instead of the thresholds.
 */
package com.solrevik.button.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.solrevik.button.R;
import com.jaldatro.common.timber.Timber;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class DateHelper {
	/**
	 * 'UTC' is a quoted literal, so formatting and parsing with this pattern still use the
	 * device's default time zone.
	 */
	public static final String YYYY_MM_DD_HH_MM_SS_UTC = "yyyy-MM-dd HH:mm:ss 'UTC'";
	public static final String MMMM_D_YYYY = "MMMM d, yyyy";
	public static final String EEE_D_MMM = "EEE d MMMM";
	
	public static final int MSECS_IN_SECOND = 1000;
	/**
	 * All thresholds are in milliseconds and derive from MSECS_IN_SECOND: ONE_DAY is 86,400,000
	 * and ONE_WEEK is 604,800,000.
	 */
	private static final long ONE_MINUTE = MSECS_IN_SECOND * 60;
	private static final long ONE_HOUR = ONE_MINUTE * 60;
	private static final long ONE_DAY = ONE_HOUR * 24;
	private static final long TWO_DAYS = ONE_DAY * 2;
	private static final long ONE_WEEK = 7*ONE_DAY;

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday); entry 0 of the
     * array from DateFormatSymbols is empty, and the names come from the default locale when the
     * class loads.
     */
    public static final String[] WEEKDAYS = new DateFormatSymbols().getWeekdays();
    /**
     * Shared scratch calendars mutated by getTextOfDate2, getTextOfDate and isSameDay(long, long);
     * none of those methods is synchronized, and each call overwrites what the previous one left.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final Calendar calendar2 = Calendar.getInstance();
    
    /**
     * Integer division truncates the zone plus DST offset to whole hours: at UTC+5:30 the
     * 19,800,000 ms sum gives 5, so half-hour zones lose 30 minutes.
     */
    public static int getTimeOffset(Calendar calendar) {
    	return (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60*60*1000);
    }    
    
    @SuppressLint("SimpleDateFormat")
	public synchronized static String getTimeStampForDate(Calendar date) {
        // A null date falls back to getServerCurrentTime().
        if(date == null) {
        	date = getServerCurrentTime();
        }
        int timeOffset = date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET);
        // Shifts a copy of the caller's Calendar so its local wall-clock time reads as UTC. For
        // example, 15:00 at UTC+3 prints as 12:00:00 UTC.
        Calendar shifted = (Calendar) date.clone();
        shifted.add(Calendar.MILLISECOND, -timeOffset);

        // Formats in the default zone, so the shifted wall-clock fields print unchanged, followed
        // by the literal UTC.
        DateFormat updateDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_UTC);

        return updateDateFormat.format(shifted.getTime());
    }
    
    /**
     * Adds the zone offset to a copy of date, then builds the relative label. A null date becomes
     * currentDate itself, so both are shifted and the difference is zero.
     */
    public static String getFormattedDate(Context context, Calendar date, DateFormat format, boolean showTime) {
    	Calendar currentDate = getServerCurrentTime();
    	StringBuilder stringBuilder;

    	if(date == null) {
    		date = currentDate;
    	} else {
    		date = (Calendar) date.clone();
    	}
    	// Only whole hours are added, as getTimeOffset returns; the label then compares this
    	// shifted copy against the unshifted current time.
    	int timeOffset = getTimeOffset(date);
    	date.add(Calendar.HOUR, timeOffset);
    	
    	stringBuilder = fillString(context, showTime, currentDate, date, format);

        return stringBuilder.toString();
    }

	/**
	 * Builds the label from currentDate minus date. Under two days it is yesterday, or a space and
	 * the time in format when both share a day of month; under a week it is the weekday name;
	 * otherwise the MMMM d, yyyy date. A null calendar yields an empty builder. Example: a 30-hour
	 * difference gives yesterday, a 3-day difference gives the weekday name.
	 */
	protected static StringBuilder fillString(Context context,
			boolean showTime, Calendar currentDate, Calendar date,
			DateFormat format) {
		StringBuilder stringBuilder = new StringBuilder();
		if(date != null && currentDate != null) {
			long currTime = currentDate.getTimeInMillis();
			long dateTime = date.getTimeInMillis();
    		long millisDiff = currTime - dateTime;
    		
    		// A negative difference, where date is later than currentDate, also lands in this
    		// branch and goes to the day-of-month check.
    		if(millisDiff < TWO_DAYS) {
    			if(millisDiff > ONE_DAY) {
    				stringBuilder.append(context.getString(R.string.yesterday));
    			}
    			else {  				
    				// Only the day of month is compared, not the month or year.
    				int cday = currentDate.get(Calendar.DAY_OF_MONTH);
    				int dday = date.get(Calendar.DAY_OF_MONTH);
    				
    				if (cday == dday) {
    					String timeString = format.format(date.getTime());
    					// The time text is prefixed with a space.
    					stringBuilder.append(' ').append(timeString);
    				}
    				else {
    					stringBuilder.append(context.getString(R.string.yesterday));
    				}
    			}
    		}
    		else if(millisDiff < ONE_WEEK) {
    			int day = date.get(Calendar.DAY_OF_WEEK);
    			stringBuilder.append(WEEKDAYS[day]);
    		}
    		else {
    			SimpleDateFormat sdf = new SimpleDateFormat(MMMM_D_YYYY);
    			String dateString = sdf.format(date.getTime());
    			stringBuilder.append(dateString);
    		}
    	}
		return stringBuilder;
	}

    @SuppressLint("SimpleDateFormat")
	public synchronized static Calendar getDate(String date) {
    	if(date == null || date.equals("")) {
    		return null;
    	}
    	Calendar calendar = Calendar.getInstance();

    	DateFormat updateDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_UTC);
    	try {
    		Date dateTime = updateDateFormat.parse(date);
    		calendar.setTime(dateTime);
    	} catch (ParseException e) {
    		Timber.e(e);
    		//If can't parse with normal date format parse with other format
    		DateFormat updateAlternate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    		try {
	    		Date dateTime = updateAlternate.parse(date);
	    		calendar.setTime(dateTime);
    		} catch (ParseException e1) {
    			Timber.e(e1);
    			return null;
    		}
    	}

        return calendar;
    }

    /**
     * Measures against the device clock, not getServerCurrentTime, and a null date means now. A
     * future date clamps the difference to 0, so it reads as now.
     */
    public static String getTextOfDate2(Context context, Date date, DateFormat format) {
        if(date == null) {
            date = new Date();
        }
        // The shared calendar holds now and calendar2 holds date; the branches below read both.
        calendar.setTimeInMillis(System.currentTimeMillis());

        StringBuilder result = new StringBuilder();

        long millisDiff = calendar.getTimeInMillis() - date.getTime();
        if(millisDiff < 0) {
            millisDiff = 0;
        }

        calendar2.setTime(date);
        if(millisDiff < TWO_DAYS) {
            // Example on the same day of month: 150,000 ms gives 2 minutes and mins_ago, 60,000 ms
            // gives one_min_ago, and anything under 60,000 ms gives now.
            if(millisDiff < ONE_DAY && (calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH))){
                if(millisDiff < ONE_HOUR) {
                    int minutes = (int)(millisDiff/ONE_MINUTE);
                    if(minutes == 0) {
                        result.append(context.getString(R.string.now));
                    }
                    else if(minutes > 1) {
                        result.append(context.getString(R.string.mins_ago, minutes));
                    }
                    else {
                        result.append(context.getString(R.string.one_min_ago));
                    }
                }
                else {
                    // Hours truncate, so 5,400,000 ms is 1 hour and uses one_hour_ago.
                    int hours = (int)(millisDiff/ONE_HOUR);
                    result.append(hours > 1? context.getString(R.string.hours_ago, hours) : context.getString(R.string.one_hour_ago));
                }
            }
            else {
                // Yesterday is prefixed when more than a day has passed or the day of month
                // differs, and the time of date follows after a space.
                if(millisDiff > ONE_DAY) {
                    result.append(context.getString(R.string.yesterday));
                }
                else if (calendar.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
                    result.append(context.getString(R.string.yesterday));
                }

                String timeString = format.format(calendar2.getTime());
                result.append(' ').append(timeString);
            }
        } else {
            if(millisDiff < ONE_WEEK) {
                int day = calendar2.get(Calendar.DAY_OF_WEEK);
                String timeString = format.format(date);
                result.append(WEEKDAYS[day]).append(' ').append(timeString);
            }
            else {
                // Dates a week or more old use the default locale's default date style, followed
                // by the time.
                result.append(SimpleDateFormat.getDateInstance().format(date));
                String timeString = format.format(date);
                result.append(" ").append(timeString);
            }
        }

        return result.toString();
    }
    
    /**
     * Returns null when currentDate is null, and a null date means currentDate itself. date is
     * shifted by whole offset hours into the shared calendar, so the argument is left unchanged.
     */
    public static String getTextOfDate(Context context, Calendar currentDate, Calendar date) {
    	if(currentDate != null) {
	    	int timeOffset = getTimeOffset(currentDate);
	    	if(date == null) {
	    		date = currentDate;
	    	}
            calendar.setTimeInMillis(date.getTimeInMillis());
            calendar.add(Calendar.HOUR, timeOffset);

	    	long currTime = currentDate.getTimeInMillis();
	    	long dateTime = calendar.getTimeInMillis();
    		long millisDiff = currTime - dateTime;
            if(millisDiff < 0) {
                millisDiff = 0;
            }

    		int minutes = (int)(millisDiff/ONE_MINUTE);
    		// Anything under ten minutes reads as now, including a future date clamped to 0; 10 to
    		// 59 minutes gives mins_ago with the count.
    		if(minutes < 10) {
				return context.getString(R.string.now);
    		} else if(millisDiff < ONE_HOUR) {
				return context.getString(R.string.mins_ago, minutes);
    		} else if(millisDiff < TWO_DAYS) {
    			// A date on the same calendar day and under 24 hours old shows its clock time in
    			// the device's 12- or 24-hour time format.
    			if(millisDiff < ONE_DAY && currentDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
    				java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);				
					return timeFormat.format(calendar.getTime());
    			}
    			else {
                    // calendar2 holds exactly one day before currentDate. Matching its calendar
                    // day gives yesterday; otherwise a date under 48 hours old shows its weekday
                    // name.
                    calendar2.setTimeInMillis(currTime - ONE_DAY);
                    if (isSameDay(calendar, calendar2)) {
                        return context.getString(R.string.yesterday);
                    }

                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    return WEEKDAYS[day];
    			}
    		} else if(millisDiff < ONE_WEEK) {
    			int day = calendar.get(Calendar.DAY_OF_WEEK);
    			return WEEKDAYS[day];
    		}
    		else {
				// Beyond a week, the device's short date format is used.
				return android.text.format.DateFormat.getDateFormat(context).format(calendar.getTime());
    		}
    	}

    	return null;
    }
    
    /**
	 * loads current server local time
	 *
	 */
	public static Calendar getServerCurrentTime() {
		Calendar currCalendar = Calendar.getInstance();
		// nowStr is the constant "0", so the parsed offset is zero and the result matches
		// Calendar.getInstance(); the Integer.parseInt fallback runs only if Long parsing fails.
		String nowStr = "0";
		long nowLong = 0;
		if(nowStr != null) {
	        try {  
	        	nowLong = Long.parseLong(nowStr);  
	        } catch(NumberFormatException nfe) {
	        	nowLong = Integer.parseInt(nowStr);
	        }
		}
		// The offset is added as seconds after narrowing to int.
		currCalendar.add(Calendar.SECOND, (int)nowLong);
        return currCalendar;
    }
    
    @SuppressLint("SimpleDateFormat")
	public static String getUserBirthdayString(Context context, String birthDay) {
    	java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(DateHelper.YYYY_MM_DD_HH_MM_SS_UTC);
    	Date birthdayDate = null;
		try {
			birthdayDate = simpleDateFormat.parse(birthDay);
		} catch (ParseException e) {
			Timber.e(e);
		}
		
		return birthdayDate == null ? null : getTextDateOnly(context, birthdayDate);
    }
       
    /**
     * Any exception from formatting, including one from a null date, is swallowed and yields an
     * empty string without logging.
     */
    public static String getTextOfTime(Calendar date, DateFormat format) {
    	String timeString = "";
    	
    	try {
	    	timeString = format.format(date.getTime());
    	} catch (Exception ex) {}
    	
		return timeString;
    }

    /**
     * Unlike the Calendar overload, a null date returns empty before formatting, and formatting
     * errors are logged.
     */
    public static String getTextOfTime(Date date, DateFormat format) {
    	String timeString = "";
    	
		if (date == null) {
			return timeString;
		}
    	
    	try {
	    	timeString = format.format(date);
    	} catch (Exception ex) {
			Timber.e(ex);
		}
    	
		return timeString;
    }
    
    /**
     * currentDate must be non-null because its offset is read before the null check; a null
     * messageDate falls back to currentDate. The difference uses a copy shifted by whole offset
     * hours, while the same-day test and the time text use the unshifted messageDate.
     */
    public static String getTextOfDateShort(Context context, Calendar currentDate, Calendar messageDate, DateFormat format) {
    	int timeOffset = getTimeOffset(currentDate);
    	if(messageDate == null) {
    		messageDate = currentDate;
    	}
    	Calendar shiftedDate = (Calendar) messageDate.clone();
    	shiftedDate.add(Calendar.HOUR, timeOffset);
    	
    	StringBuilder stringBuilder = new StringBuilder();
    	if(currentDate != null) {
	    	long currTime = currentDate.getTimeInMillis();
	    	long messageTime = shiftedDate.getTimeInMillis();
    		long millisDiff = currTime - messageTime;
            if(millisDiff < 0) {
                millisDiff = 0;
            }
    		
    		// Example on the same day: 45 minutes gives mins_ago with 45, and 3 hours gives the
    		// formatted time. On a different day, more than a day or a different day of month
    		// gives yesterday; otherwise nothing is appended.
    		if(millisDiff < TWO_DAYS) {
    			
    				if(isSameDay(currentDate, messageDate)) {
	    				if(millisDiff < ONE_HOUR) {
	    					int minutes = (int)(millisDiff/ONE_MINUTE);
	    					if(minutes == 0) {
		                    	stringBuilder.append(context.getString(R.string.now));
		                    }
		                    else if(minutes > 1) {
		                        stringBuilder.append(context.getString(R.string.mins_ago, minutes));
		                    }
		                    else {
		                        stringBuilder.append(context.getString(R.string.one_min_ago));
		                    }	                    	
		                }
		                else {
		                	String timeString = format.format(messageDate.getTime());                	
		                    stringBuilder.append(timeString);
		                }
    				}
    				else {
	    				if(millisDiff > ONE_DAY) {
		    				stringBuilder.append(context.getString(R.string.yesterday));
		    			}
		    			else if (currentDate.get(Calendar.DAY_OF_MONTH) != shiftedDate.get(Calendar.DAY_OF_MONTH)) {
		    				stringBuilder.append(context.getString(R.string.yesterday));
		    			}
    				}
    		}
    		else if(millisDiff < ONE_WEEK) {
    			int day = shiftedDate.get(Calendar.DAY_OF_WEEK);
    			stringBuilder.append(WEEKDAYS[day]);
    		}
    		else {
    			// Dates a week or more old use the default locale's medium date style.
    			String dateString = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault()).format(shiftedDate.getTime());                             
    			stringBuilder.append(dateString);
    		}
    	}
    	
    	return stringBuilder.toString();
    }
    
    /**
     * Follows the same null rules as getTextOfDateShort. Only a message under an hour old on the
     * same calendar day gets now, one_min_ago or mins_ago; every other case, however old, shows
     * the unshifted messageDate time in format.
     */
    public static String getTextOfDateOneDay(Context context, Calendar currentDate, Calendar messageDate, DateFormat format) {
    	int timeOffset = getTimeOffset(currentDate);
    	if(messageDate == null) {
    		messageDate = currentDate;
    	}
    	Calendar shiftedDate = (Calendar) messageDate.clone();
    	shiftedDate.add(Calendar.HOUR, timeOffset);
    	
    	StringBuilder stringBuilder = new StringBuilder();
    	if(currentDate != null) {
            long currTime = currentDate.getTimeInMillis();
            long messageTime = shiftedDate.getTimeInMillis();
            long millisDiff = currTime - messageTime;
            if(millisDiff < 0) {
                millisDiff = 0;
            }

            if(millisDiff < ONE_HOUR && isSameDay(currentDate, messageDate)) {
                int minutes = (int)(millisDiff/ONE_MINUTE);
                if(minutes == 0) {
                    stringBuilder.append(context.getString(R.string.now));
                }
                else if(minutes > 1) {
                    stringBuilder.append(context.getString(R.string.mins_ago, minutes));
                }
                else {
                    stringBuilder.append(context.getString(R.string.one_min_ago));
                }
            } else {
                String timeString = format.format(messageDate.getTime());
                stringBuilder.append(timeString);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Writes into the shared calendar and calendar2, then compares both instants' days in the
     * default time zone.
     */
    public static boolean isSameDay(long date1, long date2) {
        calendar.setTimeInMillis(date1);
        calendar2.setTimeInMillis(date2);
        return isSameDay(calendar, calendar2);
    }

    /**
     * Compares era, year and day of year, each read in its own calendar's zone; a null argument
     * throws IllegalArgumentException.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
    
    /**
     * A null date gives an empty string; otherwise the device's medium date style is used, and
     * getTextDateOnlyLong below does the same with the long style.
     */
    public static String getTextDateOnly(Context context, Date date) {
    	DateFormat dateFormat;    	
    	if(date == null) {
    		return "";
    	}
    	
    	dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    	
    	return dateFormat.format(date);
    }

	public static String getTextDateOnlyLong(Context context, Date date) {
		DateFormat dateFormat;
		if(date == null) {
			return "";
		}

		dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
		return dateFormat.format(date);
	}

    /**
     * Returns an empty string if any argument is null. A date later than current is treated as
     * current, so it reads as today; otherwise the label is today, yesterday or the date in the
     * EEE d MMMM pattern.
     */
    public static String getMessageHeader(Context context, Calendar current, Date date) {
        if(current == null || date == null || context == null) {
            return "";
        }

        SimpleDateFormat ft1 = new SimpleDateFormat(DateHelper.EEE_D_MMM);
        DateTime currentTime = new DateTime(current);
        DateTime itemTime = new DateTime(date);
        if(currentTime.getMillis() < itemTime.getMillis()) {
            currentTime = itemTime;
        }
        // Today and yesterday are decided by calendar date, not by elapsed time.
        boolean today = currentTime.toLocalDate().isEqual(itemTime.toLocalDate());
        boolean yesterday = currentTime.minusDays(1).toLocalDate().isEqual(itemTime.toLocalDate());
        return today? context.getString(R.string.today) :
                (yesterday? context.getString(R.string.yesterday) : ft1.format(date));
    }

    /**
     * Returns an empty string if any argument is null, now for a future date, and otherwise the
     * elapsed time as one bucketed string.
     */
    public static String getRange(Context context, Calendar current, Calendar date) {
        if(current == null || date == null || context == null) {
            return "";
        }

        DateTime currentTime = new DateTime(current);
        DateTime itemTime = new DateTime(date);
        if(current.getTimeInMillis() < date.getTimeInMillis()) {
            return context.getString(R.string.now);
        } else {

            Interval interval = new Interval(itemTime, currentTime);
            Duration duration = interval.toDuration();
            boolean yesterday = currentTime.minusDays(1).isEqual(itemTime);

            // Each field is split from the same duration: 90,061 seconds gives days 1, hours 1,
            // mins 1 and secs 1.
            long days = duration.getStandardDays();
            long hours = duration.getStandardHours() % 24;
            long mins = duration.getStandardMinutes() % 60;
            long secs = duration.getStandardSeconds() % 60;
            // Under a day, the largest nonzero unit among hours, minutes and seconds is shown,
            // with singular strings for 1. From one day on: days_ago below 7, week_ago below 14,
            // weeks_ago with days / 7 below 31, month_ago below 60, months_ago with days / 30
            // below 365, year_ago below 720, then years_ago with days / 365. Example: 100 days
            // gives months_ago with 3, and 800 days gives years_ago with 2.
            return ((days == 0 && !yesterday) ? (hours == 0 ? (mins == 0 ? (secs == 0 ? context.getString(R.string.now) : (secs == 1 ? context.getString(R.string.second_ago, secs) :
                    context.getString(R.string.seconds_ago, secs))) : (mins == 1 ? context.getString(R.string.one_min_ago) : context.getString(R.string.mins_ago, mins))) : (hours == 1 ?
                    context.getString(R.string.one_hour_ago) : context.getString(R.string.hours_ago, hours))) : (yesterday ? context.getString(R.string.yesterday) :
                    (days < 7 ? context.getString(R.string.days_ago, days) : (days < 14 ? context.getString(R.string.week_ago) : (days < 31 ?
                            context.getString(R.string.weeks_ago, days / 7) : (days < 60 ? context.getString(R.string.month_ago) : (days < 365 ? context.getString(R.string.months_ago, days / 30) :
                            (days < 720 ? context.getString(R.string.year_ago) : context.getString(R.string.years_ago, days / 365)))))))));
        }
    }

    /**
     * Describes when a mute ends, returning empty if any argument is null or the unmute time has
     * already passed.
     */
    public static String getRangeForMute(Context context, Calendar current, Calendar unmuteCalendar) {
        if(current == null || unmuteCalendar == null || context == null) {
            return "";
        }

        if(current.getTimeInMillis() > unmuteCalendar.getTimeInMillis()) {
            return "";
        }

        DateTime currentTime = new DateTime(current);
        DateTime unmuteTime = new DateTime(unmuteCalendar);

        Interval interval = new Interval(currentTime, unmuteTime);
        Duration duration = interval.toDuration();
        long days = duration.getStandardDays();
        String range = "";
        // Under one whole day the text is until a clock time, after the unmute instant is moved
        // back by its zone's raw offset. Beyond 111,000 days it is the until_unmute_for_mute text,
        // and otherwise until a short date.
        if(days == 0) {
            unmuteTime = unmuteTime.minus(unmuteTime.getZone().toTimeZone().getRawOffset());
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            range = context.getResources().getString(R.string.until_time, timeFormat.format(unmuteTime.toDate()));
        } else if(days > 111000) {
            range = context.getString(R.string.until_unmute_for_mute);
        } else {
            java.text.DateFormat format = android.text.format.DateFormat.getDateFormat( context );
            range = context.getResources().getString(R.string.until_time, format.format(unmuteTime.toDate()));
        }
        return range;
    }

	/**
	 * A null date gives an empty string; otherwise the device's short date format is used.
	 */
	public static String getTopUpDate(Context context, Date date) {
		java.text.DateFormat format;
		if(date == null) {
			return "";
		}
		format = android.text.format.DateFormat.getDateFormat(context);
		return format.format(date);
	}

	/**
	 * A null date gives an empty string; otherwise the device's time format is used.
	 */
	public static String getTextTimeOnly(Context context, Date date) {
		java.text.DateFormat format;
		if(date == null) {
			return "";
		}

		format = android.text.format.DateFormat.getTimeFormat(context);

		return format.format(date);
	}
}
