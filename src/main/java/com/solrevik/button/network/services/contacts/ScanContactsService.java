/*
 * Rescans the phone's contacts into the app's internal contact tables and then triggers sending
 * them. A start request passes a static throttle, which drops it when lastScan falls within
 * SCAN_TIMEOUT or ContactsHelper still reports a scan, and then the volatile started flag, so one
 * scan runs per service instance at a time. Each scan runs two observables in sequence:
 * syncInternalAndPhoneContactsObservable, and then, once that completes,
 * checkPresenceInternalContactsObservable, whose items each go through processContactItem. Every
 * terminal callback clears the scan flag and started and stops the service; only success marks
 * contacts pending and starts the send step.
 */
package com.solrevik.button.network.services.contacts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.contacts.internal.ContactRaw;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.common.timber.Timber;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import rx.Observer;
import rx.schedulers.Schedulers;

public class ScanContactsService extends Service
{
	/**
	 * Minimum gap in milliseconds between scans, compared against System.currentTimeMillis values.
	 */
	public static final int SCAN_TIMEOUT = 5000;
	private static final String NEED_FORCE = "NEED_FORCE_UPDATE";
	/**
	 * Wall-clock time of the last scan that actually began in onHandleIntent, not of the last
	 * start request; it is static and is read by the start methods.
	 */
	private static long lastScan = 0;
	/**
	 * Set when a scan starts and cleared by the terminal callbacks; it is volatile because those
	 * callbacks may run on a thread other than the main one.
	 */
	private volatile boolean started;

	public static void startScanContacts(Context context)
	{
		Timber.d("startScanContacts");
		final long start = System.currentTimeMillis();
		// Example: with lastScan at 100000, a request at 103000 gives 3000, under 5000, and is
		// dropped silently; at 106000 it proceeds unless ContactsHelper still reports a scan.
		if((start - lastScan < SCAN_TIMEOUT) || ContactsHelper.getInstance(context).isScanStarted())
		{
			return;
		}
		Intent intent = new Intent(context, ScanContactsService.class);
		context.startService(intent);
	}

