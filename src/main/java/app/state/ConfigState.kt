/*
 * A read-only snapshot of readiness, load status and an optional settings callback.
 */
package app.state

import app.info.ConfigCallback

class ConfigState(val isReady: Boolean, val isLoaded: Boolean, val settings: ConfigCallback?)
