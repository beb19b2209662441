package com.caldefen.app.model.bean;

/**
 * A yes/no state from the server, such as whether two users are already friends.
 */
public class CheckBean {
    /**
     * Defaults to 0 when never set, the same as an explicit 0.
     */
    public int status;

    public int getStatus() {
        return status;
    }
}
