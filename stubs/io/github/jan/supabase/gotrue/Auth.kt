// Stand-in for supabase-kt's Auth plugin (io.github.jan.supabase.gotrue): installed on a client, it
// keeps its configuration; it makes no requests.
package io.github.jan.supabase.gotrue

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.SupabasePlugin
import io.github.jan.supabase.SupabasePluginProvider

class AuthConfig

class Auth private constructor(val supabaseClient: SupabaseClient, override val config: AuthConfig) : SupabasePlugin<AuthConfig> {
    companion object : SupabasePluginProvider<AuthConfig, Auth> {
        override val key: String = "auth"

        override fun createConfig(init: AuthConfig.() -> Unit): AuthConfig = AuthConfig().apply(init)

        override fun create(supabaseClient: SupabaseClient, config: AuthConfig): Auth = Auth(supabaseClient, config)
    }
}
