/*
 * Checked exception that records which part of migration data is missing; createException tests
 * the data in a fixed order and the first failing check picks the message.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.exceptions;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exception is raised when user's migration data is corrupted.
 */
public final class DataCorruptedException extends Exception
{
    public DataCorruptedException()
    {
        super();
    }


    public DataCorruptedException(String message)
    {
        super(message);
    }


    public static @NotNull
    DataCorruptedException createException(@Nullable ItalyMigrationData data)
    {
        // Order decides the message: a blank msisdn wins over blank names, and both names blank
        // gives "user name is empty" rather than "first name is empty".
        if (data == null)
        {
            return new DataCorruptedException("model is empty");
        }
        else if (Strings.isBlank(data.getMsisdn()))
        {
            return new DataCorruptedException("msisdn is empty");
        }
        else if (Strings.isBlank(data.getFirstName()) && Strings.isBlank(data.getLastName()))
        {
            return new DataCorruptedException("user name is empty");
        }
        else if (Strings.isBlank(data.getFirstName()))
        {
            return new DataCorruptedException("first name is empty");
        }
        else if (Strings.isBlank(data.getLastName()))
        {
            return new DataCorruptedException("last name is empty");
        }
        else
        {
            // Data passing every check here, such as data that DetectIsMigrationNeededUseCase
            // rejects only for lacking an email, gets an exception with no message.
            return new DataCorruptedException();
        }
    }
}
