/*
 * Maps a failed Retrofit response to an API exception carrying its code.
 */
package com.jaldatro.common.rx.loaders.stateful.error;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public interface ErrorTransformer {
    VeonApiException transform(@NotNull Response response);
}
