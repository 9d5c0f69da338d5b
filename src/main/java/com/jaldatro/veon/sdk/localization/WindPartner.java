/*
 * Constant branding for one operator partner, returned by OpcoPartnerFactory; unlike the others it
 * has its own accent color, reuses its primary color resource as the offer color and has a
 * secondary color of its own.
 */
package com.jaldatro.veon.sdk.localization;

import com.jaldatro.veon.sdk.R;

public final class WindPartner
  implements OpcoPartner
{
  @Override
  public int getAccentColor()
  {
    return R.color.veon_wind_blue;
  }
  
  @Override
  public int getLogo()
  {
    return R.drawable.ic_wind_logo;
  }
  
  @Override
  public int getName()
  {
    return R.string.localization_wind_partner;
  }
  
  @Override
  public int getOfferColor()
  {
    return R.color.veon_orange;
  }
  
  @Override
  public int getOpcoAssociationTermsUrl()
  {
    // Zero stands for no terms link and must not be resolved as a resource.
    return 0;
  }
  
  @Override
  public int getOpcoUrl()
  {
    return R.string.localization_italy_opco_url;
  }
  
  @Override
  public int getOvalLogo()
  {
    return R.drawable.ic_wind_oval;
  }
  
  @Override
  public int getPrimaryColor()
  {
    return R.color.veon_orange;
  }
  
  @Override
  public int getSecondaryColor()
  {
    return R.color.veon_white;
  }
  
  @Override
  public int getSmallLogo()
  {
    return R.drawable.ic_wind_small_logo;
  }
  
  @Override
  public boolean isDarkThemeStyle()
  {
    return false;
  }
}
