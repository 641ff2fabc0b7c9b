// Stand-in for com.kddi.bluetooth.opp.BTOppDeviceNotFoundException of the vendor Bluetooth OPP library (not available):
// thrown when no paired device is found.
package com.kddi.bluetooth.opp;

public class BTOppDeviceNotFoundException extends Exception {
	public BTOppDeviceNotFoundException(String message) {
		super(message);
	}
}
