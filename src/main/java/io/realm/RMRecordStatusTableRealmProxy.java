/*
 * Binds the RMRecordStatusTable model to a five-column table and exposes each field through a
 * getter and setter pair. Each pair reads or writes a Row obtained from the shared ProxyState, at
 * the column indexes held in RMRecordStatusTableColumnInfo. d() must run before any accessor,
 * because it fills proxyState and columnInfo from the context returned by BaseRealm.j.get().
 * Static helpers build objects from a JSONObject or a JsonReader, copy objects into a Realm, write
 * them straight to table rows with Table.nativeSet calls, and make detached copies; the copy,
 * insert and detach helpers share a cache map so that an object met twice is handled once.
 * Equality and hashing rest on the p() string, the table name and the row index, not on field
 * values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMRecordStatusTable;

import io.realm.internal.ColumnInfo;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every accessor here reads or writes through proxyState's row, so an instance is only usable once
 * d() has set that state.
 */
public class RMRecordStatusTableRealmProxy extends RMRecordStatusTable
        implements RMRecordStatusTableRealmProxyInterface, RealmObjectProxy {

    /**
     * Caches one column index per model field; the accessors and the insert helpers pass these
     * longs to Row and Table, so columns are addressed by index rather than by name.
     */
    static final class RMRecordStatusTableColumnInfo extends ColumnInfo {
        long recordStatusIndex;
        long trackIdIndex;
        long isContinueRecordIndex;
        long pausedTimeIndex;
        long pauseDurationIndex;

        RMRecordStatusTableColumnInfo(OsSchemaInfo schemaInfo) {
            // The 5 matches the number of index fields this class fills.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RMRecordStatusTable");
            // Each index is the value a returns for the column name and the RMRecordStatusTable
            // schema entry; the same names appear in createExpectedObjectSchemaInfo and in the
            // JSON keys, so a rename has to be made in all three places.
            this.recordStatusIndex = a("recordStatus", "recordStatus", objectSchemaInfo);
            this.trackIdIndex = a("trackId", "trackId", objectSchemaInfo);
            this.isContinueRecordIndex = a("isContinueRecord", "isContinueRecord", objectSchemaInfo);
            this.pausedTimeIndex = a("pausedTime", "pausedTime", objectSchemaInfo);
            this.pauseDurationIndex = a("pauseDuration", "pauseDuration", objectSchemaInfo);
        }

        /**
         * After the superclass copy, the a override below transfers all five indexes from src into
         * the new instance.
         */
        RMRecordStatusTableColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new RMRecordStatusTableColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrcColumnInfo, ColumnInfo rawDstColumnInfo) {
            final RMRecordStatusTableColumnInfo src = (RMRecordStatusTableColumnInfo) rawSrcColumnInfo;
            final RMRecordStatusTableColumnInfo dst = (RMRecordStatusTableColumnInfo) rawDstColumnInfo;
            dst.recordStatusIndex = src.recordStatusIndex;
            dst.trackIdIndex = src.trackIdIndex;
            dst.isContinueRecordIndex = src.isContinueRecordIndex;
            dst.pausedTimeIndex = src.pausedTimeIndex;
            dst.pauseDurationIndex = src.pauseDurationIndex;
        }
    }

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo to every
     * caller.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * columnInfo and proxyState stay null until d() runs, and every getter and setter dereferences
     * them.
     */
    private RMRecordStatusTableColumnInfo columnInfo;
    private ProxyState<RMRecordStatusTable> proxyState;

    RMRecordStatusTableRealmProxy() {
        proxyState.g();
    }

    @Override
    public void d() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext realmSessionInfo = BaseRealm.j.get();
        columnInfo = (RMRecordStatusTableColumnInfo) realmSessionInfo.c();
        proxyState = new ProxyState<RMRecordStatusTable>(this);
        proxyState.a(realmSessionInfo.a());
        proxyState.a(realmSessionInfo.b());
        proxyState.a(realmSessionInfo.d());
        proxyState.a(realmSessionInfo.e());
    }

    @SuppressWarnings("cast")
    public byte realmGet$recordStatus() {
        // Every getter makes this call before touching the row, as the direct branch of each
        // setter does.
        proxyState.a().k();
        return (byte) proxyState.b().getLong(columnInfo.recordStatusIndex);
    }

    /**
     * Setters take one of two paths. When proxyState.f() is true, the value goes to the table's a
     * method with the column, the row index and a true flag, and the write is silently dropped if
     * proxyState.c() is false. Otherwise proxyState.a().k() is called and the value is written
     * straight into the row. The other four setters follow the same pattern.
     */
    public void realmSet$recordStatus(byte value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.recordStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.recordStatusIndex, value);
        }
    }

    public long realmGet$trackId() {
        proxyState.a().k();
        return proxyState.b().getLong(columnInfo.trackIdIndex);
    }

    public void realmSet$trackId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.trackIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.trackIdIndex, value);
        }
    }

    public boolean realmGet$isContinueRecord() {
        proxyState.a().k();
        return proxyState.b().getBoolean(columnInfo.isContinueRecordIndex);
    }

    public void realmSet$isContinueRecord(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isContinueRecordIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().k();
            proxyState.b().setBoolean(columnInfo.isContinueRecordIndex, value);
        }
    }

    public long realmGet$pausedTime() {
        proxyState.a().k();
        return proxyState.b().getLong(columnInfo.pausedTimeIndex);
    }

    public void realmSet$pausedTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.pausedTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.pausedTimeIndex, value);
        }
    }

    public long realmGet$pauseDuration() {
        proxyState.a().k();
        return proxyState.b().getLong(columnInfo.pauseDurationIndex);
    }

    public void realmSet$pauseDuration(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.pauseDurationIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().k();
            proxyState.b().setLong(columnInfo.pauseDurationIndex, value);
        }
    }

    // Five required, non-indexed columns; no primary key.
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 5 equals the number of builder.a calls that follow, one per column.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMRecordStatusTable", 5, 0);
        builder.a("recordStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("trackId", RealmFieldType.INTEGER, false, false, true);
        builder.a("isContinueRecord", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("pausedTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("pauseDuration", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the shared instance built at class load, so every call gets the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    @SuppressWarnings("all")
    public static RMRecordStatusTableColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RMRecordStatusTableColumnInfo(schemaInfo);
    }

    /**
     * Returns the ClassNameHolder constant, the same string used to build the schema and to
     * resolve the columns.
     */
    public static String getTableName() {
        return ClassNameHolder.TABLE_NAME;
    }

    @SuppressWarnings("cast")
    public static RMRecordStatusTable createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        final RMRecordStatusTable obj = realm.a(RMRecordStatusTable.class, true, excludeFields);
        final RMRecordStatusTableRealmProxyInterface objProxy = (RMRecordStatusTableRealmProxyInterface) obj;
        if (json.has("recordStatus")) {
            if (json.isNull("recordStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'recordStatus' to null.");
            } else {
                // getInt followed by a byte cast narrows the value: 300 in the JSON becomes 44
                // (300 - 256), and -129 becomes 127.
                objProxy.realmSet$recordStatus((byte) json.getInt("recordStatus"));
            }
        }
        if (json.has("trackId")) {
            if (json.isNull("trackId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
            } else {
                objProxy.realmSet$trackId((long) json.getLong("trackId"));
            }
        }
        if (json.has("isContinueRecord")) {
            if (json.isNull("isContinueRecord")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isContinueRecord' to null.");
            } else {
                objProxy.realmSet$isContinueRecord((boolean) json.getBoolean("isContinueRecord"));
            }
        }
        if (json.has("pausedTime")) {
            if (json.isNull("pausedTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pausedTime' to null.");
            } else {
                objProxy.realmSet$pausedTime((long) json.getLong("pausedTime"));
            }
        }
        if (json.has("pauseDuration")) {
            if (json.isNull("pauseDuration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pauseDuration' to null.");
            } else {
                objProxy.realmSet$pauseDuration((long) json.getLong("pauseDuration"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RMRecordStatusTable createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final RMRecordStatusTable obj = new RMRecordStatusTable();
        final RMRecordStatusTableRealmProxyInterface objProxy = (RMRecordStatusTableRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("recordStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the throw, so the reader sits past the
                    // value when the exception leaves.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'recordStatus' to null.");
                } else {
                    // nextInt followed by a byte cast narrows the same way as the JSONObject path
                    // does: 300 becomes 44.
                    objProxy.realmSet$recordStatus((byte) reader.nextInt());
                }
            } else if (name.equals("trackId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'trackId' to null.");
                } else {
                    objProxy.realmSet$trackId((long) reader.nextLong());
                }
            } else if (name.equals("isContinueRecord")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isContinueRecord' to null.");
                } else {
                    objProxy.realmSet$isContinueRecord((boolean) reader.nextBoolean());
                }
            } else if (name.equals("pausedTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pausedTime' to null.");
                } else {
                    objProxy.realmSet$pausedTime((long) reader.nextLong());
                }
            } else if (name.equals("pauseDuration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pauseDuration' to null.");
                } else {
                    objProxy.realmSet$pauseDuration((long) reader.nextLong());
                }
            } else {
                // skipValue drops the whole value, including any nested object or array, so extra
                // keys are ignored rather than rejected.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.b(obj);
    }

    /**
     * Returns object unchanged when it is a proxy whose e().a() realm has the same p() as this
     * realm. A proxy whose realm has a different g raises IllegalArgumentException. Otherwise a
     * cached result is reused or copy makes a new one, and update is only passed along.
     */
    public static RMRecordStatusTable copyOrUpdate(Realm realm, RMRecordStatusTable object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.e().a() != null) {
                BaseRealm realm$realm = proxy.e().a();
                // The g check runs before the p() comparison, so a mismatch here throws even when
                // p() would match.
                if (realm$realm.g != realm.g) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realm$realm.p().equals(realm.p())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext realmSessionInfo = BaseRealm.j.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RMRecordStatusTable) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Checks the cache again so that it can also be called directly. The target is registered in
     * the cache before any field is copied. Fields are then read from the source and written to
     * the target through the interface, in declaration order; update is not read.
     */
    public static RMRecordStatusTable copy(Realm realm, RMRecordStatusTable newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RMRecordStatusTable) cachedRealmObject;
        }

        RMRecordStatusTable realmObject = realm.a(RMRecordStatusTable.class, false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        RMRecordStatusTableRealmProxyInterface realmObjectSource = (RMRecordStatusTableRealmProxyInterface) newObject;
        RMRecordStatusTableRealmProxyInterface realmObjectCopy = (RMRecordStatusTableRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$recordStatus(realmObjectSource.realmGet$recordStatus());
        realmObjectCopy.realmSet$trackId(realmObjectSource.realmGet$trackId());
        realmObjectCopy.realmSet$isContinueRecord(realmObjectSource.realmGet$isContinueRecord());
        realmObjectCopy.realmSet$pausedTime(realmObjectSource.realmGet$pausedTime());
        realmObjectCopy.realmSet$pauseDuration(realmObjectSource.realmGet$pauseDuration());
        return realmObject;
    }

    /**
     * Writes object into a new row with Table.nativeSet calls and returns the new row index. A
     * proxy already belonging to this realm (same p()) is not written again; its existing row
     * index is returned instead. The cache maps each written object to its row index and is filled
     * before the fields are set.
     */
    public static long insert(Realm realm, RMRecordStatusTable object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        }
        Table table = realm.f(RMRecordStatusTable.class);
        long tableNativePtr = table.getNativePtr();
        // Column info comes from realm.w().c for this class rather than from an instance field,
        // since the method is static.
        RMRecordStatusTableColumnInfo columnInfo = (RMRecordStatusTableColumnInfo) realm.w().c(RMRecordStatusTable.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.recordStatusIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$recordStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$trackId(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isContinueRecordIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$isContinueRecord(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pausedTimeIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pausedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pauseDurationIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pauseDuration(), false);
        return rowIndex;
    }

    /**
     * Does the same per-object work as insert, but looks up the table, its pointer and the column
     * info once for the whole iterator. Objects already in the cache are skipped, so an object
     * listed twice gets one row. Proxies of this realm are recorded with their own row index and
     * not written. Each element is cast to RMRecordStatusTable, so any other model type throws
     * ClassCastException.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMRecordStatusTable.class);
        long tableNativePtr = table.getNativePtr();
        RMRecordStatusTableColumnInfo columnInfo = (RMRecordStatusTableColumnInfo) realm.w().c(RMRecordStatusTable.class);
        RMRecordStatusTable object = null;
        while (objects.hasNext()) {
            object = (RMRecordStatusTable) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    cache.put(object, ((RealmObjectProxy)object).e().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.recordStatusIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$recordStatus(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$trackId(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isContinueRecordIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$isContinueRecord(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pausedTimeIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pausedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pauseDurationIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pauseDuration(), false);
            }
        }
    }

    /**
     * Nothing here looks up an existing row by field values, so the body matches insert: an object
     * not already in this realm always gets a fresh row, even if a row with equal data exists.
     */
    public static long insertOrUpdate(Realm realm, RMRecordStatusTable object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        }
        Table table = realm.f(RMRecordStatusTable.class);
        long tableNativePtr = table.getNativePtr();
        RMRecordStatusTableColumnInfo columnInfo = (RMRecordStatusTableColumnInfo) realm.w().c(RMRecordStatusTable.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.recordStatusIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$recordStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$trackId(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isContinueRecordIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$isContinueRecord(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pausedTimeIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pausedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pauseDurationIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pauseDuration(), false);
        return rowIndex;
    }

    /**
     * Matches insertList step for step; the cache, not the field values, decides which objects are
     * skipped.
     */
    public static void insertOrUpdateList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMRecordStatusTable.class);
        long tableNativePtr = table.getNativePtr();
        RMRecordStatusTableColumnInfo columnInfo = (RMRecordStatusTableColumnInfo) realm.w().c(RMRecordStatusTable.class);
        RMRecordStatusTable object = null;
        while (objects.hasNext()) {
            object = (RMRecordStatusTable) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    cache.put(object, ((RealmObjectProxy)object).e().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.recordStatusIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$recordStatus(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.trackIdIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$trackId(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isContinueRecordIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$isContinueRecord(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pausedTimeIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pausedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pauseDurationIndex, rowIndex, ((RMRecordStatusTableRealmProxyInterface)object).realmGet$pauseDuration(), false);
            }
        }
    }

    /**
     * Returns null when currentDepth exceeds maxDepth or realmObject is null. With maxDepth 0, a
     * call at depth 0 copies and a call at depth 1 returns null. The cache is keyed by the source
     * object, so each source maps to a single plain copy.
     */
    public static RMRecordStatusTable createDetachedCopy(RMRecordStatusTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RMRecordStatusTable unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RMRecordStatusTable();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (RMRecordStatusTable) cachedObject.b;
            } else {
                unmanagedObject = (RMRecordStatusTable) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        RMRecordStatusTableRealmProxyInterface unmanagedCopy = (RMRecordStatusTableRealmProxyInterface) unmanagedObject;
        RMRecordStatusTableRealmProxyInterface realmSource = (RMRecordStatusTableRealmProxyInterface) realmObject;
        // Fields are copied on both paths that reach this point: a brand-new copy, and a cached
        // copy being refreshed at a lower depth.
        unmanagedCopy.realmSet$recordStatus(realmSource.realmGet$recordStatus());
        unmanagedCopy.realmSet$trackId(realmSource.realmGet$trackId());
        unmanagedCopy.realmSet$isContinueRecord(realmSource.realmGet$isContinueRecord());
        unmanagedCopy.realmSet$pausedTime(realmSource.realmGet$pausedTime());
        unmanagedCopy.realmSet$pauseDuration(realmSource.realmGet$pauseDuration());

        return unmanagedObject;
    }

    /**
     * A valid object prints as RMRecordStatusTable =
     * proxy[{recordStatus:1},{trackId:7},{isContinueRecord:false},{pausedTime:0},{pauseDuration:0}],
     * reading each column through its getter.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields only the fixed text, without any column being read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RMRecordStatusTable = proxy[");
        stringBuilder.append("{recordStatus:");
        stringBuilder.append(realmGet$recordStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackId:");
        stringBuilder.append(realmGet$trackId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isContinueRecord:");
        stringBuilder.append(realmGet$isContinueRecord());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pausedTime:");
        stringBuilder.append(realmGet$pausedTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pauseDuration:");
        stringBuilder.append(realmGet$pauseDuration());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hands proxyState to the static helpers, which read it through e().a() and e().b() to compare
     * realms and to get row indexes.
     */
    @Override
    public ProxyState<?> e() {
        return proxyState;
    }

    /**
     * Combines the p() string, the table's j() name and the row index with the usual 17 and 31
     * multipliers, matching the three things equals compares; a null string counts as 0. The row
     * index is folded to 32 bits by XOR of its two halves: row 5 gives 5, while row 4294967297
     * (high half 1, low half 1) gives 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().p();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the class, the p() string, the table's j() name and
     * the row index. Field values are not compared, so two rows holding identical data are
     * unequal, and null strings on both sides count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a plain RMRecordStatusTable never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RMRecordStatusTableRealmProxy aRMRecordStatusTable = (RMRecordStatusTableRealmProxy)o;

        String path = proxyState.a().p();
        String otherPath = aRMRecordStatusTable.proxyState.a().p();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aRMRecordStatusTable.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aRMRecordStatusTable.proxyState.b().getIndex()) return false;

        return true;
    }

    /**
     * Keeps the table name as a compile-time constant for getTableName.
     */
    public static final class ClassNameHolder {
        public static final String TABLE_NAME = "RMRecordStatusTable";
    }

}
