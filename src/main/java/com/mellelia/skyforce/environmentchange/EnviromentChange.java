/*
 * Loads key-value settings from the bundled asset EnviromentURL.plist and hands out three URL
 * strings from it. LoadPlist parses the file on the Unity activity's UI thread and blocks the
 * calling thread on a latch until parsing ends, storing the root dictionary in rootDict. The
 * getters read from that dictionary, so LoadPlist must have finished successfully before any of
 * them is called.
 */
package com.mellelia.skyforce.environmentchange;

import android.util.Log;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CountDownLatch;

public class EnviromentChange {
	
	/**
	 * Root dictionary of the parsed plist; null until a LoadPlist run succeeds.
	 */
	private Dict rootDict;
	
	public void LoadPlist(){
		Log.d("EnviromentChange", "LoadPlist");
		
		final CountDownLatch signal = new CountDownLatch(1);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PListXMLHandler handler = new PListXMLHandler();
				PListXMLParser parser = new PListXMLParser();
				parser.setHandler(handler);
				try {
					parser.parse(UnityPlayer.currentActivity.getResources().getAssets().open("EnviromentURL.plist"));
					Log.d("EnviromentChange", "parser :::: "+parser.toString());
					PList xml = ((PListXMLHandler)parser.getHandler()).getPlist();
					Log.d("EnviromentChange", "pList :::: "+xml.toString());

					// The cast assumes the plist root is a dictionary; any other root type throws
					// ClassCastException, which the catch below logs.
					rootDict = (Dict) xml.getRootElement();
					Log.d("EnviromentChange", "rootDict :::: "+rootDict.toString());
				} catch( Exception e ) {
					// A missing or malformed plist leaves rootDict as it was.
					Log.e("EnviromentChange", String.valueOf(e));
				} finally {
					// Counted down on every run, so the caller never waits forever.
					signal.countDown();
				}
			}
		});
		
		try {
			// Block until the plist has been parsed on the UI thread
			signal.await();
		} catch (InterruptedException e) {
			// On interruption the method returns without waiting further, so rootDict may still be
			// unset.
			e.printStackTrace();
		}
	}
	
	public String GetBaseURL(){
		Log.d("EnviromentChange", "GetBaseURL");
		// Throws NullPointerException if rootDict was never loaded; the same holds for the two
		// getters below.
		return rootDict.getConfiguration("BaseURL").getValue();
	}
	
	public String GetBundlePackageURL(){
		Log.d("EnviromentChange", "GetBundlePackageURL");
		return rootDict.getConfiguration("BundlePackageURL").getValue();
	}
	
	public String GetImageHostURL(){
		Log.d("EnviromentChange", "GetImageHostURL");
		return rootDict.getConfiguration("ImageHostURL").getValue();
	}
}
