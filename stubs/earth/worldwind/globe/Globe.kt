// Stand-in for WorldWind Kotlin's earth.worldwind.globe.Globe (not served here): the WGS84
// ellipsoid with WorldWind's axes (Y toward the north pole, Z toward latitude 0 / longitude 0),
// geographic <-> Cartesian conversion and the radius at a point. It holds no elevation model, so
// every elevation is 0 (the ellipsoid surface).
package earth.worldwind.globe

import earth.worldwind.geom.Angle
import earth.worldwind.geom.Position
import earth.worldwind.geom.Vec3
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt

open class Globe {
    var is2D = false
    val equatorialRadius = 6378137.0
    val polarRadius = 6356752.314245
    private val eccentricitySquared get() = 1.0 - (polarRadius * polarRadius) / (equatorialRadius * equatorialRadius)

    fun radiusAt(latitude: Angle, longitude: Angle): Double {
        val s = sin(latitude.inRadians)
        return equatorialRadius / sqrt(1.0 - eccentricitySquared * s * s)
    }

    fun getElevation(latitude: Angle, longitude: Angle, retrieve: Boolean = false) = 0.0

    fun geographicToCartesian(latitude: Angle, longitude: Angle, altitude: Double, result: Vec3): Vec3 {
        val cosLat = cos(latitude.inRadians)
        val sinLat = sin(latitude.inRadians)
        val n = radiusAt(latitude, longitude)
        val r = (n + altitude) * cosLat
        return result.set(
            r * sin(longitude.inRadians),
            (n * (1.0 - eccentricitySquared) + altitude) * sinLat,
            r * cos(longitude.inRadians)
        )
    }

    /** Inverse of geographicToCartesian (Bowring's method, refined twice). */
    fun cartesianToGeographic(x: Double, y: Double, z: Double, result: Position): Position {
        val p = hypot(x, z)
        val longitude = atan2(x, z)
        var latitude = atan2(y, p * (1.0 - eccentricitySquared))
        var altitude = 0.0
        repeat(3) {
            val sinLat = sin(latitude)
            val n = equatorialRadius / sqrt(1.0 - eccentricitySquared * sinLat * sinLat)
            altitude = if (kotlin.math.abs(cos(latitude)) > 1e-9) p / cos(latitude) - n else kotlin.math.abs(y) - polarRadius
            latitude = atan2(y, p * (1.0 - eccentricitySquared * n / (n + altitude)))
        }
        result.latitude = Angle.fromRadians(latitude)
        result.longitude = Angle.fromRadians(longitude)
        result.altitude = altitude
        return result
    }
}
