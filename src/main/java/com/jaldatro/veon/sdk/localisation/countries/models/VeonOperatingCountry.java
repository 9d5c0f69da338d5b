/*
 * Country subtype that also carries a non-null Opco. Two instances are equal only when both codes
 * match through super.equals and the Opco is the same instance, and hashCode folds the Opco hash
 * into the parent's.
 */
package com.jaldatro.veon.sdk.localisation.countries.models;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import org.jetbrains.annotations.NotNull;

public final class VeonOperatingCountry
  extends Country
{
  private static final int HASH_MULTIPLIER = 31;
  @NotNull
  private final Opco mOpco;
  
  public VeonOperatingCountry(@NotNull String name, @NotNull String countryCode, @NotNull String isoCode, @NotNull Opco opco)
  {
    super(name, countryCode, isoCode);
    mOpco = Preconditions.checkNotNull(opco, "opco");
  }
  
  @Override
  public boolean equals(Object o)
  {
    boolean equal = true;
    if (this != o) {
      if (o != null)
      {
        if (getClass() != o.getClass()) {
          return false;
        }
        if (!super.equals(o))
        {
          equal = false;
        }
        else
        {
          VeonOperatingCountry that = (VeonOperatingCountry)o;
          // A reference comparison is enough because Opco is an enum, as the switch over it in
          // OpcoPartnerFactory shows.
          if (mOpco != that.mOpco)
          {
            equal = false;
          }
        }
      }
      else
      {
        equal = false;
      }
    }
    return equal;
  }
  
  @NotNull
  public Opco getOpco()
  {
    return mOpco;
  }
  
  @Override
  public int hashCode()
  {
    // A parent hash of 220 and an Opco hash of 5 give 220*31+5 = 6825; enum hashes are
    // identity-based and can differ between runs.
    return super.hashCode() * 31 + mOpco.hashCode();
  }
}
