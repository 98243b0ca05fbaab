/*
 * Stores RMGpsPointTable as a row of nine numeric columns. RMGpsPointTableColumnInfo keeps each
 * column's index, and every realmGet$/realmSet$ accessor reads or writes the row behind proxyState
 * at that index. A proxy has no usable state until d() fills columnInfo and proxyState from the
 * context returned by BaseRealm.j.get(), so d() must run before any accessor, hashCode or equals.
 * The static methods move values in and out: two JSON readers, copyOrUpdate and copy, four insert
 * methods writing through Table's native setters, and createDetachedCopy back to a plain
 * RMGpsPointTable. The copy and list-insert paths use a cache map from the caller so that a source
 * seen twice is handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMGpsPointTable;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so that code typed as RMGpsPointTable can be given a proxy whose accessors
 * go to the row and not to the superclass's own fields. Equality and hashing depend on where the
 * row sits, not on its field values.
 */
public class RMGpsPointTableRealmProxy extends RMGpsPointTable
        implements RealmObjectProxy, GpsPointTableProxyInterface {

    /**
     * Built once during class initialisation and shared by every caller of
     * getExpectedObjectSchemaInfo. Its nine property names and types must agree with the columns
     * registered in RMGpsPointTableColumnInfo and with the model's field types.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchema();

    /**
     * Caches the column index of each of the nine fields, so accessors and insert methods address
     * columns by number on each access instead of resolving a name.
     */
    static final class RMGpsPointTableColumnInfo extends ColumnInfo {
        /**
         * Besides the accessors, the four insert methods pass these indices to
         * Table.nativeSetLong, nativeSetDouble and nativeSetFloat, so a wrong index here corrupts
         * both the proxy paths and the bulk-insert paths.
         */
        long trackIdIndex;
        long latitudeIndex;
        long longitudeIndex;
        long altitudeIndex;
        long speedIndex;
        long bearingIndex;
        long accuracyIndex;
        long timeIndex;
        long distanceIndex;

        RMGpsPointTableColumnInfo(OsSchemaInfo schemaInfo) {
            // The 9 passed to super matches the nine addColumnDetails calls below. Adding or
            // removing a field means changing both, as well as the Builder count in
            // createExpectedObjectSchema.
            super(9);
            // Every column below is resolved against the OsObjectSchemaInfo returned for the name
            // RMGpsPointTable, the same literal that getTableName and TableName.tableName hold.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RMGpsPointTable");
            // Each field is registered with the same string as both its Java name and its column
            // name, and the returned index is kept for all later row access.
            this.trackIdIndex = addColumnDetails("trackId", "trackId", objectSchemaInfo);
            this.latitudeIndex = addColumnDetails("latitude", "latitude", objectSchemaInfo);
            this.longitudeIndex = addColumnDetails("longitude", "longitude", objectSchemaInfo);
            this.altitudeIndex = addColumnDetails("altitude", "altitude", objectSchemaInfo);
            this.speedIndex = addColumnDetails("speed", "speed", objectSchemaInfo);
            this.bearingIndex = addColumnDetails("bearing", "bearing", objectSchemaInfo);
            this.accuracyIndex = addColumnDetails("accuracy", "accuracy", objectSchemaInfo);
            this.timeIndex = addColumnDetails("time", "time", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", "distance", objectSchemaInfo);
        }

        /**
         * Builds a copy of src with mutable passed through to ColumnInfo. The nine indices are
         * then taken from src by copy(src, this), so none of them is looked up again in a schema.
         */
        RMGpsPointTableColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RMGpsPointTableColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RMGpsPointTableColumnInfo src = (RMGpsPointTableColumnInfo) rawSrc;
            final RMGpsPointTableColumnInfo dst = (RMGpsPointTableColumnInfo) rawDst;
            dst.trackIdIndex = src.trackIdIndex;
            dst.latitudeIndex = src.latitudeIndex;
            dst.longitudeIndex = src.longitudeIndex;
            dst.altitudeIndex = src.altitudeIndex;
            dst.speedIndex = src.speedIndex;
            dst.bearingIndex = src.bearingIndex;
            dst.accuracyIndex = src.accuracyIndex;
            dst.timeIndex = src.timeIndex;
            dst.distanceIndex = src.distanceIndex;
        }
    }

    /**
     * Both fields stay null until d() assigns them. Every accessor, hashCode and equals
     * dereferences them, so calling any of those first throws NullPointerException.
     */
    private RMGpsPointTableColumnInfo columnInfo;
    /**
     * Handed out by e(). The static methods call e() on other objects to compare p() strings and
     * to read row indices through b().getIndex().
     */
    private ProxyState<RMGpsPointTable> proxyState;

    RMGpsPointTableRealmProxy() {
        proxyState.g();
    }

    @Override
    public void d() {
        if (proxyState != null) {
            return;
        }
        // The column info and the four values passed to proxyState all come from this single
        // context object, read once at the moment d() runs.
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.j.get();
        // The cast assumes the context holds an RMGpsPointTableColumnInfo. Any other ColumnInfo
        // type throws ClassCastException here, before proxyState is created.
        this.columnInfo = (RMGpsPointTableColumnInfo) realmObjectContext.c();
        this.proxyState = new ProxyState<RMGpsPointTable>(this);
        // The four a(...) calls on proxyState receive the context's a(), b(), d() and e() results
        // in that order, after proxyState has been created for this proxy.
        proxyState.a(realmObjectContext.a());
        proxyState.a(realmObjectContext.b());
        proxyState.a(realmObjectContext.d());
        proxyState.a(realmObjectContext.e());
    }

    @SuppressWarnings("cast")
    public long realmGet$trackId() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.trackIdIndex);
    }

    /**
     * Two write paths. When proxyState.f() is true and proxyState.c() is false, the method returns
     * without storing anything and without error. When c() is true, the value goes through the
     * row's Table.a with a final true argument. When f() is false, k() is called on proxyState.a()
     * and then the row's setLong stores the value.
     */
    public void realmSet$trackId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            // The row is fetched once, so the table and the index passed to Table.a both come from
            // the same Row object.
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.trackIdIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.trackIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public double realmGet$latitude() {
        proxyState.a().k();
        return (double) proxyState.b().getDouble(columnInfo.latitudeIndex);
    }

    /**
     * The latitude, longitude and altitude setters repeat the two-path logic of realmSet$trackId,
     * passing a double to Table.a in one branch and to setDouble in the other.
     */
    public void realmSet$latitude(double value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.latitudeIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setDouble(columnInfo.latitudeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public double realmGet$longitude() {
        proxyState.a().k();
        return (double) proxyState.b().getDouble(columnInfo.longitudeIndex);
    }

    public void realmSet$longitude(double value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.longitudeIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setDouble(columnInfo.longitudeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public double realmGet$altitude() {
        proxyState.a().k();
        return (double) proxyState.b().getDouble(columnInfo.altitudeIndex);
    }

    public void realmSet$altitude(double value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.altitudeIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setDouble(columnInfo.altitudeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public float realmGet$speed() {
        proxyState.a().k();
        return (float) proxyState.b().getFloat(columnInfo.speedIndex);
    }

    /**
     * Same two write paths as realmSet$trackId, ending in setFloat when proxyState.f() is false.
     * When f() is true and c() is false, the new speed is dropped silently.
     */
    public void realmSet$speed(float value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.speedIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setFloat(columnInfo.speedIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public float realmGet$bearing() {
        proxyState.a().k();
        return (float) proxyState.b().getFloat(columnInfo.bearingIndex);
    }

    public void realmSet$bearing(float value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.bearingIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setFloat(columnInfo.bearingIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public float realmGet$accuracy() {
        proxyState.a().k();
        return (float) proxyState.b().getFloat(columnInfo.accuracyIndex);
    }

    public void realmSet$accuracy(float value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.accuracyIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setFloat(columnInfo.accuracyIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$time() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.timeIndex);
    }

    public void realmSet$time(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.timeIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.timeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public float realmGet$distance() {
        proxyState.a().k();
        return (float) proxyState.b().getFloat(columnInfo.distanceIndex);
    }

    public void realmSet$distance(float value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row obj = proxyState.b();
            obj.getTable().a(columnInfo.distanceIndex, obj.getIndex(), value, true);

        } else {
            proxyState.a().k();
            proxyState.b().setFloat(columnInfo.distanceIndex, value);
        }
    }

    /**
     * Describes the table the model expects. It lists nine properties in the same order as the
     * column info: trackId and time as INTEGER for the two long fields, the three coordinates as
     * DOUBLE, and the remaining four as FLOAT. The 9 given to the Builder must equal the number of
     * builder.a property calls.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchema() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMGpsPointTable", 9, 0);
        // All nine properties pass identical trailing flags, so the columns differ only in name
        // and RealmFieldType.
        builder.a("trackId", RealmFieldType.INTEGER, false, false, true);
        builder.a("latitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("longitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("altitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("speed", RealmFieldType.FLOAT, false, false, true);
        builder.a("bearing", RealmFieldType.FLOAT, false, false, true);
        builder.a("accuracy", RealmFieldType.FLOAT, false, false, true);
        builder.a("time", RealmFieldType.INTEGER, false, false, true);
        builder.a("distance", RealmFieldType.FLOAT, false, false, true);
        // The builder's a() result is the value kept once in expectedObjectSchemaInfo and shared
        // from then on.
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the single shared instance built at class initialisation, not a fresh one.
        return expectedObjectSchemaInfo;
    }

    public static RMGpsPointTableColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Each call builds a new RMGpsPointTableColumnInfo, resolving all nine columns against
        // schemaInfo at that moment.
        return new RMGpsPointTableColumnInfo(schemaInfo);
    }

    /**
     * Reads any of the nine keys present in json into the object returned by realm.a, key by key
     * in a fixed order. An absent key leaves that field as realm.a produced it.
     */
    public static RMGpsPointTable createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded, so an empty list goes to realm.a here, as it also does in copy.
        final List<String> excludeFields = Collections.<String> emptyList();
        RMGpsPointTable obj = realm.a(RMGpsPointTable.class, true, excludeFields);
        final GpsPointTableProxyInterface objProxy = (GpsPointTableProxyInterface) obj;
        if (json.has("trackId")) {
            // A key that is present with JSON null throws IllegalArgumentException. Fields already
            // set from earlier keys stay set on obj, which is then not returned.
            if (json.isNull("trackId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
            } else {
                // org.json getLong coerces the value to a long, so numeric strings are accepted as
                // well. A value that cannot be coerced throws JSONException, after the earlier
                // fields have been written.
                objProxy.realmSet$trackId((long) json.getLong("trackId"));
            }
        }
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
            } else {
                objProxy.realmSet$latitude((double) json.getDouble("latitude"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
            } else {
                objProxy.realmSet$longitude((double) json.getDouble("longitude"));
            }
        }
        if (json.has("altitude")) {
            if (json.isNull("altitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'altitude' to null.");
            } else {
                objProxy.realmSet$altitude((double) json.getDouble("altitude"));
            }
        }
        if (json.has("speed")) {
            if (json.isNull("speed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'speed' to null.");
            } else {
                // getDouble followed by a cast to float narrows the value. A JSON 1e40 becomes
                // Float.POSITIVE_INFINITY, and 0.1 becomes the nearest float. bearing, accuracy
                // and distance below behave the same way.
                objProxy.realmSet$speed((float) json.getDouble("speed"));
            }
        }
        if (json.has("bearing")) {
            if (json.isNull("bearing")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bearing' to null.");
            } else {
                objProxy.realmSet$bearing((float) json.getDouble("bearing"));
            }
        }
        if (json.has("accuracy")) {
            if (json.isNull("accuracy")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accuracy' to null.");
            } else {
                objProxy.realmSet$accuracy((float) json.getDouble("accuracy"));
            }
        }
        if (json.has("time")) {
            if (json.isNull("time")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            } else {
                // time uses getLong just as trackId does, so a numeric string or a non-integer
                // number is coerced instead of rejected.
                objProxy.realmSet$time((long) json.getLong("time"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
            } else {
                objProxy.realmSet$distance((float) json.getDouble("distance"));
            }
        }
        // obj is returned even when none of the nine keys was present in json.
        return obj;
    }

    /**
     * android.util.JsonReader exists only from API level 11, which is why the method is marked for
     * HONEYCOMB.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RMGpsPointTable createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Unlike the JSONObject path, values are first collected on a plain new RMGpsPointTable.
        // It is handed to realm.b only after the whole JSON object has been read.
        final RMGpsPointTable obj = new RMGpsPointTable();
        final GpsPointTableProxyInterface objProxy = (GpsPointTableProxyInterface) obj;
        // The reader must stand at the start of an object. beginObject and endObject bracket the
        // loop, so the reader ends just past this object's closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys may arrive in any order. A repeated key overwrites the earlier value, because
            // each match calls the setter again.
            String name = reader.nextName();
            if (name.equals("trackId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is already past
                    // this value if the caller catches the exception.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
                } else {
                    // JsonReader.nextLong throws NumberFormatException for a value that cannot be
                    // represented exactly as a long, such as 1.5. This applies equally to time.
                    objProxy.realmSet$trackId((long) reader.nextLong());
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
                } else {
                    objProxy.realmSet$latitude((double) reader.nextDouble());
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
                } else {
                    objProxy.realmSet$longitude((double) reader.nextDouble());
                }
            } else if (name.equals("altitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'altitude' to null.");
                } else {
                    objProxy.realmSet$altitude((double) reader.nextDouble());
                }
            } else if (name.equals("speed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'speed' to null.");
                } else {
                    // nextDouble reads the value as a double, and it is narrowed to float here,
                    // just as in the JSONObject path.
                    objProxy.realmSet$speed((float) reader.nextDouble());
                }
            } else if (name.equals("bearing")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bearing' to null.");
                } else {
                    objProxy.realmSet$bearing((float) reader.nextDouble());
                }
            } else if (name.equals("accuracy")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accuracy' to null.");
                } else {
                    objProxy.realmSet$accuracy((float) reader.nextDouble());
                }
            } else if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
                } else {
                    objProxy.realmSet$time((long) reader.nextLong());
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
                } else {
                    objProxy.realmSet$distance((float) reader.nextDouble());
                }
            } else {
                // An unrecognised key has its whole value skipped, including any nested object or
                // array, so the loop stays aligned on the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A missing key leaves its field at whatever new RMGpsPointTable() set. The unmanaged
        // object built above is what realm.b receives.
        return realm.b(obj);
    }

    /**
     * Returns object itself when it already belongs to a realm with an equal p() string. Otherwise
     * it answers from cache or falls through to copy, which creates the new object.
     */
    public static RMGpsPointTable copyOrUpdate(Realm realm, RMGpsPointTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // Plain model instances, and proxies whose e().a() is null, skip both checks and go
            // straight to the cache lookup.
            if (realmObjectProxy.e().a() != null) {
                final BaseRealm realm$ = realmObjectProxy.e().a();
                // Differing g values between the object's realm and the target realm throw at
                // once, before any copy is attempted.
                if (realm$.g != realm.g) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Equal p() strings return the object unchanged, and no cache entry is added for
                // it.
                if (realm$.p().equals(realm.p())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.j.get();
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
        // A hit returns the object made earlier for this same source in this cache, so one source
        // yields one copy across many calls that share the map.
        if (cachedRealmObject != null) {
            return (RMGpsPointTable) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Obtains one new object from realm.a and copies all nine field values onto it from newObject
     * through the proxy interfaces.
     */
    public static RMGpsPointTable copy(Realm realm, RMGpsPointTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // The cache is checked again here, so callers that reach copy directly also get one copy
        // per source.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RMGpsPointTable) cachedRealmObject;
        } else {
            final List<String> excludeFields;
            excludeFields = Collections.emptyList();
            RMGpsPointTable realmObject = realm.a(RMGpsPointTable.class, false, excludeFields);
            // The mapping is stored before any field is copied, so the entry already exists if a
            // later setter throws partway through.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final GpsPointTableProxyInterface realmObjectSource = (GpsPointTableProxyInterface) newObject;
            final GpsPointTableProxyInterface realmObjectCopy = (GpsPointTableProxyInterface) realmObject;

            // Values are read through the source's getters, so newObject may be a plain model or a
            // proxy. Each write follows the paths of the realmSet$ methods above.
            realmObjectCopy.realmSet$trackId(realmObjectSource.realmGet$trackId());
            realmObjectCopy.realmSet$latitude(realmObjectSource.realmGet$latitude());
            realmObjectCopy.realmSet$longitude(realmObjectSource.realmGet$longitude());
            realmObjectCopy.realmSet$altitude(realmObjectSource.realmGet$altitude());
            realmObjectCopy.realmSet$speed(realmObjectSource.realmGet$speed());
            realmObjectCopy.realmSet$bearing(realmObjectSource.realmGet$bearing());
            realmObjectCopy.realmSet$accuracy(realmObjectSource.realmGet$accuracy());
            realmObjectCopy.realmSet$time(realmObjectSource.realmGet$time());
            realmObjectCopy.realmSet$distance(realmObjectSource.realmGet$distance());
            return realmObject;
        }
    }

    /**
     * Writes the object's nine values into one new row through Table's native setters and returns
     * that row's index. An object already attached to a realm with an equal p() string returns its
     * current row index, and nothing is written.
     */
    public static long insert(Realm realm, RMGpsPointTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            // That existing index comes from e().b().getIndex(), the same call that hashCode and
            // equals use.
            if (objectProxy.e().a() != null && objectProxy.e().a().p().equals(realm.p())) {
                return objectProxy.e().b().getIndex();
            }
        }
        // The table, its native pointer and the column info are looked up on every call, whereas
        // insertList looks them up once for its whole iterator.
        Table table = realm.f(RMGpsPointTable.class);
        long tableNativePtr = table.getNativePtr();
        RMGpsPointTableColumnInfo columnInfo = (RMGpsPointTableColumnInfo) realm.w().c(RMGpsPointTable.class);
        long rowIndex = OsObject.createRow(table);
        // cache maps the source object to its new index. insert does not check cache first, so two
        // calls with the same plain object create two rows.
        cache.put(object, rowIndex);
        long localId = ((GpsPointTableProxyInterface) object).realmGet$trackId();
        // Every native setter here passes false as its last argument, unlike the true passed by
        // the f() branch of the realmSet$ methods. localId is simply the trackId value.
        Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, localId, false);
        double realmGet$latitude = ((GpsPointTableProxyInterface) object).realmGet$latitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
        double realmGet$longitude = ((GpsPointTableProxyInterface) object).realmGet$longitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
        double realmGet$altitude = ((GpsPointTableProxyInterface) object).realmGet$altitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, realmGet$altitude, false);
        float realmGet$speed = ((GpsPointTableProxyInterface) object).realmGet$speed();
        Table.nativeSetFloat(tableNativePtr, columnInfo.speedIndex, rowIndex, realmGet$speed, false);
        float realmGet$bearing = ((GpsPointTableProxyInterface) object).realmGet$bearing();
        Table.nativeSetFloat(tableNativePtr, columnInfo.bearingIndex, rowIndex, realmGet$bearing, false);
        float realmGet$accuracy = ((GpsPointTableProxyInterface) object).realmGet$accuracy();
        Table.nativeSetFloat(tableNativePtr, columnInfo.accuracyIndex, rowIndex, realmGet$accuracy, false);
        long realmGet$time = ((GpsPointTableProxyInterface) object).realmGet$time();
        Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time, false);
        float realmGet$distance = ((GpsPointTableProxyInterface) object).realmGet$distance();
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        return rowIndex;
    }

    /**
     * For each element, the loop skips it if cache already holds it, records its index and skips
     * it if it is already attached to this realm, and otherwise creates a row and writes all nine
     * values. An empty iterator inserts nothing but still looks up the table and column info.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.f(RMGpsPointTable.class);
        long tableNativePtr = table.getNativePtr();
        RMGpsPointTableColumnInfo columnInfo = (RMGpsPointTableColumnInfo) realm.w().c(RMGpsPointTable.class);
        RMGpsPointTable object = null;
        while (objects.hasNext()) {
            // An element that is not an RMGpsPointTable throws ClassCastException. Rows made for
            // earlier elements stay in place.
            object = (RMGpsPointTable) objects.next();
            // containsKey makes repeated elements produce one row. For example, an iterator over
            // p, q, p with an empty cache creates two rows, and both entries for p map to the
            // first.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                if (objectProxy.e().a() != null && objectProxy.e().a().p().equals(realm.p())) {
                    // Attached objects are entered in cache with their existing index, so later
                    // references to them resolve without creating a row.
                    cache.put(object, objectProxy.e().b().getIndex());
                    continue;
                }
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            long localId = ((GpsPointTableProxyInterface) object).realmGet$trackId();
            Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, localId, false);
            double realmGet$latitude = ((GpsPointTableProxyInterface) object).realmGet$latitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
            double realmGet$longitude = ((GpsPointTableProxyInterface) object).realmGet$longitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
            double realmGet$altitude = ((GpsPointTableProxyInterface) object).realmGet$altitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, realmGet$altitude, false);
            float realmGet$speed = ((GpsPointTableProxyInterface) object).realmGet$speed();
            Table.nativeSetFloat(tableNativePtr, columnInfo.speedIndex, rowIndex, realmGet$speed, false);
            float realmGet$bearing = ((GpsPointTableProxyInterface) object).realmGet$bearing();
            Table.nativeSetFloat(tableNativePtr, columnInfo.bearingIndex, rowIndex, realmGet$bearing, false);
            float realmGet$accuracy = ((GpsPointTableProxyInterface) object).realmGet$accuracy();
            Table.nativeSetFloat(tableNativePtr, columnInfo.accuracyIndex, rowIndex, realmGet$accuracy, false);
            long realmGet$time = ((GpsPointTableProxyInterface) object).realmGet$time();
            Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time, false);
            float realmGet$distance = ((GpsPointTableProxyInterface) object).realmGet$distance();
            Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        }
    }

    /**
     * The body matches insert. No existing row is searched for, so an object not attached to this
     * realm gets a fresh row, and its values are not written into any other row.
     */
    public static long insertOrUpdate(Realm realm, RMGpsPointTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;
            if (objectProxy.e().a() != null && objectProxy.e().a().p().equals(realm.p())) {
                return objectProxy.e().b().getIndex();
            }
        }
        Table table = realm.f(RMGpsPointTable.class);
        long tableNativePtr = table.getNativePtr();
        RMGpsPointTableColumnInfo columnInfo = (RMGpsPointTableColumnInfo) realm.w().c(RMGpsPointTable.class);
        long rowIndex = OsObject.createRow(table);
        // As in insert, cache is written here but not read, so repeated calls with the same plain
        // object add one row each time.
        cache.put(object, rowIndex);
        long localId = ((GpsPointTableProxyInterface) object).realmGet$trackId();
        Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, localId, false);
        double realmGet$latitude = ((GpsPointTableProxyInterface) object).realmGet$latitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
        double realmGet$longitude = ((GpsPointTableProxyInterface) object).realmGet$longitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
        double realmGet$altitude = ((GpsPointTableProxyInterface) object).realmGet$altitude();
        Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, realmGet$altitude, false);
        float realmGet$speed = ((GpsPointTableProxyInterface) object).realmGet$speed();
        Table.nativeSetFloat(tableNativePtr, columnInfo.speedIndex, rowIndex, realmGet$speed, false);
        float realmGet$bearing = ((GpsPointTableProxyInterface) object).realmGet$bearing();
        Table.nativeSetFloat(tableNativePtr, columnInfo.bearingIndex, rowIndex, realmGet$bearing, false);
        float realmGet$accuracy = ((GpsPointTableProxyInterface) object).realmGet$accuracy();
        Table.nativeSetFloat(tableNativePtr, columnInfo.accuracyIndex, rowIndex, realmGet$accuracy, false);
        long realmGet$time = ((GpsPointTableProxyInterface) object).realmGet$time();
        Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time, false);
        float realmGet$distance = ((GpsPointTableProxyInterface) object).realmGet$distance();
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        return rowIndex;
    }

    /**
     * Same per-element steps as insertList: cached elements are skipped, attached ones are
     * recorded with their current index, and every remaining element gets a new row with all nine
     * values.
     */
    public static void insertOrUpdateList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.f(RMGpsPointTable.class);
        long tableNativePtr = table.getNativePtr();
        RMGpsPointTableColumnInfo columnInfo = (RMGpsPointTableColumnInfo) realm.w().c(RMGpsPointTable.class);
        RMGpsPointTable object = null;
        while (objects.hasNext()) {
            object = (RMGpsPointTable) objects.next();
            // For example, an iterator over p, p with an empty cache writes one row and leaves
            // cache mapping p to that row's index.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                if (objectProxy.e().a() != null && objectProxy.e().a().p().equals(realm.p())) {
                    cache.put(object, objectProxy.e().b().getIndex());
                    continue;
                }
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            long localId = ((GpsPointTableProxyInterface) object).realmGet$trackId();
            Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, localId, false);
            double realmGet$latitude = ((GpsPointTableProxyInterface) object).realmGet$latitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
            double realmGet$longitude = ((GpsPointTableProxyInterface) object).realmGet$longitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
            double realmGet$altitude = ((GpsPointTableProxyInterface) object).realmGet$altitude();
            Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, realmGet$altitude, false);
            float realmGet$speed = ((GpsPointTableProxyInterface) object).realmGet$speed();
            Table.nativeSetFloat(tableNativePtr, columnInfo.speedIndex, rowIndex, realmGet$speed, false);
            float realmGet$bearing = ((GpsPointTableProxyInterface) object).realmGet$bearing();
            Table.nativeSetFloat(tableNativePtr, columnInfo.bearingIndex, rowIndex, realmGet$bearing, false);
            float realmGet$accuracy = ((GpsPointTableProxyInterface) object).realmGet$accuracy();
            Table.nativeSetFloat(tableNativePtr, columnInfo.accuracyIndex, rowIndex, realmGet$accuracy, false);
            long realmGet$time = ((GpsPointTableProxyInterface) object).realmGet$time();
            Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time, false);
            float realmGet$distance = ((GpsPointTableProxyInterface) object).realmGet$distance();
            Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        }
    }

    /**
     * Produces a plain RMGpsPointTable holding the nine values of realmObject, keeping one copy
     * per source in cache. Depth only decides whether to copy at all: with maxDepth 0, a call at
     * currentDepth 0 copies and a call at currentDepth 1 returns null.
     */
    public static RMGpsPointTable createDetachedCopy(RMGpsPointTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source returns null without touching the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RMGpsPointTable unmanagedObject;
        if (cachedObject == null) {
            // On a first visit, the plain object is created and recorded together with
            // currentDepth before any value is copied.
            unmanagedObject = new RMGpsPointTable();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (RMGpsPointTable) cachedObject.b;
            } else {
                // Example: an object cached at depth 2 and seen again at depth 2 or 3 is returned
                // as it is. Seen at depth 1, the same object is kept, cachedObject.a is lowered to
                // 1 and its fields are copied again.
                unmanagedObject = (RMGpsPointTable) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        // All nine values are read through the source's getters and written through the plain
        // copy's setters, so the copy stays apart from the row afterwards.
        GpsPointTableProxyInterface unmanagedCopy = (GpsPointTableProxyInterface) unmanagedObject;
        GpsPointTableProxyInterface realmSource = (GpsPointTableProxyInterface) realmObject;
        unmanagedCopy.realmSet$trackId(realmSource.realmGet$trackId());
        unmanagedCopy.realmSet$latitude(realmSource.realmGet$latitude());
        unmanagedCopy.realmSet$longitude(realmSource.realmGet$longitude());
        unmanagedCopy.realmSet$altitude(realmSource.realmGet$altitude());
        unmanagedCopy.realmSet$speed(realmSource.realmGet$speed());
        unmanagedCopy.realmSet$bearing(realmSource.realmGet$bearing());
        unmanagedCopy.realmSet$accuracy(realmSource.realmGet$accuracy());
        unmanagedCopy.realmSet$time(realmSource.realmGet$time());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An object that fails RealmObject.isValid prints as "Invalid object" and none of its
        // getters are called.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Fields are printed in schema order, for example RMGpsPointTable =
        // proxy[{trackId:7},{latitude:52.5},...,{distance:12.0}], with no trailing comma before
        // the closing bracket.
        StringBuilder stringBuilder = new StringBuilder("RMGpsPointTable = proxy[");
        stringBuilder.append("{trackId:");
        stringBuilder.append(realmGet$trackId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(realmGet$latitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(realmGet$longitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{altitude:");
        stringBuilder.append(realmGet$altitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{speed:");
        stringBuilder.append(realmGet$speed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bearing:");
        stringBuilder.append(realmGet$bearing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accuracy:");
        stringBuilder.append(realmGet$accuracy());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(realmGet$time());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distance:");
        stringBuilder.append(realmGet$distance());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> e() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.a().p();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        // A null string adds 0 instead of throwing, matching the null-safe comparisons in equals.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit index is folded into 32 bits by XOR of its two halves. rowIndex 5 gives 5,
        // and rowIndex 4294967296 (2 to the 32nd) gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass() must match exactly, a plain RMGpsPointTable, or any other subclass,
        // never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RMGpsPointTableRealmProxy aRMGpsPointTable = (RMGpsPointTableRealmProxy)o;

        String path = proxyState.a().p();
        String otherPath = aRMGpsPointTable.proxyState.a().p();
        // This comparison is null-safe: two null strings count as equal, while one null and one
        // non-null string do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aRMGpsPointTable.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is checked only after the p() string and table name match, since the same
        // index can occur in another table or realm.
        if (proxyState.b().getIndex() != aRMGpsPointTable.proxyState.b().getIndex()) return false;

        return true;
    }

    /**
     * Returns the same literal as TableName.tableName. Both must match the name used for the
     * schema and for the column info lookup.
     */
    public static String getTableName() {
        return "RMGpsPointTable";
    }

    /**
     * Exposes the table name as a compile-time constant, usable where Java requires a constant
     * expression, such as annotation values or switch labels.
     */
    public static final class TableName {
        public static final String tableName = "RMGpsPointTable";
    }
}
