/*
 * Common marker type for every loading state.
 */
package com.jaldatro.common.rx.loaders.stateful.states;

public interface State {
}
