/*
 * Constant branding for one operator partner, returned by OpcoPartnerFactory: its own logos and
 * primary color, the shared accent, offer and secondary colors, no terms link and a light theme
 * style.
 */
package com.jaldatro.veon.sdk.localization;

import com.jaldatro.veon.sdk.R;

public class KyivstarPartner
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
    return R.drawable.ic_kyivstar_logo;
  }
  
  @Override
  public int getName()
  {
    return R.string.localization_kyivstar_partner;
  }
  
  @Override
  public int getOfferColor()
  {
    return R.color.component_yellow;
  }
  
  @Override
  public int getOpcoAssociationTermsUrl()
  {
    // Zero is never a valid resource id, and here it stands for no terms link.
    return 0;
  }
  
  @Override
  public int getOpcoUrl()
  {
    return R.string.localization_ukraine_opco_url;
  }
  
  @Override
  public int getOvalLogo()
  {
    return R.drawable.ic_kyivstar_oval;
  }
  
  @Override
  public int getPrimaryColor()
  {
    return R.color.veon_primary_kyivstar;
  }
  
  @Override
  public int getSecondaryColor()
  {
    return R.color.veon_primary;
  }
  
  @Override
  public int getSmallLogo()
  {
    return R.drawable.ic_kyivstar_small_logo;
  }
  
  @Override
  public boolean isDarkThemeStyle()
  {
    // False selects the non-dark style.
    return false;
  }
}
