/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient init() { return new OkHttpClient(); }

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) { return builder.build(); }
}
