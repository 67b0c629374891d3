/*
 * Gates log output behind a static flag that initDebugFlag sets from a marker file on external
 * storage or from a fixed set of ANDROID_ID values. Every log method checks that flag, so nothing
 * is logged until the call succeeds.
 */
package com.obdetix.goply.letag;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class DebugLog 
{
	public static boolean debugEnabled = false;
	
	// Logging is enabled by a marker file on external storage or by known device ids
	public static void initDebugFlag(Context context)
	{
		try {
			 String markerPath = Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt";
	         File markerFile = new File(markerPath);
	         if(markerFile.exists())
	         {
	         	debugEnabled = true;
	         }
	     }catch (Exception e) {
	         debugEnabled = false;
	     }
		
		// The device-id check runs only when the marker file did not already enable logging.
		if(!debugEnabled){
			try{
				
				String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// A null ANDROID_ID makes equals throw, and the catch turns that into disabled
				// logging.
				if(androidId.equals("1dbf13b118d6069c") ||	androidId.equals("7ec0ca2583f5451b") || 
						androidId.equals("56ba96b1b278e6ad") ||	androidId.equals("326c9e8d1503bf28") ||
						androidId.equals("1fb1e79b68212ba2") ||	androidId.equals("4d98a961e5b088cb"))
				{
					debugEnabled = true;
				}		
			}catch(Exception e){
				debugEnabled = false;
			}
		} 
	}
	
	public static void log(String str)
	{
		if(debugEnabled)
		{
			Log.e("Logger", str);
		}
	}
	
	/**
	 * All three text methods log at error level under the same tag; only their names differ.
	 */
	public static void logInfo(String str)
	{
		if(debugEnabled)
		{
			Log.e("Logger", str);
		}
	}
	
	public static void logVerbose(String str)
	{
		if(debugEnabled)
		{
			Log.e("Logger", str);
		}
	}
	
	
	/**
	 * With logging on, an exception without a message returns early and also skips
	 * printStackTrace; with logging off, the stack trace is still printed.
	 */
	public static void logException(Exception e)
	{
		if(e == null || e.getStackTrace() == null)
			return;
		
		if(debugEnabled)
		{
			if(e.getMessage() ==  null)
				return;
			
			Log.e("Logger", e.getMessage());
			Log.e("Logger", e.getStackTrace().toString());
		}
		e.printStackTrace();
	}
	
	
}
