/*
 * Holds the figures for one numbered stretch of a processed track: its start and end distance, its
 * length, its elapsed and moving time in whole seconds, its pace, and its climb and drop. Each
 * instance is immutable, and the constructor stores every argument as given without checking it.
 * Changing a field means building a new instance with copy, or with copy$default when only some
 * fields change. equals and hashCode compare all nine fields, so two segments with the same
 * numbers are interchangeable as map keys or set members.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every instance field is final and assigned once in the constructor, so a segment never changes
 * after it is built and can be shared freely between threads or callers.
 */
@StabilityInferred(parameters = 1)
public final class TrackProcessorSegment {
	public static final int stableParameters = 0;
	/**
	 * Stored as passed; no check ties it to the segment's position in any list.
	 */
	public final int index;
	/**
	 * Start and end are kept independently of distanceMeters, and the constructor does not require
	 * that end minus start equal it.
	 */
	public final double startDistanceMeters;
	public final double endDistanceMeters;
	public final double distanceMeters;
	/**
	 * Whole seconds, so fractions are lost before a value reaches this class.
	 */
	public final int elapsedDurationSeconds;
	public final int moveDurationSeconds;
	/**
	 * Whole seconds per kilometre; for example, 300 means five minutes per kilometre and 330 means
	 * five and a half.
	 */
	public final int paceSecondsPerKilometer;
	public final double ascentMeters;
	public final double descentMeters;

	/**
	 * Performs no validation: negative, zero, NaN or infinite doubles are stored exactly as given.
	 */
	public TrackProcessorSegment(int index, double startDistanceMeters, double endDistanceMeters, double distanceMeters, int elapsedDurationSeconds, int moveDurationSeconds, int paceSecondsPerKilometer, double ascentMeters, double descentMeters) {
		this.index = index;
		this.startDistanceMeters = startDistanceMeters;
		this.endDistanceMeters = endDistanceMeters;
		this.distanceMeters = distanceMeters;
		this.elapsedDurationSeconds = elapsedDurationSeconds;
		this.moveDurationSeconds = moveDurationSeconds;
		this.paceSecondsPerKilometer = paceSecondsPerKilometer;
		this.ascentMeters = ascentMeters;
		this.descentMeters = descentMeters;
	}

	public final int getIndex() {
		return this.index;
	}

	public final double getStartDistanceMeters() {
		return this.startDistanceMeters;
	}

	public final double getEndDistanceMeters() {
		return this.endDistanceMeters;
	}

	public final double getDistanceMeters() {
		return this.distanceMeters;
	}

	public final int getElapsedDurationSeconds() {
		return this.elapsedDurationSeconds;
	}

	public final int getMoveDurationSeconds() {
		return this.moveDurationSeconds;
	}

	public final int getPaceSecondsPerKilometer() {
		return this.paceSecondsPerKilometer;
	}

	public final double getAscentMeters() {
		return this.ascentMeters;
	}

	public final double getDescentMeters() {
		return this.descentMeters;
	}

	/**
	 * Reads no field of this instance; the result is built only from the nine arguments, so
	 * callers must pass every value they want kept.
	 */
	@NotNull
	public final TrackProcessorSegment copy(int index, double startDistanceMeters, double endDistanceMeters, double distanceMeters, int elapsedDurationSeconds, int moveDurationSeconds, int paceSecondsPerKilometer, double ascentMeters, double descentMeters) {
		return new TrackProcessorSegment(index, startDistanceMeters, endDistanceMeters, distanceMeters, elapsedDurationSeconds, moveDurationSeconds, paceSecondsPerKilometer, ascentMeters, descentMeters);
	}

	@Override
	@NotNull
	public String toString() {
		// Prints the fields in declaration order, with doubles in Java's default decimal form;
		// 1000.0 prints as "1000.0".
		StringBuilder builder = (new StringBuilder()).append("TrackProcessorSegment(index=").append(this.index).append(", startDistanceMeters=").append(this.startDistanceMeters).append(", endDistanceMeters=").append(this.endDistanceMeters).append(", distanceMeters=").append(this.distanceMeters).append(", elapsedDurationSeconds=").append(this.elapsedDurationSeconds).append(", moveDurationSeconds=").append(this.moveDurationSeconds).append(", paceSecondsPerKilometer=").append(this.paceSecondsPerKilometer).append(", ascentMeters=").append(this.ascentMeters).append(", descentMeters=").append(this.descentMeters).append(')');
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// Combines fields in declaration order with the usual multiply-by-31 step; int overflow
		// wraps silently, which is harmless for hashing.
		int result = Integer.hashCode(this.index);
		result = result * 31 + Double.hashCode(this.startDistanceMeters);
		result = result * 31 + Double.hashCode(this.endDistanceMeters);
		result = result * 31 + Double.hashCode(this.distanceMeters);
		result = result * 31 + Integer.hashCode(this.elapsedDurationSeconds);
		result = result * 31 + Integer.hashCode(this.moveDurationSeconds);
		result = result * 31 + Integer.hashCode(this.paceSecondsPerKilometer);
		result = result * 31 + Double.hashCode(this.ascentMeters);
		result = result * 31 + Double.hashCode(this.descentMeters);
		return result;
	}


