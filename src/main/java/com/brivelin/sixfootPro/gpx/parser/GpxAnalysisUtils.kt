/*
 * Batch-analyses the GPX files bundled under the assets gpx folder and writes the figures to an
 * Excel sheet. analyzeAllAssets filters the asset names, submits one analyzeInBackground task per
 * file to a fixed thread pool and gathers the non-null results in submission order. Each task
 * calls analyzeFile, which runs GpxAnalysisParser over the asset stream and turns its
 * TrackAnalysisResult into a GpxAnalysisData row. That row holds distance in kilometres and climb
 * and descent in metres. exportToExcel lays such a list out one row per file under a styled header
 * row, and failures are logged and come back as null, an empty list or false rather than as
 * exceptions.
 */
package com.brivelin.sixfootPro.gpx.parser

import android.content.Context
import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import kotlin.math.min
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.xml.sax.InputSource

object GpxAnalysisUtils {
    private const val TAG = "GpxAnalysisUtils"

    /**
     * 分析 assets/gpx 目录下的所有 GPX 文件
     * @param context 上下文对象
     * @return 分析结果列表
     */
    fun analyzeAllAssets(context: Context): List<GpxAnalysisData> {
        val dataList =
            Collections.synchronizedList<GpxAnalysisData>(mutableListOf<GpxAnalysisData>())

        try {
            val gpxFiles = context.assets.list("gpx")
            if (gpxFiles != null) {
                // 获取所有 GPX 文件列表
                val gpxList: MutableList<String?> = ArrayList<String?>()
                for (file in gpxFiles) {
                    // The extension check ignores case, so "a.GPX" is kept and any asset without
                    // the extension is skipped.
                    if (file.endsWith(".gpx", ignoreCase = true)) {
                        gpxList.add(file)
                    }
                }

                Trace.debug(TAG, "找到 ${gpxList.size} 个 GPX 文件，开始并行分析...")

                // Pool size is min(2 × cores, files, 8): with 4 cores and 20 files that is min(8,
                // 20, 8) = 8, and with 3 files it is 3. With no matching files the size is 0,
                // which newFixedThreadPool rejects with IllegalArgumentException; the outer catch
                // logs it and the empty list is returned.
                val threadCount =
                    min((Runtime.getRuntime().availableProcessors() * 2).toDouble(), min(
                        gpxList.size.toDouble(), 8.0
                    )).toInt() // 使用可用处理器数量的2倍线程，但不超过文件数和8个
                Trace.debug(TAG, "使用 " + threadCount + " 个线程并行处理")

                val executor: ExecutorService = Executors.newFixedThreadPool(threadCount)
                val futures: MutableList<Future<GpxAnalysisData?>?> =
                    ArrayList<Future<GpxAnalysisData?>?>()

                val startTime = System.currentTimeMillis()

                // 为每个文件创建分析任务
                for (i in gpxList.indices) {
                    val fileName: String = gpxList.get(i)!!

                    // The index and the whole list are passed only for the progress log line.
                    val future = executor.submit<GpxAnalysisData?>(Callable {
                        return@Callable analyzeInBackground(
                            fileName,
                            context,
                            i,
                            gpxList
                        )
                    })
                    futures.add(future)
                }

                // 收集所有分析结果
                for (future in futures) {
                    try {
                        // get() blocks until that task finishes, so results arrive in submission
                        // order rather than completion order. A task that throws is logged and
                        // skipped, and so is a null result.
                        val result = future!!.get()
                        if (result != null) {
                            dataList.add(result)
                        }
                    } catch (e: Exception) {
                        Trace.d(TAG, "获取分析结果失败", e)
                    }
                }

                // Every future has already been waited on above, so shutdown and the five-minute
                // awaitTermination mostly just release the threads. The timeout and interrupt
                // branches force shutdownNow, and the interrupt branch also restores the thread's
                // interrupt flag.
                executor.shutdown()


                // 等待所有任务完成
                try {
                    if (!executor.awaitTermination(5, TimeUnit.MINUTES)) {
                        executor.shutdownNow()
                        Trace.warn(TAG, "线程池未在指定时间内完成，已强制关闭")
                    }
                } catch (e: InterruptedException) {
                    executor.shutdownNow()
                    Thread.currentThread().interrupt()
                }

                val endTime = System.currentTimeMillis()
                // Elapsed wall time in seconds, for example 2350 ms becomes 2.35; the
                // String.format below uses the default locale.
                val elapsed = (endTime - startTime) / 1000.0

                Trace.debug(
                    TAG,
                    "所有文件分析完成，共 " + dataList.size + " 个有效结果，耗时 " + String.format(
                        "%.2f",
                        elapsed
                    ) + " 秒"
                )
            }
        } catch (e: Exception) {
            Trace.d(TAG, "遍历 GPX 文件失败", e)
        }

        return dataList
    }

