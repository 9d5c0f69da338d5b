package com.jaldatro.android.analytics.appsflyer;

public final class R {
}
