/*
 * Holds the totals computed for a whole track: distance, total, moving and rest time, speeds,
 * altitude range, ascent and descent, the distance split into climbing, descending and flat parts,
 * and pace figures. Six boolean flags sit beside the numbers, and the constructor stores each
 * value regardless of its flag, so the two are independent inside this class. Every field is final
 * and is set once, and changes go through copy or copy$default, which return new instances. equals
 * and hashCode cover all twenty-two fields, using Double.compare and Double.hashCode for the
 * doubles so NaN values still compare and hash consistently. Two accessor sets return the same
 * fields under different names.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable once constructed; sharing one instance between readers cannot expose a partially
 * updated state.
 */
@StabilityInferred(parameters = 1)
public final class TrackProcessorSummary {
	public static final int stableParameters = 0;
	/**
	 * Metres as a double, kept as given; the constructor does not check it against the three
	 * distance categories below.
	 */
	public final double distanceMeters;
	/**
	 * Durations here are doubles in seconds, unlike the whole-second ints of a segment, so
	 * fractional seconds survive.
	 */
	public final double totalDurationSeconds;
	public final double moveDurationSeconds;
	/**
	 * Stored independently, so nothing here enforces that move plus rest equals total duration.
	 */
	public final double restDurationSeconds;
	/**
	 * Speeds are kilometres per hour; for example, 12 km in 3600 s corresponds to 12.0. The value
	 * is stored whether or not hasMaximumSpeed is true.
	 */
	public final double maximumSpeedKilometersPerHour;
	public final double movingAverageSpeedKilometersPerHour;
	public final double totalAverageSpeedKilometersPerHour;
	/**
	 * The maximum and minimum are meaningful together with hasAltitude; with the flag false the
	 * constructor still keeps whatever numbers it received.
	 */
	public final double maximumAltitudeMeters;
	public final double minimumAltitudeMeters;
	/**
	 * Ascent and descent are separate totals, so each can be positive at the same time, and
	 * neither is a signed net change.
	 */
	public final double ascentMeters;
	public final double descentMeters;
	/**
	 * Climbing, descending and flat distances are three separate numbers; their sum is not
	 * compared with distanceMeters anywhere in this class.
	 */
	public final double climbDistanceMeters;
	public final double descentDistanceMeters;
	public final double flatDistanceMeters;
	/**
	 * Seconds per kilometre as doubles; for example, 360.0 is six minutes per kilometre, and a
	 * lower number means a faster pace.
	 */
	public final double averagePaceSecondsPerKilometer;
	public final double fastestPaceSecondsPerKilometer;
	/**
	 * Each flag pairs with one value or group above: altitude with the maximum and minimum
	 * altitude, and each speed or pace flag with its number.
	 */
	public final boolean hasAltitude;
	public final boolean hasMaximumSpeed;
	public final boolean hasMovingAverageSpeed;
	public final boolean hasTotalAverageSpeed;
	public final boolean hasAveragePace;
	public final boolean hasFastestPace;

