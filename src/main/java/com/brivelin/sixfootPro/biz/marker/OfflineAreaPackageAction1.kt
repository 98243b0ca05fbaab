/*
 * Binds a package to a callback, so that calling this no-argument function reports the package's
 * id.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage

internal class OfflineAreaPackageAction1(
  private val callback: ((String) -> Unit),
  private val pkg: OfflineAreaPackage,
) : () -> Unit {
  private fun select() {
    // packageId() is read on each call, not captured when the object is built.
    callback(pkg.packageId())
  }

  override fun invoke() = select()
}
