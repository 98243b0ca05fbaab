// Stand-in for supabase-kt's Realtime plugin (io.github.jan.supabase.realtime): installed on a client, it
// keeps its configuration; it makes no requests.
package io.github.jan.supabase.realtime

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePlugin
import io.github.jan.supabase.SupabasePluginProvider

class RealtimeConfig

class Realtime private constructor(val supabaseClient: SupabaseClient, override val config: RealtimeConfig) : SupabasePlugin<RealtimeConfig> {
    companion object : SupabasePluginProvider<RealtimeConfig, Realtime> {
        override val key: String = "realtime"

        override fun createConfig(init: RealtimeConfig.() -> Unit): RealtimeConfig = RealtimeConfig().apply(init)

        override fun create(supabaseClient: SupabaseClient, config: RealtimeConfig): Realtime = Realtime(supabaseClient, config)
    }
}
