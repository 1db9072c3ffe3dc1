/*
 * Receives call-state changes and switches on the idle, off-hook and ringing states, but each case
 * only breaks, so an instance reacts to nothing.
 */
package com.telvoZo;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CustomPhoneStateListener extends PhoneStateListener {
/** called when a state change happens */

	@Override
	public void onCallStateChanged (int state, String incomingNumber){
		
		switch(state){
		    case TelephonyManager.CALL_STATE_IDLE:
		            		break;
		    case TelephonyManager.CALL_STATE_OFFHOOK:
		    				break;
		    case TelephonyManager.CALL_STATE_RINGING:
		    				break;
			 }
		
		
	}
}