    /**
     * 分析单个 GPX 文件
     * @param context 上下文对象
     * @param fileName GPX 文件名
     * @return 分析结果，如果失败则返回 null
     */
    fun analyzeFile(context: Context, fileName: String): GpxAnalysisData? {
        try {
            val inputStream: InputStream = context.assets.open("gpx/$fileName")

            // 使用 SAX 解析器
            val parser = GpxAnalysisParser(context, fileName)
            val spf: SAXParserFactory = SAXParserFactory.newInstance()
            val sp: SAXParser = spf.newSAXParser()
            try {
                // The stream is closed in finally even when parsing throws; the exception then
                // reaches the outer catch and null is returned.
                sp.parse(InputSource(inputStream), parser)
            } finally {
                inputStream.close()
            }

            // 从 TrackAnalysisResult 中提取数据
            val result: TrackAnalysisResult? = parser.analysisResult
            // analysisResult is set only when the file had track points or waypoints, so an empty
            // file also yields null. Distance is rounded to two decimals by formatting and
            // reparsing: 12345.6 m gives 12.3456, which formats as "12.35" and reads back as
            // 12.35. Locale.US keeps the decimal separator a dot so toFloat can parse it.
            if (result != null) {
                // 距离：TrackAnalysisResult 返回的是米，需要转换为千米
                val distance = String.format(Locale.US, "%.2f", result.distance / 1000.0f).toFloat()

                // 累计上升和下降：返回的是米
                val totalUp = result.totalUp.toInt()
                val totalDown = result.totalDown.toInt()

                // 获取轨迹名称：
                val trackName = parser.trackName ?: fileName

                // The row keeps the asset file name next to the parsed track name, so both appear
                // in the export.
                return GpxAnalysisData(
                    fileName,
                    trackName,
                    distance,
                    totalUp,
                    totalDown
                )
            }
        } catch (e: Exception) {
            Trace.d(TAG, "分析 GPX 文件失败: " + fileName, e)
        }

        return null
    }

    /**
     * 在后台线程中分析单个 GPX 文件
     * @param fileName GPX 文件名
     * @param context 上下文对象
     * @return 分析结果，如果失败则返回 null
     */
    private fun analyzeInBackground(
        fileName: String,
        context: Context,
        index: Int,
        gpxList: MutableList<String?>
    ): GpxAnalysisData? {
        // Wraps analyzeFile with start and progress logging. The progress count uses the 1-based
        // submission index, so with parallel threads the numbers can print out of order.
        try {
            Trace.debug(TAG, "线程开始分析: $fileName")
            val result = analyzeFile(context, fileName)
            if (result != null) {
                Trace.debug(TAG, "完成分析 [" + (index + 1) + "/" + gpxList.size + "]: " + fileName)
            }
            return result
        } catch (e: Exception) {
            Trace.d(TAG, "分析文件失败: " + fileName, e)
            return null
        }
    }

    /**
     * GPX 分析数据类
     */
    data class GpxAnalysisData(
        val fileName: String,
        val trackName: String,
        val distance: Float,  // 千米
        val totalUp: Int,     // 米
        val totalDown: Int    // 米
    )

