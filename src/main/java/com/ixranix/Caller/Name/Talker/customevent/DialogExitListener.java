/*
 * Declares one callback, onExit, that takes no arguments and returns nothing.
 */
package com.ixranix.Caller.Name.Talker.customevent;

public interface DialogExitListener {

    void onExit();
}
