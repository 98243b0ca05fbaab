/*
 * Serves endpoints from a swappable EndpointConfig; each write replaces the whole config, and
 * @Volatile makes the new one visible to reads on other threads.
 */
package com.brivelin.core.network

class MutableEndpointProvider(
    initialConfig: EndpointConfig = EndpointConfig()
) : EndpointProvider {

    @Volatile
    var config: EndpointConfig = initialConfig
        private set

    override fun getEndpoint(key: EndpointKey): String {
        return config.getUrl(key)
    }

    fun update(config: EndpointConfig) {
        this.config = config
    }

    fun setMain(main: String) {
        config = config.copy(main = EndpointKt.normalizeEndpoint(main))
    }
}
