package net.gartavex.exchange;

/**
 * Thrown when a request needs a session and the user has not logged in.
 */
public class LoginRequiredException extends Exception {
}
