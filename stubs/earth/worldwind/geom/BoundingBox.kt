// Stand-in for WorldWind Kotlin's earth.worldwind.geom.BoundingBox, Frustum, Plane and Matrix4
// (not served here). The box is kept axis-aligned (the library's is oriented along the points'
// principal axes); the frustum test is the usual plane-by-plane one.
package earth.worldwind.geom

import kotlin.math.abs

open class BoundingBox {
    val center = Vec3()
    private val halfExtent = Vec3()

    /** Box around `count` floats of x, y, z points taken every `stride` floats. */
    fun setToPoints(array: FloatArray, count: Int, stride: Int) = apply {
        var minX = Double.POSITIVE_INFINITY; var minY = Double.POSITIVE_INFINITY; var minZ = Double.POSITIVE_INFINITY
        var maxX = Double.NEGATIVE_INFINITY; var maxY = Double.NEGATIVE_INFINITY; var maxZ = Double.NEGATIVE_INFINITY
        var i = 0
        while (i + 2 < count) {
            val x = array[i].toDouble(); val y = array[i + 1].toDouble(); val z = array[i + 2].toDouble()
            if (x < minX) minX = x; if (x > maxX) maxX = x
            if (y < minY) minY = y; if (y > maxY) maxY = y
            if (z < minZ) minZ = z; if (z > maxZ) maxZ = z
            i += stride
        }
        center.set((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2)
        halfExtent.set((maxX - minX) / 2, (maxY - minY) / 2, (maxZ - minZ) / 2)
    }

    fun translate(x: Double, y: Double, z: Double) = apply { center.set(center.x + x, center.y + y, center.z + z) }

    /** Distance from the point to the nearest point of the box (0 inside). */
    fun distanceTo(point: Vec3): Double {
        val dx = (abs(point.x - center.x) - halfExtent.x).coerceAtLeast(0.0)
        val dy = (abs(point.y - center.y) - halfExtent.y).coerceAtLeast(0.0)
        val dz = (abs(point.z - center.z) - halfExtent.z).coerceAtLeast(0.0)
        return kotlin.math.sqrt(dx * dx + dy * dy + dz * dz)
    }

    fun intersectsFrustum(frustum: Frustum) = frustum.planes.all { plane ->
        val radius = abs(plane.normal.x) * halfExtent.x + abs(plane.normal.y) * halfExtent.y +
            abs(plane.normal.z) * halfExtent.z
        plane.distanceToPoint(center) >= -radius
    }
}

/** A plane n·p + d = 0; points on the normal's side have positive distance. */
open class Plane(x: Double, y: Double, z: Double, var distance: Double) {
    val normal = Vec3(x, y, z)
    fun distanceToPoint(point: Vec3) = normal.dot(point) + distance
}

/** Six inward-facing planes; the default is the unit cube (-1..1 on each axis). */
open class Frustum {
    val planes = listOf(
        Plane(1.0, 0.0, 0.0, 1.0), Plane(-1.0, 0.0, 0.0, 1.0),
        Plane(0.0, 1.0, 0.0, 1.0), Plane(0.0, -1.0, 0.0, 1.0),
        Plane(0.0, 0.0, -1.0, 1.0), Plane(0.0, 0.0, 1.0, 1.0)
    )
}

/** A 4x4 matrix in row-major order. */
open class Matrix4 {
    val m = doubleArrayOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0)

    fun setToIdentity() = apply {
        for (i in 0 until 16) m[i] = if (i % 5 == 0) 1.0 else 0.0
    }

    fun multiplyByTranslation(x: Double, y: Double, z: Double) = apply {
        for (row in 0 until 4) {
            val base = row * 4
            m[base + 3] += m[base] * x + m[base + 1] * y + m[base + 2] * z
        }
    }

    fun multiplyByScale(x: Double, y: Double, z: Double) = apply {
        for (row in 0 until 4) {
            val base = row * 4
            m[base] *= x; m[base + 1] *= y; m[base + 2] *= z
        }
    }
}