	public static boolean startScanContacts(Context context, boolean force)
	{
		Timber.d("startScanContacts: %b", force);
		final long start = System.currentTimeMillis();
		// Same check as the other overload, but the result tells the caller whether a start was
		// sent.
		if((start - lastScan < SCAN_TIMEOUT) || ContactsHelper.getInstance(context).isScanStarted())
		{
			return false;
		}
		Intent intent = new Intent(context, ScanContactsService.class).putExtra(NEED_FORCE, force);
		context.startService(intent);
		return true;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Timber.d("onStartCommand: %b", !started);
		// Start commands that arrive while a scan runs are ignored, not queued; START_NOT_STICKY
		// means the system does not recreate the service after killing it unless new start intents
		// are pending.
		if (!started)
		{
			started = true;
			// Called directly on the main thread; subscribeOn moves the observable work to
			// Schedulers.io.
			onHandleIntent(intent);
		}
		return START_NOT_STICKY;
	}

	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			final SharedPreferences preferences = PreferencesHelper.getPreferences(ScanContactsService.this);
			// Stamped here, when the scan really begins, so the throttle in the start methods
			// measures from actual scans.
			lastScan = System.currentTimeMillis();
			final Context appContext = getApplicationContext();
			final boolean needForceUpdate = intent.getBooleanExtra(NEED_FORCE, false);
			ContactsHelper.getInstance(appContext).setScanStarted(true);
			// Each scan takes the next index: a stored 4 becomes 5 and is written back before
			// scanning, so rows written as unsynced in this run are stamped with 5.
			final int lastIndex = preferences.getInt("LAST_SCAN_CONTACTS_INDEX", 0) + 1;
			preferences.edit().putInt("LAST_SCAN_CONTACTS_INDEX", lastIndex).putBoolean(
					"NEED_UPDATE_CONTACTS", false).apply();
			Timber.i("Current contacts update time started %s", new Date());
			// No observeOn is applied, so the callbacks below run on the thread the observable
			// emits on; the second stage starts from onCompleted and so never overlaps the first.
			ContactsHelper.getInstance(appContext).syncInternalAndPhoneContactsObservable()
			              .subscribeOn(Schedulers.io()).onBackpressureBuffer().subscribe(new SimpleObserver<Void>()
			              {
				              @Override
				              public void onCompleted()
				              {
					              Timber.i("syncInternalAndPhoneContacts Completed");
					              // needForceUpdate is passed on as fromSystem, which turns off
					              // the skip of unchanged raws in processContactItem.
					              startScanInternalContacts(lastIndex, needForceUpdate);
				              }

				              @Override
				              public void onError(Throwable e)
				              {
					              Timber.e(e);
					              ContactsHelper.getInstance(appContext).setScanStarted(false);
					              started = false;
					              stopSelf();
				              }
			              });
		}
	}

	private void startScanInternalContacts(final int lastIndex, final boolean fromSystem)
	{
		Timber.i("Scan contacts start");
		final Context appContext = getApplicationContext();
		// Contacts are processed one by one in onNext; the buffer holds emissions while processing
		// falls behind.
		ContactsHelper.getInstance(appContext).checkPresenceInternalContactsObservable().subscribeOn(Schedulers.io())
		              .onBackpressureBuffer().subscribe(new Observer<ContactsHelper.ContactItem>()
		{
			@Override
			public void onCompleted()
			{
				ContactsHelper.getInstance(appContext).setScanStarted(false);
				Timber.i("Scan contacts finished, lastIndex=%d", lastIndex);
				Timber.i("Current time finished %s", new Date());
				// These flags are set only on success, before the send step is started.
				PreferencesHelper.getPreferences(appContext).edit()
				                 .putBoolean("PENDING_SEND_CONTACTS", true)
				                 .putBoolean("PREPARE_SEND_CONTACTS_COMPLETED", true).apply();
				ServiceHelper.newIntentSendContacts(appContext);
				// started is cleared before stopSelf, so a later start command can run a scan
				// again.
				started = false;
				stopSelf();
			}

			@Override
			public void onError(Throwable e)
			{
				Timber.e(e);
				ContactsHelper.getInstance(appContext).setScanStarted(false);
				started = false;
				stopSelf();
			}

			@Override
			public void onNext(final ContactsHelper.ContactItem phoneContact)
			{
				processContactItem(phoneContact, lastIndex, fromSystem);
			}
		});
	}

	private void processContactItem(final ContactsHelper.ContactItem phoneContact, final int lastIndex, boolean fromSystem)
	{
		Timber.i("Phone Contact: %s, lastIndex=%d", phoneContact, lastIndex);
		if(phoneContact != null)
		{
			boolean needUpdate = false;
			final Context context = getApplicationContext();
			InternalContact internalContact;
			try
			{
				// A failing lookup by phone contact id and lookup key drops only this contact, and
				// the scan goes on.
				internalContact = InternalContactRepository.getInternalContact(context, phoneContact.getContactId(), phoneContact.getLookupKey());
			}
			catch(Throwable e)
			{
				Timber.e(e);
				return;
			}
			List<ContactRaw> list = phoneContact.getPhoneNumbers();
			// A contact unknown to the app is created only when the phone gives it a number list;
			// it is inserted before the raws below are written, since they read its id.
			if(internalContact == null)
			{
				if((list == null))
				{
					Timber.i("processContactItem skip empty");
					return;
				}
				internalContact = new InternalContact();
				internalContact.setDisplayName(phoneContact.getDisplayName());
				internalContact.setFirstName(phoneContact.getFirstName());
				internalContact.setLastName(phoneContact.getLastName());
				internalContact.setSynced(false);
				InternalContactRepository.insert(context, internalContact);
				CombinedContactRepository.createCombinedContactIfNeed(context, internalContact);
			}
			final List<InternalContactRaw> rawContactsList = internalContact.getInternalContactRawList();
			// ids begins as the stored raw ids of this contact; each id seen on the phone is taken
			// out, and the ids left over are deleted further down as raws that are gone from the
			// phone.
			HashSet<Long> ids = null;
			if(rawContactsList != null && rawContactsList.size() > 0)
			{
				ids = new HashSet<Long>();
				for(InternalContactRaw raw : rawContactsList)
				{
					final Long rawId = raw.getRawId();
					if(rawId != null)
					{
						ids.add(rawId);
					}
				}
			}
			if(list != null)
			{
				String sdkCc = PreferencesHelper.getPreferences(context).getString("SDK_CC", null);
				for(ContactRaw contactRaw : list)
				{
					long rawId = contactRaw.getRawId();
					final String data = contactRaw.getData();
					// The id is taken out before the empty-data check, so a raw whose number is
					// now empty keeps its stored row.
					if(ids != null && ids.contains(rawId))
					{
						ids.remove(rawId);
					}
					if(TextUtils.isEmpty(data))
					{
						Timber.v("skipped empty: %d", rawId);
						continue;
					}
					InternalContactRaw internalContactItem = InternalContactRawRepository
							.getInternalContactItemForRawId(context, rawId);
					// Unless forced, a raw whose stored data equals the phone's data is left as it
					// is and does not set needUpdate.
					if(internalContactItem != null && !fromSystem && internalContactItem.getData() != null
							&& internalContactItem.getData().equals(data))
					{
						Timber.v("skipped: %s", internalContactItem);
						continue;
					}
					if(internalContactItem == null)
					{
						internalContactItem = new InternalContactRaw();
					}

					// Each raw written here is marked unsynced and stamped with this scan's index.
					internalContactItem.setSynced(false);
					internalContactItem.setCurrentScanIndex(lastIndex);
					internalContactItem.setData(data);
					internalContactItem.setMsisdn(PhoneNumberUtils.getMsisdn(data));
					internalContactItem.updateState(sdkCc);
					internalContactItem.setInternalId(internalContact.getId());
					internalContactItem.setRawId(rawId);
					internalContactItem.setType(contactRaw.getType());
					internalContactItem.setLabel(contactRaw.getLabel());
					// This is the Android contacts MIME type for phone number rows.
					internalContactItem.setMimeType("vnd.android.cursor.item/phone_v2");
					// A row without an id is new and is inserted; otherwise the fetched row is
					// updated.
					if(internalContactItem.getId() == null)
					{
						Timber.v("insertRaw: %s", internalContactItem);
						InternalContactRawRepository.insert(context, internalContactItem);
					}
					else
					{
						Timber.v("updateRaw: %s", internalContactItem);
						InternalContactRawRepository.update(context, internalContactItem);
					}
					needUpdate = true;
				}
			}
			internalContact.resetInternalContactRawList();
			if(ids != null && ids.size() > 0)
			{
				for(Long item : ids)
				{
					InternalContactRawRepository.deleteInternalContactRawWithRawId(context, item);
				}
			}
			// The contact is stamped with this scan's index when any raw was written or when its
			// synced flag passes the Values.notTrue check.
			if(needUpdate || Values.notTrue(internalContact.getSynced()))
			{
				internalContact.setCurrentScanIndex(lastIndex);
				internalContact.setSynced(false);
			}

			// Name, contact id and lookup key are refreshed from the phone even when no raw
			// changed.
			internalContact.setDisplayName(phoneContact.getDisplayName());
			internalContact.setFirstName(phoneContact.getFirstName());
			internalContact.setLastName(phoneContact.getLastName());
			internalContact.setPhoneContactId(phoneContact.getContactId());
			internalContact.setLookupKey(phoneContact.getLookupKey());
			if(internalContact.getId() == null)
			{
				InternalContactRepository.insert(context, internalContact);
			}
			else
			{
				InternalContactRepository.update(context, internalContact);
			}
			CombinedContactRepository.createCombinedContactIfNeed(context, internalContact);
			// internalContact is assigned twice above, so the anonymous Runnable cannot capture
			// it; its id is copied into a final local and the phonebook update is handed to
			// DatabaseOperationHelper.handle.
			final long internalContactId = internalContact.getId();
			DatabaseOperationHelper.handle(new Runnable()
			{
				@Override
				public void run()
				{
					ContactsHelper.getInstance(getApplicationContext()).updatePhonebookContacts(internalContactId, phoneContact);
				}
			});
		}
	}
}
