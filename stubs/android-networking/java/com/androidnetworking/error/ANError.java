/* Stand-in for Fast Android Networking's error: an HTTP status >= 400, an I/O failure or a body that is not a JSON object. */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
