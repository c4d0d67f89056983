/*
 * Handles incoming SMS broadcasts: each PDU is decoded with SmsMessage, its body is appended to
 * one growing text, and that text is rebroadcast inside the app through LocalBroadcastManager with
 * action "otp" and extra "message".
 */
package com.zenrevel.teacherapp.teacherappnew.LoginScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MySMSBroadCastReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            Object[] pdus = (Object[]) data.get("pdus");

            SmsMessage[] smsMessage = new SmsMessage[pdus.length];

            String msgBody = "";

            // The broadcast is sent inside the loop while msgBody keeps growing. A two-part
            // message therefore sends two broadcasts: the first carries part one, and the second
            // carries both parts.
            for (int i=0 ; i<smsMessage.length; i++) {
                smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                msgBody += "\r\nMessage: "+ smsMessage[i].getMessageBody().toString();
                msgBody += "\r\n";
                smsMessage[i].getOriginatingAddress();

                Intent broadCast = new Intent("otp");
                broadCast.putExtra("message", msgBody);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
            }
        }
    }
}
