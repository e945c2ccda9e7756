/* Part of the server replacement (stubs/): an answer other than success. */
package com.calnevan.alliance.server;

public class Reply extends RuntimeException {
    final String status;
    final Object data;

    public Reply(String status, String msg, Object data) {
        super(msg);
        this.status = status;
        this.data = data;
    }

    /** status "0" with the message the app shows. */
    public static Reply fail(String msg) {
        return new Reply("0", msg, null);
    }
}
