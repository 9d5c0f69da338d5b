/*
 * Maps an Opco to a new OpcoPartner instance on every call, falling back to the default partner
 * for null or for any value that has no case of its own.
 */
package com.jaldatro.veon.sdk.localization;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.onboarding.identity.Opco;

public final class OpcoPartnerFactory
{
  @NonNull
  public OpcoPartner getOpco(Opco opco)
  {
    // A switch on a null enum would throw NullPointerException, so null is handled before the
    // switch.
    if (opco == null) {
      return new VeonPartner();
    }
    switch (opco)
    {
    default: 
      return new VeonPartner();
    case JAZZ: 
      return new JazzPartner();
    case KYIVSTAR: 
      return new KyivstarPartner();
    case WIND: 
      return new WindPartner();
    case BEELINE_GEORGIA: 
      return new BeelineGeorgiaPartner();
    case BEELINE_RUSSIA: 
      return new BeelineRussiaPartner();
    case BEELINE_KAZAKHSTAN: 
      return new BeelineKazakhstanPartner();
    case BEELINE_UZBEKISTAN: 
      return new BeelineUzbekistanPartner();
    case BEELINE_ARMENIA: 
      return new BeelineArmeniaPartner();
    case BEELLINE_KYRGYZSTAN: 
      return new BeelineKyrgyzstanPartner();
    }
  }
}