    /**
     * 将分析结果导出到 Excel 文件
     * @param dataList 分析结果列表
     * @param outputPath 输出文件路径
     * @return 是否导出成功
     */
    fun exportToExcel(dataList: List<GpxAnalysisData>, outputPath: String): Boolean {
        try {
            // The workbook is built fully in memory with Apache POI and written in one step at the
            // end; any exception, including one from creating the file, is logged and turns into
            // false.
            val workbook = XSSFWorkbook()
            val sheet = workbook.createSheet("GPX 分析结果")

            // 创建标题样式
            val headerStyle = workbook.createCellStyle()
            val headerFont = workbook.createFont()
            headerFont.setBold(true)
            headerFont.setFontHeightInPoints(12.toShort())
            headerStyle.setFont(headerFont)
            headerStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index)
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND)
            headerStyle.setAlignment(HorizontalAlignment.CENTER)
            headerStyle.setVerticalAlignment(VerticalAlignment.CENTER)

            // 创建数据样式
            val dataStyle = workbook.createCellStyle()
            dataStyle.setAlignment(HorizontalAlignment.LEFT)
            dataStyle.setVerticalAlignment(VerticalAlignment.CENTER)

            // 创建数字样式
            val numberStyle = workbook.createCellStyle()
            numberStyle.setAlignment(HorizontalAlignment.RIGHT)
            numberStyle.setVerticalAlignment(VerticalAlignment.CENTER)
            val format = workbook.createDataFormat()
            // Two-decimal format with thousands separators, so 1234.5 shows as 1,234.50;
            // integerStyle below shows 1234 as 1,234.
            numberStyle.setDataFormat(format.getFormat("#,##0.00"))

            // 创建整数样式
            val integerStyle = workbook.createCellStyle()
            integerStyle.setAlignment(HorizontalAlignment.RIGHT)
            integerStyle.setVerticalAlignment(VerticalAlignment.CENTER)
            integerStyle.setDataFormat(format.getFormat("#,##0"))

            // 创建标题行
            val headerRow = sheet.createRow(0)
            // The header order fixes the column indexes 0 to 4 that each data row writes into.
            val headers = arrayOf<String>("文件名", "轨迹名称", "总里程(千米)", "累计上升(米)", "累计下降(米)")
            for (i in headers.indices) {
                val cell = headerRow.createCell(i)
                cell.setCellValue(headers[i])
                cell.setCellStyle(headerStyle)
            }

            // 创建数据行
            for (i in dataList.indices) {
                val data = dataList.get(i)
                // Row 0 holds the headers, so list entry i goes to row i + 1.
                val dataRow = sheet.createRow(i + 1)

                val fileNameCell = dataRow.createCell(0)
                fileNameCell.setCellValue(data.fileName)
                fileNameCell.setCellStyle(dataStyle)

                val trackNameCell = dataRow.createCell(1)
                trackNameCell.setCellValue(data.trackName)
                trackNameCell.setCellStyle(dataStyle)

                val distanceCell = dataRow.createCell(2)
                // Values are stored as numeric cells, not text, so the sheet can sort and sum
                // them.
                distanceCell.setCellValue(data.distance.toDouble())
                distanceCell.setCellStyle(numberStyle)

                val totalUpCell = dataRow.createCell(3)
                totalUpCell.setCellValue(data.totalUp.toDouble())
                totalUpCell.setCellStyle(integerStyle)

                val totalDownCell = dataRow.createCell(4)
                totalDownCell.setCellValue(data.totalDown.toDouble())
                totalDownCell.setCellStyle(integerStyle)
            }

            // 设置列宽
            sheet.setColumnWidth(0, 60 * 64) // 文件名列更窄
            // POI measures column width in 1/256 of a character, so 60 * 64 = 3840 is about 15
            // characters and 120 * 64 = 7680 is about 30.
            sheet.setColumnWidth(1, 120 * 64) // 轨迹名称列更宽
            sheet.setColumnWidth(2, 60 * 64)
            sheet.setColumnWidth(3, 60 * 64)
            sheet.setColumnWidth(4, 60 * 64)

            // 写入文件
            val file = File(outputPath)
            // Missing parent directories are created first; for a bare file name parentFile is
            // null and nothing is created.
            file.parentFile?.mkdirs()

            val fileOut = FileOutputStream(file)
            // The stream and the workbook are closed in finally whether or not write succeeds.
            try {
                workbook.write(fileOut)
            } finally {
                fileOut.close()
                workbook.close()
            }

            Trace.debug(TAG, "Excel 文件生成成功: " + outputPath)
            return true
        } catch (e: Exception) {
            Trace.d(TAG, "生成 Excel 文件失败", e)
            return false
        }
    }
}
