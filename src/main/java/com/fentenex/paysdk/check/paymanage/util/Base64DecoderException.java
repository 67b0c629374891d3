package com.fentenex.paysdk.check.paymanage.util;

/**
 * Exception thrown when the Base64 decoding fails.
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form leaves the message null.
     */
    public Base64DecoderException() {
    }

    /**
     * The message is handed to Exception and comes back from getMessage().
     */
    public Base64DecoderException(String s) {
        super(s);
    }
}
