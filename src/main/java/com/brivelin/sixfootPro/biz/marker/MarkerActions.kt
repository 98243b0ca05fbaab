/*
 * Forwards each screen action to MarkerViewModel, one method per action, keeping no state of its
 * own beyond the view model and four optional callbacks. Most methods pass their arguments
 * straight through. A few first build a MarkerCoordinate from raw numbers, and zoom becomes a
 * signed step. Back, close page, dismiss import and cancel import check their injected callback
 * before falling back to the view model. Any required call order is set by the view model, since
 * nothing here checks or records which actions ran before.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportFormat
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBand
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.utils.CoordinateSystem

// The optional callbacks, when given, replace the view model's default handling of the matching action.
class MarkerActions(
    private val viewModel: MarkerViewModel,
    private val backAction: (() -> Boolean)? = null,
    private val closePageAction: (() -> Unit)? = null,
    private val dismissImportAction: (() -> Unit)? = null,
    private val cancelImportAction: (() -> Unit)? = null
) {

    fun clearPhotos(): Unit = viewModel.clearPhotos()

    fun clearImportError(): Unit = viewModel.clearImportError()

    fun openAreaEditor(): Unit = viewModel.openAreaEditor()

    fun clearAreaPoints(): Unit = viewModel.clearAreaPoints()

    /**
     * No altitude is passed, so the coordinate takes whatever default MarkerCoordinate declares
     * for that field. Compare movePointTo, which carries an altitude.
     */
    fun addAreaPoint(longitude: Double, latitude: Double): Unit = viewModel.addAreaPoint(MarkerCoordinate(longitude, latitude))

    fun pickPhotos(): Unit = viewModel.pickPhotos()

    fun editPointLocation(): Unit = viewModel.editPointLocation()

    fun selectImportRoute(value: SpatialImportRoute): Unit = viewModel.selectImportRoute(value)

    fun searchPlaces(query: String): Unit = viewModel.searchPlaces(query)

    fun applyPlaceResult(result: MarkerPlaceResult): Unit = viewModel.applyPlaceResult(result)

    fun saveEditor(): Unit = viewModel.saveEditor()

    fun resolveEditorLocation(): Unit = viewModel.resolveEditorLocation()

    fun restoreAreaRange(): Unit = viewModel.restoreAreaRange()

    fun confirmPointLocation(): Unit = viewModel.confirmPointLocation()

    fun startDrawArea(): Unit = viewModel.startDrawArea()

    fun applyAreaRange(): Unit = viewModel.applyAreaRange()

    fun takePhoto(): Unit = viewModel.takePhoto()

    fun resetPointMap(): Unit = viewModel.resetPointMap()

    fun requestNavigation(): Unit = viewModel.requestNavigation()

    fun deleteCurrentMarker(): Unit = viewModel.deleteCurrentMarker()

    fun openAreaRange(): Unit = viewModel.openAreaRange()

    fun requestNearbyTracks(): Unit = viewModel.requestNearbyTracks()

    fun showCoordinateError(): Unit = viewModel.showCoordinateError()

    fun discardQuickSave(): Unit = viewModel.discardQuickSave()

    fun requestDownloadMap(): Unit = viewModel.requestDownloadMap()

    /**
     * Uses the same kind of source id string as selectMapSource, but goes to a different
     * view-model method, setPointMapSource.
     */
    fun setPointMapSource(sourceId: String): Unit = viewModel.setPointMapSource(sourceId)

    /**
     * fileName is null unless the caller gives one, and the null reaches exportMarkers as is.
     * Choosing a name in that case is left to the view model.
     */
    fun exportMarkers(
        format: MarkerExportFormat,
        destination: MarkerExportDestination,
        fileName: String? = null
    ): Unit = viewModel.exportMarkers(format, destination, fileName)

    /**
     * The altitude is kept in the coordinate and may be null, which MarkerCoordinate must accept
     * since the parameter is nullable here.
     */
    fun movePointTo(longitude: Double, latitude: Double, altitude: Double?): Unit = viewModel.movePointTo(MarkerCoordinate(longitude, latitude, altitude))

    /**
     * A non-null closePageAction returns Unit, so the elvis fallback is skipped and closeDetail runs
     * only when no callback was given.
     */
    fun closePage(): Unit = closePageAction?.invoke() ?: viewModel.closeDetail()

    fun setSearchQuery(value: String): Unit = viewModel.setSearchQuery(value)

    /**
     * index is passed on without any bounds check in this class.
     */
    fun removePhoto(index: Int): Unit = viewModel.removePhoto(index)

    fun setImportDescription(value: String): Unit = viewModel.setImportDescription(value)

    fun deleteSelection(): Unit = viewModel.deleteSelection()

    fun editSelectedMarker(): Unit = viewModel.editSelectedMarker()

    fun openImportConfig(): Unit = viewModel.openImportConfig()

    fun createArea(): Unit = viewModel.createArea()

    fun setImporting(): Unit = viewModel.setImporting()

    /**
     * Same rule as closePage: the view model's dismissImport runs only when dismissImportAction is
     * null.
     */
    fun dismissImport(): Unit = dismissImportAction?.invoke() ?: viewModel.dismissImport()

    fun retryLastImport(): Unit = viewModel.retryLastImport()

    fun toggleSelection(value: String): Unit = viewModel.toggleSelection(value)

    /**
     * name and flag go to finishQuickSave unchanged. discardQuickSave is the call that takes no
     * arguments.
     */
    fun finishQuickSave(name: String, flag: Boolean): Unit = viewModel.finishQuickSave(name, flag)

    fun setImportName(value: String): Unit = viewModel.setImportName(value)

    /**
     * The three numbers go through unconverted together with the system and format. How first,
     * second and third map to coordinate parts is decided by the view model.
     */
    fun setPointFromCoordinates(
        system: CoordinateSystem,
        format: MarkerCoordinateFormat,
        first: Double,
        second: Double,
        third: Double
    ): Unit = viewModel.setPointFromCoordinates(system, format, first, second, third)

    fun setViewMode(value: MarkerViewMode): Unit = viewModel.setViewMode(value)

    fun openDetailMap(): Unit = viewModel.openDetailMap()

    fun startSelectedImport(): Unit = viewModel.startSelectedImport()

    fun finishImportRoute(): Unit = viewModel.finishImportRoute()

    fun toggleSelectAll(): Unit = viewModel.toggleSelectAll()

    /**
     * The view model's cancelImport runs only when cancelImportAction is null.
     */
    fun cancelImport(): Unit = cancelImportAction?.invoke() ?: viewModel.cancelImport()

    fun dismissOverlay(): Unit = viewModel.dismissOverlay()

    /**
     * With backAction set, its result is returned and the view model's handleBack is never
     * called. Otherwise that handleBack's result is returned.
     */
    fun handleBack(): Boolean = backAction?.invoke() ?: viewModel.handleBack()

    fun removeLastPoint(): Unit = viewModel.removeLastPoint()

    /**
     * Returns the view model's Boolean unchanged. Unlike handleBack, no callback can replace it.
     */
    fun requestImportFile(): Boolean = viewModel.requestImportFile()

    /**
     * Each call moves the zoom by one step. zoomOut passes -1f for the opposite direction.
     */
    fun zoomIn(): Unit = viewModel.adjustZoom(1f)

    /**
     * A zoomIn followed by a zoomOut sends deltas of +1f and -1f, which sum to zero.
     */
    fun zoomOut(): Unit = viewModel.adjustZoom(-1f)

    /**
     * Takes a SpatialRasterBand value, while setRasterBandIndex below takes a plain Int. Both are
     * forwarded unchanged.
     */
    fun setRasterBand(value: SpatialRasterBand): Unit = viewModel.setRasterBand(value)

    fun openDetail(value: String): Unit = viewModel.openDetail(value)

    fun setRegionFilter(value: String): Unit = viewModel.setRegionFilter(value)

    fun selectMapSource(sourceId: String): Unit = viewModel.selectMapSource(sourceId)

    /**
     * The caller supplies a MarkerEditorState-to-MarkerEditorState function. This class neither
     * calls nor inspects it and only hands it to updateEditor.
     */
    fun updateEditor(transform: (MarkerEditorState) -> MarkerEditorState): Unit = viewModel.updateEditor(transform)

    fun openPointCoordinates(): Unit = viewModel.openPointCoordinates()

    fun openPointSearch(): Unit = viewModel.openPointSearch()

    fun setRasterMonochrome(enabled: Boolean): Unit = viewModel.setRasterMonochrome(enabled)

    /**
     * No range check on index happens here, so any Int, negative included, reaches
     * setRasterBandIndex.
     */
    fun setRasterBandIndex(index: Int): Unit = viewModel.setRasterBandIndex(index)
}
