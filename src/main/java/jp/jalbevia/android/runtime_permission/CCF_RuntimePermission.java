/*
 * Turns integer codes from the caller into Android permission names, then checks or requests them.
 * Both public methods take the same code and resolve it through MapPermissionType. Below API 23
 * (M) there are no runtime permissions, so CheckRuntimePermission returns true and
 * RequestRuntimePermission does nothing.
 */
package jp.jalbevia.android.runtime_permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CCF_RuntimePermission {
	public static boolean CheckRuntimePermission(Activity activity, int permissionType) {
		boolean result = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String permission = MapPermissionType(permissionType);
			Context context = activity.getApplicationContext();
			// An unknown code maps to "" and counts as not granted. So code 99 returns false on
			// API 23+, while every code returns true below API 23.
			if(permission.equals("")
			|| context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				result = false;
			}
		}
		return result;
	}

	public static void RequestRuntimePermission(Activity activity, int permissionType) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String permission = MapPermissionType(permissionType);
			Context context = activity.getApplicationContext();
			// Nothing is requested for an unknown code or for a permission that is already
			// granted.
			if(permission.equals("") == false
			&& context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// The code doubles as the request code, so the activity's permission-result
				// callback gets the same number, such as 3 for CAMERA.
				activity.requestPermissions(new String[] { permission }, permissionType);
			}
		}
	}

	/**
	 * Returns "" for any code outside 1–24. This method is only called from blocks that already
	 * require API 23, so the version checks inside it always pass.
	 */
	private static String MapPermissionType(int permissionType) {
		String result = "";
		switch(permissionType) {
		case 1:
			result = Manifest.permission.READ_CALENDAR;
			break;
		case 2:
			result = Manifest.permission.WRITE_CALENDAR;
			break;
		case 3:
			result = Manifest.permission.CAMERA;
			break;
		case 4:
			result = Manifest.permission.READ_CONTACTS;
			break;
		case 5:
			result = Manifest.permission.WRITE_CONTACTS;
			break;
		case 6:
			result = Manifest.permission.GET_ACCOUNTS;
			break;
		case 7:
			result = Manifest.permission.ACCESS_FINE_LOCATION;
			break;
		case 8:
			result = Manifest.permission.ACCESS_COARSE_LOCATION;
			break;
		case 9:
			result = Manifest.permission.RECORD_AUDIO;
			break;
		case 10:
			result = Manifest.permission.READ_PHONE_STATE;
			break;
		case 11:
			result = Manifest.permission.CALL_PHONE;
			break;
		case 12:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				result = Manifest.permission.READ_CALL_LOG;
			}
			break;
		case 13:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				result = Manifest.permission.WRITE_CALL_LOG;
			}
			break;
		case 14:
			result = Manifest.permission.ADD_VOICEMAIL;
			break;
		case 15:
			result = Manifest.permission.USE_SIP;
			break;
		case 16:
			result = Manifest.permission.PROCESS_OUTGOING_CALLS;
			break;
		case 17:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				result = Manifest.permission.BODY_SENSORS;
			}
			break;
		case 18:
			result = Manifest.permission.SEND_SMS;
			break;
		case 19:
			result = Manifest.permission.RECEIVE_SMS;
			break;
		case 20:
			result = Manifest.permission.READ_SMS;
			break;
		case 21:
			result = Manifest.permission.RECEIVE_WAP_PUSH;
			break;
		case 22:
			result = Manifest.permission.RECEIVE_MMS;
			break;
		case 23:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				result = Manifest.permission.READ_EXTERNAL_STORAGE;
			}
			break;
		case 24:
			result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			break;
		default:
			break;
		}
		return result;
	}
}
