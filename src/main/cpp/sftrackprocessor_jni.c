/*
 * sftrackprocessor_jni: the native side of TrackProcessorNative (libsftrackprocessor_jni).
 *
 * Reads the parallel arrays TrackProcessor.processWithOrdering packs and returns the Object[9]
 * its fromNativeArrays reads back:
 *   [0] int[n]    original indices        [1] long[n]   timestamps (ms)
 *   [2] double[9n] per point: original lat, lon, filtered lat, lon, raw speed, filtered speed (m/s),
 *                  raw elevation, filtered elevation, distance from start (m)
 *   [3] int[5n]   per point: hasRawSpeed, hasRawElevation, isElevationInterpolated, lineType,
 *                  processingFlags
 *   [4] int[4s]   per kilometre segment: index (from 1), elapsed s, move s, pace s/km
 *   [5] double[5s] per segment: start, end, distance (m), ascent, descent (m)
 *   [6] double[16] summary (TrackProcessorSummary order)   [7] boolean[6] summary flags
 *   [8] int[2]    point count, segment count
 *
 * Line type codes (LocalTrackPostprocessor.flagToCode): 1 = break (stored flag 2.0: the stretch
 * from the previous point is a gap, as computeMoveTime skips it), 2 = pause (stored flag 1.0,
 * drawn dotted), 3 = no signal (stored flag 3.0). A stretch takes the code of its later point.
 *
 * Rules:
 * - process may reorder: points are put in time order (stable). processInInputOrder keeps the
 *   order given (imported tracks keep their stored order).
 * - Distance is great-circle between consecutive valid positions; a break stretch and a pause
 *   stretch add none. The position is (latitude, longitude) when given, else the raw one.
 * - Time: a stretch adds its seconds unless it is a break or time does not increase. It counts as
 *   moving unless it is a pause or slower than MOVE_SPEED; the rest is rest time.
 * - Filtered speed: the speed over the stretch to the point, else the raw speed, else 0.
 * - Elevation: a point without one gets it interpolated by distance between its known neighbours
 *   (held at the ends) and is marked interpolated. Ascent and descent count a change once it
 *   reaches ELEVATION_STEP from the last counted level (GPS altitude noise stays out); the
 *   distance covered meanwhile is climb or descent distance, everything else flat. A break
 *   restarts the level.
 * - Segments are whole kilometres from the start, plus the last part kilometre; time, ascent and
 *   descent are shared over the kilometres a stretch crosses by its share of the distance.
 * - Fastest pace is the best pace of a whole kilometre; average pace is move time per km.
 * - Line types and processing flags go out as they came in.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define IN_DOUBLES 6
#define IN_FLAGS 4
#define OUT_DOUBLES 9
#define OUT_INTS 5
#define SEG_INTS 4
#define SEG_DOUBLES 5
#define SUMMARY_DOUBLES 16
#define SUMMARY_FLAGS 6

#define LINE_BREAK 1
#define LINE_PAUSE 2

#define MOVE_SPEED 0.3      /* m/s: slower than this a stretch counts as rest */
#define ELEVATION_STEP 3.0  /* m */
#define SEGMENT_METERS 1000.0

typedef struct {
    int index;
    double elapsed, move, ascent, descent;
} Segment;

typedef struct {
    Segment *items;
    int count, capacity;
} Segments;

static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
    const double rad = M_PI / 180.0;
    double dLat = (lat2 - lat1) * rad, dLon = (lon2 - lon1) * rad;
    double h = sin(dLat / 2) * sin(dLat / 2) +
               cos(lat1 * rad) * cos(lat2 * rad) * sin(dLon / 2) * sin(dLon / 2);
    if (h < 0) h = 0;
    if (h > 1) h = 1;
    return 2 * 6371008.8 * atan2(sqrt(h), sqrt(1 - h));
}

/* The segment the given distance falls in (the kilometre it runs up to), created on first use. */
static Segment *segmentAt(Segments *s, double distance) {
    int index = distance <= 0 ? 1 : (int) ceil(distance / SEGMENT_METERS);
    if (index < 1) index = 1;
    while (s->count < index) {
        if (s->count == s->capacity) {
            int capacity = s->capacity ? s->capacity * 2 : 16;
            Segment *items = realloc(s->items, sizeof(Segment) * capacity);
            if (!items) return NULL;
            s->items = items;
            s->capacity = capacity;
        }
        memset(&s->items[s->count], 0, sizeof(Segment));
        s->items[s->count].index = s->count + 1;
        s->count++;
    }
    return &s->items[index - 1];
}

