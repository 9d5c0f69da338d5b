/*
 * Branding for one operator partner, returned by OpcoPartnerFactory. Of all the partners here it
 * alone returns a real association terms string instead of zero, and it pairs its own primary
 * color with the shared secondary one.
 */
package com.jaldatro.veon.sdk.localization;

import com.jaldatro.veon.sdk.R;

public class JazzPartner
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
    return R.drawable.ic_jazz_logo;
  }
  
  @Override
  public int getName()
  {
    return R.string.localization_jazz_partner;
  }
  
  @Override
  public int getOfferColor()
  {
    return R.color.component_yellow;
  }
  
  @Override
  public int getOpcoAssociationTermsUrl()
  {
    // This id is non-zero, so callers that skip zero will show this partner's terms link.
    return R.string.localization_pakistan_opco_association_terms_url;
  }
  
  @Override
  public int getOpcoUrl()
  {
    return R.string.localization_pakistan_opco_url;
  }
  
  @Override
  public int getOvalLogo()
  {
    return R.drawable.ic_jazz_oval;
  }
  
  @Override
  public int getPrimaryColor()
  {
    return R.color.veon_red_jazz;
  }
  
  @Override
  public int getSecondaryColor()
  {
    return R.color.veon_primary;
  }
  
  @Override
  public int getSmallLogo()
  {
    return R.drawable.ic_jazz_small_logo;
  }
  
  @Override
  public boolean isDarkThemeStyle()
  {
    return false;
  }
}
