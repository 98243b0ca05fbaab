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
    private val flagAction: (() -> Boolean)? = null,
    private val primaryAction: (() -> Unit)? = null,
    private val secondaryAction: (() -> Unit)? = null,
    private val tertiaryAction: (() -> Unit)? = null
) {

    fun next(): Unit = viewModel.clearPhotos()

    fun previous(): Unit = viewModel.clearImportError()

    fun submit(): Unit = viewModel.openAreaEditor()

    fun hide(): Unit = viewModel.clearAreaPoints()

    /**
     * Longitude comes before latitude, matching the MarkerCoordinate argument order.
     */
    fun moveTo(longitude: Double, latitude: Double): Unit = viewModel.addAreaPoint(MarkerCoordinate(longitude, latitude))

    fun zoomIn(): Unit = viewModel.pickPhotos()

    fun zoomOut(): Unit = viewModel.editPointLocation()

    fun importFrom(value: SpatialImportRoute): Unit = viewModel.selectImportRoute(value)

    fun search(query: String): Unit = viewModel.searchPlaces(query)

    fun placeResult(result: MarkerPlaceResult): Unit = viewModel.applyPlaceResult(result)

    fun finishEdit(): Unit = viewModel.saveEditor()

    fun undo(): Unit = viewModel.resolveEditorLocation()

    fun redo(): Unit = viewModel.restoreAreaRange()

    fun openEditor(): Unit = viewModel.confirmPointLocation()

    fun dismiss(): Unit = viewModel.startDrawArea()

    fun applyAreaRange(): Unit = viewModel.applyAreaRange()

    fun refresh(): Unit = viewModel.takePhoto()

    fun close(): Unit = viewModel.resetPointMap()

    fun saveEditorState(): Unit = viewModel.requestNavigation()

    fun deleteLayer(): Unit = viewModel.deleteCurrentMarker()

    fun confirmEdits(): Unit = viewModel.openAreaRange()

    fun discardChanges(): Unit = viewModel.requestNearbyTracks()

    fun restoreEditorState(): Unit = viewModel.showCoordinateError()

    fun collapse(): Unit = viewModel.discardQuickSave()

    fun expand(): Unit = viewModel.requestDownloadMap()

    fun removeSource(sourceId: String): Unit = viewModel.setPointMapSource(sourceId)

    /**
     * A null fileName is forwarded unchanged to exportMarkers.
     */
    fun exportTo(
        format: MarkerExportFormat,
        destination: MarkerExportDestination,
        fileName: String? = null
    ): Unit = viewModel.exportMarkers(format, destination, fileName)

    /**
     * Altitude may be null. It is carried on the coordinate as given.
     */
    fun moveToCoordinate(longitude: Double, latitude: Double, altitude: Double?): Unit = viewModel.movePointTo(MarkerCoordinate(longitude, latitude, altitude))

    /**
     * A non-null primaryAction returns Unit, so the elvis fallback is skipped and closeDetail runs
     * only when no callback was given.
     */
    fun runPrimary(): Unit = primaryAction?.invoke() ?: viewModel.closeDetail()

    fun query(value: String): Unit = viewModel.setSearchQuery(value)

    fun selectIndex(index: Int): Unit = viewModel.removePhoto(index)

    fun rename(value: String): Unit = viewModel.setImportDescription(value)

    fun duplicateLayer(): Unit = viewModel.deleteSelection()

    fun reset(): Unit = viewModel.editSelectedMarker()

    fun saveLayer(): Unit = viewModel.openImportConfig()

    fun lockSelection(): Unit = viewModel.createArea()

    fun loadLayers(): Unit = viewModel.setBusy()

    /**
     * Same rule as runPrimary: dismissImport runs only when secondaryAction is null.
     */
    fun runSecondary(): Unit = secondaryAction?.invoke() ?: viewModel.dismissImport()

    fun startEditing(): Unit = viewModel.retryLastImport()

    fun setFilter(value: String): Unit = viewModel.setSelection(value)

    fun setFlag(name: String, flag: Boolean): Unit = viewModel.finishQuickSave(name, flag)

    fun setNote(value: String): Unit = viewModel.setImportName(value)

    /**
     * The three values are forwarded in order, and how they are read depends on system and format.
     */
    fun setCoordinate(
        system: CoordinateSystem,
        format: MarkerCoordinateFormat,
        first: Double,
        second: Double,
        third: Double
    ): Unit = viewModel.setPointFromCoordinates(system, format, first, second, third)

    fun setViewMode(value: MarkerViewMode): Unit = viewModel.setViewMode(value)

    fun resetScale(): Unit = viewModel.openDetailMap()

    fun reload(): Unit = viewModel.startSelectedImport()

    fun resetLayout(): Unit = viewModel.finishImportRoute()

    fun resetView(): Unit = viewModel.toggleSelectAll()

    /**
     * cancelImport runs only when tertiaryAction is null.
     */
    fun confirm(): Unit = tertiaryAction?.invoke() ?: viewModel.cancelImport()

    fun closeEditor(): Unit = viewModel.dismissOverlay()

    /**
     * With flagAction set, its result is returned and handleBack is never called. Otherwise
     * handleBack's result is returned.
     */
    fun canEdit(): Boolean = flagAction?.invoke() ?: viewModel.handleBack()

    fun clearFilters(): Unit = viewModel.removeLastPoint()

    fun hasChanges(): Boolean = viewModel.requestImportFile()

    /**
     * Each call moves the zoom by one step. decreaseScale passes -1f for the opposite direction.
     */
    fun increaseScale(): Unit = viewModel.adjustZoom(1f)

    fun decreaseScale(): Unit = viewModel.adjustZoom(-1f)

    fun setRasterBand(value: SpatialRasterBand): Unit = viewModel.setRasterBand(value)

    fun setDescription(value: String): Unit = viewModel.openDetail(value)

    fun setTitle(value: String): Unit = viewModel.setRegionFilter(value)

    fun selectSource(sourceId: String): Unit = viewModel.selectMapSource(sourceId)

    /**
     * The function receives the current editor state and returns its replacement. It is handed to
     * updateEditor as is.
     */
    fun transform(transform: (MarkerEditorState) -> MarkerEditorState): Unit = viewModel.updateEditor(transform)

    fun toggleVisibility(): Unit = viewModel.openPointCoordinates()

    fun toggleLock(): Unit = viewModel.openPointSearch()

    fun setEnabled(enabled: Boolean): Unit = viewModel.setRasterFlag(enabled)

    fun setIndex(index: Int): Unit = viewModel.setRasterBandIndex(index)
}
