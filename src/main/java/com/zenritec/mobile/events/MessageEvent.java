/*
 * Holds one has-message flag, set at construction and changeable later through its setter.
 */
package com.zenritec.mobile.events;

public class MessageEvent {
    private boolean hasmessage;

    public MessageEvent(boolean hasmessage) {
        this.hasmessage = hasmessage;
    }

    public boolean isHasmessage() {
        return hasmessage;
    }

    public void setHasmessage(boolean hasmessage) {
        this.hasmessage = hasmessage;
    }
}
