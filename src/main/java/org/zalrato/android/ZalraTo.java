package org.zalrato.android;

import jp.co.zallavik.RightSegmentDeepLinkingActivity;

/**
 * The second deep-link entry that the SDK lists as standalone; it reports its intent the same
 * way.
 */
public class ZalraTo extends RightSegmentDeepLinkingActivity {
}
