/*
 * Immutable country value holding a name, a country code and an ISO code, each rejected at
 * construction if null. Equality and hashing use only the two codes, so two instances whose names
 * differ but whose codes match are equal.
 */
package com.jaldatro.veon.sdk.localisation.countries.models;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class Country
{
  private static final int HASH_MULTIPLIER = 31;
  @NotNull
  private final String mCountryCode;
  @NotNull
  private final String mIsoCode;
  @NotNull
  private final String mName;
  
  public Country(@NotNull String name, @NotNull String countryCode, @NotNull String isoCode)
  {
    mName = Preconditions.checkNotNull(name, "name");
    mCountryCode = Preconditions.checkNotNull(countryCode, "countryCode");
    mIsoCode = Preconditions.checkNotNull(isoCode, "isoCode");
  }
  
  @Override
  public boolean equals(Object o)
  {
    boolean equal = true;
    if (this != o) {
      if (o != null)
      {
        // Requiring the exact same class means a Country never equals a VeonOperatingCountry,
        // which keeps equals symmetric with the subclass override.
        if (getClass() != o.getClass()) {
          return false;
        }
        Country country = (Country)o;
        if ((!mCountryCode.equals(country.mCountryCode)) || (!mIsoCode.equals(country.mIsoCode)))
        {
          equal = false;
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
  public String getCountryCode()
  {
    return mCountryCode;
  }
  
  @NotNull
  public String getIsoCode()
  {
    return mIsoCode;
  }
  
  @NotNull
  public String getName()
  {
    return mName;
  }
  
  @Override
  public int hashCode()
  {
    // For example, code hashes of 7 and 3 give 7*31+3 = 220; an int overflow simply wraps, which
    // does no harm to a hash.
    return mCountryCode.hashCode() * 31 + mIsoCode.hashCode();
  }
}
