package com.jaldatro.common.android;

public final class R {
}
