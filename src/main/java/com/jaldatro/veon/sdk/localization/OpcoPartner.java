/*
 * Contract for branding per operator: each getter returns an Android resource id of the kind its
 * support annotation names, plus one flag for the dark theme style; OpcoPartnerFactory maps an
 * Opco to an implementation.
 */
package com.jaldatro.veon.sdk.localization;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public abstract interface OpcoPartner
{
  @ColorRes
  public abstract int getAccentColor();
  
  @DrawableRes
  public abstract int getLogo();
  
  @StringRes
  public abstract int getName();
  
  @ColorRes
  public abstract int getOfferColor();
  
  /**
   * The implementations here return zero when a partner has no terms link.
   */
  @StringRes
  public abstract int getOpcoAssociationTermsUrl();
  
  @StringRes
  public abstract int getOpcoUrl();
  
  @DrawableRes
  public abstract int getOvalLogo();
  
  @ColorRes
  public abstract int getPrimaryColor();
  
  @ColorRes
  public abstract int getSecondaryColor();
  
  @DrawableRes
  public abstract int getSmallLogo();
  
  public abstract boolean isDarkThemeStyle();
}
