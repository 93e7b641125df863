package com.lorrarix.sdk

/**
 * Scenes of the voice core.
 */
object TxzSceneManager {

    // Called when TXZ reconnects. No scene is set through this SDK, so there is nothing to resend.
    fun onReconnectTXZ() {
    }
}
