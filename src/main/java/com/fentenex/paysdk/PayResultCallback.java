package com.fentenex.paysdk;

/**
 * Payment Result Callback</br>
 * Return to the game when the payment result has returned.
 * 
 */
public interface PayResultCallback {
  
	/**
	 * Payment Result Callback
	 * @param code call result code
	 * @param args The parameters of the request
	 */
    public abstract void onPayResult(int code, String[] args);
}
