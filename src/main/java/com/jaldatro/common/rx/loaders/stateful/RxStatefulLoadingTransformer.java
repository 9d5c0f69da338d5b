/*
 * Turns a stream of Retrofit responses into loading states. It emits a FetchingStart first. After
 * that, each successful response becomes a FetchingCompleted with its body, and each non-2xx
 * response goes through an error converter, which by default wraps an ErrorTransformer's exception
 * in a FetchingError. An error raised by the source ends the stream with a single FetchingError
 * instead of an error signal.
 */
package com.jaldatro.common.rx.loaders.stateful;

import com.jaldatro.common.rx.loaders.stateful.error.DefaultErrorTransformer;
import com.jaldatro.common.rx.loaders.stateful.error.ErrorTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class RxStatefulLoadingTransformer<T> implements Observable.Transformer<Response<T>, State> {

    private final ErrorTransformer mErrorTransformer;

    /**
     * Whatever this returns is merged into the output unchanged, so a custom converter may emit
     * zero, one or several states per failed response.
     */
    private final Func1<Response<T>, ? extends Observable<? extends State>> mApiErrorConverter;
    private final Func1<Throwable, Observable<State>> mErrorConverter;

    public RxStatefulLoadingTransformer() {
        this(new DefaultErrorTransformer());
    }

    public RxStatefulLoadingTransformer(ErrorTransformer errorTransformer) {
        mErrorTransformer = errorTransformer;
        mApiErrorConverter = new Func1<Response<T>, Observable<State>>() {
            @Override
            public Observable<State> call(Response<T> errorResponse) {
                return Observable.<State>just(
                    new FetchingError(mErrorTransformer.transform(errorResponse)));
            }
        };
        mErrorConverter = new Func1<Throwable, Observable<State>>() {
            @Override
            public Observable<State> call(Throwable throwable) {
                return Observable.just((State) new FetchingError(throwable));
            }
        };
    }

    /**
     * Here the caller's converter alone decides what a non-2xx response emits.
     */
    @Deprecated
    public RxStatefulLoadingTransformer(@NotNull Func1<Response<T>, ? extends Observable<? extends State>> apiErrorConverter) {
        mErrorTransformer = new DefaultErrorTransformer();
        mApiErrorConverter = apiErrorConverter;
        mErrorConverter = new Func1<Throwable, Observable<State>>() {
            @Override
            public Observable<State> call(Throwable throwable) {
                return Observable.just((State) new FetchingError(throwable));
            }
        };
    }

    @Override
    public Observable<State> call(Observable<Response<T>> source) {
        // concat subscribes to the source only after FetchingStart is emitted, so that state
        // always comes first. onErrorResumeNext wraps only the response part, so an exception
        // thrown by a converter also ends as a FetchingError.
        return Observable.concat(
            Observable.just((State) new FetchingStart()),
            source.flatMap(
                    new Func1<Response<T>, Observable<? extends State>>() {
                        @Override
                        public Observable<? extends State> call(Response<T> response) {
                            // isSuccessful covers HTTP 200 to 299. For example, a 204 yields
                            // FetchingCompleted with a null body, while a 404 goes to the API
                            // error converter.
                            if (response.isSuccessful()) {
                                return Observable.just((State) new FetchingCompleted<>(response.body()));
                            } else {
                                return mApiErrorConverter.call(response);
                            }
                        }
                    }
            )
            .onErrorResumeNext(mErrorConverter)
        );
    }

}
