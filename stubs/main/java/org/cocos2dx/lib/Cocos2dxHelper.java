package org.cocos2dx.lib;

/**
 * Stand-in for Cocos2d-x's helper (org.cocos2dx.lib.Cocos2dxHelper): the engine's audio is not
 * here, so there is nothing to stop; ending the process is as the engine does it.
 */
public class Cocos2dxHelper {

    public static void stopAllEffects() {
    }

    public static void stopBackgroundMusic() {
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
