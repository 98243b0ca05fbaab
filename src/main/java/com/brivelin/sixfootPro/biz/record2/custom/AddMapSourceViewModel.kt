package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.RealmList
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * 管理自定义地图源的创建状态，支持多个瓦片地址与参数的组合。
 */
@StabilityInferred(parameters = 0)
class AddMapSourceViewModel : ViewModel() {

    /**
     * UI 状态数据类
     *
     * @property name 地图源名称
     * @property desc 地图源描述
     * @property size 瓦片大小（像素）
     * @property minLevel 最小缩放级别
     * @property maxLevel 最大缩放级别
     * @property standard 坐标系统：0=WGS84，1=GCJ02
     * @property serverParams 瓦片地址与参数列表（url -> param）
     * @property filepath 地图源图片文件路径
     */
    data class UiState(
        val name: String = "",
        val desc: String = "",
        val size: Int = 512,
        val minLevel: Int = 1,
        val maxLevel: Int = 18,
        val standard: Int = 0,
        val serverParams: List<Pair<String, String>> = listOf(), // url -> param
        val filepath: String = ""
    )

    private val _state = MutableStateFlow(UiState())

    /**
     * UI 状态流
     *
     * 以不可变的 StateFlow 形式暴露，防止外部直接修改内部状态。
     */
    val uiState: StateFlow<UiState> = _state.asStateFlow()

    /**
     * With one extra buffer slot, tryEmit does not suspend. A message is lost when no collector is
     * subscribed, or when a slow collector already has one pending.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * 消息事件流
     *
     * 用于向 UI 层发送一次性消息（如校验错误提示）。
     */
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /**
     * 设置地图源名称
     *
     * @param value 地图源名称
     */
    fun setName(value: String) {
        _state.update { it.copy(name = value) }
    }

    /**
     * 设置地图源描述
     *
     * @param value 地图源描述文本
     */
    fun setDescription(value: String) {
        _state.update { it.copy(desc = value) }
    }

    /**
     * 设置最大缩放级别
     *
     * @param value 最大缩放级别字符串，空白字符串表示 0
     */
    fun setMaxLevel(value: String) {
        try {
            // Blank input becomes 0. Non-numeric input makes toInt throw inside update, so the old
            // maxLevel is kept and the error is dropped.
            _state.update { it.copy(maxLevel = value.run { if (isBlank()) 0 else toInt() }) }
        }catch (_: Exception) {}
    }

    /**
     * 设置最小缩放级别
     *
     * @param value 最小缩放级别字符串，空白字符串表示 0
     */
    fun setMinLevel(value: String) {
        try {
            // Same rule as setMaxLevel: blank gives 0, and unparsable text leaves minLevel
            // unchanged.
            _state.update { it.copy(minLevel = value.run { if (isBlank()) 0 else toInt() }) }
        }catch (_: Exception) {}
    }

    /**
     * 设置瓦片大小
     *
     * @param value 瓦片大小字符串（像素），空白字符串表示 0
     */
    fun setTileSize(value: String) {
        try {
            // Blank gives 0, which submit then rejects. Unparsable text leaves size unchanged.
            _state.update { it.copy(size = value.run { if (isBlank()) 0 else toInt() }) }
        }catch (_: Exception) {}
    }

    /**
     * 设置坐标系统
     *
     * @param value 坐标系统字符串：0=WGS84，1=GCJ02
     */
    fun setStandard(value: String) {
        try {
            // Blank input is not mapped to 0 here. It throws and keeps the previous standard.
            _state.update { it.copy(standard = value.toInt()) }
        }catch (_: Exception) {}
    }

    /**
     * 添加瓦片地址参数对
     *
     * @param param 瓦片地址和参数的Pair
     */
    fun addServerParamPair(param : Pair<String, String>) {
        // Duplicate pairs are not filtered and are saved as separate entries.
        _state.update { it.copy(serverParams = it.serverParams + param) }
    }

