/*
 * Callback through which a location source delivers each new ALGeoLocationData sample.
 */
package com.quadevo.xmpp.xmpp.util.android.geolocation;

public interface ALLocationListener {
	void onLocationChanged(ALGeoLocationData locationData);
}
