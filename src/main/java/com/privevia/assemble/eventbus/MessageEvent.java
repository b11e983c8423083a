/*
 * Event object that BaseActivity's subscriber methods receive from the bus; it keeps no data.
 */
package com.privevia.assemble.eventbus;

public class MessageEvent {
    public MessageEvent(String msg) {
    }
}
