/*
 * Kinds of row in the auto top-up lines sheet, one per item subclass.
 */
package com.jaldatro.veon.sdk.finance.auto.sheet;

public enum AutoTopUpItemType {

    /**
     * The sheet keys its adapter delegates by ordinal, so this is key 0 and LINE is key 1;
     * reordering the constants changes those keys.
     */
    AUTO_TOP_UP,

    LINE
}
