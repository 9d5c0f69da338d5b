package com.solvarel.cms.rx.mapper;

import rx.Observable;

/**
 * An Observable transformer under a mapper name. It adds no methods, so any DataMapper can be
 * passed to compose().
 */
public interface DataMapper<I,O> extends Observable.Transformer<I,O> {}
