// Stand-in for com.kddi.bluetooth.opp.BTOppNotSupportOSVersionException of the vendor Bluetooth OPP library (not available):
// thrown when the OS version is not supported.
package com.kddi.bluetooth.opp;

public class BTOppNotSupportOSVersionException extends Exception {
	public BTOppNotSupportOSVersionException(String message) {
		super(message);
	}
}
