// Stand-in for Anko's org.jetbrains.anko.internals.AnkoInternals: builds an Intent for a class
// with the given extras.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }

    private fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            // A value of none of the listed types throws IllegalArgumentException here, where Anko
            // throws its own AnkoException with the same message.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is Array<*> -> when {
                    value.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") intent.putExtra(key, value as Array<String?>)
                    value.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") intent.putExtra(key, value as Array<Parcelable?>)
                    else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
                }
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
    }
}
