/*
 * Watches incoming SMS broadcasts for the app's OTP message. It joins the body of every PDU in the
 * broadcast. When the joined text contains the thank-you phrase, it cuts out the code and passes
 * it to the SMSListener given at construction. Since the constructor needs a listener, the
 * receiver is created in code, not by the system.
 */
package ites.alchemist.rocmenuappdb.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSBroadcastReceiver extends BroadcastReceiver{
	private static final String TAG = "SMSBroadcastReceiver";
	private static final String MSG_TAG="Thanks for using republic of chicken app.";
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	private SMSListener smsListener;
	
	public SMSBroadcastReceiver(SMSListener listener) {
		this.smsListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Intent recieved: " + intent.getAction());
		
		if (intent.getAction().equals(SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Each entry is one raw PDU. A long SMS arrives as several PDUs in one broadcast.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];
				
				String otpCode = "";
				
				// The PDUs' bodies are joined, so a message sent in parts is searched whole.
				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					otpCode += messages[i].getMessageBody();
				}
				otpCode=otpCode.trim();				
				Log.i(TAG, "SMS message received");

				if (messages.length > -1 && otpCode.contains(MSG_TAG)) {
					// OTP sits between "id " and ".Do" in the message text
					otpCode=otpCode.substring(otpCode.indexOf("id "), otpCode.indexOf(".Do"));
					otpCode=otpCode.substring(3, otpCode.length()).trim();
					// Called on the thread that delivered the broadcast, so the listener runs
					// there.
					smsListener.onSmsReceived(otpCode);
					Log.i(TAG, "OTP received");
				}
			}
		}
	}
	
	/**
	 * Implemented by whoever registers the receiver, to receive the extracted code.
	 */
	public interface SMSListener {
        public void onSmsReceived(String messageText);
    }
}
