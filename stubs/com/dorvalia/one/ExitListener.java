/*
 * Stand-in for the ad SDK's exit-dialog listener (com.dorvalia.one, not available as a library).
 */
package com.dorvalia.one;

public interface ExitListener {
    void onExit();

    void onNo();
}
