package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMReferenceTrackTable

import io.realm.Realm

private object ReferenceTrackRepositoryToggleAutoMatchColors {
	fun collectAutoMatchIdentities(
		repository: ReferenceTrackRepository,
		targetRealm: Realm
	) {
		val refCaches = targetRealm.where(RMReferenceTrackTable::class.java).findAll()
		// Each reference yields both its local and web id; ids <= 0 mean unset.
		val identities = refCaches.toList()
			.flatMap { ref -> listOf(true to ref.trackId, false to ref.webTrackId) }
			.filter { (_, id) -> id > 0L }
			.map { (isLocal, id) -> TrackingTrackIdentity(isLocal, id) }
			.distinct()
		for (identity in identities) {
			repository.updateTrackColors(targetRealm, identity) { colors ->
				colors.copy(automatic = repository.nextColor())
			}
		}
	}

	// 开启自动匹配颜色时，为所有引用轨迹重新分配颜色
	fun toggle(repository: ReferenceTrackRepository): Boolean {
		val current = repository.readAutoColor()
		val newValue = !current
		// Colors are reassigned only when turning on; turning off keeps the existing automatic
		// colors.
		if (newValue) {
			repository.realmProvider().use { targetRealm ->
				targetRealm.executeTransaction {
					collectAutoMatchIdentities(repository, it)
				}
			}
		}
		// Written after the transaction, so a failed recolor leaves the flag unchanged.
		repository.writeAutoColor(newValue)
		repository.onTrackChanged()
		return newValue
	}
}
