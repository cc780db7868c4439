/*
 * Looks up a raw resource by name in the app's package and loads it into the SoundPool, returning
 * the pool's sound ID.
 */
package com.galrafen.calvenex.ui

import android.media.SoundPool

class SoundLoader(
  private val widget: CalvenexWidget,
  private val pool: SoundPool
) : (String) -> Int {
  override fun invoke(name: String): Int {
    // getIdentifier returns 0 when no raw resource has this name.
    val id = widget.resources.getIdentifier(name, "raw", widget.context.packageName)
    return pool.load(widget.context, id, 0)
  }
}
