package com.brivelin.sixfoot.activity;

import org.jetbrains.annotations.NotNull;

public final class AboutActivityKt {
    @NotNull
    public static final String PHONE_NUMBER = "13900000000";
    @NotNull
    public static final String SERVICE_HOTLINE = "400 000 0000";
}
