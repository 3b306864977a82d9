/*
 * Declares one callback that hands implementers an ArrayList of InstalledAppsData entries.
 */
package com.ixranix.Caller.Name.Talker.customevent;

import com.ixranix.Caller.Name.Talker.ui.InstalledAppsData;

import java.util.ArrayList;

public interface OnApplicationLoadReceiver {
    void onApplicationLoad(ArrayList<InstalledAppsData> installedAppsData);
}
