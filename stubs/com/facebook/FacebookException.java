/*
 * Stand-in for the Facebook SDK (a sign-in service whose dependencies do not resolve here): a failed login.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
