package com.jalrolix.mocha.network.file;

/**
 * Thrown by RetryPolicy.retry when a request has used up its retries.
 */
public class RetryException extends Exception {

    public RetryException() {
        super("Maximum retry exceeded");
    }

    public RetryException(String message) {
        super(message);
    }
}
