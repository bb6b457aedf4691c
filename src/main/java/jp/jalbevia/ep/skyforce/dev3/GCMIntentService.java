/*
 * Subclasses the shared push intent service here, adding no behavior of its own.
 */
package jp.jalbevia.ep.skyforce.dev3;

public class GCMIntentService extends com.mellelia.skyforce.unity.push.GCMIntentService {
}