    /**
     * 添加瓦片地址和参数
     *
     * 将瓦片地址和参数添加到列表中。
     *
     * @param url 瓦片地址
     * @param param 参数
     */
    fun addServerParam(url: String, param: String) {
        _state.update { it.copy(serverParams = it.serverParams + Pair(url, param)) }
    }

    /**
     * 添加瓦片地址参数对，并设置地图源图片文件路径
     *
     * @param url 瓦片地址
     * @param param 参数
     * @param file 地图源图片文件
     */
    fun setSourceImage(url: String, param: String, file: File) {
        // The pair is appended to the list, while filepath is replaced. Repeated calls keep every
        // pair but only the last image path.
        this.addServerParam(url, param)
        _state.update { it.copy(filepath = file.path) }
    }


    /**
     * 根据指定地址在指定的经纬度位置下载瓦片文件
     *
     * 网络请求在后台线程执行，不阻塞主线程。
     *
     * @param server 瓦片地址
     * @param param 参数（未使用）
     * @param lat WGS84 纬度（坐标系为 GCJ02 时会转换）
     * @param lng WGS84 经度（坐标系为 GCJ02 时会转换）
     * @param zoom 缩放等级
     * @return 下载的瓦片文件
     */
    suspend fun getTile(
        server: String,
        param: String,
        lat: Double,
        lng: Double,
        zoom: Int
    ): File = withContext(Dispatchers.IO) {
        var latD = lat
        var lngD = lng
        if (_state.value.standard == 1) {
            val lnglatGcj = OverlayUtil.gps84ToGcj02(lat, lng)
            lngD = lnglatGcj.second
            latD = lnglatGcj.first
        }

        // 使用应用级上下文下载瓦片
        val appContext = SixfootApp.getInstance().applicationContext

        val url = TileManager.buildUrl(server, latD, lngD, zoom)
        val file = TileManager.downloadTile(appContext, url)
        file
    }

    /**
     * 提交创建地图源
     *
     * 验证输入参数有效性，创建RMCustomMapSource对象并保存到数据库。
     *
     * @return true 表示保存成功，false 表示验证失败
     */
    fun submit(): Boolean {
        if (_state.value.name.isBlank()) {
            _messages.tryEmit("请输入名称")
            return false
        }

        // Only zero is rejected.
        if (_state.value.size == 0) {
            _messages.tryEmit("请输入瓦片大小")
            return false
        }

        // Equal levels pass. Only a minimum above the maximum is rejected.
        if (_state.value.minLevel > _state.value.maxLevel) {
            _messages.tryEmit("最大级别应该大于最小级别")
            return false
        }

        if (_state.value.serverParams.isEmpty()) {
            _messages.tryEmit("请添加瓦片下载地址")
            return false
        }

        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            val maxId: Number? = it.where(RMCustomMapSource::class.java).max("id")
            // Ids continue from the current maximum, e.g. max 7 gives 8. An empty table has a null
            // max, so the first id is 1. Reading the max inside the transaction keeps the read and
            // the create together.
            val nextId = (maxId?.toLong() ?: 0L) + 1
            val source = it.createObject(RMCustomMapSource::class.java, nextId)
            source.name = _state.value.name
            source.description = _state.value.desc
            source.tileSize = _state.value.size
            source.minLevel = _state.value.minLevel
            source.maxLevel = _state.value.maxLevel
            // Only standard 1 is stored as "Google". Any other value is stored as an empty string.
            source.standard =
                if (_state.value.standard == 1) "Google" else ""

            // tileUrls and params are parallel lists: index i of each comes from the same pair, in
            // insertion order.
            val list = RealmList<String>()
            list.addAll(_state.value.serverParams.map { s -> s.first })
            source.tileUrls = list
            val list2 = RealmList<String>()
            list2.addAll(_state.value.serverParams.map { s -> s.second })
            source.params = list2
            source.imagePath = _state.value.filepath
        }
        realm.close()
        return true
    }
}
