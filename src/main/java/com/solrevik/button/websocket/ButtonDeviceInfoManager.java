/*
 * Tracks which device attributes the server has already confirmed, so that each set-device request
 * carries only what changed. init loads the last confirmed values from shared preferences under
 * the com.solrevik.button. prefix. createSetDeviceRequestBuilder compares the live device state
 * with them and fills a SetDevice.Builder with the differences, or returns null when nothing needs
 * sending or a request started under 5 seconds ago. Once a request is accepted, updateFinished
 * copies the builder's non-null values back into the fields and preferences on the main thread.
 * startedRequest and finishedRequest bracket each send to drive that throttle.
 */
package com.solrevik.button.websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.events.SetDevice;
import com.jaldatro.common.timber.Timber;

import java.io.Serializable;
import java.util.Locale;

public class ButtonDeviceInfoManager {
	private static final String PREFIX = "com.solrevik.button.";
	private static final String COUNTRY = "country";
	private static final String CC = "cc";
	/**
	 * Main-thread handler; updateFinished posts its writes here, so the cached fields change on
	 * the main thread.
	 */
	private final static Handler handler = new Handler(Looper.getMainLooper());
	private static final String APPLICATION_ID = "applicationId";
	private static final String LANG = "lang";
	private static final String MODEL = "model";
	private static final String OS_VER = "osVer";
	private static final String ANDROID = "Android";
	private static final String OS = "os";
	private static final String PTYPE = "ptype";
	private static final String TIMEZONE = "timezone";
	private static final String DISABLED = "disabled";
	private static final String GCM = "gcm";
    private static final String ZONE = "zone";

    private static final String DEV_ID = "dev_id";
	private static final String ID = "id";
	private static final String APP_VER = "appVer";
	private static final String APP_BUILD = "appBuild";
    private static final String MUTE_ALL_STORED = "muteAllStored";
	private static final String VIP_STORED = "vipStored";
	private static final String IP_WIFI = "ipWifi";
	private static final String IP_CELL = "ipCell";
	private static final String MCC = "mcc";
	private static final String MNC = "mnc";
	private static final String REG_ID = "regId";
	private static final String IMEI = "imei";
	private static final String IMSI = "imsi";


    private static final String SYSTEM = "system";
	private static final String TRUE = Boolean.TRUE.toString();
	private static final String FALSE = Boolean.FALSE.toString();
	private static final int MCC_LENGTH = 3;
	/**
	 * Eager singleton; all callers share one set of cached values.
	 */
	private static final ButtonDeviceInfoManager INSTANCE = new ButtonDeviceInfoManager();
	private SharedPreferences preferences;
	/**
	 * Wall-clock millis of the send in progress, or 0 when none; read by
	 * createSetDeviceRequestBuilder for its 5-second throttle.
	 */
	private long startedRequest;
	private String country;
	private String lang;
	private String model;
	private String osVer;
	private String os;
	private String ptype;
	private Integer timezone;
	private String mcc;
	private String mnc;
	private String cc;
	private String imei;
	private String imsi;
    private String zone;
    private String zoneToSend;
    private String applicationId;
	private String signInType;
    /**
     * Holds Boolean true or false, the String "system", or null when nothing was ever stored,
     * which is why it is typed Serializable rather than Boolean.
     */
    private Serializable disabled;
	private String devId;
	private String id;
	private String regId;
	private String appVer;
	private String appBuild;
	private String ipWifi;
	private String ipCell;

	/**
	 * Set by setVip(false) and cleared after every confirmed update; while true, and until the vip
	 * value is stored, requests carry vip=false.
	 */
	private boolean notVip;


	private ButtonDeviceInfoManager() {
	}

