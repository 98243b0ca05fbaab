/*
 * Holds only the track fields a user changed. fromEdits builds it from edit-screen values, and
 * applyTo writes it back by calling each writer only for a non-null field, in the order title,
 * description, difficulty, sport type.
 */
package com.brivelin.v3.detail.fragment

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class LocalTrackEditFieldPatch(
	val title: String?,
	val description: String?,
	val difficulty: String?,
	val sportType: String?,
) {
	fun applyTo(
		writeTitle: (String) -> Unit,
		writeDescription: (String) -> Unit,
		writeDifficulty: (String) -> Unit,
		writeSportType: (String) -> Unit,
	) {
		title?.let(writeTitle)
		description?.let(writeDescription)
		difficulty?.let(writeDifficulty)
		sportType?.let(writeSportType)
	}

	companion object {
		fun fromEdits(
			initialTitle: String,
			title: String,
			initialDescription: String,
			description: String,
			difficultyIndex: Int?,
			difficultyValues: List<String>,
			sportType: String?,
		): LocalTrackEditFieldPatch {
			return LocalTrackEditFieldPatch(
				title = title.takeIf { it != initialTitle },
				description = description.takeIf { it != initialDescription },
				difficulty = difficultyIndex?.let(difficultyValues::getOrNull),
				sportType = sportType,
			)
		}

		fun findDifficultyIndex(value: String?, values: List<String>): Int? {
			// indexOf gives -1 for a missing value, which becomes null. A duplicate value resolves
			// to its first index.
			return value?.let(values::indexOf)?.takeIf { it >= 0 }
		}
	}
}