	/**
	 * Takes all twenty-two values positionally, and many neighbouring parameters share the type
	 * double, so swapping two arguments compiles without error; the call order must follow the
	 * declaration order exactly.
	 */
	public TrackProcessorSummary(double distanceMeters, double totalDurationSeconds, double moveDurationSeconds, double restDurationSeconds, double maximumSpeedKilometersPerHour, double movingAverageSpeedKilometersPerHour, double totalAverageSpeedKilometersPerHour, double maximumAltitudeMeters, double minimumAltitudeMeters, double ascentMeters, double descentMeters, double climbDistanceMeters, double descentDistanceMeters, double flatDistanceMeters, double averagePaceSecondsPerKilometer, double fastestPaceSecondsPerKilometer, boolean hasAltitude, boolean hasMaximumSpeed, boolean hasMovingAverageSpeed, boolean hasTotalAverageSpeed, boolean hasAveragePace, boolean hasFastestPace) {
		this.distanceMeters = distanceMeters;
		this.totalDurationSeconds = totalDurationSeconds;
		this.moveDurationSeconds = moveDurationSeconds;
		this.restDurationSeconds = restDurationSeconds;
		this.maximumSpeedKilometersPerHour = maximumSpeedKilometersPerHour;
		this.movingAverageSpeedKilometersPerHour = movingAverageSpeedKilometersPerHour;
		this.totalAverageSpeedKilometersPerHour = totalAverageSpeedKilometersPerHour;
		this.maximumAltitudeMeters = maximumAltitudeMeters;
		this.minimumAltitudeMeters = minimumAltitudeMeters;
		this.ascentMeters = ascentMeters;
		this.descentMeters = descentMeters;
		this.climbDistanceMeters = climbDistanceMeters;
		this.descentDistanceMeters = descentDistanceMeters;
		this.flatDistanceMeters = flatDistanceMeters;
		this.averagePaceSecondsPerKilometer = averagePaceSecondsPerKilometer;
		this.fastestPaceSecondsPerKilometer = fastestPaceSecondsPerKilometer;
		this.hasAltitude = hasAltitude;
		this.hasMaximumSpeed = hasMaximumSpeed;
		this.hasMovingAverageSpeed = hasMovingAverageSpeed;
		this.hasTotalAverageSpeed = hasTotalAverageSpeed;
		this.hasAveragePace = hasAveragePace;
		this.hasFastestPace = hasFastestPace;
	}

	/**
	 * The first accessor set uses the field names directly; the shorter-named set further down
	 * returns the same fields.
	 */
	public final double getDistanceMeters() {
		return this.distanceMeters;
	}

	public final double getTotalDurationSeconds() {
		return this.totalDurationSeconds;
	}

	public final double getMoveDurationSeconds() {
		return this.moveDurationSeconds;
	}

	public final double getRestDurationSeconds() {
		return this.restDurationSeconds;
	}

	public final double getMaximumSpeedKilometersPerHour() {
		return this.maximumSpeedKilometersPerHour;
	}

	public final double getMovingAverageSpeedKilometersPerHour() {
		return this.movingAverageSpeedKilometersPerHour;
	}

	public final double getTotalAverageSpeedKilometersPerHour() {
		return this.totalAverageSpeedKilometersPerHour;
	}

	public final double getMaximumAltitudeMeters() {
		return this.maximumAltitudeMeters;
	}

	public final double getMinimumAltitudeMeters() {
		return this.minimumAltitudeMeters;
	}

	public final double getAscentMeters() {
		return this.ascentMeters;
	}

	public final double getDescentMeters() {
		return this.descentMeters;
	}

	public final double getClimbDistanceMeters() {
		return this.climbDistanceMeters;
	}

	public final double getDescentDistanceMeters() {
		return this.descentDistanceMeters;
	}

	public final double getFlatDistanceMeters() {
		return this.flatDistanceMeters;
	}

	public final double getAveragePaceSecondsPerKilometer() {
		return this.averagePaceSecondsPerKilometer;
	}

	public final double getFastestPaceSecondsPerKilometer() {
		return this.fastestPaceSecondsPerKilometer;
	}

	/**
	 * The flag getters carry the "getHas" prefix here; isAltitudePresent and the "...Flag" methods
	 * below return the same booleans.
	 */
	public final boolean getHasAltitude() {
		return this.hasAltitude;
	}

	public final boolean getHasMaximumSpeed() {
		return this.hasMaximumSpeed;
	}

	public final boolean getHasMovingAverageSpeed() {
		return this.hasMovingAverageSpeed;
	}

	public final boolean getHasTotalAverageSpeed() {
		return this.hasTotalAverageSpeed;
	}

	public final boolean getHasAveragePace() {
		return this.hasAveragePace;
	}

	public final boolean getHasFastestPace() {
		return this.hasFastestPace;
	}

