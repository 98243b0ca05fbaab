/*
 * Holds a scheme, host, path and a Set of parameter strings, all nullable.
 */
package com.brivelin.sixfoot.beans

data class SixfootData(val scheme: String?,
                       val host: String?,
                       val path: String?,
                       val parameter: Set<String>?)
