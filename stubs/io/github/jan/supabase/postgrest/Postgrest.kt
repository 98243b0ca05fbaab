// Stand-in for supabase-kt's Postgrest plugin (io.github.jan.supabase.postgrest): installed on a client, it
// keeps its configuration; it makes no requests.
package io.github.jan.supabase.postgrest

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePlugin
import io.github.jan.supabase.SupabasePluginProvider

class PostgrestConfig

class Postgrest private constructor(val supabaseClient: SupabaseClient, override val config: PostgrestConfig) : SupabasePlugin<PostgrestConfig> {
    companion object : SupabasePluginProvider<PostgrestConfig, Postgrest> {
        override val key: String = "rest"

        override fun createConfig(init: PostgrestConfig.() -> Unit): PostgrestConfig = PostgrestConfig().apply(init)

        override fun create(supabaseClient: SupabaseClient, config: PostgrestConfig): Postgrest = Postgrest(supabaseClient, config)
    }
}
