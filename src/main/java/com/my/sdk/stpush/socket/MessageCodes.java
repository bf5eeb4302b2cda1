/*
 * Header constants: the header length, the gzip flag, the error code and the message type codes.
 */
package com.my.sdk.stpush.socket;

public interface MessageCodes {
    short headLength = 8;
    short gzipFlagValue = 0x1;
    short errorCode = -0x1;
    short typeSetup = 0x65;
    short typePulse = 0x67;
    short typeFeed = 0x66;
    short typeOffline = 0xc9;
    short typeOnline = 0xca;

}
