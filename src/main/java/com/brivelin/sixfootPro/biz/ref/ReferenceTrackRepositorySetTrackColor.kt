package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity

import io.realm.Realm

private object ReferenceTrackRepositorySetTrackColor {
	fun updateColorInRealm(
		repository: ReferenceTrackRepository,
		identity: TrackingTrackIdentity,
		color: Int,
		realm: Realm
	) {
		val updated = repository.updateTrackColors(realm, identity) { prev ->
			prev.withColor(color, repository.readAutoColor())
		}
		// Throws when no cache row exists, which aborts the surrounding transaction.
		check(updated) { "轨迹缓存不存在，无法修改颜色" }
	}

	fun saveColor(repository: ReferenceTrackRepository, identity: TrackingTrackIdentity, color: Int) {
		repository.realmProvider().use { realm ->
			realm.executeTransaction {
				updateColorInRealm(repository, identity, color, it)
			}
		}
		// Runs only after the transaction committed and the Realm closed; it is skipped when the
		// update throws.
		repository.onTrackChanged(identity)
	}
}
