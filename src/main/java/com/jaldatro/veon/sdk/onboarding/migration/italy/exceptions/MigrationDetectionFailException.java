/*
 * Message-less exception logged when discovery yields no user-type result.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.exceptions;

public final class MigrationDetectionFailException extends Exception
{



    public MigrationDetectionFailException()
    {
        super();
    }

}
