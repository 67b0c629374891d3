package com.fentenex.paysdk.check.paymanage.util;

/**
 * Exception thrown when the Base64 decoding fails.
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException() {
    }

    public Base64DecoderException(String s) {
        super(s);
    }

    public void Base64DecoderExceptionInit() {
        System.out.println("Bonjour tout le monde");
        for (int i = 0; i < 20; i++) {
            System.out.print("aaaa");
        }
        System.out.println();
    }

    public void Base64DecoderExceptionTest() {
    }

    public void Base64DecoderExceptionError() {
        int sum = 0;
        for (int i = 0; i < 20; i++) {
            sum += i;
        }
        System.out.println(sum);
    }
}
