package com.lordeza.pioneer.otto;

public class CmdAckEvent {

    public byte cmd;
    /**
     * Holds the caller's array, so changes to it show through.
     */
    public byte[] data;

    public CmdAckEvent(byte cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }
}
