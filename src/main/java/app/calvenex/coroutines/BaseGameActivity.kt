/*
 * GameActivityInjector is attached in the constructor, so it is in place when the activity first
 * gets a Context. generatedComponent builds the component on first use from the application's
 * AppComponent and a new ActivityRetainedCImpl, then reuses it.
 */
package app.calvenex.coroutines

import app.ui.AppComponent
import app.ui.BaseApplication
import app.ui.ActivityRetainedCImpl
import app.ui.GameActivityComponent

/**
 * The injection base of the game screen: on the first available context, GameActivityInjector
 * hands the activity to its component (built once, from the application's component).
 */
abstract class BaseGameActivity : BaseActivityWithPopups() {

    @JvmField
    var injected = false

    @Volatile
    private var component: GameActivityComponent? = null

    init {
        addOnContextAvailableListener(GameActivityInjector(this))
    }

    /**
     * The volatile field is read without a lock and serves the cached value. Only a miss takes the
     * lock and checks again, so concurrent first calls still build a single component.
     */
    fun generatedComponent(): Any = component ?: synchronized(this) {
        component ?: run {
            val appComponent = (application as BaseApplication).generatedComponent() as AppComponent
            GameActivityComponent(appComponent, ActivityRetainedCImpl(appComponent, null), this)
        }.also { component = it }
    }
}
