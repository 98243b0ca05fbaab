package com.brivelin.sixfoot.stats;

import android.location.Location;

import java.util.Date;

/**
 * Statistics for a track.
 */
public class TrackStats {


	/**
	 * Last location.
	 */
	private Location lastLocation;

	/**
	 * Start time.
	 */
	public Date startTime;

	/**
	 * End time.
	 */
	public Date endTime;

	/**
	 * Time span.
	 */
	public long timeSpan;

	/**
	 * Total Distance, in m.
	 */
	public double distance;

	/**
	 * Total elapsed time.
	 */
	public double elapsedTime;

	/**
	 * Total Moving Time, in ms.
	 */
	public long movingTime;

	/**
	 * Maximum speed, in m/s.
	 */
	public double maxSpeed;

	/**
	 * Average Speed (based on moving time)
	 */ 
	public double averageSpeed;

	/**
	 * Average Pace (based on moving time) in ms/m
	 */ 
	public long pace;

	/**
	 * Maximum altitude.
	 */
	public double maxAltitude;

	/**
	 * Minimum altitude.
	 */
	public double minAltitude;

	/**
	 * Total climb.
	 */
	public double totalClimb = 0;

	/**
	 * Total descent.
	 */
	public double totalDescent = 0;

	/**
	 * Reference altitude to count climb and descent
	 */
	double referenceAltitude =  Double.MAX_VALUE;

	/**
	 * Elevation step (m)
	 */
	private final int elevationStep = 15;

	/**
	 * Vertical speed limit (m/s)
	 */
	private final int speedLimit = 10;

	/**
	 * Aux, to speedup distance calculation.
	 */
	private float[] distanceBuffer = new float[] { 0 };

	/**
	 * Number of points.
	 */
	public int pointCount;

	/**
	 * Peak level.
	 */
	float peakLevel = 0.0f;

	/**
	 * Valley level.
	 */
	float valleyLevel = 0.0f;

	/**
	 * Previous level sample.
	 */
	float previousLevel = 0.0f;

	/**
	 * Accumulated climb.
	 */
	int levelUp = 0;

	/**
	 * Accumulated descent.
	 */
	int levelDown = 0;

	/**
	 * level trend.
	 */
	String trend = "level";

	/**
	 * Level sample.
	 */
	float levelSample = 0.0f;

