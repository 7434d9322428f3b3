/*
 * Wraps a single boolean flag that tells whether a new message exists, set at construction and
 * changeable later.
 */
package com.zenritec.mobile.bean;

public class HaveNewMessage {
    private boolean newmessage;

    public HaveNewMessage(boolean newmessage) {
        this.newmessage = newmessage;
    }

    public boolean isNewmessage() {
        return newmessage;
    }

    public void setNewmessage(boolean newmessage) {
        this.newmessage = newmessage;
    }
}
