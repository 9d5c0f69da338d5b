/*
 * An ArrayList that adds collection-style operations taking RxJava Func1 functions: mapping,
 * flattening and filtering into new lists, plus first-match lookup and all/any tests. Each
 * transform leaves the source list unchanged and returns a fresh EnrichedList, so calls can be
 * chained. The three lookups share a private linear scan that stops at the first item the
 * predicate accepts. Because that scan signals "not found" with null, a null element that matches
 * counts as not found.
 */
package com.jaldatro.common.base.list;

import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Func1;

public class EnrichedList<T> extends ArrayList<T> {

    public EnrichedList(int initialCapacity) {
        super(initialCapacity);
    }

    public EnrichedList() {
    }

    public EnrichedList(@NotNull Collection<? extends T> c) {
        super(c);
    }

    @NotNull
    public <R> EnrichedList<R> map(@NotNull Func1<? super T, ? extends R> mapper) {
        Preconditions.checkNotNull(mapper, "mapper");
        final int size = this.size();
        final EnrichedList<R> newList;
        // An empty source gets a zero-capacity list; otherwise the capacity equals the source
        // size, since mapping yields exactly one item per element.
        if (size == 0) {
            newList = new EnrichedList<>(0);
        } else {
            newList = new EnrichedList<>(size);
            for (int i = 0; i < size; i++) {
                final T item = this.get(i);
                newList.add(mapper.call(item));
            }
        }
        return newList;
    }

    @NotNull
    public <R> EnrichedList<R> flatMap(@NotNull Func1<? super T, ? extends Collection<? extends R>> mapper) {
        Preconditions.checkNotNull(mapper, "mapper");
        final int size = this.size();
        final EnrichedList<R> newList;
        if (size == 0) {
            newList = new EnrichedList<>(0);
        } else {
            // The capacity is only a starting guess here, since each element can expand to any
            // number of items; for example, two elements that each map to three items grow the
            // list to six.
            newList = new EnrichedList<>(size);
            for (int i = 0; i < size; i++) {
                final T item = this.get(i);
                newList.addAll(mapper.call(item));
            }
        }
        return newList;
    }

    @NotNull
    public EnrichedList<T> filter(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        final int size = this.size();
        final EnrichedList<T> newList;
        if (size == 0) {
            newList = new EnrichedList<>(0);
        } else {
            newList = new EnrichedList<>(size);
            for (int i = 0; i < size; i++) {
                final T item = this.get(i);
                // The Boolean from predicate.call is unboxed here, so a predicate that returns
                // null throws NullPointerException.
                if (predicate.call(item)) {
                    newList.add(item);
                }
            }
        }
        return newList;
    }

    @NotNull
    public T first(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        final T item = findItem(predicate);
        // Null from findItem means no item matched, so the caller gets NoSuchElementException
        // instead of null.
        if (item == null) {
            throw new NoSuchElementException();
        } else {
            return item;
        }
    }

    @NotNull
    public T firstOrDefault(@NotNull Func1<? super T, Boolean> predicate, @NotNull T def) {
        Preconditions.checkNotNull(predicate, "predicate");
        Preconditions.checkNotNull(def, "def");
        T item = findItem(predicate);
        if (item == null) {
            item = def;
        }
        return item;
    }

    @Nullable
    public T firstOrNull(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        return findItem(predicate);
    }

    public boolean all(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        final int size = this.size();
        // An empty list satisfies every predicate, so this returns true without calling it, which
        // matches the loop's own outcome; any returns false for the same case.
        if (size == 0) {
            return true;
        }
        // The loop stops at the first rejected item, so later items are never passed to the
        // predicate.
        for (int i = 0; i < size; i++) {
            final T item = this.get(i);
            if (!predicate.call(item)) {
                return false;
            }

        }
        return true;
    }

    public boolean any(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        final int size = this.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            final T item = this.get(i);
            if (predicate.call(item)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private T findItem(@NotNull Func1<? super T, Boolean> predicate) {
        Preconditions.checkNotNull(predicate, "predicate");
        T result = null;
        // The size is read once before the loop, so the list must not shrink while the predicate
        // runs.
        for (int i = 0, size = this.size(); i < size; i++) {
            T t = this.get(i);
            if (predicate.call(t)) {
                result = t;
                break;
            }
        }
        return result;
    }

}
