package com.jaldatro.veon.sdk.voip;

public final class R {
}