	/**
	 * Builds a fresh summary from the arguments alone, reading none of this instance's fields, so
	 * every value must be supplied.
	 */
	@NotNull
	public final TrackProcessorSummary copy(double distanceMeters, double totalDurationSeconds, double moveDurationSeconds, double restDurationSeconds, double maximumSpeedKilometersPerHour, double movingAverageSpeedKilometersPerHour, double totalAverageSpeedKilometersPerHour, double maximumAltitudeMeters, double minimumAltitudeMeters, double ascentMeters, double descentMeters, double climbDistanceMeters, double descentDistanceMeters, double flatDistanceMeters, double averagePaceSecondsPerKilometer, double fastestPaceSecondsPerKilometer, boolean hasAltitude, boolean hasMaximumSpeed, boolean hasMovingAverageSpeed, boolean hasTotalAverageSpeed, boolean hasAveragePace, boolean hasFastestPace) {
		return new TrackProcessorSummary(distanceMeters, totalDurationSeconds, moveDurationSeconds, restDurationSeconds, maximumSpeedKilometersPerHour, movingAverageSpeedKilometersPerHour, totalAverageSpeedKilometersPerHour, maximumAltitudeMeters, minimumAltitudeMeters, ascentMeters, descentMeters, climbDistanceMeters, descentDistanceMeters, flatDistanceMeters, averagePaceSecondsPerKilometer, fastestPaceSecondsPerKilometer, hasAltitude, hasMaximumSpeed, hasMovingAverageSpeed, hasTotalAverageSpeed, hasAveragePace, hasFastestPace);
	}

	@Override
	@NotNull
	public String toString() {
		// Lists all fields in declaration order, booleans as "true" or "false", which makes two
		// summaries easy to compare line by line in logs.
		StringBuilder builder = (new StringBuilder()).append("TrackProcessorSummary(distanceMeters=").append(this.distanceMeters).append(", totalDurationSeconds=").append(this.totalDurationSeconds).append(", moveDurationSeconds=").append(this.moveDurationSeconds).append(", restDurationSeconds=").append(this.restDurationSeconds).append(", maximumSpeedKilometersPerHour=").append(this.maximumSpeedKilometersPerHour).append(", movingAverageSpeedKilometersPerHour=").append(this.movingAverageSpeedKilometersPerHour).append(", totalAverageSpeedKilometersPerHour=").append(this.totalAverageSpeedKilometersPerHour).append(", maximumAltitudeMeters=").append(this.maximumAltitudeMeters).append(", minimumAltitudeMeters=").append(this.minimumAltitudeMeters).append(", ascentMeters=").append(this.ascentMeters).append(", descentMeters=").append(this.descentMeters).append(", climbDistanceMeters=").append(this.climbDistanceMeters).append(", descentDistanceMeters=").append(this.descentDistanceMeters).append(", flatDistanceMeters=").append(this.flatDistanceMeters).append(", averagePaceSecondsPerKilometer=").append(this.averagePaceSecondsPerKilometer).append(", fastestPaceSecondsPerKilometer=").append(this.fastestPaceSecondsPerKilometer).append(", hasAltitude=").append(this.hasAltitude).append(", hasMaximumSpeed=").append(this.hasMaximumSpeed).append(", hasMovingAverageSpeed=").append(this.hasMovingAverageSpeed).append(", hasTotalAverageSpeed=").append(this.hasTotalAverageSpeed).append(", hasAveragePace=").append(this.hasAveragePace).append(", hasFastestPace=").append(this.hasFastestPace).append(')');
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// Twenty-two terms are folded in declaration order; Boolean.hashCode returns 1231 or 1237,
		// so each flag still shifts the result.
		int result = Double.hashCode(this.distanceMeters);
		result = result * 31 + Double.hashCode(this.totalDurationSeconds);
		result = result * 31 + Double.hashCode(this.moveDurationSeconds);
		result = result * 31 + Double.hashCode(this.restDurationSeconds);
		result = result * 31 + Double.hashCode(this.maximumSpeedKilometersPerHour);
		result = result * 31 + Double.hashCode(this.movingAverageSpeedKilometersPerHour);
		result = result * 31 + Double.hashCode(this.totalAverageSpeedKilometersPerHour);
		result = result * 31 + Double.hashCode(this.maximumAltitudeMeters);
		result = result * 31 + Double.hashCode(this.minimumAltitudeMeters);
		result = result * 31 + Double.hashCode(this.ascentMeters);
		result = result * 31 + Double.hashCode(this.descentMeters);
		result = result * 31 + Double.hashCode(this.climbDistanceMeters);
		result = result * 31 + Double.hashCode(this.descentDistanceMeters);
		result = result * 31 + Double.hashCode(this.flatDistanceMeters);
		result = result * 31 + Double.hashCode(this.averagePaceSecondsPerKilometer);
		result = result * 31 + Double.hashCode(this.fastestPaceSecondsPerKilometer);
		result = result * 31 + Boolean.hashCode(this.hasAltitude);
		result = result * 31 + Boolean.hashCode(this.hasMaximumSpeed);
		result = result * 31 + Boolean.hashCode(this.hasMovingAverageSpeed);
		result = result * 31 + Boolean.hashCode(this.hasTotalAverageSpeed);
		result = result * 31 + Boolean.hashCode(this.hasAveragePace);
		result = result * 31 + Boolean.hashCode(this.hasFastestPace);
		return result;
	}

