/*
 * Maps the RMPoiTable model onto a Realm table row: a proxy subclass whose getters and setters
 * read and write fourteen columns by index, plus static helpers that build the expected schema,
 * import objects from JSON, copy or upsert plain objects into a Realm, bulk-insert them through
 * native table calls, and make detached copies. The nested b_2 holds the column indices. A proxy
 * gets its columnInfo and proxyState in d() from the thread-local session info BaseRealm.j, so the
 * factory code fills that info before constructing br and calls f() on it in a finally block. The
 * write helpers find or create rows by the int primary key id, and callers pass a per-operation
 * cache map so an object met twice maps to one row or copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMPoiTable;

import io.realm.exceptions.RealmException;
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

public class br extends RMPoiTable
        implements RealmObjectProxy, bs {

    /**
     * Holds the column index of each of the fourteen RMPoiTable properties, so the proxy's getters
     * and setters can address row cells by number rather than by name on every access.
     */
    static final class b_2 extends ColumnInfo {
        long idIndex;
        long webIdIndex;
        long latitudeIndex;
        long longitudeIndex;
        long altitudeIndex;
        long nameIndex;
        long descriptionIndex;
        long coverUrlIndex;
        long kindIndex;
        long poiPlaceIdIndex;
        long poPlaceNameIndex;
        long creatorIdIndex;
        long timeIndex;
        long lastUpdateTimeIndex;

        /**
         * Resolves each index by property name from the schema entry named RMPoiTable. The 14
         * passed to super equals the number of a(...) lookups below, so a new column needs a new
         * field, a new lookup here, a matching copy line in a(ColumnInfo, ColumnInfo) and a raised
         * count.
         */
        b_2(OsSchemaInfo schemaInfo) {
            super(14);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RMPoiTable");
            this.idIndex = a("id", "id", objectSchemaInfo);
            this.webIdIndex = a("webId", "webId", objectSchemaInfo);
            this.latitudeIndex = a("latitude", "latitude", objectSchemaInfo);
            this.longitudeIndex = a("longitude", "longitude", objectSchemaInfo);
            this.altitudeIndex = a("altitude", "altitude", objectSchemaInfo);
            this.nameIndex = a("name", "name", objectSchemaInfo);
            this.descriptionIndex = a("description", "description", objectSchemaInfo);
            this.coverUrlIndex = a("coverUrl", "coverUrl", objectSchemaInfo);
            this.kindIndex = a("kind", "kind", objectSchemaInfo);
            this.poiPlaceIdIndex = a("poiPlaceId", "poiPlaceId", objectSchemaInfo);
            this.poPlaceNameIndex = a("poPlaceName", "poPlaceName", objectSchemaInfo);
            this.creatorIdIndex = a("creatorId", "creatorId", objectSchemaInfo);
            this.timeIndex = a("time", "time", objectSchemaInfo);
            this.lastUpdateTimeIndex = a("lastUpdateTime", "lastUpdateTime", objectSchemaInfo);
        }

        /**
         * Copy constructor: the base class takes src and the mutable flag, then a(src, this) fills
         * the fourteen index fields of the new instance.
         */
        b_2(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Lets the base class clone this info while keeping the concrete b_2 type, so the cast to
         * b_2 elsewhere keeps working on the copy.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new b_2(this, mutable);
        }

        /**
         * Copies every index field from src to dst. Both arguments must really be b_2 or the casts
         * throw ClassCastException, and any field left out of this list would stay at its default
         * 0 in the copy and point at the wrong column.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final b_2 src = (b_2) rawSrc;
            final b_2 dst = (b_2) rawDst;
            dst.idIndex = src.idIndex;
            dst.webIdIndex = src.webIdIndex;
            dst.latitudeIndex = src.latitudeIndex;
            dst.longitudeIndex = src.longitudeIndex;
            dst.altitudeIndex = src.altitudeIndex;
            dst.nameIndex = src.nameIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.coverUrlIndex = src.coverUrlIndex;
            dst.kindIndex = src.kindIndex;
            dst.poiPlaceIdIndex = src.poiPlaceIdIndex;
            dst.poPlaceNameIndex = src.poPlaceNameIndex;
            dst.creatorIdIndex = src.creatorIdIndex;
            dst.timeIndex = src.timeIndex;
            dst.lastUpdateTimeIndex = src.lastUpdateTimeIndex;
        }
    }

    /**
     * Built once at class load and returned by a() on each call, so the schema description is
     * never rebuilt per lookup.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until d() runs. Every accessor below dereferences proxyState, so an
     * accessor called before d() fails with a NullPointerException.
     */
    private b_2 columnInfo;
    private ProxyState<RMPoiTable> proxyState;

    br() {
        proxyState.g();
    }

    /**
     * Binds this proxy to its Realm state exactly once: a second call returns at the null check
     * because proxyState is already set. It reads the thread-local BaseRealm.j, so it depends on
     * the session info the factory methods set just before constructing br. The four values from
     * the session info are copied into proxyState in this fixed order.
     */
    @Override
    public void d() {
        if (this.proxyState != null)
            return;

        final BaseRealm.b_2 realmSessionInfo = (BaseRealm.b_2) BaseRealm.j.get();
        this.columnInfo = (b_2) realmSessionInfo.c();
        this.proxyState = new ProxyState<RMPoiTable>(this);
        proxyState.a(realmSessionInfo.a());
        proxyState.a(realmSessionInfo.b());
        proxyState.a(realmSessionInfo.d());
        proxyState.a(realmSessionInfo.e());
    }


    /**
     * Reads the INTEGER column as a long and narrows it to int, so a stored value outside int
     * range wraps; for example 4294967297 comes back as 1. proxyState.a().k() runs before the read
     * here, as it does in every getter below.
     */
    @Override
    public int realmGet$id() {
        proxyState.a().k();
        return (int) proxyState.b().getLong(columnInfo.idIndex);
    }

    /**
     * Never writes the column: it returns quietly when proxyState.f() is true and throws
     * otherwise, so the id of a row reached through this proxy cannot change. New ids enter
     * through the primary-key argument of realm.a(...) in the factory methods instead.
     */
    @Override
    public void realmSet$id(int value) {
        if (proxyState.f()) {
            // default value of the primary key is always ignored.
            return;
        }
        if (!proxyState.f()) {
            proxyState.a().k();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }


    @Override
    public long realmGet$webId() {
        proxyState.a().k();
        // webId is a 64-bit column, so the long read needs no narrowing, unlike the id getter.
        return (long) proxyState.b().getLong(columnInfo.webIdIndex);
    }

    /**
     * Two write paths. When proxyState.f() is true the value goes through the row's table with
     * a(column, rowIndex, value, true), and is dropped without error if proxyState.c() is false.
     * Otherwise proxyState.a().k() runs and the Row setter writes directly. latitude, longitude,
     * altitude, poiPlaceId, creatorId, time and lastUpdateTime use the same shape.
     */
    @Override
    public void realmSet$webId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.webIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setLong(columnInfo.webIdIndex, value);
    }


    @Override
    public double realmGet$latitude() {
        proxyState.a().k();
        // latitude, longitude and altitude are DOUBLE columns read through getDouble; the cast
        // changes nothing.
        return (double) proxyState.b().getDouble(columnInfo.latitudeIndex);
    }

    @Override
    public void realmSet$latitude(double value) {
        // Same two-path write as the webId setter, using the double overload of the table and Row
        // setters.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.latitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setDouble(columnInfo.latitudeIndex, value);
    }


    @Override
    public double realmGet$longitude() {
        proxyState.a().k();
        return (double) proxyState.b().getDouble(columnInfo.longitudeIndex);
    }

    @Override
    public void realmSet$longitude(double value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.longitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setDouble(columnInfo.longitudeIndex, value);
    }


    @Override
    public double realmGet$altitude() {
        proxyState.a().k();
        return (double) proxyState.b().getDouble(columnInfo.altitudeIndex);
    }

    @Override
    public void realmSet$altitude(double value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.altitudeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setDouble(columnInfo.altitudeIndex, value);
    }


    /**
     * name is a nullable STRING column, so this getter can return null; toString relies on that by
     * printing the text null.
     */
    @Override
    public String realmGet$name() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.nameIndex);
    }

    /**
     * Same two write paths as the numeric setters, but a null value is sent to a separate call in
     * each path: the table overload without a value, or Row.setNull. The schema declares the
     * string columns nullable, which is why null is accepted here. description, coverUrl, kind and
     * poPlaceName follow this shape.
     */
    @Override
    public void realmSet$name(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                // Null takes the three-argument overload, which carries no value; the value
                // overload is reached only with a non-null string.
                row.getTable().a(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        if (value == null) {
            // Returns right after setNull so setString is never called with null.
            proxyState.b().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.b().setString(columnInfo.nameIndex, value);
    }


    @Override
    public String realmGet$description() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.descriptionIndex);
    }

    @Override
    public void realmSet$description(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.descriptionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.descriptionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.descriptionIndex);
            return;
        }
        proxyState.b().setString(columnInfo.descriptionIndex, value);
    }


    @Override
    public String realmGet$coverUrl() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.coverUrlIndex);
    }

    @Override
    public void realmSet$coverUrl(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.coverUrlIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.coverUrlIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.coverUrlIndex);
            return;
        }
        proxyState.b().setString(columnInfo.coverUrlIndex, value);
    }


    @Override
    public String realmGet$kind() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.kindIndex);
    }

    @Override
    public void realmSet$kind(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.kindIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.kindIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.kindIndex);
            return;
        }
        proxyState.b().setString(columnInfo.kindIndex, value);
    }


    /**
     * poiPlaceId, creatorId, time and lastUpdateTime are all non-nullable INTEGER columns read as
     * long.
     */
    @Override
    public long realmGet$poiPlaceId() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.poiPlaceIdIndex);
    }

    @Override
    public void realmSet$poiPlaceId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.poiPlaceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setLong(columnInfo.poiPlaceIdIndex, value);
    }


    @Override
    public String realmGet$poPlaceName() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.poPlaceNameIndex);
    }

    @Override
    public void realmSet$poPlaceName(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.poPlaceNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.poPlaceNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.poPlaceNameIndex);
            return;
        }
        proxyState.b().setString(columnInfo.poPlaceNameIndex, value);
    }


    @Override
    public long realmGet$creatorId() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.creatorIdIndex);
    }

    @Override
    public void realmSet$creatorId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.creatorIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setLong(columnInfo.creatorIdIndex, value);
    }


    @Override
    public long realmGet$time() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.timeIndex);
    }

    @Override
    public void realmSet$time(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.timeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setLong(columnInfo.timeIndex, value);
    }


    @Override
    public long realmGet$lastUpdateTime() {
        proxyState.a().k();
        return (long) proxyState.b().getLong(columnInfo.lastUpdateTimeIndex);
    }

    @Override
    public void realmSet$lastUpdateTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.lastUpdateTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().k();
        proxyState.b().setLong(columnInfo.lastUpdateTimeIndex, value);
    }

    /**
     * Describes the table the proxy expects: 14 properties, matching the number of builder.a
     * calls. Per the flag order noted below, only id is primary key and indexed, the INTEGER and
     * DOUBLE columns are required, and the five STRING columns are not, which is why the JSON
     * importers reject null for numbers but store null for strings.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMPoiTable", 14, 0);
        // flags: primary key, indexed, required
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("webId", RealmFieldType.INTEGER, false, false, true);
        builder.a("latitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("longitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("altitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("description", RealmFieldType.STRING, false, false, false);
        builder.a("coverUrl", RealmFieldType.STRING, false, false, false);
        builder.a("kind", RealmFieldType.STRING, false, false, false);
        builder.a("poiPlaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("poPlaceName", RealmFieldType.STRING, false, false, false);
        builder.a("creatorId", RealmFieldType.INTEGER, false, false, true);
        builder.a("time", RealmFieldType.INTEGER, false, false, true);
        builder.a("lastUpdateTime", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the schema built at class load rather than building a new one.
     */
    public static OsObjectSchemaInfo a() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves fresh column indices against the given schema info; each call builds a new b_2.
     */
    public static b_2 a(OsSchemaInfo schemaInfo) {
        return new b_2(schemaInfo);
    }

    /**
     * Creates or updates one managed RMPoiTable from a JSONObject. With update true and a row
     * already holding the JSON id, that row is reused; otherwise realm.a(...) creates a row with
     * the id as primary key. For {"id":7,"latitude":1.5,"name":null} with an existing row 7:
     * latitude becomes 1.5, name becomes null, and every key absent from the JSON keeps its stored
     * value.
     */
    public static RMPoiTable a(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        br obj = null;
        if (update) {
            Table table = realm.f(RMPoiTable.class);
            // The primary-key column index comes from the realm's own column info, cast to b_2,
            // not from this proxy's columnInfo field.
            long pkColumnIndex = ((b_2) realm.w().c(RMPoiTable.class)).idIndex;
            long rowIndex = -1L;
            // A JSON null id skips the lookup and leaves rowIndex at -1, so the create path below
            // runs with a null primary key.
            if (!json.isNull("id")) {
                rowIndex = table.m(pkColumnIndex, json.getLong("id"));
            }
            // table.m returns -1 when no row matches; only a found row is wrapped in a proxy here.
            if (rowIndex != -1L) {
                final BaseRealm.b_2 realmSessionInfo = (BaseRealm.b_2) BaseRealm.j.get();
                try {
                    // The session info is filled just before br is constructed so it is in place
                    // during construction, and f() runs in the finally block so it is called even
                    // if construction throws.
                    realmSessionInfo.a(realm, table.i(rowIndex), realm.w().c(RMPoiTable.class), false, Collections.<String> emptyList());
                    obj = new br();
                } finally {
                    realmSessionInfo.f();
                }
            }
        }
        // Reached with update false, or when the lookup found no row. A missing id key is an
        // error, but an id key present with JSON null is passed on as a null primary key.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (br) realm.a(RMPoiTable.class, null, true, excludeFields);
                } else {
                    // getInt narrows the JSON number to int, matching the int id column.
                    obj = (br) realm.a(RMPoiTable.class, Integer.valueOf(json.getInt("id")), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // From here each key that is present is applied through the proxy setters; the order of
        // the checks below is fixed and does not follow the order of keys in the JSON.
        final bs objProxy = (bs) obj;
        // Non-nullable column: a JSON null throws IllegalArgumentException instead of storing a
        // default. latitude, longitude, altitude, poiPlaceId, creatorId, time and lastUpdateTime
        // follow the same rule.
        if (json.has("webId")) {
            if (json.isNull("webId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'webId' to null.");
            } else {
                objProxy.realmSet$webId((long) json.getLong("webId"));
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
        // Nullable string column: a JSON null is stored as null through the setter's null path.
        // description, coverUrl, kind and poPlaceName are handled the same way.
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("description")) {
            if (json.isNull("description")) {
                objProxy.realmSet$description(null);
            } else {
                objProxy.realmSet$description((String) json.getString("description"));
            }
        }
        if (json.has("coverUrl")) {
            if (json.isNull("coverUrl")) {
                objProxy.realmSet$coverUrl(null);
            } else {
                objProxy.realmSet$coverUrl((String) json.getString("coverUrl"));
            }
        }
        if (json.has("kind")) {
            if (json.isNull("kind")) {
                objProxy.realmSet$kind(null);
            } else {
                objProxy.realmSet$kind((String) json.getString("kind"));
            }
        }
        if (json.has("poiPlaceId")) {
            if (json.isNull("poiPlaceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'poiPlaceId' to null.");
            } else {
                objProxy.realmSet$poiPlaceId((long) json.getLong("poiPlaceId"));
            }
        }
        if (json.has("poPlaceName")) {
            if (json.isNull("poPlaceName")) {
                objProxy.realmSet$poPlaceName(null);
            } else {
                objProxy.realmSet$poPlaceName((String) json.getString("poPlaceName"));
            }
        }
        if (json.has("creatorId")) {
            if (json.isNull("creatorId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'creatorId' to null.");
            } else {
                objProxy.realmSet$creatorId((long) json.getLong("creatorId"));
            }
        }
        if (json.has("time")) {
            if (json.isNull("time")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            } else {
                objProxy.realmSet$time((long) json.getLong("time"));
            }
        }
        if (json.has("lastUpdateTime")) {
            if (json.isNull("lastUpdateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastUpdateTime' to null.");
            } else {
                objProxy.realmSet$lastUpdateTime((long) json.getLong("lastUpdateTime"));
            }
        }
        // Returns the proxy created or found above, typed as the model class.
        return obj;
    }

    /**
     * Streams one JSON object into a new plain RMPoiTable, then passes it to realm.b and returns
     * that result. Keys may come in any order, and unknown keys are skipped so the reader stays
     * aligned on the next name. Unlike the JSONObject version this takes no update flag, and a
     * missing id is detected only after the whole object has been read.
     */
    @TargetApi(11)
    public static RMPoiTable a(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        final RMPoiTable obj = new RMPoiTable();
        final bs objProxy = (bs) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // nextInt reads the id as int; it throws if the JSON number does not fit an
                    // int.
                    objProxy.realmSet$id((int) reader.nextInt());
                }
                // Set only after a non-null id has been read, because a null id throws above, so
                // the check after endObject means a usable key was seen.
                jsonHasPrimaryKey = true;
            } else if (name.equals("webId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'webId' to null.");
                } else {
                    // nextLong reads the full 64-bit range used by the long columns.
                    objProxy.realmSet$webId((long) reader.nextLong());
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
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // skipValue consumes the null token before the field is set to null, so the
                    // next hasNext() sees the following name.
                    objProxy.realmSet$name(null);
                } else {
                    objProxy.realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$description(null);
                } else {
                    objProxy.realmSet$description((String) reader.nextString());
                }
            } else if (name.equals("coverUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coverUrl(null);
                } else {
                    objProxy.realmSet$coverUrl((String) reader.nextString());
                }
            } else if (name.equals("kind")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$kind(null);
                } else {
                    objProxy.realmSet$kind((String) reader.nextString());
                }
            } else if (name.equals("poiPlaceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'poiPlaceId' to null.");
                } else {
                    objProxy.realmSet$poiPlaceId((long) reader.nextLong());
                }
            } else if (name.equals("poPlaceName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$poPlaceName(null);
                } else {
                    objProxy.realmSet$poPlaceName((String) reader.nextString());
                }
            } else if (name.equals("creatorId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'creatorId' to null.");
                } else {
                    objProxy.realmSet$creatorId((long) reader.nextLong());
                }
            } else if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
                } else {
                    objProxy.realmSet$time((long) reader.nextLong());
                }
            } else if (name.equals("lastUpdateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastUpdateTime' to null.");
                } else {
                    objProxy.realmSet$lastUpdateTime((long) reader.nextLong());
                }
            } else {
                // skipValue skips the whole value, including a nested object or array, so unknown
                // keys never throw.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the object has been fully consumed before a missing id is
        // reported.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        return realm.b(obj);
    }

    /**
     * Returns a managed RMPoiTable for object. A proxy whose Realm has a different g value throws,
     * and one whose Realm has the same path p() is returned unchanged. A cache hit returns the
     * earlier result. Otherwise update decides: when true and a row with the object's id exists,
     * that row is wrapped and overwritten by update(...), and in every other case b(...) creates a
     * new row. With update true and no row for id 7, rowIndex is -1, canUpdate turns false, and
     * b(...) creates row 7.
     */
    public static RMPoiTable a(Realm realm, RMPoiTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).e().a();
            // The exception text ties g to the owning thread; objects from another thread are
            // refused before any lookup.
            if (otherRealm.g != realm.g) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Equal paths mean the object already belongs to this Realm, so it is returned as is
            // with no copy and no cache entry.
            if (otherRealm.p().equals(realm.p())) {
                return object;
            }
        }
        final BaseRealm.b_2 realmSessionInfo = (BaseRealm.b_2) BaseRealm.j.get();
        // The cache is keyed by the caller's object, so the same object passed twice in one
        // operation yields the same managed instance.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RMPoiTable) cachedRealmObject;
        } else {
            RMPoiTable realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.f(RMPoiTable.class);
                long pkColumnIndex = ((b_2) realm.w().c(RMPoiTable.class)).idIndex;
                // Looks up the object's id in the primary-key column; -1 means no existing row.
                long rowIndex = table.m(pkColumnIndex, ((bs) object).realmGet$id());
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        realmSessionInfo.a(realm, table.i(rowIndex), realm.w().c(RMPoiTable.class), false, Collections.<String> emptyList());
                        realmObject = new br();
                        // Cached before update(...) runs, so a later call with the same object in
                        // this operation returns this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        realmSessionInfo.f();
                    }
                }
            }
            // b(...) receives the original update flag even when canUpdate was turned off because
            // no row existed.
            return (canUpdate) ? update(realm, realmObject, object, cache) : b(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row with newObject's id as primary key through realm.a(..., false, ...) and
     * copies the other thirteen fields through the proxy setters. id is not copied again because
     * realm.a already received it, and the proxy's realmSet$id never writes.
     */
    public static RMPoiTable b(Realm realm, RMPoiTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RMPoiTable) cachedRealmObject;
        } else {
            // Creating a second row with an id already in the table is left to realm.a; this
            // method does no lookup of its own.
            RMPoiTable realmObject = (RMPoiTable) realm.a(RMPoiTable.class, Integer.valueOf(((bs) newObject).realmGet$id()), false, Collections.<String>emptyList());
            // The cache entry is put before the fields are copied, so a repeat lookup for
            // newObject finds the new managed object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((bs) realmObject).realmSet$webId(((bs) newObject).realmGet$webId());
            ((bs) realmObject).realmSet$latitude(((bs) newObject).realmGet$latitude());
            ((bs) realmObject).realmSet$longitude(((bs) newObject).realmGet$longitude());
            ((bs) realmObject).realmSet$altitude(((bs) newObject).realmGet$altitude());
            ((bs) realmObject).realmSet$name(((bs) newObject).realmGet$name());
            ((bs) realmObject).realmSet$description(((bs) newObject).realmGet$description());
            ((bs) realmObject).realmSet$coverUrl(((bs) newObject).realmGet$coverUrl());
            ((bs) realmObject).realmSet$kind(((bs) newObject).realmGet$kind());
            ((bs) realmObject).realmSet$poiPlaceId(((bs) newObject).realmGet$poiPlaceId());
            ((bs) realmObject).realmSet$poPlaceName(((bs) newObject).realmGet$poPlaceName());
            ((bs) realmObject).realmSet$creatorId(((bs) newObject).realmGet$creatorId());
            ((bs) realmObject).realmSet$time(((bs) newObject).realmGet$time());
            ((bs) realmObject).realmSet$lastUpdateTime(((bs) newObject).realmGet$lastUpdateTime());
            return realmObject;
        }
    }

    /**
     * Writes object straight into the table through native setters and returns its row index,
     * without creating a proxy. An object already managed by a Realm with the same path returns
     * its current row index. Otherwise the row is found by id or created with that id. Null string
     * fields are skipped rather than written, so on an existing row they keep their stored values;
     * b(Realm, RMPoiTable, Map) differs by writing nulls.
     */
    public static long a(Realm realm, RMPoiTable object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        }
        Table table = realm.f(RMPoiTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMPoiTable.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        Integer primaryKeyValue = null;
        // primaryKeyValue is boxed from the int getter, so it cannot be null and the lookup below
        // always runs.
        primaryKeyValue = ((bs) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bs) object).realmGet$id());
        }
        if (rowIndex == -1L) {
            // No row holds this id, so a new row is created with the id already set in the
            // primary-key column.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bs) object).realmGet$id());
        } else {
            Table.a(primaryKeyValue);
        }
        // The row index is cached before the fields are written, so callers can map the object to
        // its row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.webIdIndex, rowIndex, ((bs) object).realmGet$webId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((bs) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((bs) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, ((bs) object).realmGet$altitude(), false);
        String realmGet$name = ((bs) object).realmGet$name();
        if (realmGet$name != null) {
            // Written only when non-null: a new row keeps its initial value and an existing row
            // keeps its stored string.
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$description = ((bs) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        }
        String realmGet$coverUrl = ((bs) object).realmGet$coverUrl();
        if (realmGet$coverUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
        }
        String realmGet$kind = ((bs) object).realmGet$kind();
        if (realmGet$kind != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.kindIndex, rowIndex, realmGet$kind, false);
        }
        // Numeric columns are written unconditionally, since their getters return primitives that
        // cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.poiPlaceIdIndex, rowIndex, ((bs) object).realmGet$poiPlaceId(), false);
        String realmGet$poPlaceName = ((bs) object).realmGet$poPlaceName();
        if (realmGet$poPlaceName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, realmGet$poPlaceName, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.creatorIdIndex, rowIndex, ((bs) object).realmGet$creatorId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, ((bs) object).realmGet$time(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimeIndex, rowIndex, ((bs) object).realmGet$lastUpdateTime(), false);
        return rowIndex;
    }

    /**
     * Loops the single-object insert over objects, fetching the table, native pointer and column
     * info once. An object already in the cache is skipped, so duplicates in the iterator are
     * written once; an object managed by a Realm with this path is recorded with its current row
     * index and not written. Null strings are skipped as in the single insert.
     */
    public static void a(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMPoiTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMPoiTable.class);
        long pkColumnIndex = columnInfo.idIndex;
        RMPoiTable object = null;
        while (objects.hasNext()) {
            object = (RMPoiTable) objects.next();
            // containsKey rather than get, so an object cached from an earlier step is skipped
            // whatever index it maps to.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    cache.put(object, ((RealmObjectProxy)object).e().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Integer primaryKeyValue = null;
                primaryKeyValue = ((bs) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bs) object).realmGet$id());
                }
                // Same find-or-create by id as the single insert.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bs) object).realmGet$id());
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.webIdIndex, rowIndex, ((bs) object).realmGet$webId(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((bs) object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((bs) object).realmGet$longitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, ((bs) object).realmGet$altitude(), false);
                String realmGet$name = ((bs) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                String realmGet$description = ((bs) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                }
                String realmGet$coverUrl = ((bs) object).realmGet$coverUrl();
                if (realmGet$coverUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
                }
                String realmGet$kind = ((bs) object).realmGet$kind();
                if (realmGet$kind != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.kindIndex, rowIndex, realmGet$kind, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.poiPlaceIdIndex, rowIndex, ((bs) object).realmGet$poiPlaceId(), false);
                String realmGet$poPlaceName = ((bs) object).realmGet$poPlaceName();
                if (realmGet$poPlaceName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, realmGet$poPlaceName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.creatorIdIndex, rowIndex, ((bs) object).realmGet$creatorId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, ((bs) object).realmGet$time(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimeIndex, rowIndex, ((bs) object).realmGet$lastUpdateTime(), false);
            }
        }
    }

    /**
     * Like insert, but every string column is written, using nativeSetNull for null values, so an
     * existing row ends up holding exactly the object's values. For an existing row with name "A"
     * and an object whose name is null, this leaves name null, while insert leaves "A".
     */
    public static long b(Realm realm, RMPoiTable object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        }
        Table table = realm.f(RMPoiTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMPoiTable.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        Integer primaryKeyValue = null;
        primaryKeyValue = ((bs) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bs) object).realmGet$id());
        }
        // A found row is reused as is; only a missing id creates a new row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bs) object).realmGet$id());
        }
        // Cached before the writes, as in insert.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.webIdIndex, rowIndex, ((bs) object).realmGet$webId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((bs) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((bs) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, ((bs) object).realmGet$altitude(), false);
        String realmGet$name = ((bs) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            // Clears the stored value; this explicit null write is what distinguishes
            // insert-or-update from insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$description = ((bs) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        String realmGet$coverUrl = ((bs) object).realmGet$coverUrl();
        if (realmGet$coverUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, false);
        }
        String realmGet$kind = ((bs) object).realmGet$kind();
        if (realmGet$kind != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.kindIndex, rowIndex, realmGet$kind, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.kindIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.poiPlaceIdIndex, rowIndex, ((bs) object).realmGet$poiPlaceId(), false);
        String realmGet$poPlaceName = ((bs) object).realmGet$poPlaceName();
        if (realmGet$poPlaceName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, realmGet$poPlaceName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.creatorIdIndex, rowIndex, ((bs) object).realmGet$creatorId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, ((bs) object).realmGet$time(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimeIndex, rowIndex, ((bs) object).realmGet$lastUpdateTime(), false);
        return rowIndex;
    }

    /**
     * Bulk form of the insert-or-update above, with the same cache skip and same-Realm shortcut as
     * the bulk insert, and nulls written explicitly for the five string columns.
     */
    public static void b(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMPoiTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMPoiTable.class);
        long pkColumnIndex = columnInfo.idIndex;
        RMPoiTable object = null;
        while (objects.hasNext()) {
            object = (RMPoiTable) objects.next();
            // Objects already in the cache, including duplicates later in the iterator, are not
            // written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    cache.put(object, ((RealmObjectProxy)object).e().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Integer primaryKeyValue = null;
                primaryKeyValue = ((bs) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bs) object).realmGet$id());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bs) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.webIdIndex, rowIndex, ((bs) object).realmGet$webId(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((bs) object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((bs) object).realmGet$longitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.altitudeIndex, rowIndex, ((bs) object).realmGet$altitude(), false);
                String realmGet$name = ((bs) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                String realmGet$description = ((bs) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
                }
                String realmGet$coverUrl = ((bs) object).realmGet$coverUrl();
                if (realmGet$coverUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, realmGet$coverUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.coverUrlIndex, rowIndex, false);
                }
                String realmGet$kind = ((bs) object).realmGet$kind();
                if (realmGet$kind != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.kindIndex, rowIndex, realmGet$kind, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.kindIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.poiPlaceIdIndex, rowIndex, ((bs) object).realmGet$poiPlaceId(), false);
                String realmGet$poPlaceName = ((bs) object).realmGet$poPlaceName();
                if (realmGet$poPlaceName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, realmGet$poPlaceName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.poPlaceNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.creatorIdIndex, rowIndex, ((bs) object).realmGet$creatorId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, ((bs) object).realmGet$time(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimeIndex, rowIndex, ((bs) object).realmGet$lastUpdateTime(), false);
            }
        }
    }

    /**
     * Builds a plain RMPoiTable copy of realmObject, bounded by depth, and copies all fourteen
     * fields including id. Returns null for null input or when currentDepth exceeds maxDepth. The
     * cache keeps one copy per source object, tagged with the shallowest depth at which it was
     * filled.
     */
    public static RMPoiTable a(RMPoiTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // If the object was cached at depth 2 and is met again at depth 1, 1 < 2, so the cached
        // copy is refilled and its depth lowered to 1. Met again at depth 3, the cached copy is
        // returned unchanged.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RMPoiTable unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RMPoiTable();
            // Cached before the fields are filled, so the entry exists while the copy is being
            // built.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (RMPoiTable)cachedObject.b;
            }
            unmanagedObject = (RMPoiTable)cachedObject.b;
            // The same copy instance is reused and refilled, so references already handed out see
            // the new values.
            cachedObject.a = currentDepth;
        }
        ((bs) unmanagedObject).realmSet$id(((bs) realmObject).realmGet$id());
        ((bs) unmanagedObject).realmSet$webId(((bs) realmObject).realmGet$webId());
        ((bs) unmanagedObject).realmSet$latitude(((bs) realmObject).realmGet$latitude());
        ((bs) unmanagedObject).realmSet$longitude(((bs) realmObject).realmGet$longitude());
        ((bs) unmanagedObject).realmSet$altitude(((bs) realmObject).realmGet$altitude());
        ((bs) unmanagedObject).realmSet$name(((bs) realmObject).realmGet$name());
        ((bs) unmanagedObject).realmSet$description(((bs) realmObject).realmGet$description());
        ((bs) unmanagedObject).realmSet$coverUrl(((bs) realmObject).realmGet$coverUrl());
        ((bs) unmanagedObject).realmSet$kind(((bs) realmObject).realmGet$kind());
        ((bs) unmanagedObject).realmSet$poiPlaceId(((bs) realmObject).realmGet$poiPlaceId());
        ((bs) unmanagedObject).realmSet$poPlaceName(((bs) realmObject).realmGet$poPlaceName());
        ((bs) unmanagedObject).realmSet$creatorId(((bs) realmObject).realmGet$creatorId());
        ((bs) unmanagedObject).realmSet$time(((bs) realmObject).realmGet$time());
        ((bs) unmanagedObject).realmSet$lastUpdateTime(((bs) realmObject).realmGet$lastUpdateTime());
        return unmanagedObject;
    }

    /**
     * Overwrites every column except id on the managed realmObject with newObject's values through
     * the proxy setters, in schema order. id is left alone because it matched the lookup that
     * found realmObject. Null strings are written as null.
     */
    static RMPoiTable update(Realm realm, RMPoiTable realmObject, RMPoiTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((bs) realmObject).realmSet$webId(((bs) newObject).realmGet$webId());
        ((bs) realmObject).realmSet$latitude(((bs) newObject).realmGet$latitude());
        ((bs) realmObject).realmSet$longitude(((bs) newObject).realmGet$longitude());
        ((bs) realmObject).realmSet$altitude(((bs) newObject).realmGet$altitude());
        ((bs) realmObject).realmSet$name(((bs) newObject).realmGet$name());
        ((bs) realmObject).realmSet$description(((bs) newObject).realmGet$description());
        ((bs) realmObject).realmSet$coverUrl(((bs) newObject).realmGet$coverUrl());
        ((bs) realmObject).realmSet$kind(((bs) newObject).realmGet$kind());
        ((bs) realmObject).realmSet$poiPlaceId(((bs) newObject).realmGet$poiPlaceId());
        ((bs) realmObject).realmSet$poPlaceName(((bs) newObject).realmGet$poPlaceName());
        ((bs) realmObject).realmSet$creatorId(((bs) newObject).realmGet$creatorId());
        ((bs) realmObject).realmSet$time(((bs) newObject).realmGet$time());
        ((bs) realmObject).realmSet$lastUpdateTime(((bs) newObject).realmGet$lastUpdateTime());
        return realmObject;
    }

    /**
     * Renders, for example, RMPoiTable = proxy[{id:7},{webId:0},...,{lastUpdateTime:0}], with null
     * strings shown as the text null. An invalid object prints Invalid object and no getter is
     * called.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RMPoiTable = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{webId:");
        stringBuilder.append(realmGet$webId());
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
        stringBuilder.append("{name:");
        // The getter runs twice per string field, once for the null test and once for the value.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coverUrl:");
        stringBuilder.append(realmGet$coverUrl() != null ? realmGet$coverUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kind:");
        stringBuilder.append(realmGet$kind() != null ? realmGet$kind() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{poiPlaceId:");
        stringBuilder.append(realmGet$poiPlaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{poPlaceName:");
        stringBuilder.append(realmGet$poPlaceName() != null ? realmGet$poPlaceName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorId:");
        stringBuilder.append(realmGet$creatorId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(realmGet$time());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdateTime:");
        stringBuilder.append(realmGet$lastUpdateTime());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes proxyState; the static helpers call e().a() for the owning Realm and e().b() for the
     * row when checking whether an object is already managed.
     */
    @Override
    public ProxyState<?> e() {
        return proxyState;
    }

    /**
     * Combines the realm path, table name and row index with the 17/31 scheme, using the same
     * three values that equals compares, so equal proxies hash alike. The row index is folded to
     * 32 bits by XOR with its upper half. For row 5 the term is 5, so with both strings null the
     * hash is 31*(31*17) + 5 = 16342.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().p();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the shifted high half keeps the upper 32 bits of a long index in the int
        // result.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same table in the same realm path. Field values are not compared, so two rows holding
     * identical data are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so an object of any other class, including a plain
        // RMPoiTable, is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        br aRMPoiTable = (br)o;

        String path = proxyState.a().p();
        String otherPath = aRMPoiTable.proxyState.a().p();
        // Null-safe comparison: two null paths count as equal, and one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aRMPoiTable.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row identity is decided last, after path and table name have matched.
        if (proxyState.b().getIndex() != aRMPoiTable.proxyState.b().getIndex()) return false;

        return true;
    }

    /**
     * Returns the table name RMPoiTable, the same text as a_2.a and as the name used for the
     * schema lookups in b_2 and createExpectedObjectSchemaInfo.
     */
    public static String b() {
        return "RMPoiTable";
    }

    /**
     * Holds the same RMPoiTable name as a compile-time constant.
     */
    public static final class a_2 {
        public static final String a = "RMPoiTable";
    }
}