	public static ButtonDeviceInfoManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		preferences = PreferencesHelper.getPreferences(context);
		// Without preferences the method returns early and every cached field keeps its previous
		// value.
		if (preferences == null) {
			Timber.e("Null Preferences");
			//something bad happened and preferences was not initialized!
			return;
		}
		country = preferences.getString(PREFIX + COUNTRY, null);
		lang = preferences.getString(PREFIX + LANG, null);
		model = preferences.getString(PREFIX + MODEL, null);
		osVer = preferences.getString(PREFIX + OS_VER, null);
		os = preferences.getString(PREFIX + OS, null);
		ptype = preferences.getString(PREFIX + PTYPE, null);
		// A missing timezone reads as null.
		timezone = preferences.contains(PREFIX + TIMEZONE)
				? Integer.valueOf(preferences.getInt(PREFIX + TIMEZONE, 0)) : null;
        zone = preferences.getString(PREFIX + ZONE, null);
		imei = preferences.getString(PREFIX + IMEI, null);
		imsi = preferences.getString(PREFIX + IMSI, null);
		appVer = preferences.getString(PREFIX + APP_VER, null);
		appBuild = preferences.getString(PREFIX + APP_BUILD, null);
		applicationId = preferences.getString(PREFIX + APPLICATION_ID, null);
		id = preferences.getString(PREFIX + ID, null);
		devId = preferences.getString(PREFIX + DEV_ID, null);
		signInType = preferences.getString("SIGNIN_TYPE", null);
		mcc = preferences.getString(PREFIX + MCC, null);
		mnc = preferences.getString(PREFIX + MNC, null);
		cc = preferences.getString(PREFIX + CC, null);
		ipCell = preferences.getString(PREFIX + IP_CELL, null);
		ipWifi = preferences.getString(PREFIX + IP_WIFI, null);
		regId = preferences.getString(PREFIX + REG_ID, null);
		// Rebuilds the mixed-type disabled value from its stored string form; any string other
		// than "true", "false" or "system" leaves disabled untouched.
		String dis = preferences.getString(PREFIX + DISABLED, null);
		if (dis != null) {
			if(TRUE.equals(dis)) {
				disabled = true;
			} else if(FALSE.equals(dis)) {
				disabled = false;
			} else if(SYSTEM.equals(dis)) {
				disabled = SYSTEM;
			}
		}
	}

	/**
	 * Only the stored keys are removed; the in-memory fields keep their values until init runs
	 * again, and the mute-all, vip and sign-in type entries are not touched.
	 */
	public void reset(Context context) {
		if (preferences == null) {
			preferences = PreferencesHelper.getPreferences(context);
		}
		preferences.edit()
				.remove(PREFIX + COUNTRY)
				.remove(PREFIX + LANG)
				.remove(PREFIX + MODEL)
				.remove(PREFIX + OS_VER)
				.remove(PREFIX + OS)
				.remove(PREFIX + PTYPE)
				.remove(PREFIX + TIMEZONE)
                .remove(PREFIX + ZONE)
				.remove(PREFIX + IMEI)
				.remove(PREFIX + IMSI)
				.remove(PREFIX + APP_VER)
				.remove(PREFIX + APP_BUILD)
				.remove(PREFIX + APPLICATION_ID)
				.remove(PREFIX + ID)
				.remove(PREFIX + DEV_ID)
				.remove(PREFIX + MCC)
				.remove(PREFIX + MNC)
				.remove(PREFIX + CC)
				.remove(PREFIX + IP_CELL)
				.remove(PREFIX + IP_WIFI)
				.remove(PREFIX + REG_ID)
				.remove(PREFIX + DISABLED)
				.apply();
	}

	/**
	 * lang is only set by init or updateFinished, so this is true once a language has been
	 * confirmed.
	 */
	public boolean isLangSent() {
		return lang != null;
	}

    @SuppressWarnings("all")
	public SetDevice.Builder createSetDeviceRequestBuilder(Context context) {
		SetDevice.Builder setDeviceBuilder = null;
		// Throttle: with startedRequest at 1000 and the clock at 4000, the 3000 ms gap is under
		// 5000 and null is returned; with startedRequest at 0 the gap is huge and building
		// continues.
		if (System.currentTimeMillis() - startedRequest < 5000) {
			return setDeviceBuilder;
		} else {
			startedRequest = 0;
		}
		if (preferences == null) {
			// Lets this run before init; updateFinished and setVip later reuse this preferences
			// instance.
			preferences = PreferencesHelper.getPreferences(context);
		}
		setDeviceBuilder = new SetDevice.Builder();
		boolean changedId = false;

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		if(this.country == null || !this.country.equals(country)) {
			// The comparison uses the raw locale country while the value sent is upper-cased.
			setDeviceBuilder.withCountry(country.toUpperCase());
		}
		String lang = locale.getLanguage();
		if(this.lang == null || !this.lang.equals(lang)) {
			setDeviceBuilder.withLang(lang);
		}
		String model = Build.MODEL;
		// Model and OS version are sent only when nothing is stored, not when they change.
		if (this.model == null) {
			setDeviceBuilder.withModel(model);
		}
		String osVer = Build.VERSION.RELEASE;
		if (this.osVer == null) {
			setDeviceBuilder.withOsVer(osVer);
		}
		// App version and build are sent only while both are unknown; a failed package lookup just
		// leaves them out.
		if (appVer == null && appBuild == null) {
			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				setDeviceBuilder.withAppVer(pInfo.versionName);
				setDeviceBuilder.withAppBuild("" + pInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Timber.e(e);
			}
		}
		// disabled is Boolean false normally, or the String "system" when Play Services are
		// unavailable. this.disabled is updated only by updateFinished, once the server confirms.
		Serializable disabled = false;
		if (!Utils.checkPlayServices(context)) {
            disabled = SYSTEM;
        }
		// Compares across types, so a stored Boolean false against a current "system" counts as a
		// change and is sent.
		if (this.disabled == null || !this.disabled.equals(disabled)) {
			setDeviceBuilder.withDisabled(disabled);
		}
		if (os == null || !os.equals(ANDROID)) {
			setDeviceBuilder.withOs(ANDROID);
		}
        // A zone given through setZone is sent only until the server has confirmed some zone.
        if(zone == null && zoneToSend != null) {
            setDeviceBuilder.withZone(zoneToSend);
        }
		if(ptype == null || !ptype.equals(GCM)) {
			setDeviceBuilder.withPtype(GCM);
		}
        {
            boolean isMuteAll = preferences.getBoolean("MUTE_ALL", false);
            boolean muteAllStored = preferences.getBoolean(PREFIX + MUTE_ALL_STORED, false);
            // The user's mute-all setting is sent whenever it differs from the last confirmed
            // value, which defaults to false.
            if (isMuteAll != muteAllStored) {
                setDeviceBuilder.withMuteAll(isMuteAll);
            }
        }

		Timber.d("Send vip: notVip=%b, sent=%b", notVip, preferences.contains(PREFIX + VIP_STORED));

		// Sends vip=false only once: after the confirmed update stores the vip key, this stops
		// firing until setVip(true) removes it.
		if (notVip && !preferences.contains(PREFIX + VIP_STORED)) {
			setDeviceBuilder.withVip(false);
		}
		String pushId = preferences.getString("GCM", null);
		if (pushId != null) {
			if (regId == null || !regId.equals(pushId)) {
				setDeviceBuilder.withPushId(pushId);
			}
		}
        if(TextUtils.isEmpty(applicationId)) {
            setDeviceBuilder.withApplicationId(context.getPackageName());
        }
		if(signInType == null) {
			setDeviceBuilder.withSigninType("sdk");
		}
		// always send dev_id
		String devIdGlobal = preferences.getString("DEV_ID", null);
		// Sent on every request, even when the key is absent and the value is null.
		setDeviceBuilder.withDevId(devIdGlobal);
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = null;
		if (tel != null) {
			String mcc = null;
			String mnc = null;
			String simOperator = tel.getSimOperator();
			if (TextUtils.isEmpty(simOperator)) {
				simOperator = tel.getNetworkOperator();
			}
			// The operator code must be longer than three digits: "310260" splits into MCC "310"
			// and MNC "260", while a three-character or empty code skips both and leaves iso null.
			if (simOperator != null && simOperator.length() > MCC_LENGTH) {
				mcc = simOperator.substring(0, MCC_LENGTH);
				if (this.mcc == null || !this.mcc.equals(mcc)) {
					setDeviceBuilder.withMcc(mcc);
				}
				mnc = simOperator.substring(MCC_LENGTH);
				if (this.mnc == null || !this.mnc.equals(mnc)) {
					setDeviceBuilder.withMnc(mnc);
				}
				iso = tel.getNetworkCountryIso();//NetworkCountryIso
				Timber.i("MCC:%s MNC:%s ISO:%s", mcc, mnc, iso);
			}
		}
		if (TextUtils.isEmpty(iso)) {
			// Falls back to the locale country, which is never null, so the upper-casing below
			// cannot fail.
			iso = country;
			Timber.i("ISO:%s", iso);
		}
        iso = iso.toUpperCase(Locale.US);
		if (!iso.equals(cc)) {
			setDeviceBuilder.withCc(iso);
		}
		// advertising id, falling back to the Android id
		String androidId = null;
		// Prefers the advertising id; any failure is logged and the Android id from
		// Settings.Secure is used instead.
		if(Utils.checkPlayServices(context)) {
			try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				androidId = adInfo == null ? null : adInfo.getId();
			} catch (Throwable t) {
				Timber.e(t);
			}
		}
        if(TextUtils.isEmpty(androidId)) {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Sends the id when no device id is confirmed or the confirmed id differs; changedId keeps
        // the builder from being discarded below.
        if(TextUtils.isEmpty(devId) || (this.id != null && !this.id.equals(androidId))) {
            changedId = true;
            setDeviceBuilder.withId(androidId);
        }
		int timezone2 = Utils.getTimezone();
		// this.timezone is unboxed for the comparison, which the null check just before makes
		// safe.
		if( this.timezone == null || this.timezone != timezone2) {
			setDeviceBuilder.withTimezone(timezone2);
		}
		// The IP, IMEI and IMSI values come from other unprefixed preference keys and are sent
		// only when present and different from the last confirmed copy.
		String currentCellIp = preferences.getString("IP_CELL", null);
		if (currentCellIp != null) {
			if (!currentCellIp.equals(ipCell)) {
				setDeviceBuilder.withCellIp(currentCellIp);
			}
		}
		String currentWifiIp = preferences.getString("IP_WIFI", null);
		if (currentWifiIp != null) {
			if (!currentWifiIp.equals(ipWifi)) {
				setDeviceBuilder.withWifiIp(currentWifiIp);
			}
		}
		String currentImei = preferences.getString("IMEI", null);
		if (currentImei != null) {
			if (!currentImei.equals(imei)) {
				setDeviceBuilder.withImei(currentImei);
			}
		}
		String currentImsi = preferences.getString("IMSI", null);
		if (currentImsi != null) {
			if (!currentImsi.equals(imsi)) {
				setDeviceBuilder.withImsi(currentImsi);
			}
		}
		// Discards the builder when it reports not ready and the id did not change.
		if (!setDeviceBuilder.ready() && !changedId) {
			setDeviceBuilder = null;
		}
		// Without any id the request is dropped even if other fields changed.
		if ((TextUtils.isEmpty(androidId) && TextUtils.isEmpty(devId))) {
			setDeviceBuilder = null;
		}
		return setDeviceBuilder;
	}

	/**
	 * Precondition: preferences must already be set by init, reset or
	 * createSetDeviceRequestBuilder, since the posted task edits them without checking. Only
	 * non-null builder values overwrite the cache.
	 */
	public void updateFinished(final SetDevice.Builder builder) {
		if (builder == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = preferences.edit();
				String s = builder.getCountry();
				if (s != null) {
					country = s;
					editor.putString(PREFIX + COUNTRY, s);
				}
                Serializable ser = builder.getDisabled();
				if (ser != null) {
                    disabled = ser;
                    // Boolean.toString yields "true" or "false", the same strings init parses
                    // back.
                    String val = ser.toString();
                    if (val != null) {
                        editor.putString(PREFIX + DISABLED, val);
                    }
				}
				s = builder.getLang();
				if (s != null) {
					lang = s;
					editor.putString(PREFIX + LANG, s);
				}
				s = builder.getModel();
				if (s != null) {
					model = s;
					editor.putString(PREFIX + MODEL, s);
				}
				s = builder.getOs();
				if (s != null) {
					os = s;
					editor.putString(PREFIX + OS, s);
				}
				s = builder.getOsVer();
				if (s != null) {
					osVer = s;
					editor.putString(PREFIX + OS_VER, s);
				}
				s = builder.getPtype();
				if (s != null) {
					ptype = s;
					editor.putString(PREFIX + PTYPE, s);
				}
				s = builder.getMnc();
				if (s != null) {
					mnc = s;
					editor.putString(PREFIX + MNC, s);
				}
				s = builder.getMcc();
				if (s != null) {
					mcc = s;
					editor.putString(PREFIX + MCC, s);
				}
				s = builder.getCc();
				if (s != null) {
					cc = s;
					editor.putString(PREFIX + CC, s);
				}
				s = builder.getOs();
				if (s != null) {
					os = s;
					editor.putString(PREFIX + OS, s);
				}
				s = builder.getPushId();
				if (s != null) {
					regId = s;
					// An empty push id still updates the field but is not persisted, so after a
					// restart it reads back as null.
					if (!TextUtils.isEmpty(s)) {
						editor.putString(PREFIX + REG_ID, s);
					}
				}
				Integer i = builder.getTimezone();
				if (i != null) {
					timezone = i;
					editor.putInt(PREFIX + TIMEZONE, i);
				}
                s = builder.getApplicationId();
                if (s != null) {
                    applicationId = s;
                    editor.putString(PREFIX + APPLICATION_ID, s);
                }
				s = builder.getDevId();
				if (s != null) {
					devId = s;
					if (!TextUtils.isEmpty(s)) {
						editor.putString(PREFIX + DEV_ID, s);
					}
				}
				s = builder.getId();
				if (s != null) {
					id = s;
					editor.putString(PREFIX + ID, s);
				}
				s = builder.getAppVer();
				if (s != null) {
					appVer = s;
					editor.putString(PREFIX + APP_VER, s);
				}
				s = builder.getAppBuild();
				if (s != null) {
					appBuild = s;
					editor.putString(PREFIX + APP_BUILD, s);
				}
				s = builder.getSignInType();
				if (s != null) {
					signInType = s;
					editor.putString("SIGNIN_TYPE", s);
				}
                Boolean b =builder.isMuteAll();
                // Always written, with a missing value stored as false, so the next comparison in
                // createSetDeviceRequestBuilder sees the confirmed state.
                editor.putBoolean(PREFIX + MUTE_ALL_STORED, b != null && b);
				Boolean vip = builder.getVip();
				if (vip != null) {
					editor.putBoolean(PREFIX + VIP_STORED, vip);
				}
				// Cleared on every confirmed update, even when the builder carried no vip value.
				notVip = false;
				s = builder.getIpWifi();
				if (s != null) {
					ipWifi = s;
					editor.putString(PREFIX + IP_WIFI, s);
				}
				s = builder.getIpCell();
				if (s != null) {
					ipCell = s;
					editor.putString(PREFIX + IP_CELL, s);
				}
                s = builder.getZone();
                if (s != null) {
                    zone = s;
                    editor.putString(PREFIX + ZONE, s);
                }
                s = builder.getImei();
				if (s != null) {
					imei = s;
					editor.putString(PREFIX + IMEI, s);
				}
				s = builder.getImsi();
				if (s != null) {
					imsi = s;
					editor.putString(PREFIX + IMSI, s);
				}
				editor.apply();
			}
		});
	}

	/**
	 * Opens the 5-second window in which createSetDeviceRequestBuilder returns null;
	 * finishedRequest closes it early.
	 */
	public synchronized void startedRequest() {
		startedRequest = System.currentTimeMillis();
	}

	public synchronized void finishedRequest() {
		startedRequest = 0;
	}

	public void setVip(boolean vip) {
		// setVip(true) removes the stored vip key, so a later setVip(false) sends vip=false again.
		// Needs preferences already set.
		notVip = !vip;
		if (vip) {
			preferences.edit().remove(PREFIX + VIP_STORED).apply();
		}
	}

    public void setZone(String zone) {
        // Held only in memory; sent with the next request while no zone is confirmed.
        zoneToSend = zone;
    }

	/**
	 * Returns the confirmed country code, else the network country ISO, else the locale country,
	 * upper-cased in the US locale; assumes the telephony service exists.
	 */
	public String getCc(Context context) {
		String cc;
		if (!TextUtils.isEmpty(this.cc)) {
			cc = this.cc;
		} else {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mcc = tel.getNetworkCountryIso();
			if(TextUtils.isEmpty(mcc)) {
				mcc = Locale.getDefault().getCountry();
			}
			cc = mcc == null ? null : mcc.toUpperCase(Locale.US);
		}
		return cc;
	}
}
