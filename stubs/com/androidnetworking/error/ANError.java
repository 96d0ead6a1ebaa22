// Stand-in for com.androidnetworking.error.ANError: the failure (IO error, bad reply, HTTP status >= 400)
// handed to a request's onError.
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * Unlike the library, there is no getErrorCode or getErrorBody; both are only in the message.
     */
    public ANError(String message, Throwable cause) { super(message, cause); }
}
