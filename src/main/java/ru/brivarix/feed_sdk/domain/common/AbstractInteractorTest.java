package ru.brivarix.feed_sdk.domain.common;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Use case that keeps its last result. {@link #execute()} runs the request and pushes the result
 * into {@link #subject}; the observer attached by {@link #subscribe(Observer)} receives it on the
 * main thread, and a newly attached observer receives the last result again. Errors and the end
 * of each run are passed to the attached observer without ending the subject, so the use case
 * can run again after a failure.
 *
 * @param <T> result type
 * @param <P> parameters type
 */
public abstract class AbstractInteractorTest<T, P> extends AbstractInteractor<T, P> {

    /**
     * Last result, null until the first one arrives. Subclasses may change it in place and push
     * it again through {@link #subject}.
     */
    protected T value;

    protected final Subject<T> subject = BehaviorSubject.<T>create().toSerialized();

    private final Subject<Throwable> errors = PublishSubject.<Throwable>create().toSerialized();

    private final Subject<Boolean> completions = PublishSubject.<Boolean>create().toSerialized();

    private final CompositeDisposable observerDisposables = new CompositeDisposable();

    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    private boolean isCompleted;

    private Throwable undeliveredError;

    private boolean undeliveredCompletion;

    /**
     * Runs the request for the current parameters; the result goes to the subscribed observer.
     */
    public void execute() {
        synchronized (this) {
            undeliveredError = null;
            undeliveredCompletion = false;
        }
        isExecuting = true;
        requestDisposables.add(buildObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T result) {
                        onNext(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        isExecuting = false;
                        synchronized (AbstractInteractorTest.this) {
                            if (errors.hasObservers()) {
                                errors.onNext(throwable);
                            } else {
                                undeliveredError = throwable;
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        isExecuting = false;
                        synchronized (AbstractInteractorTest.this) {
                            if (completions.hasObservers()) {
                                completions.onNext(Boolean.TRUE);
                            } else {
                                undeliveredCompletion = true;
                            }
                        }
                    }
                }));
    }

    /**
     * Called for each result of a run: stores it and hands it to the subject.
     */
    protected void onNext(T result) {
        value = result;
        subject.onNext(result);
    }

    /**
     * Attaches observer in place of the previous one.
     */
    public void subscribe(final Observer<T> observer) {
        observerDisposables.clear();
        observerDisposables.add(subject.observeOn(MAIN_THREAD).subscribe(new Consumer<T>() {
            @Override
            public void accept(T result) {
                observer.onNext(result);
            }
        }));
        observerDisposables.add(errors.observeOn(MAIN_THREAD).subscribe(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                observer.onError(throwable);
            }
        }));
        observerDisposables.add(completions.observeOn(MAIN_THREAD).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) {
                observer.onComplete();
            }
        }));
        synchronized (this) {
            if (undeliveredError != null) {
                errors.onNext(undeliveredError);
                undeliveredError = null;
            } else if (undeliveredCompletion) {
                completions.onNext(Boolean.TRUE);
                undeliveredCompletion = false;
            }
        }
    }

    /**
     * Detaches the observer. A running request goes on and its result is kept for the next one.
     */
    public void unsubscribe() {
        observerDisposables.clear();
    }

    /**
     * Marks the work of this use case as done, so callers stop attaching observers to it.
     */
    public void complete() {
        isCompleted = true;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    @Override
    public void dispose() {
        super.dispose();
        requestDisposables.clear();
        observerDisposables.clear();
    }
}
