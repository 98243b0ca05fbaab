// Stand-in for WorldWind Kotlin's earth.worldwind.geom.Angle (earth.worldwind:worldwind-android,
// not served here): an angle held in degrees as an inline value, with the conversions, arithmetic
// and normalisations the 3D replay code calls.
package earth.worldwind.geom

@JvmInline
value class Angle private constructor(val inDegrees: Double) : Comparable<Angle> {
    val inRadians: Double get() = Math.toRadians(inDegrees)

    operator fun plus(other: Angle) = Angle(inDegrees + other.inDegrees)
    operator fun minus(other: Angle) = Angle(inDegrees - other.inDegrees)
    operator fun times(factor: Double) = Angle(inDegrees * factor)
    operator fun div(divisor: Int) = Angle(inDegrees / divisor)
    fun plusDegrees(degrees: Double) = Angle(inDegrees + degrees)
    override fun compareTo(other: Angle) = inDegrees.compareTo(other.inDegrees)

    /** Wraps into [-180, 180]. */
    fun normalizeLongitude(): Angle {
        val d = inDegrees % 360.0
        return Angle(if (d > 180.0) d - 360.0 else if (d < -180.0) d + 360.0 else d)
    }

    /** Folds over the poles into [-90, 90] (100 becomes 80). */
    fun normalizeLatitude(): Angle {
        val d = inDegrees % 180.0
        val n = if (d > 90.0) 180.0 - d else if (d < -90.0) -180.0 - d else d
        return Angle(n)
    }

    /** Clamps into [-90, 90]. */
    fun clampLatitude() = Angle(inDegrees.coerceIn(-90.0, 90.0))

    /** Wraps into [0, 360). */
    fun normalize360(): Angle {
        val d = inDegrees % 360.0
        return Angle(if (d < 0.0) d + 360.0 else d)
    }

    override fun toString() = "$inDegrees\u00b0"

    companion object {
        val ZERO = Angle(0.0)

        fun fromDegrees(degrees: Double) = Angle(degrees)
        fun fromRadians(radians: Double) = Angle(Math.toDegrees(radians))
        fun fromSeconds(seconds: Double) = Angle(seconds / 3600.0)

    }
}
