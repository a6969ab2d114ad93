package com.obritec.sdk.model.server.res;

/**
 * Envelope of every server reply: the status block and the data of the call. A status other than
 * 200, or a code other than "00", is an error.
 */
public class Rep<T> {
    public Status response;
    public T data;

    public static class Status {
        public int status;
        public String code;
        public String message;
    }
}
