package com.melretec.vjpsdk.agent.permission.abs;

/**
 * Ends the game when the player leaves the permission settings dialog.
 */
public interface IExitListener {
    void exit();
}