	@Override
	public boolean equals(@Nullable Object other) {
		// A reference match short-circuits the check, and any object that is not a
		// TrackProcessorSummary, including null, returns false before any field is read.
		if (this == other) {
			return true;
		} else if (!(other instanceof TrackProcessorSummary)) {
			return false;
		} else {
			TrackProcessorSummary summary = (TrackProcessorSummary)other;
			// Double.compare makes NaN equal to NaN and separates 0.0 from -0.0, the same
			// treatment Double.hashCode gives, so equal summaries always hash alike.
			if (Double.compare(this.distanceMeters, summary.distanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.totalDurationSeconds, summary.totalDurationSeconds) != 0) {
				return false;
			} else if (Double.compare(this.moveDurationSeconds, summary.moveDurationSeconds) != 0) {
				return false;
			} else if (Double.compare(this.restDurationSeconds, summary.restDurationSeconds) != 0) {
				return false;
			} else if (Double.compare(this.maximumSpeedKilometersPerHour, summary.maximumSpeedKilometersPerHour) != 0) {
				return false;
			} else if (Double.compare(this.movingAverageSpeedKilometersPerHour, summary.movingAverageSpeedKilometersPerHour) != 0) {
				return false;
			} else if (Double.compare(this.totalAverageSpeedKilometersPerHour, summary.totalAverageSpeedKilometersPerHour) != 0) {
				return false;
			} else if (Double.compare(this.maximumAltitudeMeters, summary.maximumAltitudeMeters) != 0) {
				return false;
			} else if (Double.compare(this.minimumAltitudeMeters, summary.minimumAltitudeMeters) != 0) {
				return false;
			} else if (Double.compare(this.ascentMeters, summary.ascentMeters) != 0) {
				return false;
			} else if (Double.compare(this.descentMeters, summary.descentMeters) != 0) {
				return false;
			} else if (Double.compare(this.climbDistanceMeters, summary.climbDistanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.descentDistanceMeters, summary.descentDistanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.flatDistanceMeters, summary.flatDistanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.averagePaceSecondsPerKilometer, summary.averagePaceSecondsPerKilometer) != 0) {
				return false;
			} else if (Double.compare(this.fastestPaceSecondsPerKilometer, summary.fastestPaceSecondsPerKilometer) != 0) {
				return false;
			} else if (this.hasAltitude != summary.hasAltitude) {
				return false;
			} else if (this.hasMaximumSpeed != summary.hasMaximumSpeed) {
				return false;
			} else if (this.hasMovingAverageSpeed != summary.hasMovingAverageSpeed) {
				return false;
			} else if (this.hasTotalAverageSpeed != summary.hasTotalAverageSpeed) {
				return false;
			} else if (this.hasAveragePace != summary.hasAveragePace) {
				return false;
			} else {
				return this.hasFastestPace == summary.hasFastestPace;
			}
		}
	}

