// Stand-in for WorldWind Kotlin's earth.worldwind.geom.Sector (not served here): a latitude /
// longitude box (empty until set), with its spans, centroid and intersection test.
package earth.worldwind.geom

open class Sector(
    minLatitude: Angle = Angle.fromDegrees(Double.NaN),
    maxLatitude: Angle = Angle.fromDegrees(Double.NaN),
    minLongitude: Angle = Angle.fromDegrees(Double.NaN),
    maxLongitude: Angle = Angle.fromDegrees(Double.NaN)
) {
    var minLatitude = minLatitude
        protected set
    var maxLatitude = maxLatitude
        protected set
    var minLongitude = minLongitude
        protected set
    var maxLongitude = maxLongitude
        protected set

    val deltaLatitude get() = maxLatitude - minLatitude
    val deltaLongitude get() = maxLongitude - minLongitude
    val centroidLatitude get() = Angle.fromDegrees((minLatitude.inDegrees + maxLatitude.inDegrees) / 2.0)
    val centroidLongitude get() = Angle.fromDegrees((minLongitude.inDegrees + maxLongitude.inDegrees) / 2.0)
    val isEmpty get() = minLatitude.inDegrees.isNaN() || minLongitude.inDegrees.isNaN()

    fun setFullSphere() = apply {
        minLatitude = Angle.fromDegrees(-90.0)
        maxLatitude = Angle.fromDegrees(90.0)
        minLongitude = Angle.fromDegrees(-180.0)
        maxLongitude = Angle.fromDegrees(180.0)
    }

    fun intersects(sector: Sector) = !isEmpty && !sector.isEmpty &&
        minLatitude < sector.maxLatitude && maxLatitude > sector.minLatitude &&
        minLongitude < sector.maxLongitude && maxLongitude > sector.minLongitude

    override fun toString() = "Sector($minLatitude, $maxLatitude, $minLongitude, $maxLongitude)"

    companion object {
        fun fromDegrees(
            minLatDegrees: Double, minLonDegrees: Double, deltaLatDegrees: Double, deltaLonDegrees: Double
        ) = Sector(
            Angle.fromDegrees(minLatDegrees),
            Angle.fromDegrees(if (deltaLatDegrees > 0) minLatDegrees + deltaLatDegrees else minLatDegrees),
            Angle.fromDegrees(minLonDegrees),
            Angle.fromDegrees(if (deltaLonDegrees > 0) minLonDegrees + deltaLonDegrees else minLonDegrees)
        )
    }
}
