/*
 * Contract for keys that report the ScopeGroup they belong to.
 */
package com.jaldatro.veon.sdk.dagger.scopes;

public interface ScopeKey
{
    ScopeGroup getScopeGroup();
}
