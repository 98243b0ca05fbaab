/*
 * Float constants for converting between degrees and radians and for common fractions of pi, each
 * narrowed from double.
 */
package org.velrolor.osm.views.util.constants;

public interface MathConstants {
	static final float DEGREES_TO_RADIANS = (float)(Math.PI/180.0f);
	static final float RADIANS_TO_DEGREES = (float)(180.0f/Math.PI);
	static final float PI = (float)(Math.PI);
	static final float HALF_PI = (float)(Math.PI/2.0f);
	static final float QUARTER_PI = (float)(Math.PI/4.0f);
}
