package com.zaltevel.framework;

/**
 * Told when the user has agreed to the protocols (now, or earlier and stored).
 */
public interface SProtocolListener {

    void onAccepted();
}
