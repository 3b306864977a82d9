package com.ixranix.Caller.Name.Talker.listener;

import com.squareup.seismic.ShakeDetector;

/**
 * Detects shakes with seismic's ShakeDetector once started on a SensorManager; every detected shake
 * reaches the Listener given to the constructor.
 */
public abstract class Shake_Listner extends ShakeDetector {

    public Shake_Listner(Listener listener) {
        super(listener);
    }

    /**
     * ShakeDetector reports shakes only to the Listener, so this runs only where a subclass calls
     * it.
     */
    public abstract void hearShake();
}
