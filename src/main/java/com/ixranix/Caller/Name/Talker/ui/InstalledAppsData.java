package com.ixranix.Caller.Name.Talker.ui;

/**
 * One installed app, as handed to OnApplicationLoadReceiver.
 */
public class InstalledAppsData {
}
