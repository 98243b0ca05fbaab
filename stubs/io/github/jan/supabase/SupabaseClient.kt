// Stand-in for supabase-kt 2.x (io.github.jan.supabase; the storage module is not served and the
// rest would bring Ktor along): a client configuration only. It keeps the project URL, the key and
// the plugins installed on it; it talks to no server.
package io.github.jan.supabase

interface SupabasePlugin<Config> {
    val config: Config
}

interface SupabasePluginProvider<Config, PluginInstance : SupabasePlugin<Config>> {
    val key: String

    fun createConfig(init: Config.() -> Unit): Config

    fun create(supabaseClient: SupabaseClient, config: Config): PluginInstance
}

class SupabaseClient internal constructor(
    val supabaseUrl: String,
    val supabaseKey: String,
    pluginProviders: List<Pair<SupabasePluginProvider<*, *>, Any?>>
) {
    val plugins: Map<String, SupabasePlugin<*>>

    init {
        val created = LinkedHashMap<String, SupabasePlugin<*>>()
        for ((provider, config) in pluginProviders) {
            @Suppress("UNCHECKED_CAST")
            val typed = provider as SupabasePluginProvider<Any?, SupabasePlugin<Any?>>
            created[typed.key] = typed.create(this, config)
        }
        plugins = created
    }
}

class SupabaseClientBuilder(private val supabaseUrl: String, private val supabaseKey: String) {
    private val providers = ArrayList<Pair<SupabasePluginProvider<*, *>, Any?>>()

    @JvmOverloads
    fun <Config, PluginInstance : SupabasePlugin<Config>> install(
        plugin: SupabasePluginProvider<Config, PluginInstance>,
        init: Config.() -> Unit = {}
    ) {
        providers.removeAll { it.first.key == plugin.key }
        providers.add(plugin to plugin.createConfig(init))
    }

    fun build(): SupabaseClient = SupabaseClient(supabaseUrl, supabaseKey, providers)
}
