/*
 * Culls against the globe's horizon. Coordinates are divided by the ellipsoid radii so the globe
 * becomes a unit sphere, and a sphere is hidden when it lies wholly behind the horizon seen from
 * the scaled eye. create checks the inputs and precomputes the eye and occluder, and returns null
 * when no test applies. isBoundsOccluded reduces a point set to a bounding sphere for
 * isSphereOccluded.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.geom.Vec3
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

internal class ReplayGlobeOcclusion private constructor(
    private val radiusX: Double,
    private val radiusY: Double,
    private val scaledEye: Vec3,
    occluderRadius: Double,
) {
    private val eyeDistance = scaledEye.magnitude
    /**
     * For an eye at scaled distance 2 and an occluder of radius 1, horizonRatio is 0.5 and
     * horizonCos is about 0.866. horizonOffset is 0.5, the distance along the eye axis to the
     * plane of the horizon circle.
     */
    private val horizonRatio = occluderRadius / eyeDistance
    private val horizonCos = sqrt(1.0 - horizonRatio * horizonRatio)
    private val horizonOffset = occluderRadius * occluderRadius / eyeDistance

    /**
     * points holds x, y, z triples relative to origin, so its size must be a multiple of three.
     * The sphere's centre is their mean, and its radius is the largest distance from that centre.
     */
    fun isBoundsOccluded(points: FloatArray, origin: Vec3): Boolean {
        var avgX = 0.0
        var avgY = 0.0
        var avgZ = 0.0
        val coords = DoubleArray(points.size)
        var i = 0
        while (i < points.size) {
            coords[i] = (origin.x + points[i]) / radiusX
            coords[i + 1] = (origin.y + points[i + 1]) / radiusY
            coords[i + 2] = (origin.z + points[i + 2]) / radiusX
            avgX += coords[i]
            avgY += coords[i + 1]
            avgZ += coords[i + 2]
            i += 3
        }
        val sphere = Vec3(avgX, avgY, avgZ).multiply(3.0 / points.size)
        var radiusSq = 0.0
        i = 0
        while (i < coords.size) {
            val dx = coords[i] - sphere.x
            val dy = coords[i + 1] - sphere.y
            val dz = coords[i + 2] - sphere.z
            radiusSq = max(radiusSq, sqrt(dx * dx + dy * dy + dz * dz))
            i += 3
        }
        return isSphereOccluded(sphere, radiusSq)
    }

    // Horizon test in the radius-scaled space: true when the sphere lies entirely behind the horizon.
    fun isSphereOccluded(center: Vec3, radius: Double): Boolean {
        if (radius.isInfinite() || radius.isNaN() || radius < 0.0) return false
        val distAlongToSphereCenterFromEye = scaledEye.dot(center) / eyeDistance
        // If any part of the sphere reaches the eye's side of the horizon plane, the sphere may be
        // visible.
        if (distAlongToSphereCenterFromEye + radius >= horizonOffset - 1e-12) return false
        val distSphereCenterFromAxis = sqrt(max(0.0, center.magnitudeSquared - distAlongToSphereCenterFromEye * distAlongToSphereCenterFromEye))
        val distAxisToHorizonTangent = (eyeDistance - distAlongToSphereCenterFromEye) * horizonRatio
        val distSphereCenterFromTangent = distAxisToHorizonTangent - distSphereCenterFromAxis * horizonCos
        return distSphereCenterFromTangent > radius + 1e-12
    }

    companion object {
        fun create(
            camera: Vec3,
            radiusX: Double,
            radiusY: Double,
            minHeight: Double,
            verticalFieldOfView: Double,
        ): ReplayGlobeOcclusion? {
            // The occluder sits below the surface by the lower of zero and minHeight, less two
            // more units. The cosine of just over half the field of view, in radians, shrinks it
            // further, so fewer bounds count as hidden.
            val maxHeight = (min(0.0, minHeight) - 2.0) / radiusY + 1.0
            val occluderRadius = maxHeight * cos(1.01 * verticalFieldOfView / 2.0)
            val scaledEye = Vec3(
                camera.x / radiusX,
                camera.y / radiusY,
                camera.z / radiusX,
            )
            if (occluderRadius.isInfinite() ||
                occluderRadius.isNaN() ||
                occluderRadius <= 0.0 ||
                scaledEye.magnitude <= occluderRadius
            ) {
                // An eye inside or on the occluder, or a radius that is not finite or not
                // positive, leaves no horizon to test against.
                return null
            }
            return ReplayGlobeOcclusion(radiusX, radiusY, scaledEye, occluderRadius)
        }
    }
}
