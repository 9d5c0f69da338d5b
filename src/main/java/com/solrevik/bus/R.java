package com.solrevik.bus;

public final class R {}
