/*
 * Builds and edits an immutable download draft for offline areas. Each function takes the current
 * OfflineAreaDownloadDraft and returns a copy, or returns the same draft when the action does not
 * apply. createDraft starts a new area. createDraftFromPackage and createDraftFromResourceNames
 * start an append to an existing area, and they record what that area already holds so isSatisfied
 * treats those choices as done. The sheet field controls which edits take effect: layer toggles
 * apply only in ADD_LAYERS, and level edits apply only in LEVELS for levelSourceId. isFullyCovered
 * decides whether the draft is ready, and checkWifiWarning depends on it.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal object OfflineAreaDownloadDraftPolicy {
    fun createDraft(
        choices: List<OfflineAreaDownloadChoice>,
        memoryViewSourceId: String?,
        cachedViewSourceId: String?,
        fallbackSourceId: String,
        name: String = ""
    ): OfflineAreaDownloadDraft {
        // Source ids must be unique because selection, visibility and levels are all keyed by id.
        // Duplicate ids fail with IllegalArgumentException.
        require(choices.map { it.mapSource.id }.toSet().size == choices.size)
        // Picks the base map by priority: the in-memory view source first, then the cached one,
        // then the fallback. It takes the first id that matches a downloadable BASE_MAP choice, so
        // if the memory id is null and the cached id "b" is downloadable, "b" wins. If none of
        // them match, error throws IllegalStateException.
        val base = choices
            .filter { it.resourceKind == OfflineAreaResourceKind.BASE_MAP && it.mapSource.downloadAllowed }
            .let { baseChoices ->
                listOf(memoryViewSourceId, cachedViewSourceId, fallbackSourceId)
                    .firstNotNullOfOrNull { id -> baseChoices.find { it.mapSource.id == id } }
            }
            ?: error("没有可下载基础图源")
        val contours = choices
            .filter { it.resourceKind == OfflineAreaResourceKind.CONTOUR && it.mapSource.downloadAllowed }
            .map { it.mapSource.id }
        // Only the chosen base starts selected, while downloadable contours start visible but
        // unselected.
        val selected = listOf(base.mapSource.id)
        val visible = (contours + base.mapSource.id).toSet()
        // The base map and every contour get default levels, while other sources start with empty
        // lists. toggleSelection seeds levels for those sources later, and the name is cut to 30
        // characters.
        return OfflineAreaDownloadDraft(
            currentSourceId = base.mapSource.id,
            name = name.take(30),
            selected = selected.toSet(),
            visible = visible,
            levels = choices.associate { choice ->
                choice.mapSource.id to if (choice == base || choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                    OfflineAreaLevelPolicy.defaultLevels(choice.mapSource)
                } else emptyList()
            }
        )
    }

    /**
     * A choice counts as satisfied when its source cannot be downloaded or the target area already
     * holds it. The toggle functions ignore satisfied choices, and isFullyCovered rejects them.
     */
    fun isSatisfied(draft: OfflineAreaDownloadDraft, choice: OfflineAreaDownloadChoice): Boolean =
        !choice.mapSource.downloadAllowed || containsChoice(draft, choice)

    fun createDraftFromPackage(
        choices: List<OfflineAreaDownloadChoice>,
        area: OfflineAreaPackage
    ): OfflineAreaDownloadDraft {
        // Appending needs a non-blank target area id. With no current source, nothing is
        // preselected and every choice is visible. Existing resources are matched by source id
        // plus kind.
        require(area.id.isNotBlank())
        return OfflineAreaDownloadDraft(
            currentSourceId = "",
            selected = emptySet(),
            visible = choices.map { it.mapSource.id }.toSet(),
            levels = choices.associate { choice ->
                choice.mapSource.id to if (choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                    OfflineAreaLevelPolicy.defaultLevels(choice.mapSource)
                } else emptyList()
            },
            existingIdentities = area.resources.mapTo(HashSet()) { resource ->
                buildChoiceKey(resource.mapSource.id, resource.resourceKind)
            },
            appendTo = area.id,
            // The seed is the snapshot of a legacy area not yet in the catalog (it carries a legacy id).
            appendSeed = area.takeIf { it.legacyRecordId != null }
        )
    }

    fun createDraftFromResourceNames(
        choices: List<OfflineAreaDownloadChoice>,
        areaId: String,
        resourceNames: List<String>
    ): OfflineAreaDownloadDraft {
        // Works like createDraftFromPackage, but it matches existing content by normalized
        // resource names instead of identities, and it carries no seed.
        require(areaId.isNotBlank())
        return OfflineAreaDownloadDraft(
            currentSourceId = "",
            selected = emptySet(),
            visible = choices.map { it.mapSource.id }.toSet(),
            levels = choices.associate { choice ->
                choice.mapSource.id to if (choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                    OfflineAreaLevelPolicy.defaultLevels(choice.mapSource)
                } else emptyList()
            },
            existingNames = resourceNames.map(::normalizeResourceName).toSet(),
            appendTo = areaId
        )
    }

    /**
     * A choice is already present if either its id-and-kind key or its normalized display name
     * matches what the area holds.
     */
    fun containsChoice(draft: OfflineAreaDownloadDraft, choice: OfflineAreaDownloadChoice): Boolean =
        buildChoiceKey(choice.mapSource.id, choice.resourceKind) in draft.existingIdentities ||
            normalizeResourceName(choice.displayName) in draft.existingNames

    /**
     * Combines the id and the enum name, so source "a" of kind CONTOUR gives "a:CONTOUR".
     */
    fun buildChoiceKey(sourceId: String, resourceKind: OfflineAreaResourceKind): String =
        "$sourceId:${resourceKind.name}"

    // Drops full-width and ASCII parentheses and whitespace before comparing names
    fun normalizeResourceName(name: String): String =
        name.replace("[（）()\\s]".toRegex(), "").lowercase()

    fun toggleSelection(
        draft: OfflineAreaDownloadDraft,
        choice: OfflineAreaDownloadChoice
    ): OfflineAreaDownloadDraft {
        // Satisfied or hidden choices cannot be toggled, so the same draft is returned.
        if (isSatisfied(draft, choice) || choice.mapSource.id !in draft.visible) return draft
        val sourceId = choice.mapSource.id
        val selected = if (sourceId in draft.selected) draft.selected - sourceId else draft.selected + sourceId
        // Seeds default levels for a source other than the current one when it has none, on select
        // or deselect, so the coverage check can pass.
        val levels = if (
            sourceId != draft.currentSourceId &&
            draft.levels[sourceId].isNullOrEmpty()
        ) draft.levels + (sourceId to OfflineAreaLevelPolicy.defaultLevels(choice.mapSource)) else draft.levels
        return draft.copy(selected = selected, levels = levels)
    }

    fun openLevelsSheet(
        draft: OfflineAreaDownloadDraft,
        choice: OfflineAreaDownloadChoice
    ): OfflineAreaDownloadDraft {
        // The levels sheet opens only for a selected, non-contour choice that is not yet
        // satisfied. Contours keep their default levels.
        if (
            isSatisfied(draft, choice) ||
            choice.resourceKind == OfflineAreaResourceKind.CONTOUR ||
            choice.mapSource.id !in draft.selected
        ) return draft
        return draft.copy(
            sheet = OfflineAreaDraftSheet.LEVELS,
            levelSourceId = choice.mapSource.id
        )
    }

    /**
     * The WIFI_WARNING sheet is shown only when the draft is ready to download and the network is
     * not Wi-Fi. Otherwise the draft is returned unchanged.
     */
    fun checkWifiWarning(
        draft: OfflineAreaDownloadDraft,
        choices: List<OfflineAreaDownloadChoice>,
        network: OfflineAreaNetworkState
    ): OfflineAreaDownloadDraft = if (isFullyCovered(draft, choices) && !network.wifi) {
        draft.copy(sheet = OfflineAreaDraftSheet.WIFI_WARNING)
    } else draft

    /**
     * Copies visible into pendingVisible so the sheet edits a scratch set that confirmAddLayers
     * commits or resetToSetup discards.
     */
    fun showAddLayers(draft: OfflineAreaDownloadDraft): OfflineAreaDownloadDraft =
        draft.copy(
            sheet = OfflineAreaDraftSheet.ADD_LAYERS,
            pendingVisible = draft.visible
        )

    fun toggleBaseMap(
        draft: OfflineAreaDownloadDraft,
        choice: OfflineAreaDownloadChoice
    ): OfflineAreaDownloadDraft {
        if (draft.sheet != OfflineAreaDraftSheet.ADD_LAYERS) return draft
        // Only base maps other than the current one can be toggled, and only while they are
        // unsatisfied.
        if (
            choice.resourceKind != OfflineAreaResourceKind.BASE_MAP ||
            choice.mapSource.id == draft.currentSourceId ||
            isSatisfied(draft, choice)
        ) return draft
        val sourceId = choice.mapSource.id
        val pendingVisible = if (sourceId in draft.pendingVisible) draft.pendingVisible - sourceId else draft.pendingVisible + sourceId
        return draft.copy(pendingVisible = pendingVisible)
    }

    fun confirmAddLayers(
        draft: OfflineAreaDownloadDraft,
        choices: List<OfflineAreaDownloadChoice>
    ): OfflineAreaDownloadDraft {
        if (draft.sheet != OfflineAreaDraftSheet.ADD_LAYERS) return draft
        val contourIds = choices
            .filter { it.resourceKind == OfflineAreaResourceKind.CONTOUR }
            .map { it.mapSource.id }
        // The current source and all contours always stay visible whatever the pending edits.
        // Layers that become newly visible are auto-selected, and the selection is intersected
        // with the visible set so hidden layers drop out. For example, with visible {a,c}, pending
        // {a,b}, current a and contour c, the next visible set is {a,b,c} and b becomes selected.
        val nextVisible = (draft.pendingVisible + draft.currentSourceId) + contourIds
        val newlyAdded = nextVisible - draft.visible
        return draft.copy(
            visible = nextVisible,
            selected = (draft.selected + newlyAdded).intersect(nextVisible),
            sheet = OfflineAreaDraftSheet.SETUP,
            pendingVisible = emptySet()
        )
    }

    fun applyLevelPreset(
        draft: OfflineAreaDownloadDraft,
        choice: OfflineAreaDownloadChoice,
        preset: OfflineAreaLevelPreset
    ): OfflineAreaDownloadDraft {
        // A preset replaces the levels only for the source that is open in the LEVELS sheet.
        if (draft.sheet != OfflineAreaDraftSheet.LEVELS || draft.levelSourceId != choice.mapSource.id) return draft
        return draft.copy(
            levels = draft.levels + (choice.mapSource.id to OfflineAreaLevelPolicy.levelsForPreset(choice.mapSource, preset))
        )
    }

    fun toggleLevel(
        draft: OfflineAreaDownloadDraft,
        choice: OfflineAreaDownloadChoice,
        level: Int
    ): OfflineAreaDownloadDraft {
        if (draft.sheet != OfflineAreaDraftSheet.LEVELS || draft.levelSourceId != choice.mapSource.id) return draft
        val currentLevels = draft.levels[choice.mapSource.id].orEmpty()
        // Levels outside the source's zoom range are ignored. If the list is empty, the tapped
        // level becomes the only entry instead of going through
        // OfflineAreaLevelPolicy.toggleLevel.
        if (level !in choice.mapSource.minimumZoom..choice.mapSource.maximumZoom) return draft
        val nextLevels = if (currentLevels.isEmpty()) listOf(level) else OfflineAreaLevelPolicy.toggleLevel(choice.mapSource, currentLevels, level)
        return draft.copy(
            levels = draft.levels + (choice.mapSource.id to nextLevels)
        )
    }

    /**
     * Returns to SETUP from any sheet, dropping pending layer edits and the level target.
     */
    fun resetToSetup(draft: OfflineAreaDownloadDraft): OfflineAreaDownloadDraft =
        draft.copy(
            sheet = OfflineAreaDraftSheet.SETUP,
            pendingVisible = emptySet(),
            levelSourceId = null
        )

    fun isFullyCovered(
        draft: OfflineAreaDownloadDraft,
        choices: List<OfflineAreaDownloadChoice>
    ): Boolean {
        val selectedChoices = choices.filter { it.mapSource.id in draft.selected }
        // Every selected id must still match a choice. A size mismatch means a selected id is
        // missing from choices, and an empty selection is never ready.
        if (selectedChoices.isEmpty() || selectedChoices.size != draft.selected.size) return false
        // A new area (appendTo null) must include a base map, while an append may select only
        // other layers.
        if (draft.appendTo == null && (selectedChoices.isEmpty() || selectedChoices.none { it.resourceKind == OfflineAreaResourceKind.BASE_MAP })) return false
        // Every selected choice must still be downloadable and have levels within its source's range
        return selectedChoices.isEmpty() || selectedChoices.all { choice ->
            val levels = draft.levels[choice.mapSource.id].orEmpty()
            !isSatisfied(draft, choice) && levels.isNotEmpty() && levels.all {
                it in choice.mapSource.minimumZoom..choice.mapSource.maximumZoom
            }
        }
    }
}