	// Each set bit of mask takes that argument's value from the given summary instead
	public static TrackProcessorSummary copy$default(TrackProcessorSummary summary, double distanceMeters, double totalDurationSeconds, double moveDurationSeconds, double restDurationSeconds, double maximumSpeedKilometersPerHour, double movingAverageSpeedKilometersPerHour, double totalAverageSpeedKilometersPerHour, double maximumAltitudeMeters, double minimumAltitudeMeters, double ascentMeters, double descentMeters, double climbDistanceMeters, double descentDistanceMeters, double flatDistanceMeters, double averagePaceSecondsPerKilometer, double fastestPaceSecondsPerKilometer, boolean hasAltitude, boolean hasMaximumSpeed, boolean hasMovingAverageSpeed, boolean hasTotalAverageSpeed, boolean hasAveragePace, boolean hasFastestPace, int mask, Object marker) {
		// The bits run 1, 2, 4 and so on in parameter order; for example, mask 3 takes
		// distanceMeters and totalDurationSeconds from the summary, and every other value comes
		// from the arguments.
		if ((mask & 1) != 0) {
			distanceMeters = summary.distanceMeters;
		}

		if ((mask & 2) != 0) {
			totalDurationSeconds = summary.totalDurationSeconds;
		}

		if ((mask & 4) != 0) {
			moveDurationSeconds = summary.moveDurationSeconds;
		}

		if ((mask & 8) != 0) {
			restDurationSeconds = summary.restDurationSeconds;
		}

		if ((mask & 16) != 0) {
			maximumSpeedKilometersPerHour = summary.maximumSpeedKilometersPerHour;
		}

		if ((mask & 32) != 0) {
			movingAverageSpeedKilometersPerHour = summary.movingAverageSpeedKilometersPerHour;
		}

		if ((mask & 64) != 0) {
			totalAverageSpeedKilometersPerHour = summary.totalAverageSpeedKilometersPerHour;
		}

		if ((mask & 128) != 0) {
			maximumAltitudeMeters = summary.maximumAltitudeMeters;
		}

		if ((mask & 256) != 0) {
			minimumAltitudeMeters = summary.minimumAltitudeMeters;
		}

		if ((mask & 512) != 0) {
			ascentMeters = summary.ascentMeters;
		}

		if ((mask & 1024) != 0) {
			descentMeters = summary.descentMeters;
		}

		if ((mask & 2048) != 0) {
			climbDistanceMeters = summary.climbDistanceMeters;
		}

		if ((mask & 4096) != 0) {
			descentDistanceMeters = summary.descentDistanceMeters;
		}

		if ((mask & 8192) != 0) {
			flatDistanceMeters = summary.flatDistanceMeters;
		}

		if ((mask & 16384) != 0) {
			averagePaceSecondsPerKilometer = summary.averagePaceSecondsPerKilometer;
		}

		if ((mask & 32768) != 0) {
			fastestPaceSecondsPerKilometer = summary.fastestPaceSecondsPerKilometer;
		}

		// Bit 65536 is the seventeenth position, so the six flags occupy the top six of the
		// twenty-two bits used; mask 4194303 (all twenty-two bits set) reproduces the summary
		// unchanged.
		if ((mask & 65536) != 0) {
			hasAltitude = summary.hasAltitude;
		}

		if ((mask & 131072) != 0) {
			hasMaximumSpeed = summary.hasMaximumSpeed;
		}

		if ((mask & 262144) != 0) {
			hasMovingAverageSpeed = summary.hasMovingAverageSpeed;
		}

		if ((mask & 524288) != 0) {
			hasTotalAverageSpeed = summary.hasTotalAverageSpeed;
		}

		if ((mask & 1048576) != 0) {
			hasAveragePace = summary.hasAveragePace;
		}

		if ((mask & 2097152) != 0) {
			hasFastestPace = summary.hasFastestPace;
		}

		// After the mask has chosen each value, the result always goes through copy, so it is a
		// new instance even when every bit is set.
		return summary.copy(distanceMeters, totalDurationSeconds, moveDurationSeconds, restDurationSeconds, maximumSpeedKilometersPerHour, movingAverageSpeedKilometersPerHour, totalAverageSpeedKilometersPerHour, maximumAltitudeMeters, minimumAltitudeMeters, ascentMeters, descentMeters, climbDistanceMeters, descentDistanceMeters, flatDistanceMeters, averagePaceSecondsPerKilometer, fastestPaceSecondsPerKilometer, hasAltitude, hasMaximumSpeed, hasMovingAverageSpeed, hasTotalAverageSpeed, hasAveragePace, hasFastestPace);
	}

