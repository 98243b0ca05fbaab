/*
 * Opens a GeoTIFF file, checks its raw TIFF structure with a bounded scan, and only then lets
 * TiffReader parse it; only the first image directory is kept. Metadata is derived once when the
 * raster is built: size, band count, a coordinate system limited to EPSG:4326 or EPSG:3857, and
 * extents in that system and in WGS84. readRgbPixels then reads a window of 8-bit unsigned
 * interleaved samples and packs three chosen bands into opaque ARGB ints. After close, any further
 * read fails.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import mil.nga.tiff.FieldTagType
import mil.nga.tiff.FieldType
import mil.nga.tiff.FileDirectory
import mil.nga.tiff.ImageWindow
import mil.nga.tiff.TiffReader
import mil.nga.tiff.io.ByteReader
import java.io.Closeable
import java.io.File
import java.nio.ByteOrder
import java.nio.file.Files
import java.util.Locale

internal class GeoTiffRaster private constructor(directory: FileDirectory?) : Closeable {
    val metadata: GeoTiffRasterMetadata

    /**
     * Set to null by close; readRgbPixels checks it before doing any work.
     */
    private var directory: FileDirectory? = directory

    init {
        // Runs eagerly, so bad size, orientation or geo tags make open fail before any pixel is
        // read.
        metadata = requireNotNull(directory).toMetadata()
    }

    /** 读取窗口内的像素，按所选的三个波段合成 ARGB 颜色；读取前及每行开始时调用 checkCancellation。 */
    fun readRgbPixels(
        left: Int, top: Int, right: Int, bottom: Int,
        rgbBands: List<Int>,
        checkCancellation: () -> Unit = {}
    ): IntArray {
        val source = directory ?: error("栅格已关闭")
        // The window is half-open, [left, right) by [top, bottom), so it must be non-empty and lie
        // inside the image.
        require(left in 0..<right && top in 0..<bottom && right <= metadata.width && bottom <= metadata.height)
        require(rgbBands.size == 3 && rgbBands.all { it in 0..<metadata.bandCount }) { "波段选择无效" }
        val bits = source.bitsPerSample
        // A missing SampleFormat tag is treated as 1, unsigned integer, which is the TIFF default.
        val formats = source.sampleFormat ?: listOf(1)
        // Each sample is read as one byte below, so every band must be 8-bit unsigned.
        require(bits.all { it == SAMPLE_BITS } && formats.all { it == 1 }) { "当前栅格显示支持 8 位无符号波段" }
        checkCancellation()
        val rasters = source.readInterleavedRasters(ImageWindow(left, top, right, bottom))
        val width = right - left
        val buffer = rasters.interleaveValues.asReadOnlyBuffer()
        // Pixels are interleaved, so pixel index times bandCount gives the first byte of that
        // pixel. With 4 bands and rgbBands [2,1,0], index 3 starts at offset 12 and red comes from
        // byte 14. multiplyExact throws on overflow.
        return IntArray(Math.multiplyExact(width, bottom - top)) { index ->
            if (index % width == 0) checkCancellation()
            val offset = index * metadata.bandCount
            (0xFF shl 24) or
                ((buffer[offset + rgbBands[0]].toInt() and 0xFF) shl 16) or
                ((buffer[offset + rgbBands[1]].toInt() and 0xFF) shl 8) or
                (buffer[offset + rgbBands[2]].toInt() and 0xFF)
        }
    }

    override fun close() {
        directory = null
    }

    companion object {
        private const val SAMPLE_BITS = 8

        fun open(file: File): GeoTiffRaster {
            // Accepts only regular, non-symlink files from 8 bytes up to 512 MiB.
            require(file.isFile && !Files.isSymbolicLink(file.toPath()) && file.length() in 8L..536_870_912L)
            val bytes = file.readBytes()
            validateTiff(bytes)
            val directory = TiffReader.readTiff(bytes).fileDirectories.firstOrNull() ?: error("TIFF 没有影像目录")
            return GeoTiffRaster(directory)
        }

        /** 在交给 TiffReader 解析前校验文件头、目录链和各标签的数据范围。 */
        private fun validateTiff(bytes: ByteArray) {
            require(bytes.size >= 8)
            val reader = ByteReader(bytes)
            // The first two bytes set the byte order that all later reads use.
            val byteOrder = when (reader.readString(2)) {
                "II" -> ByteOrder.LITTLE_ENDIAN
                "MM" -> ByteOrder.BIG_ENDIAN
                else -> error("TIFF 字节序无效")
            }
            reader.setByteOrder(byteOrder)
            // Only classic TIFF, with magic 42, is accepted.
            require(reader.readUnsignedShort() == 42) { "不支持该 TIFF 版本" }
            var offset = reader.readUnsignedInt()
            val seen = HashSet<Long>()
            var totalValues = 0L
            while (offset != 0L) {
                // The seen set stops directory cycles and limits the chain to 32 directories.
                require(seen.size < 32 && seen.add(offset)) { "TIFF 影像目录循环或数量超限" }
                require(offset in 8..bytes.size - 2L)
                reader.setNextByte(offset)
                val entries = reader.readUnsignedShort()
                // Each entry takes 12 bytes, plus a 2-byte count and a 4-byte next offset. For
                // example, 10 entries at offset 8 need 134 bytes.
                require(entries <= 4096 && offset + 2L + entries * 12L + 4L <= bytes.size) { "TIFF 目录无效" }
                repeat(entries) {
                    reader.readUnsignedShort()
                    val typeCode = reader.readUnsignedShort()
                    // Type codes are range-checked before the lookup.
                    require(typeCode in 1..FieldType.values().size) { "TIFF 标签类型无效" }
                    val type = FieldType.getFieldType(typeCode)
                    val count = reader.readUnsignedInt()
                    totalValues += count
                    // Caps apply at 1,000,000 values per tag and 2,000,000 values across all
                    // directories.
                    require(count <= 1_000_000 && totalValues <= 2_000_000) { "TIFF 标签数量超过处理限制" }
                    val byteLength = Math.multiplyExact(count, type.bytes.toLong())
                    val valueOffset = reader.readUnsignedInt()
                    // Values of 4 bytes or fewer sit inline. Larger ones must fit between
                    // valueOffset and the end of the file, and the check is written as a
                    // subtraction so the sum cannot overflow.
                    require(byteLength <= bytes.size && (byteLength <= 4L || (valueOffset <= bytes.size && byteLength <= bytes.size - valueOffset))) { "TIFF 标签范围无效" }
                }
                offset = reader.readUnsignedInt()
            }
        }

        private fun FileDirectory.toMetadata(): GeoTiffRasterMetadata {
            val width = imageWidth.toLong()
            val height = imageHeight.toLong()
            // An 8000×8000 image gives exactly 64,000,000 pixels and passes; 8001×8000 fails.
            require(width > 0 && height > 0 && width <= 64_000_000 && height <= 64_000_000 && width * height <= 64_000_000) { "影像尺寸超过当前设备处理限制，请先分幅后导入" }
            val bands = samplesPerPixel
            require(bands in 1..16)
            // Only orientation 1 is accepted, because the bounds below assume rows run from north
            // to south.
            require((getIntegerEntryValue(FieldTagType.Orientation) ?: 1) == 1) { "栅格方向不受支持" }
            val scale = modelPixelScale ?: error("TIFF 缺少地理像素比例")
            val tiePoint = modelTiepoint ?: error("TIFF 缺少地理参考点")
            require(scale.size >= 2 && tiePoint.size >= 6 && scale.take(2).all { it.isFinite() && it > 0.0 } && tiePoint.take(6).all(Double::isFinite)) { "TIFF 地理标签无效" }
            // 32767 is the GeoTIFF code for a user-defined system. In that case, or when no key is
            // found, the GeoAsciiParams text is matched instead.
            val sourceCrs = getIntTagValues(FieldTagType.GeoKeyDirectory).findEpsgCode()?.takeIf { it != 32767 }?.let { "EPSG:$it" }
                ?: run {
                    val ascii = getStringEntryValue(FieldTagType.GeoAsciiParams).orEmpty().lowercase(Locale.ROOT)
                    when {
                        listOf("web_mercator", "web mercator", "mercator_auxiliary_sphere", "epsg:3857").any(ascii::contains) -> "EPSG:3857"
                        ascii.contains("gcs_wgs_1984") || ascii.contains("epsg:4326") -> "EPSG:4326"
                        else -> error("TIFF 缺少受支持的坐标系")
                    }
                }
            // This also rejects any other EPSG code read from the key directory.
            require(sourceCrs in setOf("EPSG:4326", "EPSG:3857")) { "暂不支持该 GeoTIFF 坐标系：$sourceCrs" }
            // The tie point maps pixel (tiePoint[0], tiePoint[1]) to model (tiePoint[3],
            // tiePoint[4]), and this shifts back to pixel (0,0). With tie (0,0,0,100,50,0), scale
            // 0.5 and width 200, west is 100 and east is 200.
            val west = tiePoint[3] - tiePoint[0] * scale[0]
            val north = tiePoint[4] + tiePoint[1] * scale[1]
            val sourceBounds = SpatialRasterBounds(
                west,
                north - height * scale[1],
                west + width * scale[0],
                north
            )
            // Only the southwest and northeast corners are converted to form the WGS84 extent.
            val southwest = SpatialVectorCoordinates.toWgs84(sourceBounds.west, sourceBounds.south, sourceCrs)
            val northeast = SpatialVectorCoordinates.toWgs84(sourceBounds.east, sourceBounds.north, sourceCrs)
            val wgs84Bounds = SpatialRasterBounds(
                southwest.longitude,
                southwest.latitude,
                northeast.longitude,
                northeast.latitude
            )
            return GeoTiffRasterMetadata(width.toInt(), height.toInt(), bands, sourceCrs, sourceBounds, wgs84Bounds)
        }

        private fun FileDirectory.getIntTagValues(tag: FieldTagType): List<Int>? {
            val entry = get(tag) ?: return null
            val values = entry.values ?: return null
            // Tag values may come as a list or as a single number; any non-numeric element throws.
            if (values is List<*>) return values.map { (it as? Number)?.toInt() ?: error("TIFF 坐标系标签无效") }
            val number = values as? Number ?: error("TIFF 坐标系标签无效")
            return listOf(number.toInt())
        }

        /** 优先取投影坐标系键 3072，没有时取地理坐标系键 2048。 */
        private fun List<Int>?.findEpsgCode(): Int? {
            if (this == null) return null
            // Index 3 of the header holds the key count, and each key takes four ints after the
            // four-int header.
            require(size >= 4 && get(3) in 0..((size - 4) / 4)) { "TIFF 坐标系目录无效" }
            val keys = List(get(3)) { index -> subList(4 + index * 4, 8 + index * 4) }
            val key = keys.firstOrNull { it[0] == 3072 } ?: keys.firstOrNull { it[0] == 2048 } ?: return null
            // Location 0 with count 1 means the code is stored inline in key[3].
            require(key[1] == 0 && key[2] == 1) { "TIFF 坐标系编码无效" }
            return key[3]
        }
    }
}
