/*
 * Gives RMFootprintTable records a managed form in a Realm database. Each accessor reads or writes
 * one column of the row held in the proxy state, and it finds that column through keys resolved
 * once per schema into a b_2 instance. Static helpers describe the table's 18 persisted
 * properties, whose primary key is the integer 'id'. They also build objects from a JSONObject or
 * a streaming JsonReader, copy unmanaged objects into a Realm by creating or updating by primary
 * key, insert objects through native table calls, and make detached unmanaged copies. A proxy gets
 * its state from realm$injectObjectContext, which reads a thread-local context that callers fill
 * with objectContext.set before constructing the proxy and clear afterwards in a finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.realm.exceptions.RealmException;
import io.realm.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class, so a managed record can be passed wherever an RMFootprintTable is
 * expected, while every field access is redirected to the database row bound in the proxy state.
 */
public class bn extends RMFootprintTable
    implements RealmObjectProxy, bo {

    // Name of the backing table.
    public static final class a_2 {
        public static final String a = "RMFootprintTable";
    }

    /**
     * Holds one column key per persisted property, in schema order: a id, b trackId, c latitude, d
     * longitude, e altitude, f speed, g bearing, h accuracy, i time, j distance, k description, l
     * address, m localFilePath, n serviceUrl, o webId, p syncStatus, q kind, r audioDuration. The
     * accessors and the insert helpers index rows only through these keys, so adding or renaming a
     * property means updating its key here, in both copy paths and at every use.
     */
    static final class b_2 extends ColumnInfo {
        long a;
        long b;
        long c;
        long d;
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;
        long r;

        b_2(OsSchemaInfo schemaInfo) {
            // The 18 given to ColumnInfo matches the number of addColumnDetails calls below; a new
            // property needs this count raised together with a new call.
            super(18);
            // Fetches this table's schema once; each addColumnDetails call then resolves a
            // property name to its column key in that schema, with the Java field name and the
            // stored name being identical for every column here.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RMFootprintTable");
            this.a = addColumnDetails("id", "id", objectSchemaInfo);
            this.b = addColumnDetails("trackId", "trackId", objectSchemaInfo);
            this.c = addColumnDetails("latitude", "latitude", objectSchemaInfo);
            this.d = addColumnDetails("longitude", "longitude", objectSchemaInfo);
            this.e = addColumnDetails("altitude", "altitude", objectSchemaInfo);
            this.f = addColumnDetails("speed", "speed", objectSchemaInfo);
            this.g = addColumnDetails("bearing", "bearing", objectSchemaInfo);
            this.h = addColumnDetails("accuracy", "accuracy", objectSchemaInfo);
            this.i = addColumnDetails("time", "time", objectSchemaInfo);
            this.j = addColumnDetails("distance", "distance", objectSchemaInfo);
            this.k = addColumnDetails("description", "description", objectSchemaInfo);
            this.l = addColumnDetails("address", "address", objectSchemaInfo);
            this.m = addColumnDetails("localFilePath", "localFilePath", objectSchemaInfo);
            this.n = addColumnDetails("serviceUrl", "serviceUrl", objectSchemaInfo);
            this.o = addColumnDetails("webId", "webId", objectSchemaInfo);
            this.p = addColumnDetails("syncStatus", "syncStatus", objectSchemaInfo);
            this.q = addColumnDetails("kind", "kind", objectSchemaInfo);
            this.r = addColumnDetails("audioDuration", "audioDuration", objectSchemaInfo);
        }

        /**
         * Builds a copy of another ColumnInfo. The mutable flag goes to the base class, and
         * copy(src, this) moves the 18 keys, so src must really be a b_2 or the cast inside copy
         * throws ClassCastException.
         */
        b_2(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Lets the ColumnInfo base class duplicate itself without knowing the subclass fields,
            // by routing through the copying constructor above.
            return new b_2(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to b_2. The assignments must cover every key field, because
            // a key left out here would keep its default 0 in a copy made by the constructor above
            // and point accessors at the wrong column.
            final b_2 src = (b_2) rawSrc;
            final b_2 dst = (b_2) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
            dst.d = src.d;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
            dst.l = src.l;
            dst.m = src.m;
            dst.n = src.n;
            dst.o = src.o;
            dst.p = src.p;
            dst.q = src.q;
            dst.r = src.r;
        }
    }

    /**
     * Schema description built once when the class loads and shared by every instance; a() hands
     * out this same object to each caller.
     */
    private static final OsObjectSchemaInfo a = c();

    /**
     * Column keys taken from the object context during injection; every getter and setter reads
     * its column key from here instead of looking the name up.
     */
    private b_2 b;
    /**
     * Per-instance link to the Realm, the row, the construction flag, the default-value flag and
     * the excluded fields. It stays null until realm$injectObjectContext runs, and every accessor
     * dereferences it.
     */
    private ProxyState<RMFootprintTable> c;

    /**
     * Marks the end of construction. Before this, setters only write defaults or nothing; after
     * it, they write the row directly. This body already dereferences c, so the context must have
     * been injected by the time it runs.
     */
    bn() {
        c.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens at most once per proxy; a later call keeps the state from the first,
        // so the row binding cannot be swapped afterwards.
        if (this.c != null) {
            return;
        }

        // Reads the thread-local context that a caller filled with objectContext.set just before
        // creating this proxy; the column info, Realm, row, default-value flag and excluded fields
        // all come from there.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The context's ColumnInfo must be a b_2; a context prepared for a different table would
        // fail this cast with ClassCastException.
        this.b = (b_2) context.getColumnInfo();
        this.c = new ProxyState<RMFootprintTable>(this);
        c.setRealm$realm(context.getRealm());
        c.setRow$realm(context.getRow());
        c.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        c.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        // Every getter calls checkIfValid first, so a closed or otherwise unusable Realm raises an
        // exception instead of a value being read from the row.
        c.getRealm$realm().checkIfValid();
        return (long) c.getRow$realm().getLong(b.a);
    }

    @Override
    public void realmSet$id(long value) {
        // While the object is under construction, an assignment to id is dropped without any
        // check, because the row already received its primary key when it was created.
        if (c.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // After construction, any write to id throws, even one with the unchanged value, once the
        // Realm check passes; the key can only be chosen when the row is created.
        c.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$trackId() {
        c.getRealm$realm().checkIfValid();
        return (long) c.getRow$realm().getLong(b.b);
    }

    @Override
    public void realmSet$trackId(long value) {
        // During construction a value is stored only when the context accepts default values. The
        // write then goes through the Table with a final true flag, which marks it as a default,
        // instead of going through the Row; otherwise the call returns without writing.
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setLong(b.b, row.getIndex(), value, true);
            return;
        }

        // After construction, writes go straight to the bound row once checkIfValid passes; as
        // with any managed Realm write, this needs an open write transaction.
        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.b, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$latitude() {
        c.getRealm$realm().checkIfValid();
        return (double) c.getRow$realm().getDouble(b.c);
    }

    @Override
    public void realmSet$latitude(double value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setDouble(b.c, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setDouble(b.c, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$longitude() {
        c.getRealm$realm().checkIfValid();
        return (double) c.getRow$realm().getDouble(b.d);
    }

    @Override
    public void realmSet$longitude(double value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setDouble(b.d, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setDouble(b.d, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$altitude() {
        c.getRealm$realm().checkIfValid();
        return (double) c.getRow$realm().getDouble(b.e);
    }

    @Override
    public void realmSet$altitude(double value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setDouble(b.e, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setDouble(b.e, value);
    }

    @Override
    @SuppressWarnings("cast")
    public float realmGet$speed() {
        c.getRealm$realm().checkIfValid();
        // speed lives in a FLOAT column, so its precision is that of a Java float; JSON input is
        // narrowed from double before reaching the setter.
        return (float) c.getRow$realm().getFloat(b.f);
    }

    @Override
    public void realmSet$speed(float value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setFloat(b.f, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setFloat(b.f, value);
    }

    @Override
    @SuppressWarnings("cast")
    public float realmGet$bearing() {
        c.getRealm$realm().checkIfValid();
        return (float) c.getRow$realm().getFloat(b.g);
    }

    @Override
    public void realmSet$bearing(float value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setFloat(b.g, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setFloat(b.g, value);
    }

    @Override
    @SuppressWarnings("cast")
    public float realmGet$accuracy() {
        c.getRealm$realm().checkIfValid();
        return (float) c.getRow$realm().getFloat(b.h);
    }

    @Override
    public void realmSet$accuracy(float value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setFloat(b.h, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setFloat(b.h, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$time() {
        c.getRealm$realm().checkIfValid();
        return (long) c.getRow$realm().getLong(b.i);
    }

    @Override
    public void realmSet$time(long value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setLong(b.i, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.i, value);
    }

    @Override
    @SuppressWarnings("cast")
    public float realmGet$distance() {
        c.getRealm$realm().checkIfValid();
        return (float) c.getRow$realm().getFloat(b.j);
    }

    @Override
    public void realmSet$distance(float value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setFloat(b.j, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setFloat(b.j, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$description() {
        c.getRealm$realm().checkIfValid();
        // A null cell comes back as Java null, which the four string columns permit because c()
        // declares them not required.
        return (java.lang.String) c.getRow$realm().getString(b.k);
    }

    @Override
    public void realmSet$description(String value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            // During construction a null string becomes a null cell marked as default; a non-null
            // value is stored with the same default flag.
            if (value == null) {
                row.getTable().setNull(b.k, row.getIndex(), true);
                return;
            }
            row.getTable().setString(b.k, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        // After construction, null clears the column through setNull, and any other value replaces
        // the stored string.
        if (value == null) {
            c.getRow$realm().setNull(b.k);
            return;
        }
        c.getRow$realm().setString(b.k, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$address() {
        c.getRealm$realm().checkIfValid();
        return (java.lang.String) c.getRow$realm().getString(b.l);
    }

    @Override
    public void realmSet$address(String value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            if (value == null) {
                row.getTable().setNull(b.l, row.getIndex(), true);
                return;
            }
            row.getTable().setString(b.l, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        if (value == null) {
            c.getRow$realm().setNull(b.l);
            return;
        }
        c.getRow$realm().setString(b.l, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$localFilePath() {
        c.getRealm$realm().checkIfValid();
        return (java.lang.String) c.getRow$realm().getString(b.m);
    }

    @Override
    public void realmSet$localFilePath(String value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            if (value == null) {
                row.getTable().setNull(b.m, row.getIndex(), true);
                return;
            }
            row.getTable().setString(b.m, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        if (value == null) {
            c.getRow$realm().setNull(b.m);
            return;
        }
        c.getRow$realm().setString(b.m, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$serviceUrl() {
        c.getRealm$realm().checkIfValid();
        return (java.lang.String) c.getRow$realm().getString(b.n);
    }

    @Override
    public void realmSet$serviceUrl(String value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            if (value == null) {
                row.getTable().setNull(b.n, row.getIndex(), true);
                return;
            }
            row.getTable().setString(b.n, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        if (value == null) {
            c.getRow$realm().setNull(b.n);
            return;
        }
        c.getRow$realm().setString(b.n, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$webId() {
        c.getRealm$realm().checkIfValid();
        return (long) c.getRow$realm().getLong(b.o);
    }

    @Override
    public void realmSet$webId(long value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setLong(b.o, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.o, value);
    }

    @Override
    @SuppressWarnings("cast")
    public byte realmGet$syncStatus() {
        c.getRealm$realm().checkIfValid();
        // syncStatus is kept in an INTEGER column, read as a long and narrowed to byte, so only
        // the low 8 bits survive: a stored 300 reads back as 44, since 300 minus 256 is 44.
        return (byte) c.getRow$realm().getLong(b.p);
    }

    @Override
    public void realmSet$syncStatus(byte value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            // The byte is widened to long for storage, and Java widening keeps the sign, so -1 is
            // stored as -1, not 255.
            row.getTable().setLong(b.p, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.p, value);
    }

    @Override
    @SuppressWarnings("cast")
    public byte realmGet$kind() {
        c.getRealm$realm().checkIfValid();
        // kind follows the same long-to-byte narrowing as syncStatus, so values outside -128..127
        // stored by other writers read back with only the low 8 bits.
        return (byte) c.getRow$realm().getLong(b.q);
    }

    @Override
    public void realmSet$kind(byte value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setLong(b.q, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.q, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$audioDuration() {
        c.getRealm$realm().checkIfValid();
        // audioDuration is narrowed from the stored long to int; values set through this class
        // fit, since the setter only accepts an int.
        return (int) c.getRow$realm().getLong(b.r);
    }

    @Override
    public void realmSet$audioDuration(int value) {
        if (c.isUnderConstruction()) {
            if (!c.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = c.getRow$realm();
            row.getTable().setLong(b.r, row.getIndex(), value, true);
            return;
        }

        c.getRealm$realm().checkIfValid();
        c.getRow$realm().setLong(b.r, value);
    }

    /**
     * Describes the table to the Realm schema: 18 persisted and 0 computed properties, matching
     * the counts given to the Builder. The three flags of each property are primary key, indexed
     * and required. id sets all three, the 13 other numeric properties are required, and the four
     * strings are the only nullable columns.
     */
    private static OsObjectSchemaInfo c() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMFootprintTable", 18, 0);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("trackId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("latitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("longitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("altitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("speed", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("bearing", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("accuracy", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("time", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("distance", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("address", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("localFilePath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("serviceUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("webId", RealmFieldType.INTEGER, false, false, true);
        // syncStatus and kind, though exposed as byte, and audioDuration, exposed as int, all use
        // INTEGER columns, so the narrowing to Java types happens only in the getters.
        builder.addPersistedProperty("syncStatus", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("kind", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("audioDuration", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared schema built by c(); every call yields the same instance.
     */
    public static OsObjectSchemaInfo a() {
        return a;
    }

    /**
     * Resolves column keys for this table against the given schema. Each call creates a new b_2,
     * so the keys reflect that schema's layout.
     */
    public static b_2 a(OsSchemaInfo schemaInfo) {
        return new b_2(schemaInfo);
    }

    /**
     * Returns the same table name as a_2.a, which c() and the b_2 lookup also use; all of these
     * must agree.
     */
    public static java.lang.String b() {
        return "RMFootprintTable";
    }

    /**
     * Creates or updates a managed object from a JSONObject. With update set, an existing row
     * whose id equals the JSON id is bound to a new proxy; otherwise a row is created with that
     * id. Fields absent from the JSON keep their current or default values, and nullable strings
     * accept JSON null. A null for any other field throws IllegalArgumentException after the
     * earlier fields have already been written.
     */
    @SuppressWarnings("cast")
    public static RMFootprintTable a(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded from default values when a row is created here.
        final List<String> excludeFields = Collections.emptyList();
        RMFootprintTable obj = null;
        if (update) {
            // Table and column info come from this Realm's schema, so pkColumnIndex is the id
            // column's key in this file's layout.
            Table table = realm.getTable(RMFootprintTable.class);
            b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
            long pkColumnIndex = columnInfo.a;
            long rowIndex = Table.NO_MATCH;
            // isNull also returns true when the key is missing, so a missing or null id leaves
            // rowIndex at NO_MATCH and skips the lookup.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Fills the thread-local context so that the bn constructor's injection binds to
                // the found row. The false argument turns default values off. The finally block
                // clears the context even if construction throws, so the next proxy made on this
                // thread cannot pick up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RMFootprintTable.class), false, Collections.<String> emptyList());
                    obj = new io.realm.bn();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // With id present, the row is created in the constructor path of createObjectInternal,
            // and its primary key is fixed there before any other field is written.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.bn) realm.createObjectInternal(RMFootprintTable.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.bn) realm.createObjectInternal(RMFootprintTable.class, json.getLong("id"), true, excludeFields);
                }
            } else {
                // A missing id always ends here, even with update set, because the lookup above
                // was skipped; no row has been created at this point.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // From here every field is written through the proxy setters, and construction has already
        // finished, so each write goes straight to the row.
        final bo objProxy = (bo) obj;
        if (json.has("trackId")) {
            if (json.isNull("trackId")) {
                // Non-nullable fields reject JSON null. Fields written before the exception are
                // not undone here; rolling them back is left to the caller's transaction.
                throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
            } else {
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
                // speed is read as a double and narrowed to float, so a JSON 0.1 is stored as the
                // nearest float, about 0.100000001.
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
        if (json.has("description")) {
            // For the four nullable strings, JSON null clears the column instead of throwing.
            if (json.isNull("description")) {
                objProxy.realmSet$description(null);
            } else {
                objProxy.realmSet$description((String) json.getString("description"));
            }
        }
        if (json.has("address")) {
            if (json.isNull("address")) {
                objProxy.realmSet$address(null);
            } else {
                objProxy.realmSet$address((String) json.getString("address"));
            }
        }
        if (json.has("localFilePath")) {
            if (json.isNull("localFilePath")) {
                objProxy.realmSet$localFilePath(null);
            } else {
                objProxy.realmSet$localFilePath((String) json.getString("localFilePath"));
            }
        }
        if (json.has("serviceUrl")) {
            if (json.isNull("serviceUrl")) {
                objProxy.realmSet$serviceUrl(null);
            } else {
                objProxy.realmSet$serviceUrl((String) json.getString("serviceUrl"));
            }
        }
        if (json.has("webId")) {
            if (json.isNull("webId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'webId' to null.");
            } else {
                objProxy.realmSet$webId((long) json.getLong("webId"));
            }
        }
        if (json.has("syncStatus")) {
            if (json.isNull("syncStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncStatus' to null.");
            } else {
                // getInt followed by a byte cast keeps only the low 8 bits, so a JSON syncStatus
                // of 257 is stored as 1.
                objProxy.realmSet$syncStatus((byte) json.getInt("syncStatus"));
            }
        }
        if (json.has("kind")) {
            if (json.isNull("kind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kind' to null.");
            } else {
                objProxy.realmSet$kind((byte) json.getInt("kind"));
            }
        }
        if (json.has("audioDuration")) {
            if (json.isNull("audioDuration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'audioDuration' to null.");
            } else {
                objProxy.realmSet$audioDuration((int) json.getInt("audioDuration"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a fresh unmanaged RMFootprintTable, then copies it into the
     * Realm with copyToRealm, so no row is touched until the whole object has parsed. Unknown keys
     * are skipped, and only the presence of id is required.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static RMFootprintTable a(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain RMFootprintTable, not a bn, so the setters called below, including the
        // one for id, are not the row-writing and throwing versions in this class.
        RMFootprintTable obj = new RMFootprintTable();
        final bo objProxy = (bo) obj;
        boolean hasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null is skipped before throwing, so the reader moves past the value; every
                // non-nullable field follows this pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((long) reader.nextLong());
                }
                // Set only after a successful read. A null id throws above, so hasPrimaryKey is
                // true only when a real id was stored.
                hasPrimaryKey = true;
            } else if (name.equals("trackId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
                } else {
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
            } else if (name.equals("description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$description(null);
                } else {
                    objProxy.realmSet$description((String) reader.nextString());
                }
            } else if (name.equals("address")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$address(null);
                } else {
                    objProxy.realmSet$address((String) reader.nextString());
                }
            } else if (name.equals("localFilePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$localFilePath(null);
                } else {
                    objProxy.realmSet$localFilePath((String) reader.nextString());
                }
            } else if (name.equals("serviceUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$serviceUrl(null);
                } else {
                    objProxy.realmSet$serviceUrl((String) reader.nextString());
                }
            } else if (name.equals("webId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'webId' to null.");
                } else {
                    objProxy.realmSet$webId((long) reader.nextLong());
                }
            } else if (name.equals("syncStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncStatus' to null.");
                } else {
                    objProxy.realmSet$syncStatus((byte) reader.nextInt());
                }
            } else if (name.equals("kind")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'kind' to null.");
                } else {
                    objProxy.realmSet$kind((byte) reader.nextInt());
                }
            } else if (name.equals("audioDuration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'audioDuration' to null.");
                } else {
                    objProxy.realmSet$audioDuration((int) reader.nextInt());
                }
            } else {
                // Keys the table doesn't know are consumed and ignored, so extra JSON properties
                // do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check comes after endObject, so a missing id is reported only once the whole
        // object has been read.
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The parsed id becomes the new row's primary key during the copy; obj itself stays
        // unmanaged, and the managed result is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed version of object. A proxy from this Realm's file comes back unchanged,
     * and one bound to a Realm on another thread is refused. Otherwise the cache returns any copy
     * already made in this call tree. With update set and a row matching the object's id, that row
     * is overwritten field by field through the four-argument a; in every other case b creates a
     * new row.
     */
    public static RMFootprintTable a(Realm realm, RMFootprintTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm realm$realm = proxy.realmGet$proxyState().getRealm$realm();
                // Comparing thread ids refuses proxies whose Realm belongs to another thread
                // before any of their fields are read here.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives in this Realm, so no copy is
                // needed; a proxy from another file on this thread falls through and is copied.
                if (realm$realm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the managed proxy already produced for it, so
        // repeated references end up as one row instead of several.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RMFootprintTable) cachedRealmObject;
        }
        RMFootprintTable realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RMFootprintTable.class);
            b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
            long pkColumnIndex = columnInfo.a;
            long rowIndex = table.findFirstLong(pkColumnIndex, ((bo) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                // No row has this id, so the method switches to creating one; b still receives the
                // caller's update flag.
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RMFootprintTable.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.bn();
                    // The proxy is cached before its fields are copied, so a later lookup of the
                    // same source during this call returns it instead of copying again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // For example, update true with id 5 already stored takes the overwrite path; update true
        // with id 5 absent, or update false, calls b, which creates a row with id 5.
        return (canUpdate) ? a(realm, realmObject, object, cache) : b(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source's id and copies the other 17 fields through the setters.
     * The false passed to createObjectInternal turns off default values for the new proxy, and a
     * cached result short-circuits the whole copy.
     */
    public static RMFootprintTable b(Realm realm, RMFootprintTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RMFootprintTable) cachedRealmObject;
        }
        // id is supplied at creation because the proxy's id setter refuses changes once
        // construction has ended.
        RMFootprintTable realmObject = realm.createObjectInternal(RMFootprintTable.class, ((bo) newObject).realmGet$id(), false, Collections.<String>emptyList());
        // Cached right after creation, before the field copies, matching the order used in the
        // update path.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        bo realmObjectSource = (bo) newObject;
        bo realmObjectCopy = (bo) realmObject;
        realmObjectCopy.realmSet$trackId(realmObjectSource.realmGet$trackId());
        realmObjectCopy.realmSet$latitude(realmObjectSource.realmGet$latitude());
        realmObjectCopy.realmSet$longitude(realmObjectSource.realmGet$longitude());
        realmObjectCopy.realmSet$altitude(realmObjectSource.realmGet$altitude());
        realmObjectCopy.realmSet$speed(realmObjectSource.realmGet$speed());
        realmObjectCopy.realmSet$bearing(realmObjectSource.realmGet$bearing());
        realmObjectCopy.realmSet$accuracy(realmObjectSource.realmGet$accuracy());
        realmObjectCopy.realmSet$time(realmObjectSource.realmGet$time());
        realmObjectCopy.realmSet$distance(realmObjectSource.realmGet$distance());
        realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectCopy.realmSet$address(realmObjectSource.realmGet$address());
        realmObjectCopy.realmSet$localFilePath(realmObjectSource.realmGet$localFilePath());
        realmObjectCopy.realmSet$serviceUrl(realmObjectSource.realmGet$serviceUrl());
        realmObjectCopy.realmSet$webId(realmObjectSource.realmGet$webId());
        realmObjectCopy.realmSet$syncStatus(realmObjectSource.realmGet$syncStatus());
        realmObjectCopy.realmSet$kind(realmObjectSource.realmGet$kind());
        realmObjectCopy.realmSet$audioDuration(realmObjectSource.realmGet$audioDuration());
        return realmObject;
    }

    /**
     * Writes object as a new row through native table calls without building proxies, and returns
     * the row index. An object already managed by this Realm returns its own row index with no
     * writes. An id that is already stored goes to throwDuplicatePrimaryKeyException, while a new
     * id gets a row from createRowWithPrimaryKey.
     */
    public static long a(Realm realm, RMFootprintTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RMFootprintTable.class);
        // The raw native pointer lets the field writes below go straight to the table, without Row
        // objects or checks for construction state.
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
        long pkColumnIndex = columnInfo.a;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((bo) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bo) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bo) object).realmGet$id());
        } else {
            // An id already in the table is reported through Table's duplicate-key exception,
            // unlike b, which reuses the existing row instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached so that a later reference to the same object, for instance in
        // the bulk loop, is not inserted a second time.
        cache.put(object, rowIndex);
        // The trailing false marks each write as an explicit value, not a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bo) object).realmGet$trackId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.c, rowIndex, ((bo) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.d, rowIndex, ((bo) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.e, rowIndex, ((bo) object).realmGet$altitude(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.f, rowIndex, ((bo) object).realmGet$speed(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.g, rowIndex, ((bo) object).realmGet$bearing(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, ((bo) object).realmGet$accuracy(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((bo) object).realmGet$time(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.j, rowIndex, ((bo) object).realmGet$distance(), false);
        // Null strings are skipped, leaving the freshly created row's cell as it started; b writes
        // an explicit null instead, because it may be reusing an old row.
        String realmGet$description = ((bo) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$description, false);
        }
        String realmGet$address = ((bo) object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$address, false);
        }
        String realmGet$localFilePath = ((bo) object).realmGet$localFilePath();
        if (realmGet$localFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$localFilePath, false);
        }
        String realmGet$serviceUrl = ((bo) object).realmGet$serviceUrl();
        if (realmGet$serviceUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$serviceUrl, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((bo) object).realmGet$webId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((bo) object).realmGet$syncStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((bo) object).realmGet$kind(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((bo) object).realmGet$audioDuration(), false);
        return rowIndex;
    }

    /**
     * Applies the single-object insert to each element of objects, sharing one table handle and
     * one column info across the loop. Objects already in cache, or already managed by this Realm,
     * are skipped with their row index recorded. Every element must be an RMFootprintTable, or the
     * cast throws ClassCastException.
     */
    public static void a(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RMFootprintTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
        long pkColumnIndex = columnInfo.a;
        RMFootprintTable object = null;
        while (objects.hasNext()) {
            object = (RMFootprintTable) objects.next();
            // Skipping cached objects keeps an object that appears twice in the iterator from
            // being inserted again and reaching the duplicate-key path.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // Managed objects of this Realm contribute their existing row index and are not
                // rewritten.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((bo) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bo) object).realmGet$id());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bo) object).realmGet$id());
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bo) object).realmGet$trackId(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.c, rowIndex, ((bo) object).realmGet$latitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.d, rowIndex, ((bo) object).realmGet$longitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.e, rowIndex, ((bo) object).realmGet$altitude(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.f, rowIndex, ((bo) object).realmGet$speed(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.g, rowIndex, ((bo) object).realmGet$bearing(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, ((bo) object).realmGet$accuracy(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((bo) object).realmGet$time(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.j, rowIndex, ((bo) object).realmGet$distance(), false);
            String realmGet$description = ((bo) object).realmGet$description();
            if (realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$description, false);
            }
            String realmGet$address = ((bo) object).realmGet$address();
            if (realmGet$address != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$address, false);
            }
            String realmGet$localFilePath = ((bo) object).realmGet$localFilePath();
            if (realmGet$localFilePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$localFilePath, false);
            }
            String realmGet$serviceUrl = ((bo) object).realmGet$serviceUrl();
            if (realmGet$serviceUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$serviceUrl, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((bo) object).realmGet$webId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((bo) object).realmGet$syncStatus(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((bo) object).realmGet$kind(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((bo) object).realmGet$audioDuration(), false);
        }
    }

    /**
     * Works like the single insert, but an existing row with the same id is reused and every
     * column is overwritten, with explicit nulls for empty strings, so afterwards the row matches
     * object exactly. For example, a stored row with id 7 and an address, given an object with id
     * 7 and a null address, ends with a null address.
     */
    public static long b(Realm realm, RMFootprintTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RMFootprintTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
        long pkColumnIndex = columnInfo.a;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((bo) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bo) object).realmGet$id());
        }
        // Only an unknown id creates a row; a known id leaves rowIndex pointing at the row to
        // update.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bo) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bo) object).realmGet$trackId(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.c, rowIndex, ((bo) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.d, rowIndex, ((bo) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.e, rowIndex, ((bo) object).realmGet$altitude(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.f, rowIndex, ((bo) object).realmGet$speed(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.g, rowIndex, ((bo) object).realmGet$bearing(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, ((bo) object).realmGet$accuracy(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((bo) object).realmGet$time(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.j, rowIndex, ((bo) object).realmGet$distance(), false);
        String realmGet$description = ((bo) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$description, false);
        } else {
            // Writing null here clears any value the reused row held, which the plain insert
            // doesn't need to do.
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String realmGet$address = ((bo) object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$address, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        String realmGet$localFilePath = ((bo) object).realmGet$localFilePath();
        if (realmGet$localFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$localFilePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        String realmGet$serviceUrl = ((bo) object).realmGet$serviceUrl();
        if (realmGet$serviceUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$serviceUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((bo) object).realmGet$webId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((bo) object).realmGet$syncStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((bo) object).realmGet$kind(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((bo) object).realmGet$audioDuration(), false);
        return rowIndex;
    }

    /**
     * Applies the insertOrUpdate steps to each element, with the same cache and same-Realm skips
     * as the bulk insert, and writes explicit nulls for empty strings.
     */
    public static void b(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RMFootprintTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.getSchema().getColumnInfo(RMFootprintTable.class);
        long pkColumnIndex = columnInfo.a;
        RMFootprintTable object = null;
        while (objects.hasNext()) {
            object = (RMFootprintTable) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((bo) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((bo) object).realmGet$id());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((bo) object).realmGet$id());
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bo) object).realmGet$trackId(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.c, rowIndex, ((bo) object).realmGet$latitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.d, rowIndex, ((bo) object).realmGet$longitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.e, rowIndex, ((bo) object).realmGet$altitude(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.f, rowIndex, ((bo) object).realmGet$speed(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.g, rowIndex, ((bo) object).realmGet$bearing(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, ((bo) object).realmGet$accuracy(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((bo) object).realmGet$time(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.j, rowIndex, ((bo) object).realmGet$distance(), false);
            String realmGet$description = ((bo) object).realmGet$description();
            if (realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$description, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
            }
            String realmGet$address = ((bo) object).realmGet$address();
            if (realmGet$address != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$address, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
            }
            String realmGet$localFilePath = ((bo) object).realmGet$localFilePath();
            if (realmGet$localFilePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$localFilePath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }
            String realmGet$serviceUrl = ((bo) object).realmGet$serviceUrl();
            if (realmGet$serviceUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$serviceUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((bo) object).realmGet$webId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, ((bo) object).realmGet$syncStatus(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((bo) object).realmGet$kind(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((bo) object).realmGet$audioDuration(), false);
        }
    }

    /**
     * Makes an unmanaged copy of realmObject holding all 18 values, including id, and returns null
     * past maxDepth or for a null input. The cache records the shallowest depth at which each
     * source was copied. A visit at the same or a deeper level reuses that copy as it is, while a
     * shallower visit refills the same instance and lowers minDepth.
     */
    public static RMFootprintTable a(RMFootprintTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        RMFootprintTable unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RMFootprintTable();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: a source cached at depth 2 and requested at depth 1 gets its fields copied
            // again and minDepth 1; the same source requested at depth 3 returns the cached copy
            // unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (RMFootprintTable)cachedObject.object;
            }
            unmanagedObject = (RMFootprintTable)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        bo unmanagedCopy = (bo) unmanagedObject;
        bo realmSource = (bo) realmObject;
        // The target is a plain RMFootprintTable, not a bn, so copying id here does not reach this
        // class's throwing id setter.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$trackId(realmSource.realmGet$trackId());
        unmanagedCopy.realmSet$latitude(realmSource.realmGet$latitude());
        unmanagedCopy.realmSet$longitude(realmSource.realmGet$longitude());
        unmanagedCopy.realmSet$altitude(realmSource.realmGet$altitude());
        unmanagedCopy.realmSet$speed(realmSource.realmGet$speed());
        unmanagedCopy.realmSet$bearing(realmSource.realmGet$bearing());
        unmanagedCopy.realmSet$accuracy(realmSource.realmGet$accuracy());
        unmanagedCopy.realmSet$time(realmSource.realmGet$time());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        unmanagedCopy.realmSet$description(realmSource.realmGet$description());
        unmanagedCopy.realmSet$address(realmSource.realmGet$address());
        unmanagedCopy.realmSet$localFilePath(realmSource.realmGet$localFilePath());
        unmanagedCopy.realmSet$serviceUrl(realmSource.realmGet$serviceUrl());
        unmanagedCopy.realmSet$webId(realmSource.realmGet$webId());
        unmanagedCopy.realmSet$syncStatus(realmSource.realmGet$syncStatus());
        unmanagedCopy.realmSet$kind(realmSource.realmGet$kind());
        unmanagedCopy.realmSet$audioDuration(realmSource.realmGet$audioDuration());
        return unmanagedObject;
    }

    /**
     * Overwrites every field except id of the managed realmObject with newObject's values through
     * the proxy setters, and returns realmObject itself. id is left out because the two already
     * share it and the proxy refuses changes to it.
     */
    static RMFootprintTable a(Realm realm, RMFootprintTable realmObject, RMFootprintTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
        bo realmObjectTarget = (bo) realmObject;
        bo realmObjectSource = (bo) newObject;
        realmObjectTarget.realmSet$trackId(realmObjectSource.realmGet$trackId());
        realmObjectTarget.realmSet$latitude(realmObjectSource.realmGet$latitude());
        realmObjectTarget.realmSet$longitude(realmObjectSource.realmGet$longitude());
        realmObjectTarget.realmSet$altitude(realmObjectSource.realmGet$altitude());
        realmObjectTarget.realmSet$speed(realmObjectSource.realmGet$speed());
        realmObjectTarget.realmSet$bearing(realmObjectSource.realmGet$bearing());
        realmObjectTarget.realmSet$accuracy(realmObjectSource.realmGet$accuracy());
        realmObjectTarget.realmSet$time(realmObjectSource.realmGet$time());
        realmObjectTarget.realmSet$distance(realmObjectSource.realmGet$distance());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$address(realmObjectSource.realmGet$address());
        realmObjectTarget.realmSet$localFilePath(realmObjectSource.realmGet$localFilePath());
        realmObjectTarget.realmSet$serviceUrl(realmObjectSource.realmGet$serviceUrl());
        realmObjectTarget.realmSet$webId(realmObjectSource.realmGet$webId());
        realmObjectTarget.realmSet$syncStatus(realmObjectSource.realmGet$syncStatus());
        realmObjectTarget.realmSet$kind(realmObjectSource.realmGet$kind());
        realmObjectTarget.realmSet$audioDuration(realmObjectSource.realmGet$audioDuration());
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted object or one whose Realm is closed gives this fixed text, because reading its
        // fields would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The output lists fields in schema order, for example RMFootprintTable =
        // proxy[{id:5},{trackId:2},...,{audioDuration:0}], with null strings shown as the word
        // null.
        StringBuilder stringBuilder = new StringBuilder("RMFootprintTable = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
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
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{address:");
        stringBuilder.append(realmGet$address() != null ? realmGet$address() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localFilePath:");
        stringBuilder.append(realmGet$localFilePath() != null ? realmGet$localFilePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceUrl:");
        stringBuilder.append(realmGet$serviceUrl() != null ? realmGet$serviceUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{webId:");
        stringBuilder.append(realmGet$webId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatus:");
        stringBuilder.append(realmGet$syncStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kind:");
        stringBuilder.append(realmGet$kind());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{audioDuration:");
        stringBuilder.append(realmGet$audioDuration());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the proxy state, so the static helpers can check which Realm and row an object
        // belongs to.
        return c;
    }

    @Override
    public int hashCode() {
        // Hashes the identity of the stored row, not field values, so two proxies for one row hash
        // alike whatever their contents. This reads c, so the proxy must have been injected.
        java.lang.String realmName = c.getRealm$realm().getPath();
        java.lang.String tableName = c.getRow$realm().getTable().getName();
        long rowIndex = c.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 17/31 scheme mixes path, table and index; the shift-and-xor folds the 64-bit row
        // index into an int, so index 5 contributes just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so an unmanaged RMFootprintTable is never equal to a bn,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        bn aRMFootprintTable = (bn)o;

        java.lang.String path = c.getRealm$realm().getPath();
        java.lang.String otherPath = aRMFootprintTable.c.getRealm$realm().getPath();
        // The path comparison tolerates nulls: two null paths match, while one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        java.lang.String tableName = c.getRow$realm().getTable().getName();
        java.lang.String otherTableName = aRMFootprintTable.c.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the Realm path and table name already agree; field
        // values are never compared.
        if (c.getRow$realm().getIndex() != aRMFootprintTable.c.getRow$realm().getIndex()) return false;

        return true;
    }

}
