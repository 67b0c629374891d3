/*
 * Writes hex fingerprints of the app's first signing certificate into a caller's JSON object under
 * "md5" and "sha1". Each digest runs in its own try block, so one failing does not stop the other.
 * A failure while reading package info leaves the object untouched. toHexString formats digests as
 * colon-separated uppercase pairs.
 */
package com.fentenex.paysdk.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;

public class EventReporter {

	private static EventReporter instance = null;
	
	private EventReporter() {
		
	}
	
	public static EventReporter getInstance() {
		if(instance == null) {
			instance = new EventReporter();
		}
		return instance;
	}
	

	/**
	 * 获取签名信息，主要是md5和sha
	 * @param context context whose package signature is read
	 * @param jsonObject object that receives the "md5" and "sha1" entries
	 */
	public void addSignatureHashes(Context context, JSONObject jsonObject) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo pi  =  manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;

			Signature signature = signatures[0];
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(signature.toByteArray());
				String md5Hash = this.toHexString(md5.digest());

				// toHexString never returns null and returns an empty string only for an empty
				// digest, so the else branch applies only then.
				if (md5Hash != null && !"".equals(md5Hash)) {
					jsonObject.put("md5", md5Hash);
				} else {
					jsonObject.put("md5", "");
				}
			} catch (Exception md5err) {
				md5err.printStackTrace();
			}
			
			try {
				MessageDigest sha = MessageDigest.getInstance("SHA1");
				sha.update(signature.toByteArray());
				String shaHash = this.toHexString(sha.digest());
				if(shaHash != null && !"".equals(shaHash)) {
					jsonObject.put("sha1", shaHash);
				} else {
					jsonObject.put("sha1", "");
				}
			} catch (Exception sharerr) {
				sharerr.printStackTrace();
			}
			
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Appends one byte as two uppercase hex digits.
	 * This is used for formatting the md5 and sha1 hashes.
	 */
	public void appendHexByte(byte b, StringBuffer s) {
		char h[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A','B','C','D','E','F'};
		// Masking with 0xf0 before shifting keeps negative bytes in range. For b = -1 (0xFF), both
		// nibble indexes are 15, giving "FF".
		s.append(h[(b & 0xf0) >> 4]);
		s.append(h[b&0xf]);
	}
	
	public String toHexString(byte[] b) {
		String separator = ":";
		StringBuffer s = new StringBuffer();
		int n = b.length;
		for (int i = 0; i < n; i++) {
			this.appendHexByte(b[i], s);
			// No separator follows the last byte, so a 16-byte MD5 becomes 47 characters such as
			// "0A:1B:...".
			if (i < n - 1) {
				s.append(separator);
			}
		}
		return s.toString();
	}
}
