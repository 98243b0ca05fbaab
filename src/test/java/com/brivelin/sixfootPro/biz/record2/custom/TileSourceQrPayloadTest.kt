package com.brivelin.sixfootPro.biz.record2.custom

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Map layers by QR code: a layer's QR payload reads back to the same layer, and a scanned tile address
 * without the {z}/{x}/{y} placeholders is refused with the user's message.
 */
@RunWith(RobolectricTestRunner::class)
class TileSourceQrPayloadTest {

    @Test
    fun aLayerQrPayloadReadsBackToTheSameLayer() {
        val draft = CustomMapSourceDraft(
            name = "地形图", description = "山地", tileSize = 256, minLevel = 3, maxLevel = 16,
            coordinateSystem = CustomMapCoordinateSystem.GCJ02,
            servers = listOf(TileServerDraft("https://t.example.test/{\$z}/{x}/{y}.png", "k=1")),
        )
        val payload = TileSourceQrPayloadEncoder.encode(draft)

        assertEquals(draft, TileSourceQrPayloadParser.parseQrContent(payload).getOrThrow())
    }

    @Test
    fun aScannedAddressWithoutTilePlaceholdersIsRefused() {
        val result = TileSourceQrPayloadParser.parseQrContent("https://t.example.test/{z}/tiles.png")

        assertTrue(result.isFailure)
        assertEquals("瓦片地址必须包含 {z}、{x}、{y}", result.exceptionOrNull()!!.message)
    }
}
