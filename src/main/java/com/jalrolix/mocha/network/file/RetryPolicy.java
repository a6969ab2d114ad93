/*
 * Counts retry attempts for one upload and throws RetryException once the count exceeds the
 * maximum. Each call also grows a timeout value.
 */
package com.jalrolix.mocha.network.file;

public class RetryPolicy {

    private final int maxRetries;
    private final float backoffMultiplier;
    private int currentTimeout;
    private int retryCount;

    /**
     * Create default policy parameters.
     */
    public RetryPolicy() {
        // The defaults are an initial timeout of 7000, 2 retries and a multiplier of 1.
        this(7000, 2, 1f);
    }

    /**
     * Create custom policy parameters.
     */
    public RetryPolicy(int currentTimeout, int maxRetries, float backoffMultiplier) {

        this.currentTimeout = currentTimeout;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
        this.retryCount = 0;
    }

    protected boolean canRetry() {
        // <= lets retryCount reach maxRetries, so the call that makes it maxRetries + 1 fails;
        // with the default of 2, that is the third call.
        return retryCount <= maxRetries;
    }

    /**
     * Prepare for a retry attempt and increments the internal counter.
     */
    public void retry() throws RetryException {
        retryCount++;
        // With a multiplier of 1 the value doubles on each call: 7000, 14000, 28000.
        currentTimeout += currentTimeout * backoffMultiplier;
        if (!canRetry()) {
            throw new RetryException();
        }
    }


}
