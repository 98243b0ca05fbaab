/*
 * Backs the model's two long properties, trackId and webTrackId, with columns of a Realm table.
 * b_2 records the column index of each property, and the getters and setters pass those indexes to
 * the row reached through the ProxyState field c, which d() fills from the context in BaseRealm.j.
 * Static helpers build the schema description and create objects from a JSONObject or a streaming
 * JsonReader. Others copy objects into a Realm, insert rows through the native table pointer, or
 * make detached copies up to a depth limit. equals and hashCode compare the p() string of the
 * Realm, the table name and the row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMReferenceTrackTable;

import io.realm.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RealmModel 的 RealmObjectProxy 将每个属性 getter 和 setter 方法重定向到底层数据对象。
 */
public class bv extends RMReferenceTrackTable
    implements RealmObjectProxy, bw {

    // Name of the class in the Realm schema.
    public static final class a_2 {
        /**
         * Schema class name; b_2, b() and c() all use this same literal.
         */
        public static final String a = "RMReferenceTrackTable";
    }

    /**
     * Column indexes for one schema: a holds trackId and b holds webTrackId; super(2) passes the
     * count of columns tracked here.
     */
    static final class b_2 extends ColumnInfo {
        long a;
        long b;

        b_2(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RMReferenceTrackTable");
            // Each result is the column key that the getters, setters and insert helpers hand to
            // the row or table for that property.
            this.a = a("trackId", "trackId", objectSchemaInfo);
            this.b = a("webTrackId", "webTrackId", objectSchemaInfo);
        }

        /**
         * Copy constructor: after the base copy, a(src, this) carries over both column indexes.
         */
        b_2(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            // Returns a new b_2 with the same indexes and the given mutable flag.
            return new b_2(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be b_2, or the cast throws ClassCastException.
            final b_2 src = (b_2) rawSrc;
            final b_2 dst = (b_2) rawDst;
            dst.a = src.a;
            dst.b = src.b;
        }
    }

    /**
     * Built once, when the class loads, by c().
     */
    private static final OsObjectSchemaInfo a = c();

    /**
     * Column indexes for this instance; null until d() runs.
     */
    private b_2 b;
    /**
     * Proxy state; null until d() runs, so accessors called before that fail on it.
     */
    private ProxyState<RMReferenceTrackTable> c;

    bv() {
        c.g();
    }

    @Override
    public void d() {
        // Runs its setup only once; later calls keep the existing state.
        if (c != null) {
            return;
        }
        // Takes the context stored in BaseRealm.j; its c() result must be a b_2 or the cast
        // throws.
        final BaseRealm.RealmObjectContext realmSessionInfo = (BaseRealm.RealmObjectContext) BaseRealm.j.get();
        b = (b_2) realmSessionInfo.c();
        c = new ProxyState<RMReferenceTrackTable>(this);
        c.a(realmSessionInfo.a());
        c.a(realmSessionInfo.b());
        c.a(realmSessionInfo.d());
        c.a(realmSessionInfo.e());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$trackId() {
        c.a().k();
        // The column is a non-nullable INTEGER, so getLong always yields a value.
        return (long) c.b().getLong(b.a);
    }

    @Override
    public void realmSet$trackId(long value) {
        // When c.f() is true the write goes through the row's table instead of the row, and is
        // dropped without error when c.c() is false.
        if (c.f()) {
            if (!c.c()) {
                return;
            }
            final Row row = c.b();
            row.getTable().a(b.a, row.getIndex(), value, true);
        } else {
            c.a().k();
            c.b().setLong(b.a, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$webTrackId() {
        c.a().k();
        // Same path as the trackId getter, using column b.b.
        return (long) c.b().getLong(b.b);
    }

    @Override
    public void realmSet$webTrackId(long value) {
        // Same two paths as the trackId setter, using column b.b.
        if (c.f()) {
            if (!c.c()) {
                return;
            }
            final Row row = c.b();
            row.getTable().a(b.b, row.getIndex(), value, true);
        } else {
            c.a().k();
            c.b().setLong(b.b, value);
        }
    }

    /**
     * Returns the same name as a_2.a.
     */
    public static String b() {
        return "RMReferenceTrackTable";
    }

    private static OsObjectSchemaInfo c() {
        // The 2 matches the two properties added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMReferenceTrackTable", 2, 0);
        builder.a("trackId", RealmFieldType.INTEGER, false, false, true);
        builder.a("webTrackId", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the description built once by c(), not a new one.
     */
    public static OsObjectSchemaInfo a() {
        return a;
    }

    /**
     * Each call builds new column indexes for the given schema.
     */
    public static b_2 a(OsSchemaInfo schemaInfo) {
        return new b_2(schemaInfo);
    }

    /**
     * A key that is absent leaves that field unchanged, while a key present with null throws
     * IllegalArgumentException; for {"trackId":5} only trackId becomes 5.
     */
    @SuppressWarnings("cast")
    public static RMReferenceTrackTable a(Realm realm, JSONObject json,
            boolean update) throws JSONException {
        RMReferenceTrackTable obj = realm.a(RMReferenceTrackTable.class, true, Collections.<String>emptyList());

        final bw objProxy = (bw) obj;
        if (json.has("trackId")) {
            if (json.isNull("trackId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
            } else {
                objProxy.realmSet$trackId((long) json.getLong("trackId"));
            }
        }
        if (json.has("webTrackId")) {
            if (json.isNull("webTrackId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'webTrackId' to null.");
            } else {
                objProxy.realmSet$webTrackId((long) json.getLong("webTrackId"));
            }
        }
        return obj;
    }

    /**
     * Fills a new plain object from the reader and passes it to realm.b; keys other than the two
     * properties are skipped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static RMReferenceTrackTable a(Realm realm, JsonReader reader)
            throws IOException {
        final RMReferenceTrackTable obj = new RMReferenceTrackTable();
        final bw objProxy = (bw) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("trackId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the throw, so the reader sits after the
                    // bad value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
                } else {
                    objProxy.realmSet$trackId((long) reader.nextLong());
                }
            } else if (name.equals("webTrackId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'webTrackId' to null.");
                } else {
                    objProxy.realmSet$webTrackId((long) reader.nextLong());
                }
            } else {
                // Skipping the unknown value keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.b(obj);
    }

    /**
     * An object whose Realm has the same p() as the target is returned unchanged; an object
     * already in the cache returns its earlier copy; everything else goes to b().
     */
    public static RMReferenceTrackTable a(Realm realm, RMReferenceTrackTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.e().a() != null) {
                final BaseRealm realm$realm = ((RealmObjectProxy) object).e().a();
                // A mismatch in g between the two Realms throws, before any copying starts.
                if (realm$realm.g != realm.g) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realm$realm.p().equals(realm.p())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.j.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RMReferenceTrackTable) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    /**
     * The new managed object goes into the cache before its fields are filled, so a second
     * appearance of the same source returns this copy.
     */
    public static RMReferenceTrackTable b(Realm realm, RMReferenceTrackTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RMReferenceTrackTable) cachedRealmObject;
        } else {
            // create the data object
            RMReferenceTrackTable realmObject = realm.a(RMReferenceTrackTable.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final bw realmObjectSource = (bw) newObject;
            final bw realmObjectCopy = (bw) realmObject;
            realmObjectCopy.realmSet$trackId(realmObjectSource.realmGet$trackId());
            realmObjectCopy.realmSet$webTrackId(realmObjectSource.realmGet$webTrackId());
            return realmObject;
        }
    }

    /**
     * Returns the existing row index when the object already belongs to a Realm whose p() equals
     * this one; otherwise it creates a row and writes both longs through the native table pointer.
     */
    public static long a(Realm realm, RMReferenceTrackTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).e().a() != null && ((RealmObjectProxy) object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy) object).e().b().getIndex();
        }
        Table table = realm.f(RMReferenceTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMReferenceTrackTable.class);
        long rowIndex = OsObject.createRow(table);
        // The row is recorded before its columns are written, mapping the source object to the new
        // index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((bw) object).realmGet$trackId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bw) object).realmGet$webTrackId(), false);
        return rowIndex;
    }

    /**
     * Table, pointer and column info are fetched once for the whole loop; objects already in the
     * cache are passed over, so each object gets at most one row.
     */
    public static void a(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.f(RMReferenceTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMReferenceTrackTable.class);
        RMReferenceTrackTable object = null;
        while (objects.hasNext()) {
            object = (RMReferenceTrackTable) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).e().a() != null && ((RealmObjectProxy) object).e().a().p().equals(realm.p())) {
                    // Objects that already belong to this Realm record their current row index and
                    // get no new row.
                    cache.put(object, ((RealmObjectProxy) object).e().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((bw) object).realmGet$trackId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bw) object).realmGet$webTrackId(), false);
            }
        }
    }

    /**
     * Follows the same steps as the single-object a() insert.
     */
    public static long b(Realm realm, RMReferenceTrackTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).e().a() != null && ((RealmObjectProxy) object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy) object).e().b().getIndex();
        }
        Table table = realm.f(RMReferenceTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMReferenceTrackTable.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((bw) object).realmGet$trackId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bw) object).realmGet$webTrackId(), false);
        return rowIndex;
    }

    /**
     * Follows the same steps as the batch a() insert.
     */
    public static void b(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.f(RMReferenceTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.w().c(RMReferenceTrackTable.class);
        RMReferenceTrackTable object = null;
        while (objects.hasNext()) {
            object = (RMReferenceTrackTable) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).e().a() != null && ((RealmObjectProxy) object).e().a().p().equals(realm.p())) {
                    cache.put(object, ((RealmObjectProxy) object).e().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.a, rowIndex, ((bw) object).realmGet$trackId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((bw) object).realmGet$webTrackId(), false);
            }
        }
    }

    /**
     * Returns null past maxDepth or for a null object, so depth 2 with maxDepth 1 gives null. The
     * cache maps each source to its copy and the depth where it was made.
     */
    public static RMReferenceTrackTable a(RMReferenceTrackTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RMReferenceTrackTable unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RMReferenceTrackTable();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (RMReferenceTrackTable) cachedObject.b;
            } else {
                unmanagedObject = (RMReferenceTrackTable) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        final bw unmanagedCopy = (bw) unmanagedObject;
        final bw realmSource = (bw) realmObject;
        unmanagedCopy.realmSet$trackId(realmSource.realmGet$trackId());
        unmanagedCopy.realmSet$webTrackId(realmSource.realmGet$webTrackId());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // A valid object prints as, for example, RMReferenceTrackTable =
        // proxy[{trackId:5},{webTrackId:9}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RMReferenceTrackTable = proxy[");
        stringBuilder.append("{trackId:");
        stringBuilder.append(realmGet$trackId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{webTrackId:");
        stringBuilder.append(realmGet$webTrackId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> e() {
        // Returns null until d() has run.
        return c;
    }

    @Override
    public int hashCode() {
        String realmName = c.a().p();
        String tableName = c.b().getTable().j();
        long rowIndex = c.b().getIndex();

        // Starts at 17 and folds in the Realm's p() string, the table name and the row index with
        // factor 31; the index XORs its high and low 32 bits, so row 5 adds 5.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another bv can be equal; it then needs equal p() strings, table names and row
        // indexes, with two nulls counted as equal.
        if (o == null || getClass() != o.getClass()) return false;

        bv aRMReferenceTrackTable = (bv)o;

        String path = c.a().p();
        String otherPath = aRMReferenceTrackTable.c.a().p();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = c.b().getTable().j();
        String otherTableName = aRMReferenceTrackTable.c.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (c.b().getIndex() != aRMReferenceTrackTable.c.b().getIndex()) return false;

        return true;
    }

}
