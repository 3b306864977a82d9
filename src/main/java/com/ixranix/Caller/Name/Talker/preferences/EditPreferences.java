/*
 * Shows the preference screen built from R.xml.preferences. Each time the screen resumes or
 * pauses, it copies the ringtone, notification and alarm sounds stored in the default shared
 * preferences into the system's actual default sounds through RingtoneManager. onResume and
 * onPause run the same three steps, so a stored choice is written out both when the user leaves
 * the screen and when they come back. The pairing of each preference key with its RingtoneManager
 * type appears in both methods.
 */
package com.ixranix.Caller.Name.Talker.preferences;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ixranix.Caller.Name.Talker.R;

public class EditPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}	
	
	
	@Override
	protected void onResume() {		
		super.onResume();
		try{ 
		SharedPreferences mysettings = PreferenceManager.getDefaultSharedPreferences(this);
		// A sound never chosen leaves its default as it is; any failure is swallowed along
		// with the other two settings.
		String tempString=mysettings.getString("ringtone", "<unset>");
		// The parse runs before the contains check, so for a missing key the parsed "<unset>"
		// value is built and then thrown away.
		Uri ringtoneUri = Uri.parse(tempString);
        if (mysettings.contains("ringtone"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_RINGTONE, ringtoneUri);
        
        tempString=mysettings.getString("notification", "<unset>");
        ringtoneUri = Uri.parse(tempString);
        if (mysettings.contains("notification"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
        
        tempString=mysettings.getString("alarm", "<unset>");
        ringtoneUri = Uri.parse(tempString);
        if (mysettings.contains("alarm"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_ALARM, ringtoneUri);
		}catch(Exception e)
		{
			
			
		}
	}

	
	
	@Override
	protected void onPause() 
	{		
		super.onPause();
		// The same three key-to-type steps as onResume; a change to one method must be mirrored in
		// the other. A failure in one step skips the steps after it, with nothing logged.
		try
		{
		 SharedPreferences mysettings = PreferenceManager.getDefaultSharedPreferences(this);
		 String tempString=mysettings.getString("ringtone", "<unset>");
		 Uri ringtoneUri = Uri.parse(tempString);
	        if (mysettings.contains("ringtone"))
	            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
	                    RingtoneManager.TYPE_RINGTONE, ringtoneUri);

	        tempString=mysettings.getString("notification", "<unset>");
	        ringtoneUri = Uri.parse(tempString);
	        if (mysettings.contains("notification"))
	            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
	                    RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);

	        tempString=mysettings.getString("alarm", "<unset>");
	        ringtoneUri = Uri.parse(tempString);
	        if (mysettings.contains("alarm"))
	            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
	                    RingtoneManager.TYPE_ALARM, ringtoneUri);
		}catch(Exception e){}
	}


	
}
