/*
 * A closed set of typed property values, each subclass wrapping one kind, so a `when` over
 * GeobufValue can be exhaustive.
 */
package com.brivelin.sixfootPro.gpx.geobuf

sealed class GeobufValue {
    data class StringValue(val value: String) : GeobufValue()
    data class DoubleValue(val value: Double) : GeobufValue()
    data class PosIntValue(val value: Long) : GeobufValue()
    data class NegIntValue(val value: Long) : GeobufValue()
    data class BoolValue(val value: Boolean) : GeobufValue()
    data class JsonValue(val value: String) : GeobufValue()
}