	@Override
	public boolean equals(@Nullable Object other) {
		// Fields are checked in declaration order and the first mismatch returns false, so cheaper
		// int comparisons interleave with double ones.
		if (this == other) {
			return true;
		} else if (!(other instanceof TrackProcessorSegment)) {
			return false;
		} else {
			TrackProcessorSegment segment = (TrackProcessorSegment)other;
			if (this.index != segment.index) {
				return false;
			} else if (Double.compare(this.startDistanceMeters, segment.startDistanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.endDistanceMeters, segment.endDistanceMeters) != 0) {
				return false;
			} else if (Double.compare(this.distanceMeters, segment.distanceMeters) != 0) {
				return false;
			} else if (this.elapsedDurationSeconds != segment.elapsedDurationSeconds) {
				return false;
			} else if (this.moveDurationSeconds != segment.moveDurationSeconds) {
				return false;
			} else if (this.paceSecondsPerKilometer != segment.paceSecondsPerKilometer) {
				return false;
			} else if (Double.compare(this.ascentMeters, segment.ascentMeters) != 0) {
				return false;
			} else {
				return Double.compare(this.descentMeters, segment.descentMeters) == 0;
			}
		}
	}

	// Each set bit of mask takes that argument's value from the given segment instead
	public static TrackProcessorSegment copy$default(TrackProcessorSegment segment, int index, double startDistanceMeters, double endDistanceMeters, double distanceMeters, int elapsedDurationSeconds, int moveDurationSeconds, int paceSecondsPerKilometer, double ascentMeters, double descentMeters, int mask, Object marker) {
		// The bits follow parameter order from 1 up to 256; for example, mask 5 (1 + 4) takes
		// index and endDistanceMeters from the segment and the other seven values from the
		// arguments.
		if ((mask & 1) != 0) {
			index = segment.index;
		}

		if ((mask & 2) != 0) {
			startDistanceMeters = segment.startDistanceMeters;
		}

		if ((mask & 4) != 0) {
			endDistanceMeters = segment.endDistanceMeters;
		}

		if ((mask & 8) != 0) {
			distanceMeters = segment.distanceMeters;
		}

		if ((mask & 16) != 0) {
			elapsedDurationSeconds = segment.elapsedDurationSeconds;
		}

		if ((mask & 32) != 0) {
			moveDurationSeconds = segment.moveDurationSeconds;
		}

		if ((mask & 64) != 0) {
			paceSecondsPerKilometer = segment.paceSecondsPerKilometer;
		}

		if ((mask & 128) != 0) {
			ascentMeters = segment.ascentMeters;
		}

		if ((mask & 256) != 0) {
			descentMeters = segment.descentMeters;
		}

		return segment.copy(index, startDistanceMeters, endDistanceMeters, distanceMeters, elapsedDurationSeconds, moveDurationSeconds, paceSecondsPerKilometer, ascentMeters, descentMeters);
	}

	/**
	 * This second accessor set returns exactly the same fields as the getters above, so either
	 * name yields identical values.
	 */
	public final int getSegmentIndex() {
		return this.index;
	}

	public final double getStartDistanceMetersValue() {
		return this.startDistanceMeters;
	}

	public final double getEndDistanceMetersValue() {
		return this.endDistanceMeters;
	}

	public final double getDistanceMetersValue() {
		return this.distanceMeters;
	}

	public final int getElapsedDurationSecondsValue() {
		return this.elapsedDurationSeconds;
	}

	public final int getMoveDurationSecondsValue() {
		return this.moveDurationSeconds;
	}

	public final int getPaceSecondsPerKilometerValue() {
		return this.paceSecondsPerKilometer;
	}

	public final double getAscentMetersValue() {
		return this.ascentMeters;
	}

	public final double getDescentMetersValue() {
		return this.descentMeters;
	}
}
