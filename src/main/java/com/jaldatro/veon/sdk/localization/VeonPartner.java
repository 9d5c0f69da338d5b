/*
 * Default branding that OpcoPartnerFactory returns for a null Opco or for any value without its
 * own case; it takes its name from the app name string and uses a light theme style.
 */
package com.jaldatro.veon.sdk.localization;

import com.jaldatro.veon.sdk.R;

public final class VeonPartner
  implements OpcoPartner
{
  @Override
  public int getAccentColor()
  {
    return R.color.veon_blue;
  }
  
  @Override
  public int getLogo()
  {
    return R.drawable.ic_splash_logo;
  }
  
  @Override
  public int getName()
  {
    return R.string.app_name;
  }
  
  @Override
  public int getOfferColor()
  {
    return R.color.component_yellow;
  }
  
  @Override
  public int getOpcoAssociationTermsUrl()
  {
    // Zero means no terms link; zero is never a valid resource id.
    return 0;
  }
  
  @Override
  public int getOpcoUrl()
  {
    return R.string.localization_veon_partner_url;
  }
  
  @Override
  public int getOvalLogo()
  {
    return R.drawable.ic_oval_veon;
  }
  
  @Override
  public int getPrimaryColor()
  {
    // The primary and secondary colors are the same resource.
    return R.color.veon_primary;
  }
  
  @Override
  public int getSecondaryColor()
  {
    return R.color.veon_primary;
  }
  
  @Override
  public int getSmallLogo()
  {
    return R.drawable.sdk_ic_small_veon;
  }
  
  @Override
  public boolean isDarkThemeStyle()
  {
    return false;
  }
}