/* Spreads value over the segments between two distances by their share of it (all into the
 * segment at `from` when they are equal). field: 0 elapsed, 1 move, 2 ascent, 3 descent. */
static int spread(Segments *s, double from, double to, double value, int field) {
    double at = from;
    do {
        Segment *segment = segmentAt(s, to > at ? nextafter(at, to) : at);
        if (!segment) return 0;
        double end = segment->index * SEGMENT_METERS;
        if (end > to) end = to;
        double share = to > from ? value * (end - at) / (to - from) : value;
        double *slot = field == 0 ? &segment->elapsed : field == 1 ? &segment->move :
                       field == 2 ? &segment->ascent : &segment->descent;
        *slot += share;
        at = end;
    } while (at < to);
    return 1;
}

static int byTime(const void *a, const void *b, const jlong *times) {
    int i = *(const int *) a, j = *(const int *) b;
    if (times[i] != times[j]) return times[i] < times[j] ? -1 : 1;
    return i - j; /* stable */
}

/* Insertion sort of the order by time; tracks arrive (nearly) sorted. */
static void sortByTime(int *order, int n, const jlong *times) {
    for (int k = 1; k < n; k++) {
        int v = order[k], m = k - 1;
        while (m >= 0 && byTime(&order[m], &v, times) > 0) {
            order[m + 1] = order[m];
            m--;
        }
        order[m + 1] = v;
    }
}

static void throwIllegal(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (c) (*env)->ThrowNew(env, c, message);
}

static void throwMemory(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
    if (c) (*env)->ThrowNew(env, c, "track processor");
}

