/*
 * The ordinal of its single constant is the key under which the history list registers and looks
 * up its adapter delegate.
 */
package com.jaldatro.veon.sdk.finance.history;

enum HistoryItemType {
    HISTORY_ITEM
}
