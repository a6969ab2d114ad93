package com.prisator;

/**
 * Thrown by the PrisaTor show methods when init has not been called.
 */
public class InitSDKExeption extends Exception {

    public InitSDKExeption(String message) {
        super(message);
    }
}