static jobjectArray processTrack(JNIEnv *env, jintArray jIndices, jlongArray jTimes,
                                 jdoubleArray jDoubles, jbooleanArray jFlags, jintArray jLines,
                                 jintArray jIncoming, int keepOrder) {
    if (!jIndices || !jTimes || !jDoubles || !jFlags || !jLines || !jIncoming) {
        throwIllegal(env, "track processor input is null");
        return NULL;
    }
    int n = (*env)->GetArrayLength(env, jIndices);
    if ((*env)->GetArrayLength(env, jTimes) != n ||
        (*env)->GetArrayLength(env, jDoubles) != n * IN_DOUBLES ||
        (*env)->GetArrayLength(env, jFlags) != n * IN_FLAGS ||
        (*env)->GetArrayLength(env, jLines) != n ||
        (*env)->GetArrayLength(env, jIncoming) != n) {
        throwIllegal(env, "track processor input lengths differ");
        return NULL;
    }

    jint *indices = malloc(sizeof(jint) * (n + 1));
    jlong *times = malloc(sizeof(jlong) * (n + 1));
    jdouble *in = malloc(sizeof(jdouble) * (n * IN_DOUBLES + 1));
    jboolean *flags = malloc(sizeof(jboolean) * (n * IN_FLAGS + 1));
    jint *lines = malloc(sizeof(jint) * (n + 1));
    jint *incoming = malloc(sizeof(jint) * (n + 1));
    int *order = malloc(sizeof(int) * (n + 1));
    jint *outIndices = malloc(sizeof(jint) * (n + 1));
    jlong *outTimes = malloc(sizeof(jlong) * (n + 1));
    jdouble *out = malloc(sizeof(jdouble) * (n * OUT_DOUBLES + 1));
    jint *outInts = malloc(sizeof(jint) * (n * OUT_INTS + 1));
    double *elevation = malloc(sizeof(double) * (n + 1));
    int *known = malloc(sizeof(int) * (n + 1));
    Segments segments = {0};
    jint *segInts = NULL;
    jdouble *segDoubles = NULL;
    jobjectArray result = NULL;
    if (!indices || !times || !in || !flags || !lines || !incoming || !order || !outIndices ||
        !outTimes || !out || !outInts || !elevation || !known) {
        throwMemory(env);
        goto done;
    }
    (*env)->GetIntArrayRegion(env, jIndices, 0, n, indices);
    (*env)->GetLongArrayRegion(env, jTimes, 0, n, times);
    (*env)->GetDoubleArrayRegion(env, jDoubles, 0, n * IN_DOUBLES, in);
    (*env)->GetBooleanArrayRegion(env, jFlags, 0, n * IN_FLAGS, flags);
    (*env)->GetIntArrayRegion(env, jLines, 0, n, lines);
    (*env)->GetIntArrayRegion(env, jIncoming, 0, n, incoming);

    for (int k = 0; k < n; k++) order[k] = k;
    if (!keepOrder) sortByTime(order, n, times);

    /* Points: position, distance, speed. */
    double total = 0, totalSeconds = 0, moveSeconds = 0, maxSpeed = 0;
    int hasSpeed = 0, last = -1; /* last: output position of the last valid position */
    for (int k = 0; k < n; k++) {
        int p = order[k];
        const jdouble *d = in + p * IN_DOUBLES;
        const jboolean *f = flags + p * IN_FLAGS;
        double lat = d[4], lon = d[5];
        if (lat == 0.0 && lon == 0.0) {
            lat = d[0];
            lon = d[1];
        }
        int valid = f[2] && isfinite(lat) && isfinite(lon);
        double *o = out + k * OUT_DOUBLES;
        jint *oi = outInts + k * OUT_INTS;
        outIndices[k] = indices[p];
        outTimes[k] = times[p];
        o[0] = d[0];
        o[1] = d[1];
        o[2] = lat;
        o[3] = lon;
        o[4] = d[2];
        o[6] = d[3];
        oi[0] = f[0];
        oi[1] = f[1];
        oi[2] = f[3];
        oi[3] = lines[p];
        oi[4] = incoming[p];
        known[k] = (f[1] || f[3]) && isfinite(d[3]);
        elevation[k] = d[3];

        double step = 0, seconds = 0;
        int counted = 0;
        if (k > 0 && lines[p] != LINE_BREAK) {
            seconds = (times[p] - outTimes[k - 1]) / 1000.0;
            if (seconds < 0) seconds = 0;
            if (valid && last >= 0 && lines[p] != LINE_PAUSE) {
                const double *q = out + last * OUT_DOUBLES;
                step = distanceMeters(q[2], q[3], lat, lon);
            }
            counted = 1;
        }
        double speed = f[0] && isfinite(d[2]) ? d[2] : 0;
        if (counted && seconds > 0) {
            speed = step / seconds;
            hasSpeed = 1;
        } else if (f[0]) {
            hasSpeed = 1;
        }
        o[5] = speed;
        if (speed * 3.6 > maxSpeed) maxSpeed = speed * 3.6;

        int moving = counted && seconds > 0 && lines[p] != LINE_PAUSE && step / seconds >= MOVE_SPEED;
        if (counted && seconds > 0) {
            /* Split the stretch's time over the kilometres it crosses. */
            totalSeconds += seconds;
            if (moving) moveSeconds += seconds;
            if (!spread(&segments, total, total + step, seconds, 0) ||
                (moving && !spread(&segments, total, total + step, seconds, 1))) {
                throwMemory(env);
                goto done;
            }
        }
        total += step;
        o[8] = total;
        if (valid) last = k;
    }

    /* Elevation: fill the points without one from their known neighbours. */
    int hasAltitude = 0;
    double maxAltitude = 0, minAltitude = 0;
    for (int k = 0, previous = -1; k < n; k++) {
        if (known[k]) {
            previous = k;
            continue;
        }
        int next = k + 1;
        while (next < n && !known[next]) next++;
        double *o = out + k * OUT_DOUBLES;
        if (previous < 0 && next >= n) break; /* no elevation anywhere */
        double value;
        if (previous < 0) value = elevation[next];
        else if (next >= n) value = elevation[previous];
        else {
            double a = out[previous * OUT_DOUBLES + 8], b = out[next * OUT_DOUBLES + 8];
            double t = b > a ? (o[8] - a) / (b - a) : (double) (k - previous) / (next - previous);
            value = elevation[previous] + (elevation[next] - elevation[previous]) * t;
        }
        elevation[k] = value;
        outInts[k * OUT_INTS + 2] = 1;
        known[k] = 2; /* filled, not a neighbour for the next ones */
    }
    for (int k = 0; k < n; k++) {
        double *o = out + k * OUT_DOUBLES;
        o[7] = known[k] ? elevation[k] : o[6];
        if (!known[k]) continue;
        if (!hasAltitude || elevation[k] > maxAltitude) maxAltitude = elevation[k];
        if (!hasAltitude || elevation[k] < minAltitude) minAltitude = elevation[k];
        hasAltitude = 1;
    }

    /* Ascent, descent and climb/descent/flat distance, counted in steps of ELEVATION_STEP. */
    double ascent = 0, descent = 0, climbDistance = 0, descentDistance = 0;
    double level = 0, levelDistance = 0;
    int hasLevel = 0;
    for (int k = 0; k < n; k++) {
        const double *o = out + k * OUT_DOUBLES;
        if (outInts[k * OUT_INTS + 3] == LINE_BREAK) hasLevel = 0;
        if (!known[k]) continue;
        if (!hasLevel) {
            level = elevation[k];
            levelDistance = o[8];
            hasLevel = 1;
            continue;
        }
        double change = elevation[k] - level;
        if (fabs(change) < ELEVATION_STEP) continue;
        if (!spread(&segments, levelDistance, o[8], fabs(change), change > 0 ? 2 : 3)) {
            throwMemory(env);
            goto done;
        }
        if (change > 0) {
            ascent += change;
            climbDistance += o[8] - levelDistance;
        } else {
            descent -= change;
            descentDistance += o[8] - levelDistance;
        }
        level = elevation[k];
        levelDistance = o[8];
    }

    /* Segments: only those the distance reaches (standing still at the start makes the first). */
    int segmentCount = total > 0 ? (int) ceil(total / SEGMENT_METERS) : 0;
    if (segmentCount > segments.count) segmentCount = segments.count;
    segInts = malloc(sizeof(jint) * (segmentCount * SEG_INTS + 1));
    segDoubles = malloc(sizeof(jdouble) * (segmentCount * SEG_DOUBLES + 1));
    if (!segInts || !segDoubles) { throwMemory(env); goto done; }
    double fastestPace = 0;
    int hasFastestPace = 0;
    for (int k = 0; k < segmentCount; k++) {
        const Segment *s = &segments.items[k];
        double start = (s->index - 1) * SEGMENT_METERS;
        double end = s->index * SEGMENT_METERS < total ? s->index * SEGMENT_METERS : total;
        double length = end - start;
        double pace = length > 0 ? s->move / (length / 1000.0) : 0;
        segInts[k * SEG_INTS + 0] = s->index;
        segInts[k * SEG_INTS + 1] = (jint) lround(s->elapsed);
        segInts[k * SEG_INTS + 2] = (jint) lround(s->move);
        segInts[k * SEG_INTS + 3] = (jint) lround(pace);
        segDoubles[k * SEG_DOUBLES + 0] = start;
        segDoubles[k * SEG_DOUBLES + 1] = end;
        segDoubles[k * SEG_DOUBLES + 2] = length;
        segDoubles[k * SEG_DOUBLES + 3] = s->ascent;
        segDoubles[k * SEG_DOUBLES + 4] = s->descent;
        if (length >= SEGMENT_METERS && pace > 0 && (!hasFastestPace || pace < fastestPace)) {
            fastestPace = pace;
            hasFastestPace = 1;
        }
    }

    double summary[SUMMARY_DOUBLES];
    jboolean summaryFlags[SUMMARY_FLAGS];
    summary[0] = total;
    summary[1] = totalSeconds;
    summary[2] = moveSeconds;
    summary[3] = totalSeconds - moveSeconds;
    summary[4] = maxSpeed;
    summary[5] = moveSeconds > 0 ? total / moveSeconds * 3.6 : 0;
    summary[6] = totalSeconds > 0 ? total / totalSeconds * 3.6 : 0;
    summary[7] = maxAltitude;
    summary[8] = minAltitude;
    summary[9] = ascent;
    summary[10] = descent;
    summary[11] = climbDistance;
    summary[12] = descentDistance;
    summary[13] = total - climbDistance - descentDistance;
    summary[14] = total > 0 && moveSeconds > 0 ? moveSeconds / (total / 1000.0) : 0;
    summary[15] = fastestPace;
    summaryFlags[0] = (jboolean) hasAltitude;
    summaryFlags[1] = (jboolean) hasSpeed;
    summaryFlags[2] = moveSeconds > 0;
    summaryFlags[3] = totalSeconds > 0;
    summaryFlags[4] = total > 0 && moveSeconds > 0;
    summaryFlags[5] = (jboolean) hasFastestPace;

    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    if (!objectClass) goto done;
    jobjectArray structure = (*env)->NewObjectArray(env, 9, objectClass, NULL);
    jintArray aIndices = (*env)->NewIntArray(env, n);
    jlongArray aTimes = (*env)->NewLongArray(env, n);
    jdoubleArray aDoubles = (*env)->NewDoubleArray(env, n * OUT_DOUBLES);
    jintArray aInts = (*env)->NewIntArray(env, n * OUT_INTS);
    jintArray aSegInts = (*env)->NewIntArray(env, segmentCount * SEG_INTS);
    jdoubleArray aSegDoubles = (*env)->NewDoubleArray(env, segmentCount * SEG_DOUBLES);
    jdoubleArray aSummary = (*env)->NewDoubleArray(env, SUMMARY_DOUBLES);
    jbooleanArray aFlags = (*env)->NewBooleanArray(env, SUMMARY_FLAGS);
    jintArray aCounts = (*env)->NewIntArray(env, 2);
    if (!structure || !aIndices || !aTimes || !aDoubles || !aInts || !aSegInts || !aSegDoubles ||
        !aSummary || !aFlags || !aCounts) goto done; /* OutOfMemoryError is pending */
    jint counts[2] = {n, segmentCount};
    (*env)->SetIntArrayRegion(env, aIndices, 0, n, outIndices);
    (*env)->SetLongArrayRegion(env, aTimes, 0, n, outTimes);
    (*env)->SetDoubleArrayRegion(env, aDoubles, 0, n * OUT_DOUBLES, out);
    (*env)->SetIntArrayRegion(env, aInts, 0, n * OUT_INTS, outInts);
    (*env)->SetIntArrayRegion(env, aSegInts, 0, segmentCount * SEG_INTS, segInts);
    (*env)->SetDoubleArrayRegion(env, aSegDoubles, 0, segmentCount * SEG_DOUBLES, segDoubles);
    (*env)->SetDoubleArrayRegion(env, aSummary, 0, SUMMARY_DOUBLES, summary);
    (*env)->SetBooleanArrayRegion(env, aFlags, 0, SUMMARY_FLAGS, summaryFlags);
    (*env)->SetIntArrayRegion(env, aCounts, 0, 2, counts);
    jobject items[9] = {aIndices, aTimes, aDoubles, aInts, aSegInts, aSegDoubles, aSummary, aFlags, aCounts};
    for (int k = 0; k < 9; k++) (*env)->SetObjectArrayElement(env, structure, k, items[k]);
    result = structure;

done:
    free(indices); free(times); free(in); free(flags); free(lines); free(incoming); free(order);
    free(outIndices); free(outTimes); free(out); free(outInts); free(elevation); free(known);
    free(segments.items); free(segInts); free(segDoubles);
    return result;
}

JNIEXPORT jobjectArray JNICALL
Java_com_brivelin_sixfootPro_trackprocessor_TrackProcessorNative_process(
        JNIEnv *env, jclass clazz, jintArray originalIndices, jlongArray timestamps,
        jdoubleArray doubleValues, jbooleanArray booleanValues, jintArray lineTypes,
        jintArray incomingLineTypes) {
    (void) clazz;
    return processTrack(env, originalIndices, timestamps, doubleValues, booleanValues, lineTypes,
                        incomingLineTypes, 0);
}

JNIEXPORT jobjectArray JNICALL
Java_com_brivelin_sixfootPro_trackprocessor_TrackProcessorNative_processInInputOrder(
        JNIEnv *env, jclass clazz, jintArray originalIndices, jlongArray timestamps,
        jdoubleArray doubleValues, jbooleanArray booleanValues, jintArray lineTypes,
        jintArray incomingLineTypes) {
    (void) clazz;
    return processTrack(env, originalIndices, timestamps, doubleValues, booleanValues, lineTypes,
                        incomingLineTypes, 1);
}
