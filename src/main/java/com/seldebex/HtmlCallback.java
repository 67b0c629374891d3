package com.seldebex;

/**
 * Java callback 
 */
public interface HtmlCallback {
    /**
     * Called on ad success in place of the Unity message when set.
     */
    void onSuccess();
}
