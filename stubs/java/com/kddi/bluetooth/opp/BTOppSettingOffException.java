// Stand-in for com.kddi.bluetooth.opp.BTOppSettingOffException of the vendor Bluetooth OPP library (not available):
// thrown when Bluetooth is switched off.
package com.kddi.bluetooth.opp;

public class BTOppSettingOffException extends Exception {
	public BTOppSettingOffException(String message) {
		super(message);
	}
}
