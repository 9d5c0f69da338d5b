/*
 * Fixed branding for one operator partner, which OpcoPartnerFactory returns for the matching Opco;
 * every getter returns a constant resource id, and the logo drawable is shared with the
 * Kazakhstan, Kyrgyzstan, Tajikistan and Uzbekistan partners.
 */
package com.jaldatro.veon.sdk.localization;

import com.jaldatro.veon.sdk.R;

public class BeelineArmeniaPartner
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
    return R.drawable.beeline_eurasia_logo;
  }
  
  @Override
  public int getName()
  {
    return R.string.localization_beeline_armenia_partner;
  }
  
  @Override
  public int getOfferColor()
  {
    return R.color.component_yellow;
  }
  
  @Override
  public int getOpcoAssociationTermsUrl()
  {
    // Zero stands for no terms link; it is never a valid resource id, so callers must check for it
    // before resolving it.
    return 0;
  }
  
  @Override
  public int getOpcoUrl()
  {
    return R.string.localization_beeline_armenia_partner_url;
  }
  
  @Override
  public int getOvalLogo()
  {
    return R.drawable.ic_beeline_oval;
  }
  
  @Override
  public int getPrimaryColor()
  {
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
    return R.drawable.ic_beeline_small_logo;
  }
  
  @Override
  public boolean isDarkThemeStyle()
  {
    return true;
  }
}
