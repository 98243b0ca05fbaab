/*
 * Holds one shared Supabase client for the whole process. The static initializer builds it once,
 * with the auth, database, realtime and storage plugins installed. Callers reach it through
 * INSTANCE.getClient().
 */
package com.brivelin.supabase;

import androidx.compose.runtime.internal.StabilityInferred;

import io.github.jan.supabase.SupabaseClientBuilder;
import io.github.jan.supabase.gotrue.Auth;
import io.github.jan.supabase.postgrest.Postgrest;
import io.github.jan.supabase.realtime.Realtime;
import io.github.jan.supabase.storage.Storage;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class SupabaseClient {
    /**
     * Has no initializer here; the static block sets it to 8 after the client is built.
     */
    public static final int RETRY_LIMIT;
    @NotNull
    public static final String supabaseKey = "";
    @NotNull
    public static final String supabaseUrl = "";
    @NotNull
    public static final SupabaseClient INSTANCE = new SupabaseClient();

    @NotNull
    private static final io.github.jan.supabase.SupabaseClient client;

    static {
        // Install the auth, database, realtime and storage plugins
        SupabaseClientBuilder supabaseClientBuilder = new SupabaseClientBuilder(supabaseUrl, supabaseKey);
        supabaseClientBuilder.install(Auth.Companion);
        supabaseClientBuilder.install(Postgrest.Companion);
        supabaseClientBuilder.install(Realtime.Companion);
        supabaseClientBuilder.install(Storage.Companion);
        // All installs come before build, so the plugins are part of the client that is kept.
        client = supabaseClientBuilder.build();
        RETRY_LIMIT = 8;
    }

    @NotNull
    public final io.github.jan.supabase.SupabaseClient getClient() {
        // Every caller gets the same instance, created once when the class loads.
        return client;
    }
}
