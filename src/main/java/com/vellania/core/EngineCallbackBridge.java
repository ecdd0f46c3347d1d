package com.vellania.core;

import com.vellania.engine.EngineStateListener;

/**
 * The engine state listener of a VellaniaActivity.
 */
class EngineCallbackBridge implements EngineStateListener {
    final VellaniaActivity activity;

    EngineCallbackBridge(VellaniaActivity activity) {
        this.activity = activity;
    }
}