	/**
	 * This shorter-named set returns the same fields as the getters above; for example,
	 * getTotalDistance and getDistanceMeters both return distanceMeters.
	 */
	public final double getTotalDistance() {
		return this.distanceMeters;
	}

	public final double getTotalDuration() {
		return this.totalDurationSeconds;
	}

	public final double getMoveDuration() {
		return this.moveDurationSeconds;
	}

	public final double getRestDuration() {
		return this.restDurationSeconds;
	}

	public final double getMaximumSpeed() {
		return this.maximumSpeedKilometersPerHour;
	}

	public final double getMovingAverageSpeed() {
		return this.movingAverageSpeedKilometersPerHour;
	}

	public final double getTotalAverageSpeed() {
		return this.totalAverageSpeedKilometersPerHour;
	}

	public final double getMaximumAltitude() {
		return this.maximumAltitudeMeters;
	}

	public final double getMinimumAltitude() {
		return this.minimumAltitudeMeters;
	}

	public final double getAscent() {
		return this.ascentMeters;
	}

	/**
	 * Returns descentMeters, the vertical drop, not descentDistanceMeters, which
	 * getDescentDistance returns.
	 */
	public final double getDescentMetersValue() {
		return this.descentMeters;
	}

	public final double getClimbDistance() {
		return this.climbDistanceMeters;
	}

	public final double getDescentDistance() {
		return this.descentDistanceMeters;
	}

	public final double getFlatDistance() {
		return this.flatDistanceMeters;
	}

	/**
	 * Returns averagePaceSecondsPerKilometer; the "Value" suffix is only part of the name.
	 */
	public final double getAveragePaceValue() {
		return this.averagePaceSecondsPerKilometer;
	}

	public final double getFastestPace() {
		return this.fastestPaceSecondsPerKilometer;
	}

	/**
	 * Returns hasAltitude, the same flag as getHasAltitude.
	 */
	public final boolean isAltitudePresent() {
		return this.hasAltitude;
	}

	/**
	 * Each "...Flag" method returns the same boolean as the matching "getHas..." getter above.
	 */
	public final boolean hasMaximumSpeedFlag() {
		return this.hasMaximumSpeed;
	}

	public final boolean hasMovingAverageSpeedFlag() {
		return this.hasMovingAverageSpeed;
	}

	public final boolean hasTotalAverageSpeedFlag() {
		return this.hasTotalAverageSpeed;
	}

	public final boolean hasAveragePaceFlag() {
		return this.hasAveragePace;
	}

	public final boolean hasFastestPaceFlag() {
		return this.hasFastestPace;
	}
}
