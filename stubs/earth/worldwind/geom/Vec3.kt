// Stand-in for WorldWind Kotlin's earth.worldwind.geom.Vec3 (not served here): a mutable
// three-component vector with the arithmetic the replay code calls.
package earth.worldwind.geom

import kotlin.math.sqrt

open class Vec3(var x: Double = 0.0, var y: Double = 0.0, var z: Double = 0.0) {
    constructor(vector: Vec3) : this(vector.x, vector.y, vector.z)

    val magnitudeSquared get() = x * x + y * y + z * z
    val magnitude get() = sqrt(magnitudeSquared)

    fun set(x: Double, y: Double, z: Double) = apply { this.x = x; this.y = y; this.z = z }
    fun dot(vector: Vec3) = x * vector.x + y * vector.y + z * vector.z
    fun multiply(scalar: Double) = apply { x *= scalar; y *= scalar; z *= scalar }
    fun subtract(vector: Vec3) = apply { x -= vector.x; y -= vector.y; z -= vector.z }

    fun distanceTo(vector: Vec3): Double {
        val dx = x - vector.x
        val dy = y - vector.y
        val dz = z - vector.z
        return sqrt(dx * dx + dy * dy + dz * dz)
    }

    override fun toString() = "($x, $y, $z)"
}
