// Stand-in for com.kddi.bluetooth.opp.BTOppArgumentErrException of the vendor Bluetooth OPP library (not available):
// thrown when an argument of the push is invalid.
package com.kddi.bluetooth.opp;

public class BTOppArgumentErrException extends Exception {
	public BTOppArgumentErrException(String message) {
		super(message);
	}
}
