/*
 * String constants naming IO events: read complete, write complete and pulse request.
 */
package com.my.sdk.core.socket.core.iocore.interfaces;

public interface IOAction {

    String ACTION_READ_COMPLETE = "action_read_complete";

    String ACTION_WRITE_COMPLETE = "action_write_complete";

    String ACTION_PULSE_REQUEST = "action_pulse_request";

}
