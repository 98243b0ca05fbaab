// Stand-in for WorldWind Kotlin's earth.worldwind.geom.Position, AltitudeMode, LookAt and Camera
// (not served here): geographic positions and the viewer's look-at and camera values.
package earth.worldwind.geom

open class Position(
    var latitude: Angle = Angle.ZERO,
    var longitude: Angle = Angle.ZERO,
    var altitude: Double = 0.0
) {
    fun copy(position: Position) = apply {
        latitude = position.latitude
        longitude = position.longitude
        altitude = position.altitude
    }

    override fun toString() = "Position(latitude=$latitude, longitude=$longitude, altitude=$altitude)"
}

enum class AltitudeMode { ABSOLUTE, CLAMP_TO_GROUND, RELATIVE_TO_GROUND }

open class LookAt {
    val position = Position()
    var altitudeMode = AltitudeMode.ABSOLUTE
    var range = 0.0
    var heading = Angle.ZERO
    var tilt = Angle.ZERO
    var roll = Angle.ZERO

    fun copy(lookAt: LookAt) = apply {
        position.copy(lookAt.position)
        altitudeMode = lookAt.altitudeMode
        range = lookAt.range
        heading = lookAt.heading
        tilt = lookAt.tilt
        roll = lookAt.roll
    }
}

open class Camera {
    val position = Position()
    var altitudeMode = AltitudeMode.ABSOLUTE
    var heading = Angle.ZERO
    var tilt = Angle.ZERO
    var roll = Angle.ZERO
}
