/*
 * Binds the RMRemoteTrackTable model to a six-column Realm table keyed by the long webTrackId. A
 * managed instance gets its realm, row and column indexes from BaseRealm.objectContext in
 * realm$injectObjectContext, and each accessor then checks that realm and reads or writes that
 * row. Static helpers build managed objects from a JSONObject or a JsonReader stream, copy or
 * update plain objects into a realm, write rows straight through the native table in the insert
 * family, and make detached plain copies. Column indexes come from RemoteTrackTableColumnInfo,
 * which resolves them by name from a schema shaped like createExpectedObjectSchemaInfo. Code that
 * constructs a proxy sets objectContext first and clears it in a finally block afterwards, as
 * copyOrUpdate and createOrUpdateUsingJsonObject show.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMRemoteTrackTable;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one RMRemoteTrackTable row: it reads and writes the row through proxyState and
 * columnInfo instead of the superclass fields, and it supplies the static copy, insert and JSON
 * helpers for this table.
 */
public class RemoteTrackTableProxy extends RMRemoteTrackTable
    implements RealmObjectProxy, RemoteTrackTableRealmProxyInterface {
  /**
   * Holds the same table name that getTableName returns, as a constant.
   */
  public static final class ClassName {
    public static final String className = "RMRemoteTrackTable";
  }

  public static String getTableName() {
    return "RMRemoteTrackTable";
  }

  /**
   * The body calls proxyState directly, so proxyState must already be set when it runs; once
   * construction is marked finished, realmSet$webTrackId throws instead of returning quietly.
   */
  RemoteTrackTableProxy() {
    proxyState.setConstructionFinished();
  }

  /**
   * Binds this proxy to the realm, row and options of the current object context. It returns early
   * when proxyState is already set, so a second call keeps the first binding.
   */
  @Override
  public void realm$injectObjectContext() {
    if (proxyState != null) {
      return;
    }
    // The context has to be filled in by the caller before the proxy is built; the cast assumes
    // the column info stored there is this table's RemoteTrackTableColumnInfo.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    columnInfo = (RemoteTrackTableColumnInfo) context.getColumnInfo();
    proxyState = new ProxyState<>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @Override
  public long realmGet$webTrackId() {
    // Every getter calls checkIfValid before it touches the row, so a realm that fails that check
    // is never read.
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.webTrackIdIndex);
  }

  @Override
  public void realmSet$webTrackId(long value) {
    // The key column is only set when the row is created with its key, so a call during
    // construction is ignored without writing anything.
    if (proxyState.isUnderConstruction()) {
      // the primary key is only written while the object is being created
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    // Any call after construction throws, even if the value equals the stored key; for that reason
    // update and copy never copy webTrackId.
    throw new RealmException("Primary key field 'webTrackId' cannot be changed after object was created.");
  }

  @Override
  public int realmGet$trackLineColor() {
    proxyState.getRealm$realm().checkIfValid();
    // The column holds a long and this narrows it to int, so bits above the low 32 are dropped: a
    // stored 4294967297 reads back as 1.
    return (int) proxyState.getRow$realm().getLong(columnInfo.trackLineColorIndex);
  }

  @Override
  public void realmSet$trackLineColor(int value) {
    // During construction the value is kept only when the context accepts default values;
    // otherwise the call returns without storing it. After construction the path below validates
    // the realm and writes through the row.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().a(columnInfo.trackLineColorIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.trackLineColorIndex, value);
  }

  @Override
  public byte[] realmGet$thumbnailMap() {
    proxyState.getRealm$realm().checkIfValid();
    // Returns whatever array the row yields for this column; a null cell gives null, matching the
    // column's nullable schema entry.
    return proxyState.getRow$realm().getBinaryByteArray(columnInfo.thumbnailMapIndex);
  }

  @Override
  public void realmSet$thumbnailMap(byte[] value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Null is stored as a null cell on both paths, since the schema marks thumbnailMap as not
      // required.
      if (value == null) {
        row.getTable().a(columnInfo.thumbnailMapIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.thumbnailMapIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    // A null value clears the cell through setNull rather than passing null to setBinaryByteArray.
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.thumbnailMapIndex);
      return;
    }
    proxyState.getRow$realm().setBinaryByteArray(columnInfo.thumbnailMapIndex, value);
  }

  @Override
  public String realmGet$infoJson() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.infoJsonIndex);
  }

  @Override
  public void realmSet$infoJson(String value) {
    // Follows the same rules as the thumbnailMap setter: ignored during construction unless
    // defaults are accepted, and null becomes a null cell on either path.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().a(columnInfo.infoJsonIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.infoJsonIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.infoJsonIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.infoJsonIndex, value);
  }

  @Override
  public String realmGet$footprintJson() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.footprintJsonIndex);
  }

  @Override
  public void realmSet$footprintJson(String value) {
    // Same handling as infoJson: a write during construction needs acceptDefaultValue, and null is
    // stored as a null cell.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().a(columnInfo.footprintJsonIndex, row.getIndex(), true);
        return;
      }
      row.getTable().a(columnInfo.footprintJsonIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.footprintJsonIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.footprintJsonIndex, value);
  }

  @Override
  public long realmGet$lastVisitTime() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.lastVisitTimeIndex);
  }

  @Override
  public void realmSet$lastVisitTime(long value) {
    // Same handling as trackLineColor; the value is a full long, so nothing is narrowed.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().a(columnInfo.lastVisitTimeIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.lastVisitTimeIndex, value);
  }

  /**
   * Gives the static helpers and equals access to the realm and row that back this proxy.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Builds the schema this class expects, with six persisted and zero computed properties. Both
   * counts must agree with the addPersistedProperty calls below and with super(6) in
   * RemoteTrackTableColumnInfo.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMRemoteTrackTable", 6, 0);
    // webTrackId is the primary key, indexed and required.
    builder.addPersistedProperty("webTrackId", RealmFieldType.INTEGER, true, true, true);
    // trackLineColor and lastVisitTime are required, which is why the JSON readers reject null for
    // them; thumbnailMap, infoJson and footprintJson are not required, so null is accepted for
    // them.
    builder.addPersistedProperty("trackLineColor", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("thumbnailMap", RealmFieldType.BINARY, false, false, false);
    builder.addPersistedProperty("infoJson", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("footprintJson", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("lastVisitTime", RealmFieldType.INTEGER, false, false, true);
    return builder.build();
  }

  /**
   * Returns the single instance built when the class is initialised, not a fresh build.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Resolves this table's column indexes from the realm's actual schema; the proxies and static
   * helpers read these indexes.
   */
  public static RemoteTrackTableColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new RemoteTrackTableColumnInfo(schemaInfo);
  }

  /**
   * Applies a JSONObject to a managed object. With update set it first tries to reuse the row
   * matching webTrackId; failing that, it creates a row with that key. Then it sets each other
   * field that is present in the JSON, and fields absent from the JSON keep the row's current
   * values.
   */
  public static RMRemoteTrackTable createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    final List<String> excludeFields = Collections.<String> emptyList();
    RMRemoteTrackTable obj = null;
    if (update) {
      Table table = realm.getTable(RMRemoteTrackTable.class);
      RemoteTrackTableColumnInfo columnInfo = (RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class);
      long pkColumnIndex = columnInfo.webTrackIdIndex;
      long rowIndex = Table.NO_MATCH;
      // The lookup only runs for a non-null key; a null key leaves rowIndex at NO_MATCH and goes
      // to the create path.
      if (!json.isNull("webTrackId")) {
        rowIndex = table.m(pkColumnIndex, json.getLong("webTrackId"));
      }
      if (rowIndex != Table.NO_MATCH) {
        // The context is set just before the proxy is built, because the proxy's constructor path
        // reads it; clearing it in finally keeps a failed construction from leaving stale state
        // for the next object.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          objectContext.set(realm, table.i(rowIndex), realm.getSchema().getColumnInfo(RMRemoteTrackTable.class), false, Collections.<String> emptyList());
          obj = new RemoteTrackTableProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    if (obj == null) {
      // The key has to be present even when it is null; a JSON without webTrackId is rejected
      // before any row is created.
      if (!json.has("webTrackId"))  {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'webTrackId'.");
      }
      // A JSON null key passes null as the primary key to createObjectInternal; otherwise the long
      // value is used.
      obj = json.isNull("webTrackId") ? (RemoteTrackTableProxy) realm.createObjectInternal(RMRemoteTrackTable.class, null, true, excludeFields) : (RemoteTrackTableProxy) realm.createObjectInternal(RMRemoteTrackTable.class, json.getLong("webTrackId"), true, excludeFields);
    }
    final RemoteTrackTableRealmProxyInterface objProxy = (RemoteTrackTableRealmProxyInterface) obj;
    // For each field, has() decides whether to touch it at all and isNull() chooses between
    // clearing it and setting it. An explicit null on a required field throws, but fields
    // processed earlier in this method stay set.
    if (json.has("trackLineColor")) {
      if (json.isNull("trackLineColor")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'trackLineColor' to null.");
      } else {
        objProxy.realmSet$trackLineColor((int) json.getInt("trackLineColor"));
      }
    }
    if (json.has("thumbnailMap")) {
      if (json.isNull("thumbnailMap")) {
        objProxy.realmSet$thumbnailMap(null);
      } else {
        // The JSON carries the binary column as a string, and JsonUtils.stringToBytes turns it
        // into the byte array that is stored.
        objProxy.realmSet$thumbnailMap(JsonUtils.stringToBytes(json.getString("thumbnailMap")));
      }
    }
    if (json.has("infoJson")) {
      if (json.isNull("infoJson")) {
        objProxy.realmSet$infoJson(null);
      } else {
        objProxy.realmSet$infoJson((String) json.getString("infoJson"));
      }
    }
    if (json.has("footprintJson")) {
      if (json.isNull("footprintJson")) {
        objProxy.realmSet$footprintJson(null);
      } else {
        objProxy.realmSet$footprintJson((String) json.getString("footprintJson"));
      }
    }
    if (json.has("lastVisitTime")) {
      if (json.isNull("lastVisitTime")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'lastVisitTime' to null.");
      } else {
        objProxy.realmSet$lastVisitTime((long) json.getLong("lastVisitTime"));
      }
    }
    return obj;
  }

  /**
   * Reads one JSON object from a stream into a plain RMRemoteTrackTable and then copies it into
   * the realm with copyToRealm. Fields may appear in any order, and unknown names are skipped.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static RMRemoteTrackTable createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    final RMRemoteTrackTable obj = new RMRemoteTrackTable();
    final RemoteTrackTableRealmProxyInterface objProxy = (RemoteTrackTableRealmProxyInterface) obj;
    reader.beginObject();
    boolean jsonHasPrimaryKey = false;
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("webTrackId"))  {
        // The null token is consumed before throwing, so the reader is not left on it when the
        // exception is raised.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'webTrackId' to null.");
        } else {
          objProxy.realmSet$webTrackId((long) reader.nextLong());
        }
        // The key is only known to be present once the whole object has been read, so its absence
        // is checked after endObject.
        jsonHasPrimaryKey = true;
      } else if (name.equals("trackLineColor"))  {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'trackLineColor' to null.");
        } else {
          objProxy.realmSet$trackLineColor((int) reader.nextInt());
        }
      } else if (name.equals("thumbnailMap"))  {
        // A null in the stream clears the field instead of failing, since this column is nullable.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$thumbnailMap(JsonUtils.stringToBytes(reader.nextString()));
        } else {
          reader.skipValue();
          objProxy.realmSet$thumbnailMap(null);
        }
      } else if (name.equals("infoJson"))  {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$infoJson((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$infoJson(null);
        }
      } else if (name.equals("footprintJson"))  {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$footprintJson((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$footprintJson(null);
        }
      } else if (name.equals("lastVisitTime"))  {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'lastVisitTime' to null.");
        } else {
          objProxy.realmSet$lastVisitTime((long) reader.nextLong());
        }
      } else {
        // Names that match no column are skipped together with their whole value, nested objects
        // included.
        reader.skipValue();
      }
    }
    reader.endObject();
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'webTrackId'.");
    }
    return realm.copyToRealm(obj);
  }

  /**
   * Returns a managed object for the given one. An object already managed by a realm at the same
   * path is returned as is, while one managed by a realm on another thread is rejected. Otherwise,
   * with update set, the row whose key matches is overwritten through update; if no row matches,
   * or update is off, copy makes a new row.
   */
  public static RMRemoteTrackTable copyOrUpdate(Realm realm, RMRemoteTrackTable object,
      boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // Threads are compared before paths, so an object from another thread fails even when its
        // realm file is the same.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps each source object to the managed object made for it earlier in the same
    // operation, so a source seen twice yields one managed object.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (RMRemoteTrackTable) cachedRealmObject;
    } else {
      RMRemoteTrackTable realmObject = null;
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.getTable(RMRemoteTrackTable.class);
        long pkColumnIndex = ((RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class)).webTrackIdIndex;
        long rowIndex = table.m(pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
        // With no row for this key there is nothing to update, so the flag falls back to false and
        // the object is copied instead.
        if (rowIndex == Table.NO_MATCH) {
          canUpdate = false;
        } else {
          try {
            objectContext.set(realm, table.i(rowIndex), realm.getSchema().getColumnInfo(RMRemoteTrackTable.class), false, Collections.<String> emptyList());
            realmObject = new RemoteTrackTableProxy();
            // The new proxy is cached before update runs, so any later lookup of the same source
            // in this operation finds it.
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            objectContext.clear();
          }
        }
      }
      return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }
  }

  /**
   * Creates a new row with the source's key and copies the five other fields onto it. The key is
   * fixed at creation because its setter throws on a finished proxy.
   */
  public static RMRemoteTrackTable copy(Realm realm, RMRemoteTrackTable newObject,
      boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (RMRemoteTrackTable) cachedRealmObject;
    } else {
      RMRemoteTrackTable realmObject = realm.createObjectInternal(RMRemoteTrackTable.class, ((RemoteTrackTableRealmProxyInterface) newObject).realmGet$webTrackId(), false, Collections.<String>emptyList());
      // The cache entry is made before the fields are copied, so the source maps to this row even
      // if a later setter throws.
      cache.put(newObject, (RealmObjectProxy) realmObject);
      RemoteTrackTableRealmProxyInterface realmObjectSource = (RemoteTrackTableRealmProxyInterface) newObject;
      RemoteTrackTableRealmProxyInterface realmObjectCopy = (RemoteTrackTableRealmProxyInterface) realmObject;
      realmObjectCopy.realmSet$trackLineColor(realmObjectSource.realmGet$trackLineColor());
      realmObjectCopy.realmSet$thumbnailMap(realmObjectSource.realmGet$thumbnailMap());
      realmObjectCopy.realmSet$infoJson(realmObjectSource.realmGet$infoJson());
      realmObjectCopy.realmSet$footprintJson(realmObjectSource.realmGet$footprintJson());
      realmObjectCopy.realmSet$lastVisitTime(realmObjectSource.realmGet$lastVisitTime());
      return realmObject;
    }
  }

  /**
   * Writes one object straight into the native table and returns its row index. If the object is
   * already managed by a realm at the same path, its index is returned and nothing is written.
   */
  public static long insert(Realm realm, RMRemoteTrackTable object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(RMRemoteTrackTable.class);
    long tableNativePtr = table.getNativePtr();
    RemoteTrackTableColumnInfo columnInfo = (RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class);
    long pkColumnIndex = columnInfo.webTrackIdIndex;
    Object primaryKeyValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
    }
    // No row with this key exists, so a new row is created carrying the key.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
    } else {
      Table.a(primaryKeyValue);
    }
    // The index is cached before the fields are written, so insertList can recognise this object
    // by its cache entry.
    cache.put(object, Long.valueOf(rowIndex));
    Table.nativeSetLong(tableNativePtr, columnInfo.trackLineColorIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$trackLineColor(), false);
    byte[] thumbnailMapNativeValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$thumbnailMap();
    // Null values are skipped rather than written, so a new row keeps its empty cell;
    // insertOrUpdate writes an explicit null instead.
    if (thumbnailMapNativeValue != null) {
      Table.nativeSetByteArray(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, thumbnailMapNativeValue, false);
    }

    String realmGet$infoJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$infoJson();
    if (realmGet$infoJson != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, realmGet$infoJson, false);
    }
    String realmGet$footprintJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$footprintJson();
    if (realmGet$footprintJson != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, realmGet$footprintJson, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.lastVisitTimeIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$lastVisitTime(), false);
    return rowIndex;
  }

  /**
   * Runs the insert steps for every object, fetching the table pointer and column info once for
   * the whole loop. Objects already in the cache, including repeats within the same iterator, are
   * written only once.
   */
  public static void insertList(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(RMRemoteTrackTable.class);
    long tableNativePtr = table.getNativePtr();
    RemoteTrackTableColumnInfo columnInfo = (RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class);
    long pkColumnIndex = columnInfo.webTrackIdIndex;
    RMRemoteTrackTable object = null;
    while (objects.hasNext()) {
      object = (RMRemoteTrackTable) objects.next();
      if(!cache.containsKey(object)) {
        // An object already managed by this realm is only recorded under its current row index,
        // and no fields are written for it.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        Object primaryKeyValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
        } else {
          Table.a(primaryKeyValue);
        }
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.trackLineColorIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$trackLineColor(), false);
        byte[] thumbnailMapNativeValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$thumbnailMap();
        if (thumbnailMapNativeValue != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, thumbnailMapNativeValue, false);
        }

        String realmGet$infoJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$infoJson();
        if (realmGet$infoJson != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, realmGet$infoJson, false);
        }
        String realmGet$footprintJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$footprintJson();
        if (realmGet$footprintJson != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, realmGet$footprintJson, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lastVisitTimeIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$lastVisitTime(), false);
      }
    }
  }

  /**
   * Like insert, but a matching row is reused without further checks, and every field is written,
   * nulls included, so the row ends up matching the object exactly.
   */
  public static long insertOrUpdate(Realm realm, RMRemoteTrackTable object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(RMRemoteTrackTable.class);
    long tableNativePtr = table.getNativePtr();
    RemoteTrackTableColumnInfo columnInfo = (RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class);
    long pkColumnIndex = columnInfo.webTrackIdIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
    }
    cache.put(object, Long.valueOf(rowIndex));
    Table.nativeSetLong(tableNativePtr, columnInfo.trackLineColorIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$trackLineColor(), false);
    byte[] thumbnailMapNativeValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$thumbnailMap();
    // Null is written explicitly so that a reused row loses its old value; skipping it, as insert
    // does, would leave the stale data in place.
    if (thumbnailMapNativeValue != null) {
      Table.nativeSetByteArray(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, thumbnailMapNativeValue, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, false);
    }

    String realmGet$infoJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$infoJson();
    if (realmGet$infoJson != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, realmGet$infoJson, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, false);
    }
    String realmGet$footprintJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$footprintJson();
    if (realmGet$footprintJson != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, realmGet$footprintJson, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.lastVisitTimeIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$lastVisitTime(), false);
    return rowIndex;
  }

  /**
   * Runs the insertOrUpdate steps for every object, with the table pointer and column info fetched
   * once and objects already in the cache skipped.
   */
  public static void insertOrUpdateList(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(RMRemoteTrackTable.class);
    long tableNativePtr = table.getNativePtr();
    RemoteTrackTableColumnInfo columnInfo = (RemoteTrackTableColumnInfo) realm.getSchema().getColumnInfo(RMRemoteTrackTable.class);
    long pkColumnIndex = columnInfo.webTrackIdIndex;
    RMRemoteTrackTable object = null;
    while (objects.hasNext()) {
      object = (RMRemoteTrackTable) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        // Each object that reaches this point either reuses the row that has its key or gets a new
        // row, and then has all fields overwritten, nulls included.
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$webTrackId());
        }
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.trackLineColorIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$trackLineColor(), false);
        byte[] thumbnailMapNativeValue = ((RemoteTrackTableRealmProxyInterface) object).realmGet$thumbnailMap();
        if (thumbnailMapNativeValue != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, thumbnailMapNativeValue, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.thumbnailMapIndex, rowIndex, false);
        }

        String realmGet$infoJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$infoJson();
        if (realmGet$infoJson != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, realmGet$infoJson, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.infoJsonIndex, rowIndex, false);
        }
        String realmGet$footprintJson = ((RemoteTrackTableRealmProxyInterface)object).realmGet$footprintJson();
        if (realmGet$footprintJson != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, realmGet$footprintJson, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.footprintJsonIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lastVisitTimeIndex, rowIndex, ((RemoteTrackTableRealmProxyInterface) object).realmGet$lastVisitTime(), false);
      }
    }
  }

  /**
   * Makes a plain copy of a managed object, bounded by maxDepth. The cache keeps, for each source
   * object, its copy and the smallest depth at which it was filled. This returns null when
   * currentDepth exceeds maxDepth or the object is null.
   */
  public static RMRemoteTrackTable createDetachedCopy(RMRemoteTrackTable realmObject,
      int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
    RMRemoteTrackTable standaloneObject;
    if (cachedObject == null) {
      standaloneObject = new RMRemoteTrackTable();
      cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
    } else {
      // A copy made at the same or a shallower depth is reused. If an object first copied at depth
      // 2 is met again at depth 1, then 1 < 2, so its fields are copied again and minDepth drops
      // to 1; met again at depth 3, the cached copy is returned unchanged.
      if (currentDepth >= cachedObject.minDepth) {
        return (RMRemoteTrackTable) cachedObject.object;
      }
      standaloneObject = (RMRemoteTrackTable) cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    RemoteTrackTableRealmProxyInterface standaloneObjectProxy = (RemoteTrackTableRealmProxyInterface) standaloneObject;
    RemoteTrackTableRealmProxyInterface realmObjectSource = (RemoteTrackTableRealmProxyInterface) realmObject;
    // On a plain copy the key can be set like any other field, unlike on a managed proxy.
    standaloneObjectProxy.realmSet$webTrackId(realmObjectSource.realmGet$webTrackId());
    standaloneObjectProxy.realmSet$trackLineColor(realmObjectSource.realmGet$trackLineColor());
    standaloneObjectProxy.realmSet$thumbnailMap(realmObjectSource.realmGet$thumbnailMap());
    standaloneObjectProxy.realmSet$infoJson(realmObjectSource.realmGet$infoJson());
    standaloneObjectProxy.realmSet$footprintJson(realmObjectSource.realmGet$footprintJson());
    standaloneObjectProxy.realmSet$lastVisitTime(realmObjectSource.realmGet$lastVisitTime());
    return standaloneObject;
  }

  /**
   * Overwrites the five non-key fields of a managed object with the source's values, nulls
   * included. The key is left alone because realmSet$webTrackId throws on a finished proxy.
   */
  static RMRemoteTrackTable update(Realm realm, RMRemoteTrackTable realmObject,
      RMRemoteTrackTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
    RemoteTrackTableRealmProxyInterface realmObjectTarget = (RemoteTrackTableRealmProxyInterface) realmObject;
    RemoteTrackTableRealmProxyInterface realmObjectSource = (RemoteTrackTableRealmProxyInterface) newObject;
    realmObjectTarget.realmSet$trackLineColor(realmObjectSource.realmGet$trackLineColor());
    realmObjectTarget.realmSet$thumbnailMap(realmObjectSource.realmGet$thumbnailMap());
    realmObjectTarget.realmSet$infoJson(realmObjectSource.realmGet$infoJson());
    realmObjectTarget.realmSet$footprintJson(realmObjectSource.realmGet$footprintJson());
    realmObjectTarget.realmSet$lastVisitTime(realmObjectSource.realmGet$lastVisitTime());
    return realmObject;
  }

  @Override
  public String toString() {
    // An invalid object is not read at all, so toString still works after its row or realm can no
    // longer be used.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // For example, this gives "RMRemoteTrackTable =
    // proxy[{webTrackId:7},{trackLineColor:-1},...]". The byte array goes through
    // StringBuilder.append(Object), so it shows as the array's default Object string rather than
    // its bytes.
    StringBuilder stringBuilder = new StringBuilder("RMRemoteTrackTable = proxy[");
    stringBuilder.append("{webTrackId:");
    stringBuilder.append(realmGet$webTrackId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{trackLineColor:");
    stringBuilder.append(realmGet$trackLineColor());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{thumbnailMap:");
    stringBuilder.append(realmGet$thumbnailMap() != null ? realmGet$thumbnailMap() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{infoJson:");
    stringBuilder.append(realmGet$infoJson() != null ? realmGet$infoJson() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{footprintJson:");
    stringBuilder.append(realmGet$footprintJson() != null ? realmGet$footprintJson() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastVisitTime:");
    stringBuilder.append(realmGet$lastVisitTime());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Hashes the same three things equals compares: realm path, table name and row index. Two
   * proxies for the same row therefore hash alike, whatever their field values.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits by XOR-ing its high and low halves; for index 5 the high
    // half is 0, so the term is 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two proxies are equal when they share realm path, table name and row index. Field values are
   * never compared, so this is row identity.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // The classes must match exactly, so a plain RMRemoteTrackTable never equals a proxy.
    if (getClass() != o.getClass()) return false;
    RemoteTrackTableProxy aRMRemoteTrackTable = (RemoteTrackTableProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aRMRemoteTrackTable.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aRMRemoteTrackTable.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aRMRemoteTrackTable.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

  /**
   * Built once when the class initialises and handed out by getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Set in realm$injectObjectContext and read by every accessor to find this table's columns.
   */
  private RemoteTrackTableColumnInfo columnInfo;

  /**
   * Holds the realm, row and construction options behind this proxy; it stays null until
   * realm$injectObjectContext fills it.
   */
  private ProxyState<RMRemoteTrackTable> proxyState;

  /**
   * Holds the column index of each of the six fields, resolved by name from a schema. The copy
   * constructor and copy methods carry all six index fields over, so a new column needs a line in
   * each of them.
   */
  static final class RemoteTrackTableColumnInfo extends io.realm.ColumnInfo {
    long webTrackIdIndex;

    long trackLineColorIndex;

    long thumbnailMapIndex;

    long infoJsonIndex;

    long footprintJsonIndex;

    long lastVisitTimeIndex;

    RemoteTrackTableColumnInfo(OsSchemaInfo schemaInfo) {
      // Sized for six columns, matching the six addColumnDetails calls below.
      super(6);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RMRemoteTrackTable");
      this.webTrackIdIndex = addColumnDetails("webTrackId", "webTrackId", objectSchemaInfo);
      this.trackLineColorIndex = addColumnDetails("trackLineColor", "trackLineColor", objectSchemaInfo);
      this.thumbnailMapIndex = addColumnDetails("thumbnailMap", "thumbnailMap", objectSchemaInfo);
      this.infoJsonIndex = addColumnDetails("infoJson", "infoJson", objectSchemaInfo);
      this.footprintJsonIndex = addColumnDetails("footprintJson", "footprintJson", objectSchemaInfo);
      this.lastVisitTimeIndex = addColumnDetails("lastVisitTime", "lastVisitTime", objectSchemaInfo);
    }

    /**
     * Makes a copy with the given mutability. super copies the base state, and copy(src, this)
     * then carries over the six index fields that belong to this class.
     */
    RemoteTrackTableColumnInfo(io.realm.ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    @Override
    protected final io.realm.ColumnInfo copy(boolean mutable) {
      return new RemoteTrackTableColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(io.realm.ColumnInfo rawSrc,
        io.realm.ColumnInfo rawDst) {
      // Both casts assume the two arguments belong to this table, so passing another table's
      // column info throws ClassCastException.
      final RemoteTrackTableColumnInfo src = (RemoteTrackTableColumnInfo) rawSrc;
      final RemoteTrackTableColumnInfo dst = (RemoteTrackTableColumnInfo) rawDst;
      dst.webTrackIdIndex = src.webTrackIdIndex;
      dst.trackLineColorIndex = src.trackLineColorIndex;
      dst.thumbnailMapIndex = src.thumbnailMapIndex;
      dst.infoJsonIndex = src.infoJsonIndex;
      dst.footprintJsonIndex = src.footprintJsonIndex;
      dst.lastVisitTimeIndex = src.lastVisitTimeIndex;
    }
  }
}
