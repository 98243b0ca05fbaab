/*
 * Serializes a CustomMapSourceDraft into the JSON text that TileSourceQrPayloadParser reads back.
 * The version comes from the parser's SCHEMA_VERSION, and the coordinate system is written as its
 * standard string, so parseJsonDraft's version and fromStandard checks can pass.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import org.json.JSONArray
import org.json.JSONObject

object TileSourceQrPayloadEncoder {

    fun encode(draft: CustomMapSourceDraft): String {
        val json = JSONObject()
        json.put("schemaVersion", TileSourceQrPayloadParser.SCHEMA_VERSION)
        json.put("name", draft.name)
        json.put("description", draft.description)
        json.put("tileSize", draft.tileSize)
        json.put("minLevel", draft.minLevel)
        json.put("maxLevel", draft.maxLevel)
        json.put("standard", draft.coordinateSystem.standard)

        val servers = JSONArray()
        // Every server is written, each with its url and params, in list order.
        draft.servers.forEach { server ->
            val serverJson = JSONObject()
            serverJson.put("url", server.url)
            serverJson.put("params", server.params)
            servers.put(serverJson)
        }
        json.put("servers", servers)
        return json.toString()
    }
}
