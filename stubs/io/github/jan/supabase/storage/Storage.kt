// Stand-in for supabase-kt's Storage plugin (io.github.jan.supabase.storage): installed on a client, it
// keeps its configuration; it makes no requests.
package io.github.jan.supabase.storage

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePlugin
import io.github.jan.supabase.SupabasePluginProvider

class StorageConfig

class Storage private constructor(val supabaseClient: SupabaseClient, override val config: StorageConfig) : SupabasePlugin<StorageConfig> {
    companion object : SupabasePluginProvider<StorageConfig, Storage> {
        override val key: String = "storage"

        override fun createConfig(init: StorageConfig.() -> Unit): StorageConfig = StorageConfig().apply(init)

        override fun create(supabaseClient: SupabaseClient, config: StorageConfig): Storage = Storage(supabaseClient, config)
    }
}
