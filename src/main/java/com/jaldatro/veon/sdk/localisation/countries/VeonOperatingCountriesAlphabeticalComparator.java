/*
 * Sorts operating countries by name with String.compareTo, which compares code units one by one,
 * so it is case-sensitive and ignores locale; names are never null because the Country constructor
 * rejects a null name.
 */
package com.jaldatro.veon.sdk.localisation.countries;

import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;

import java.io.Serializable;
import java.util.Comparator;

public final class VeonOperatingCountriesAlphabeticalComparator
  implements Comparator<VeonOperatingCountry>, Serializable
{
  private static final long serialVersionUID = -1262999193583779523L;
  
  @Override
  public int compare(VeonOperatingCountry left, VeonOperatingCountry right)
  {
    return left.getName().compareTo(right.getName());
  }
}
