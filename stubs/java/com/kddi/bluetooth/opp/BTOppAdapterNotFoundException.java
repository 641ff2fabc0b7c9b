// Stand-in for com.kddi.bluetooth.opp.BTOppAdapterNotFoundException of the vendor Bluetooth OPP library (not available):
// thrown when the device has no Bluetooth adapter.
package com.kddi.bluetooth.opp;

public class BTOppAdapterNotFoundException extends Exception {
	public BTOppAdapterNotFoundException(String message) {
		super(message);
	}
}
