/*
 * Forwards events to the Google Tag Manager data layer, but only once a container has loaded. The
 * constructor asks Tag Manager to load the container, preferring a non-default version with a raw
 * resource as fallback, and gives the callback up to 2000 ms. Only when the container reports
 * success, and still reports success after refresh, is dataLayer assigned and the holder marked
 * loaded in ContainerHolderSingleton. Until then track drops events without notice.
 */
package ru.brivarix.feed_sdk.domain.analytics.gtm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;
import ru.brivarix.feed_sdk.domain.analytics.base.BaseConfiguration;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class GTMTracker implements AnalyticsTracker<BaseConfiguration> {

  private static final String TAG = GTMTracker.class.getSimpleName();

  /**
   * Time the load callback waits before it is handed a timed-out result instead.
   */
  public static final int TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;

  private DataLayer dataLayer;
  private String encryptedCtn;

  public GTMTracker(@NonNull final Context context) {

    Preconditions.checkNotNull(context);

    TagManager tagManager = TagManager.getInstance(context);
    tagManager.setVerboseLoggingEnabled(true);

    PendingResult<ContainerHolder> pending =
            tagManager.loadContainerPreferNonDefault(
                    context.getString(R.string.gtm_container_id),
                    R.raw.gtm_android_legacy);

    //set 2 sec. timeout for the container loading
    ResultCallback<ContainerHolder> callback = new ResultCallback<ContainerHolder>() {
      @Override
      public void onResult(@NonNull ContainerHolder containerHolder) {
        // The holder is stored even on failure, so the singleton can hold an unsuccessful holder
        // for which setContainerLoaded was never called.
        ContainerHolderSingleton.setContainerHolder(containerHolder);
        if (!containerHolder.getStatus().isSuccess()) {
          Log.e(TAG, "failure loading container");
        } else {
          containerHolder.refresh();
          Log.d(TAG, "container refreshed");
          if (containerHolder.getStatus().isSuccess()) {
            ContainerHolderSingleton.setContainerLoaded(true);
            TagManager tagManager = TagManager.getInstance(context);
            dataLayer = tagManager.getDataLayer();

          }
        }
      }
    };

    pending.setResultCallback(callback, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
  }

  @Override
  public void initialize(BaseConfiguration gtmConfiguration) {
    // Must run before track for the account field to carry a value; otherwise account is pushed as
    // null.
    encryptedCtn = gtmConfiguration.getEncryptedUserId();
  }

  @Override
  public void track(AnalyticsEvent analyticsEvent) {
    // Events that arrive before a successful container load are dropped, not queued.
    if (dataLayer != null) {
      dataLayer.push(GTMParamsConverter.getParamsMapForEvent(analyticsEvent, encryptedCtn));
      clearDataLayer();
    }
  }

  private void clearDataLayer() {
    dataLayer.push(GTMParamsConverter.getEmptyParamsMap());
  }
}
