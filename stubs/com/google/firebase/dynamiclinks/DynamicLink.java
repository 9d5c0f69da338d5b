/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase:firebase-dynamic-links, not
 * served by the registry). Written from the project's callers. No link service is reached: the
 * "short" link is the long form of the dynamic link, built here from the parameters.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    static final String PARAM_LINK = "link";

    private DynamicLink() {
    }

    public static final class Builder {
        private Uri mLink;
        private String mDomain;
        private AndroidParameters mAndroidParameters;
        private IosParameters mIosParameters;
        private GoogleAnalyticsParameters mGoogleAnalyticsParameters;

        Builder() {
        }

        public Builder setLink(@NonNull Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(@NonNull String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setAndroidParameters(@NonNull AndroidParameters androidParameters) {
            mAndroidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(@NonNull IosParameters iosParameters) {
            mIosParameters = iosParameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(@NonNull GoogleAnalyticsParameters googleAnalyticsParameters) {
            mGoogleAnalyticsParameters = googleAnalyticsParameters;
            return this;
        }

        /**
         * Completes with the link, or fails when the link or the domain is missing.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (mLink == null || mDomain == null || mDomain.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("A dynamic link needs a link and a domain"));
            }
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(mDomain).path("/")
                    .appendQueryParameter(PARAM_LINK, mLink.toString());
            if (mAndroidParameters != null) {
                // amv is always added here, as amv=0 when setMinimumVersion was never called,
                // while the library adds it only once a minimum version is set.
                uri.appendQueryParameter("apn", mAndroidParameters.mPackageName)
                        .appendQueryParameter("amv", String.valueOf(mAndroidParameters.mMinimumVersion));
            }
            if (mIosParameters != null) {
                uri.appendQueryParameter("ibi", mIosParameters.mBundleId);
                if (mIosParameters.mAppStoreId != null) {
                    uri.appendQueryParameter("isi", mIosParameters.mAppStoreId);
                }
            }
            if (mGoogleAnalyticsParameters != null) {
                appendIfSet(uri, "utm_source", mGoogleAnalyticsParameters.mSource);
                appendIfSet(uri, "utm_medium", mGoogleAnalyticsParameters.mMedium);
                appendIfSet(uri, "utm_campaign", mGoogleAnalyticsParameters.mCampaign);
            }
            return Tasks.forResult(new ShortDynamicLink(uri.build()));
        }

        private static void appendIfSet(Uri.Builder uri, String name, String value) {
            if (value != null) {
                uri.appendQueryParameter(name, value);
            }
        }
    }

    public static final class AndroidParameters {
        final String mPackageName;
        final int mMinimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            mPackageName = packageName;
            mMinimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String mPackageName;
            private int mMinimumVersion;

            public Builder(@NonNull String packageName) {
                mPackageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                mMinimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mPackageName, mMinimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String mBundleId;
        final String mAppStoreId;

        IosParameters(String bundleId, String appStoreId) {
            mBundleId = bundleId;
            mAppStoreId = appStoreId;
        }

        public static final class Builder {
            private final String mBundleId;
            private String mAppStoreId;

            public Builder(@NonNull String bundleId) {
                mBundleId = bundleId;
            }

            public Builder setAppStoreId(@NonNull String appStoreId) {
                mAppStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(mBundleId, mAppStoreId);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final String mSource;
        final String mMedium;
        final String mCampaign;

        GoogleAnalyticsParameters(String source, String medium, String campaign) {
            mSource = source;
            mMedium = medium;
            mCampaign = campaign;
        }

        public static final class Builder {
            private String mSource;
            private String mMedium;
            private String mCampaign;

            public Builder() {
            }

            public Builder setSource(@NonNull String source) {
                mSource = source;
                return this;
            }

            public Builder setMedium(@NonNull String medium) {
                mMedium = medium;
                return this;
            }

            public Builder setCampaign(@NonNull String campaign) {
                mCampaign = campaign;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(mSource, mMedium, mCampaign);
            }
        }
    }
}
