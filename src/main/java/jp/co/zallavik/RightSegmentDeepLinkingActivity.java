package jp.co.zallavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's deep-link entry: reports the intent that opened it (onCreate and onNewIntent), then
 * hands over to the app's own start screen.
 */
public class RightSegmentDeepLinkingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		report(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent, so a later getIntent gives this link rather than the one that first opened
		// the activity.
		setIntent(intent);
		report(intent);
	}

	private void report(Intent intent) {
		RightSegmentSDK.reportLaunched(intent);
		Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// The launch intent is null when the package has no launcher activity; then this only
		// finishes.
		if (start != null) {
			startActivity(start);
		}
		// Finishes on every path, so this activity does not stay on the back stack.
		finish();
	}
}
