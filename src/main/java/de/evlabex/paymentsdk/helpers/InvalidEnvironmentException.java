package de.evlabex.paymentsdk.helpers;

/**
 * Thrown when an environment name matches no ServerEnvironment.
 */
public class InvalidEnvironmentException extends Exception {
}
