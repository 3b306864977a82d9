/*
 * Handles incoming SMS broadcasts by joining every PDU of a message into one text and resolving
 * the first part's sender to a contact name. It hands both to SMSServices through its static
 * mtitle and message fields before starting that service, and restarts SMSServices when the ringer
 * mode and the "SpeakCallerName" settings allow an announcement. It also swaps in a new
 * PhoneStateListener. When a call goes off-hook, that listener starts or stops SMSServices
 * according to "announceWhenCallReceived".
 */
package com.ixranix.Caller.Name.Talker.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.ixranix.Caller.Name.Talker.services.CallServices;
import com.ixranix.Caller.Name.Talker.services.SMSServices;
import com.ixranix.Caller.Name.Talker.ui.AppDefaultValues;

public class SMSReceiver extends BroadcastReceiver {
    /**
     * Reset to "" for each broadcast and then filled with the trimmed body of every part, in PDU
     * order.
     */
    public static String message = "";
    /**
     * Holds the contact name, or "Unknown", of the first part's sender, not the number itself.
     */
    public static String senderNumber;
    /**
     * Static so that a later broadcast, handled by a new receiver instance, can unregister the
     * listener created by an earlier one.
     */
    static PhoneStateListener callStateListener;
    AudioManager audioManager;
    Intent callServices;
    Intent smsServices;
    private SharedPreferences sharedPreferences;

    Context mContext;

    public void onReceive(final Context context, Intent intent) {
        this.callServices = new Intent(context, CallServices.class);
        this.smsServices = new Intent(context, SMSServices.class);
        this.mContext = context;
        Bundle bundle = intent.getExtras();
        this.sharedPreferences = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bundle != null) {
            try {
                // A multipart SMS arrives as one PDU per part. For example, parts "Hello " and
                // "world" are each trimmed and give "Helloworld", with no space between them.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] smsMessageArray = new SmsMessage[pdus.length];
                message = "";
                for (int i = 0; i < smsMessageArray.length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android M and later, the "format" extra tells createFromPdu how to
                        // decode the bytes.
                        smsMessageArray[i] = SmsMessage.createFromPdu((byte[]) pdus[i], bundle.getString("format"));
                    } else {
                        smsMessageArray[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }

                    // Only the first part's sender is looked up; the other parts are assumed to
                    // share it.
                    if (i == 0) {
                        senderNumber = getContactName(smsMessageArray[i].getDisplayOriginatingAddress());
                    }

                    message += smsMessageArray[i].getDisplayMessageBody().trim();
                }
                // These are set before any start below, so the service reads the current message.
                SMSServices.mtitle = senderNumber;
                SMSServices.message = message;
                if (AppDefaultValues.getInstance().isBatteryAvailable(context)) {
                    switch (this.audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            if (this.sharedPreferences.getBoolean("AnnouncewhileSilentMode", false)) {
                                // Stopping first makes an already running SMSServices get
                                // destroyed and created again, rather than only receiving another
                                // start command.
                                context.stopService(new Intent(context, SMSServices.class));
                                context.startService(new Intent(context, SMSServices.class));
                            }
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            if (this.sharedPreferences.getBoolean("AnnouncewhileVibrationMode", false)) {
                                context.stopService(new Intent(context, SMSServices.class));
                                context.startService(new Intent(context, SMSServices.class));
                            }
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            context.stopService(new Intent(context, SMSServices.class));
                            context.startService(new Intent(context, SMSServices.class));
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // A parse or lookup failure skips the announcement, but the listener below is
                // still registered.
                e.printStackTrace();
            }
        }
        // The listener of the previous message is replaced, so one answered call acts once.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The listener keeps this instance's preferences and smsServices intent after onReceive
        // returns. Only off-hook is acted on: it starts SMSServices again when the setting is on
        // and stops it otherwise.
        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (SMSReceiver.this.sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
                        context.startService(SMSReceiver.this.smsServices);
                    } else {
                        context.stopService(SMSReceiver.this.smsServices);
                    }
                }
            }
        };
        // Registered even when the broadcast carried no extras.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Uses the same PhoneLookup query as CallReceiver and returns the display name of the first
     * matching contact.
     */
    public String getContactName(String PhnNumber) {
        final String NAME_COLUMN = ContactsContract.PhoneLookup.DISPLAY_NAME;
        String[] NAME_PROJECTION = new String[]{NAME_COLUMN};
        // As in CallReceiver, a null cursor, missing permission or any other error gives "Unknown".
        String Name = "Unknown";
        try {
            Cursor contactCursor = this.mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PhnNumber)), NAME_PROJECTION, null, null, null);
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToFirst();
                Name = contactCursor.getString(contactCursor.getColumnIndex(NAME_COLUMN));
            }
            contactCursor.close();
        } catch (Exception e) {
        }
        return Name;
    }
}
