// Stand-in for Anko's internals (org.jetbrains.anko), which no registry here serves.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    /** Starts the activity with the pairs as extras. */
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // A Parcelable that isn't Serializable throws here; Anko stores it as Parcelable.
        params.forEach { intent.putExtra(it.first, it.second as Serializable?) }
        ctx.startActivity(intent)
    }
}