	public TrackStats() {
		super();
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * Add a new location to the stats.
	 * 
	 * @param l the new location
	 */
	public void addLocation(Location l) {
		this.addPoint(l.getLatitude(), l.getLongitude(), l.getAltitude(),
				l.getSpeed(), new Date(l.getTime()));
	}

	/**
	 * Add a point to the stats.
	 * 
	 * @param lat latitude
	 * @param lon longitude
	 * @param alt altitude
	 * @param spd speed
	 * @param timeDate time of the point
	 */
	public void addPoint(double lat, double lon, double alt,
			double spd, Date timeDate) {

		// Every call counts, including the first point, which adds no distance, time or climb.
		++pointCount;

		long deltaTime = 0;

		// The first point only seeds the state: start time, altitude bounds and the climb
		// reference. Deltas start with the second point.
		if (lastLocation == null) {
			lastLocation = new Location("");
			startTime = timeDate;
			maxSpeed = 0;
			minAltitude = alt;
			maxAltitude = alt;
			referenceAltitude = alt;
		} else {
			// This is in ms, measured from the previous point's timestamp.
			deltaTime =	timeDate.getTime() - lastLocation.getTime();

			if (spd > maxSpeed) {
				maxSpeed = spd;
			}

			// Elevation
			if (alt > maxAltitude) { // New Max
				maxAltitude = alt;
			}

			if (alt < minAltitude) { // New Min
				minAltitude = alt;
			}

			// Moving time
			if (lastLocation.getSpeed() > 0.5) {
				// The interval counts as moving only if the previous point's speed was above 0.5
				// m/s, so the gap after a stop is never credited.
				movingTime += deltaTime;
			}

			// Distance
			distanceBuffer[0] = 0;
			// distanceBetween writes its result into distanceBuffer[0]. If it throws, this step
			// adds no distance.
			try {
				Location.distanceBetween(lastLocation.getLatitude(),
						lastLocation.getLongitude(), lat, lon,
						distanceBuffer);
				distance += distanceBuffer[0];
			} catch (Exception e) { }

			// End time
			endTime = new Date(timeDate.getTime());

			// Average Speed
			if (movingTime > 0) {
				// movingTime is converted to fractional seconds. Example:
				// 1500 m over 600000 ms gives 1500 / 600 = 2.5 m/s.
				averageSpeed = distance / (movingTime / 1000.0);
			}
			// Average Pace
			if (distance > 0) {
				// This is ms per metre. Example: 600000 ms over 1500 m gives a pace of 400.
				pace = (int) (movingTime / distance);
			}
			
			// The change is measured against the reference altitude, not the previous point.
			// Example: with reference 100, a point at 110 adds nothing, and a point at 120 adds 20
			// climb and moves the reference to 120.
			double delta = alt - referenceAltitude;
            // This is the vertical speed between consecutive points, in m/s over fractional seconds.
            // Steps at 10 m/s or faster change neither the totals nor the reference.
            double speed = Math.abs(alt - lastLocation.getAltitude()) / (deltaTime / 1000.0);
            // Ignore implausible vertical speeds
            if (speed < speedLimit) {
            	if(delta > elevationStep){
					totalClimb += delta;
					referenceAltitude = alt;
				} else if(delta < -elevationStep){
					totalDescent += Math.abs(delta);
                	referenceAltitude = alt;
				}
			}
		}

		// This is updated last, so every calculation above still sees the previous point.
		lastLocation.setLatitude(lat);
		lastLocation.setLongitude(lon);
		lastLocation.setAltitude(alt);
		lastLocation.setSpeed((float) spd);
		lastLocation.setTime(timeDate.getTime());
	}

	/**
	 * Updates the current level trend.
	 * @param level current level sample.
	 */
	private void updateLevel(float level) {
		/* Track the running peak and valley. */
		float delta = level - previousLevel;
		// The running peak rises only on upward samples and the valley falls only on downward
		// ones.
		if (delta > 0) {
			if (level > peakLevel) { 
				peakLevel = level;
			}
		} else if (delta < 0) {
			if (level < valleyLevel) {
				valleyLevel = level;
			}
		}

		// The trend flips only after a swing of more than 15 from the running peak or valley.
		// Climb or descent is credited when a run ends, not while it goes on.
		if (trend.equals("level")) {
			if (delta > 0) {
				if (level-valleyLevel > 15) {
					trend = "up";
					peakLevel = level;
				}
			} else if (delta < 0) {
				if (level-peakLevel < -15) {
					trend = "down";
					valleyLevel = level;
				}
			}
		} else if (trend.equals("up")) {
			if (delta < 0) {
				if (level-peakLevel < -15) {
					// The compound assignment truncates the float span to int.
					levelUp += peakLevel - valleyLevel;
					trend = "down";
					valleyLevel = level;
				}
			}
		} else if (trend.equals("down")) {
			if (delta > 0) {
				if (level-valleyLevel > 15) {
					levelDown += peakLevel - valleyLevel;
					trend = "up";
					peakLevel = level;
				}
			}
		}
		previousLevel = level;
		
		/* Update */
		totalClimb = levelUp;
		totalDescent = levelDown;
	}
	
	/**
	 * Seed the location without any additional calculation.
	 * NOTE: Seed a location. It means we already have records to start with.
	 */
	public void seedLocation (double lat, double lon, double alt, 
			float speed, long time) {
		
		// The next addPoint takes the continuation branch. startTime, maxSpeed and the altitude
		// bounds are left as they are.
		lastLocation = new Location("");
		lastLocation.setLatitude(lat);
		lastLocation.setLongitude(lon);
		lastLocation.setAltitude(alt);
		lastLocation.setSpeed(speed);
		lastLocation.setTime(time);
		// Climb and descent are measured from the seeded altitude.
		referenceAltitude = alt;
	}

}
