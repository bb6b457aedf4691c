/*
 * Subclasses the shared push service under this app's package, adding nothing.
 */
package com.mellelia.ikaros;

public class GCMIntentService extends com.mellelia.skyforce.unity.push.GCMIntentService{

}
