package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import java.io.File
import kotlinx.coroutines.CancellationException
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
     * UI 状态数据类（新增/编辑自定义图层页面读取的形态）
     *
     * @property name 地图源名称
     * @property description 地图源描述
     * @property servers 瓦片地址与参数；页面编辑第一条（[url]）
     * @property tileSize 瓦片大小（像素）
     * @property coordinateSystem 坐标系
     * @property minZoom 最小缩放级别
     * @property maxZoom 最大缩放级别
     * @property previewPath 检测地址得到的瓦片文件，未检测或失败时为 null
     * @property editingSource 正在编辑的已保存图层，新增时为 null
     */
    data class UiState(
        val name: String = "",
        val description: String = "",
        val servers: List<TileServerDraft> = listOf(),
        val tileSize: Int = 512,
        val coordinateSystem: CustomMapCoordinateSystem = CustomMapCoordinateSystem.WGS84,
        val minZoom: Int = 1,
        val maxZoom: Int = 18,
        val previewPath: String? = null,
        val editingSource: CustomMapSourceItem? = null,
    ) {
        val url: String get() = servers.firstOrNull()?.url.orEmpty()

        /** Saving needs a name and a tile address; the repository checks the rest. */
        val canSave: Boolean get() = name.isNotBlank() && url.isNotBlank()

        fun toDraft() = CustomMapSourceDraft(name.trim(), description, tileSize, minZoom, maxZoom, coordinateSystem, servers)
    }

    private val repository = CustomMapSourceRepository()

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
    val events: SharedFlow<String> = _messages.asSharedFlow()

    /** Fills the form from a draft (QR code, clipboard); the preview of an earlier check is dropped. */
    fun applyDraft(draft: CustomMapSourceDraft) {
        _state.update {
            it.copy(
                name = draft.name, description = draft.description, servers = draft.servers,
                tileSize = draft.tileSize, coordinateSystem = draft.coordinateSystem,
                minZoom = draft.minLevel, maxZoom = draft.maxLevel, previewPath = null,
            )
        }
    }

    /** Opens a saved source for editing; an unknown id leaves the form as it is. */
    suspend fun loadSourceById(id: Long) {
        val item = repository.get(id) ?: return
        applyDraft(item.draft)
        _state.update { it.copy(editingSource = item, previewPath = item.imagePath.takeIf { p -> p.isNotBlank() }) }
    }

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
        _state.update { it.copy(description = value) }
    }

    /** Sets the first tile address (its params are kept); a changed address needs a new check. */
    fun setUrl(value: String) {
        _state.update {
            val first = it.servers.firstOrNull()?.copy(url = value) ?: TileServerDraft(value)
            it.copy(servers = listOf(first) + it.servers.drop(1), previewPath = null)
        }
    }

    /**
     * 设置瓦片大小
     *
     * @param value 瓦片大小（像素）
     */
    fun setTileSize(value: Int) {
        _state.update { it.copy(tileSize = value) }
    }

    /**
     * 设置坐标系统
     */
    fun setCoordinateSystem(value: CustomMapCoordinateSystem) {
        _state.update { it.copy(coordinateSystem = value) }
    }

    /** Levels stay within 0..24 (the range the repository accepts). */
    fun setMinZoom(value: Int) {
        _state.update { it.copy(minZoom = value.coerceIn(0, 24)) }
    }

    fun setMaxZoom(value: Int) {
        _state.update { it.copy(maxZoom = value.coerceIn(0, 24)) }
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
     * @return 下载的瓦片文件，失败时为 null
     */
    suspend fun getTile(
        server: String,
        param: String,
        lat: Double,
        lng: Double,
        zoom: Int
    ): File? = withContext(Dispatchers.IO) {
        var latD = lat
        var lngD = lng
        if (_state.value.coordinateSystem == CustomMapCoordinateSystem.GCJ02) {
            val lnglatGcj = OverlayUtil.gps84ToGcj02(lat, lng)
            lngD = lnglatGcj.second
            latD = lnglatGcj.first
        }

        // 使用应用级上下文下载瓦片
        val appContext = SixfootApp.getInstance().applicationContext

        val url = TileManager.buildTileUrl(server, latD, lngD, zoom)
        val file = TileManager.downloadTileToInternalStorage(appContext, url)
        file
    }

    /**
     * 检测地址：在给定位置（无效时用默认位置）与级别（限制在最小、最大级别之间）取一张瓦片作为预览。
     */
    suspend fun checkSource(lat: Double, lng: Double, zoom: Int) {
        val state = _state.value
        if (state.url.isBlank()) {
            _messages.tryEmit("请输入瓦片地址")
            return
        }
        val target = AddMapSourceViewModelKt.createTilePreviewTarget(
            lat, lng, zoom, minOf(state.minZoom, state.maxZoom), maxOf(state.minZoom, state.maxZoom),
        )
        val file = getTile(state.url, state.servers.first().params, target.lat, target.lng, target.level)
        _state.update { if (it.url == state.url) it.copy(previewPath = file?.path) else it }
        if (file == null) _messages.tryEmit("无法获取地图瓦片，请检查地址")
    }

    /**
     * 提交创建（或保存编辑的）地图源
     *
     * Returns normally only when the source was saved (the page then closes). Otherwise the reason
     * is sent to [events] and the calling coroutine is cancelled, so the page stays open.
     */
    suspend fun save() {
        val state = _state.value
        repository.save(state.toDraft(), state.editingSource?.id, state.previewPath.orEmpty())
            .onFailure {
                _messages.tryEmit(it.message ?: "保存失败")
                throw CancellationException(it.message)
            }
    }
}
