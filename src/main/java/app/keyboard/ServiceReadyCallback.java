/*
 * Callback that receives the ComposerView once the core service binding connects.
 */
package app.keyboard;

public interface ServiceReadyCallback {
	void onServiceBound(ComposerView service);
}
