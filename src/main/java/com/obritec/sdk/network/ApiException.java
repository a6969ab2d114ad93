/*
 * Unchecked error carrying the message of a failed or rejected API response.
 */
package com.obritec.sdk.network;

public class ApiException extends RuntimeException {

    public ApiException(int code, String message) {
        super(message);
    }

}
