/*
 * Marks that loading has begun, before any result.
 */
package com.jaldatro.common.rx.loaders.stateful.states;

public final class FetchingStart implements State {
}
