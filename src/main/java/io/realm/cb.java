/*
 * Binds the RMTrackTable model to rows of a Realm table: each realmGet$ method reads one column of
 * the row held by the ProxyState in c, and each realmSet$ method writes one, using column indices
 * that b_2 resolves from the schema that c() declares. Static helpers move data into and out of
 * that table. They build objects from a JSONObject or a JsonReader, copy or update from an
 * unmanaged object, write rows directly through Table's native setters (one object or an iterator
 * of them), and make a detached copy down to a depth limit. Rows are keyed by trackId, and the
 * lookup paths search that column before creating a row. The cache maps passed in keep one source
 * object from being handled twice in a single call.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivelin.sixfootPro.models.RMTrackTable;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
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

public class cb extends RMTrackTable
        implements RealmObjectProxy, cc {

    /**
     * Holds one long per persisted field, 29 in all, which matches super(29) and the 29 properties
     * built in c(). The fields a..C follow the property order of c(), so adding a property means
     * adding a long here, adding a lookup in the first constructor and adding a line to the copy
     * method below; leave any of these out and the new index reads as 0.
     */
    static final class b_2 extends ColumnInfo {
        // Column indices, in the order of the schema fields
        long a;
        /**
         * Column index resolved for "webTrackId", an INTEGER column read and written as long.
         */
        long b;
        /**
         * Column index for "creatorId", a non-nullable INTEGER column used as long.
         */
        long c;
        /**
         * Column index for "name", a nullable STRING column.
         */
        long d;
        /**
         * Column index for "description", a nullable STRING column.
         */
        long e;
        /**
         * Column index for "sportType", a nullable STRING column.
         */
        long f;
        /**
         * Column index for "sportDifficult", a nullable STRING column.
         */
        long g;
        /**
         * Column index for "distance", a FLOAT column.
         */
        long h;
        /**
         * Column index for "duration", an INTEGER column used as long.
         */
        long i;
        /**
         * Column index for "moveDuration", an INTEGER column used as long.
         */
        long j;
        /**
         * Column index for "startTime", an INTEGER column used as long.
         */
        long k;
        /**
         * Column index for "endTime", an INTEGER column used as long.
         */
        long l;
        /**
         * Column index for "startPlaceName", a nullable STRING column.
         */
        long m;
        /**
         * Column index for "endPlaceName", a nullable STRING column.
         */
        long n;
        /**
         * Column index for "speedMax", a FLOAT column.
         */
        long o;
        /**
         * Column index for "speedAvg", a FLOAT column.
         */
        long p;
        /**
         * Column index for "speedPace", an INTEGER column used as long, not as float like the
         * other speed fields.
         */
        long q;
        /**
         * Column index for "elevationMax", a FLOAT column.
         */
        long r;
        /**
         * Column index for "elevationMin", a FLOAT column.
         */
        long s;
        /**
         * Column index for "accumulateUphill", a FLOAT column.
         */
        long t;
        /**
         * Column index for "accumulateDownhill", a FLOAT column.
         */
        long u;
        /**
         * Column index for "thumbnailMap", a nullable BINARY column read and written as byte[].
         */
        long v;
        /**
         * Column index for "trackLineColor", an INTEGER column stored as long and exposed as int.
         */
        long w;
        /**
         * Column index for "lastVisitTime", an INTEGER column used as long.
         */
        long x;
        /**
         * Column index for "isContinueRecord", a BOOLEAN column.
         */
        long y;
        /**
         * Column index for "isCollected", a BOOLEAN column.
         */
        long z;
        /**
         * Column index for "lastUpdateTime", an INTEGER column used as long.
         */
        long A;
        /**
         * Column index for "coverImage", a nullable STRING column.
         */
        long B;
        /**
         * Column index for "syncStatus", an INTEGER column stored as long and exposed as byte.
         */
        long C;

        /**
         * Looks up the "RMTrackTable" object schema once, then resolves each field by passing its
         * name twice to the inherited a(...). The returned values are stored in a..C in the same
         * order that c() declares the properties.
         */
        b_2(OsSchemaInfo schemaInfo) {
            // The count passed to the base class equals the 29 lookups that follow.
            super(29);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RMTrackTable");
            this.a = this.a("trackId", "trackId", objectSchemaInfo);
            this.b = this.a("webTrackId", "webTrackId", objectSchemaInfo);
            this.c = this.a("creatorId", "creatorId", objectSchemaInfo);
            this.d = this.a("name", "name", objectSchemaInfo);
            this.e = this.a("description", "description", objectSchemaInfo);
            this.f = this.a("sportType", "sportType", objectSchemaInfo);
            this.g = this.a("sportDifficult", "sportDifficult", objectSchemaInfo);
            this.h = this.a("distance", "distance", objectSchemaInfo);
            this.i = this.a("duration", "duration", objectSchemaInfo);
            this.j = this.a("moveDuration", "moveDuration", objectSchemaInfo);
            this.k = this.a("startTime", "startTime", objectSchemaInfo);
            this.l = this.a("endTime", "endTime", objectSchemaInfo);
            this.m = this.a("startPlaceName", "startPlaceName", objectSchemaInfo);
            this.n = this.a("endPlaceName", "endPlaceName", objectSchemaInfo);
            this.o = this.a("speedMax", "speedMax", objectSchemaInfo);
            this.p = this.a("speedAvg", "speedAvg", objectSchemaInfo);
            this.q = this.a("speedPace", "speedPace", objectSchemaInfo);
            this.r = this.a("elevationMax", "elevationMax", objectSchemaInfo);
            this.s = this.a("elevationMin", "elevationMin", objectSchemaInfo);
            this.t = this.a("accumulateUphill", "accumulateUphill", objectSchemaInfo);
            this.u = this.a("accumulateDownhill", "accumulateDownhill", objectSchemaInfo);
            this.v = this.a("thumbnailMap", "thumbnailMap", objectSchemaInfo);
            this.w = this.a("trackLineColor", "trackLineColor", objectSchemaInfo);
            this.x = this.a("lastVisitTime", "lastVisitTime", objectSchemaInfo);
            this.y = this.a("isContinueRecord", "isContinueRecord", objectSchemaInfo);
            this.z = this.a("isCollected", "isCollected", objectSchemaInfo);
            this.A = this.a("lastUpdateTime", "lastUpdateTime", objectSchemaInfo);
            this.B = this.a("coverImage", "coverImage", objectSchemaInfo);
            this.C = this.a("syncStatus", "syncStatus", objectSchemaInfo);
        }

        /**
         * Copy constructor used by a(boolean): the base class receives the source and the mutable
         * flag, and then a(src, this) copies all 29 indices into the new instance.
         */
        b_2(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Returns a new b_2 with the same indices, so a caller can get a copy whose mutable flag
         * differs from this one's.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new b_2(this, mutable);
        }

        /**
         * Copies the indices one field at a time. Both arguments must really be b_2, or the casts
         * throw ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            b_2 src = (b_2)rawSrc;
            b_2 dst = (b_2)rawDst;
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
            dst.s = src.s;
            dst.t = src.t;
            dst.u = src.u;
            dst.v = src.v;
            dst.w = src.w;
            dst.x = src.x;
            dst.y = src.y;
            dst.z = src.z;
            dst.A = src.A;
            dst.B = src.B;
            dst.C = src.C;
        }
    }

    /**
     * Built once by c() when the class loads and returned unchanged by a(), so every caller shares
     * the same schema object.
     */
    private static final OsObjectSchemaInfo a = c();

    /**
     * Column indices this proxy uses; assigned in d(), and every getter and setter takes its
     * column number from here.
     */
    private b_2 b;
    /**
     * Row binding for this proxy. It stays null until d() runs, and d() uses that null as its test
     * for whether setup has happened yet.
     */
    private ProxyState<RMTrackTable> c;

    /**
     * Calls g() on c, so c must already be non-null when this body runs. The field has no
     * initializer, and d() is the only method shown that assigns it.
     */
    cb() {
        this.c.g();
    }

    /**
     * Initialises b and c from the object returned by BaseRealm.j.get(). This is the same object
     * that the copy and JSON helpers fill through sessionInfo.a(...) just before they construct a
     * cb. A second call finds c non-null and returns at once, so the first binding is kept.
     */
    @Override
    public void d() {
        if (this.c != null) {
            return;
        }

        BaseRealm.RealmObjectContext sessionInfo = BaseRealm.j.get();
        // The cast requires the context's c() to return a b_2; the reference is stored as it is,
        // and no new b_2 is made.
        this.b = (b_2)sessionInfo.c();
        // A fresh ProxyState wraps this proxy; the four calls below pass in the context's a(),
        // b(), d() and e() values in that order.
        this.c = new ProxyState(this);
        this.c.a(sessionInfo.a());
        this.c.a(sessionInfo.b());
        this.c.a(sessionInfo.d());
        this.c.a(sessionInfo.e());
    }

    /**
     * Reads the primary key from column a. As in every getter of this class, c.a().k() runs before
     * the row is read.
     */
    @Override
    public long realmGet$trackId() {
        this.c.a().k();
        return this.c.b().getLong(this.b.a);
    }

    /**
     * The primary key cannot be changed through this setter. When c.f() is false, it calls
     * c.a().k() and then throws RealmException. When c.f() is true, the call returns and the value
     * is dropped, so the JSON and copy helpers never route trackId here for an existing row.
     */
    @Override
    public void realmSet$trackId(long value) {
        if (!this.c.f()) {
            this.c.a().k();
            throw new RealmException("Primary key field 'trackId' cannot be changed after object was created.");
        }
    }

    /**
     * Returns the long stored in column b of the bound row.
     */
    @Override
    public long realmGet$webTrackId() {
        this.c.a().k();
        return this.c.b().getLong(this.b.b);
    }

    /**
     * Writes webTrackId by one of two routes. When c.f() is true, the value is written only if
     * c.c() is also true; the write goes through the row's Table, with the column, the row index,
     * the value and a trailing true. When c.f() is false, c.a().k() runs and then the value goes
     * straight to the row through setLong.
     */
    @Override
    public void realmSet$webTrackId(long value) {
        if (this.c.f()) {
            // Returning here drops the value and raises no error, so the caller cannot tell that
            // the write was skipped.
            if (!this.c.c()) {
                return;
            }

            // The row's own Table receives the write, addressed by column b and this row's index
            // rather than through the Row setter.
            Row row = this.c.b();
            row.getTable().a(this.b.b, row.getIndex(), value, true);
        } else {
            // Same order as the getters: c.a().k() runs before the row changes.
            this.c.a().k();
            this.c.b().setLong(this.b.b, value);
        }
    }

    /**
     * Returns the long stored in column c.
     */
    @Override
    public long realmGet$creatorId() {
        this.c.a().k();
        return this.c.b().getLong(this.b.c);
    }

    /**
     * Same two-route write as webTrackId, applied to column c; there is no range check, so any
     * long is stored as given.
     */
    @Override
    public void realmSet$creatorId(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.c, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.c, value);
        }
    }

    /**
     * Returns column d as a String. The column was declared with its last flag false in c(), so
     * null is a possible result.
     */
    @Override
    public String realmGet$name() {
        this.c.a().k();
        return this.c.b().getString(this.b.d);
    }

    /**
     * Nullable string setter. The c.f()/c.c() routing is the same as for webTrackId. In each
     * route, null goes to a call with no value argument (Table.a without a value, or setNull), and
     * any other string goes to the string overload or setString.
     */
    @Override
    public void realmSet$name(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            // Null is sent to a separate overload that takes only the column, the row index and
            // the flag.
            if (value == null) {
                row.getTable().a(this.b.d, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.d, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            // When c.f() is false the null check is repeated, so setString is only ever reached
            // with a non-null value.
            if (value == null) {
                this.c.b().setNull(this.b.d);
            } else {
                this.c.b().setString(this.b.d, value);
            }
        }
    }

    /**
     * Returns column e as a String; null is possible for this nullable column.
     */
    @Override
    public String realmGet$description() {
        this.c.a().k();
        return this.c.b().getString(this.b.e);
    }

    /**
     * Writes column e using the same null split and c.f()/c.c() routing as the name setter.
     */
    @Override
    public void realmSet$description(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.e, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.e, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.e);
            } else {
                this.c.b().setString(this.b.e, value);
            }
        }
    }

    /**
     * Returns column f; null when nothing or null was stored.
     */
    @Override
    public String realmGet$sportType() {
        this.c.a().k();
        return this.c.b().getString(this.b.f);
    }

    /**
     * Writes column f; a null argument clears the column instead of storing an empty string.
     */
    @Override
    public void realmSet$sportType(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.f, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.f, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.f);
            } else {
                this.c.b().setString(this.b.f, value);
            }
        }
    }

    /**
     * Returns column g; null is possible.
     */
    @Override
    public String realmGet$sportDifficult() {
        this.c.a().k();
        return this.c.b().getString(this.b.g);
    }

    /**
     * Writes column g; null and non-null values take separate calls in both routes.
     */
    @Override
    public void realmSet$sportDifficult(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.g, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.g, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.g);
            } else {
                this.c.b().setString(this.b.g, value);
            }
        }
    }

    /**
     * Returns the float held in column h.
     */
    @Override
    public float realmGet$distance() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.h);
    }

    /**
     * Stores a float in column h. Values parsed from JSON arrive here already narrowed from
     * double; for example 0.1 is stored as 0.1f, and reading it back gives 0.1f, not the double
     * 0.1.
     */
    @Override
    public void realmSet$distance(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.h, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.h, value);
        }
    }

    /**
     * Returns the long held in column i.
     */
    @Override
    public long realmGet$duration() {
        this.c.a().k();
        return this.c.b().getLong(this.b.i);
    }

    /**
     * Writes column i through the same two routes as webTrackId; negative values are accepted as
     * they are.
     */
    @Override
    public void realmSet$duration(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.i, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.i, value);
        }
    }

    /**
     * Returns the long held in column j.
     */
    @Override
    public long realmGet$moveDuration() {
        this.c.a().k();
        return this.c.b().getLong(this.b.j);
    }

    /**
     * Writes column j; the value is only dropped when c.f() is true and c.c() is false.
     */
    @Override
    public void realmSet$moveDuration(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.j, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.j, value);
        }
    }

    /**
     * Returns the long held in column k.
     */
    @Override
    public long realmGet$startTime() {
        this.c.a().k();
        return this.c.b().getLong(this.b.k);
    }

    /**
     * Writes column k; nothing here compares it with endTime, so the two can be stored in any
     * order.
     */
    @Override
    public void realmSet$startTime(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.k, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.k, value);
        }
    }

    /**
     * Returns the long held in column l.
     */
    @Override
    public long realmGet$endTime() {
        this.c.a().k();
        return this.c.b().getLong(this.b.l);
    }

    /**
     * Writes column l using the same routing as the other long setters.
     */
    @Override
    public void realmSet$endTime(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.l, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.l, value);
        }
    }

    /**
     * Returns column m; null is possible.
     */
    @Override
    public String realmGet$startPlaceName() {
        this.c.a().k();
        return this.c.b().getString(this.b.m);
    }

    /**
     * Writes column m, nullable, with the same null split as name.
     */
    @Override
    public void realmSet$startPlaceName(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.m, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.m, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.m);
            } else {
                this.c.b().setString(this.b.m, value);
            }
        }
    }

    /**
     * Returns column n; null is possible.
     */
    @Override
    public String realmGet$endPlaceName() {
        this.c.a().k();
        return this.c.b().getString(this.b.n);
    }

    /**
     * Writes column n; null takes the value-less call in either route.
     */
    @Override
    public void realmSet$endPlaceName(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.n, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.n, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.n);
            } else {
                this.c.b().setString(this.b.n, value);
            }
        }
    }

    /**
     * Returns the float held in column o.
     */
    @Override
    public float realmGet$speedMax() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.o);
    }

    /**
     * Writes column o as float. No bound is checked against speedAvg or anything else.
     */
    @Override
    public void realmSet$speedMax(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.o, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.o, value);
        }
    }

    /**
     * Returns the float held in column p.
     */
    @Override
    public float realmGet$speedAvg() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.p);
    }

    /**
     * Writes column p as a float through the usual two routes.
     */
    @Override
    public void realmSet$speedAvg(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.p, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.p, value);
        }
    }

    /**
     * Returns column q as long; unlike speedMax and speedAvg this column is INTEGER, so fractional
     * input from JSON is read with getLong.
     */
    @Override
    public long realmGet$speedPace() {
        this.c.a().k();
        return this.c.b().getLong(this.b.q);
    }

    /**
     * Writes column q as a long.
     */
    @Override
    public void realmSet$speedPace(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.q, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.q, value);
        }
    }

    /**
     * Returns the float held in column r.
     */
    @Override
    public float realmGet$elevationMax() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.r);
    }

    /**
     * Writes column r as a float.
     */
    @Override
    public void realmSet$elevationMax(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.r, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.r, value);
        }
    }

    /**
     * Returns the float held in column s.
     */
    @Override
    public float realmGet$elevationMin() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.s);
    }

    /**
     * Writes column s; any float, including a negative one, is stored unchanged.
     */
    @Override
    public void realmSet$elevationMin(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.s, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.s, value);
        }
    }

    /**
     * Returns the float held in column t.
     */
    @Override
    public float realmGet$accumulateUphill() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.t);
    }

    /**
     * Writes column t as a float.
     */
    @Override
    public void realmSet$accumulateUphill(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.t, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.t, value);
        }
    }

    /**
     * Returns the float held in column u.
     */
    @Override
    public float realmGet$accumulateDownhill() {
        this.c.a().k();
        return this.c.b().getFloat(this.b.u);
    }

    /**
     * Writes column u as a float.
     */
    @Override
    public void realmSet$accumulateDownhill(float value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.u, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setFloat(this.b.u, value);
        }
    }

    /**
     * Returns column v as a byte array, or null when the BINARY column holds null.
     */
    @Override
    public byte[] realmGet$thumbnailMap() {
        this.c.a().k();
        return this.c.b().getBinaryByteArray(this.b.v);
    }

    /**
     * Writes column v. Null clears the column through the value-less call; a non-null array goes
     * through the byte-array overload or setBinaryByteArray.
     */
    @Override
    public void realmSet$thumbnailMap(byte[] value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.v, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.v, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.v);
            } else {
                this.c.b().setBinaryByteArray(this.b.v, value);
            }
        }
    }

    /**
     * Column w is read as long and narrowed to int. Since the setter only stores int values
     * widened to long, the value comes back unchanged; for example -1 is stored as -1L and read
     * back as -1.
     */
    @Override
    public int realmGet$trackLineColor() {
        this.c.a().k();
        return (int) this.c.b().getLong(this.b.w);
    }

    /**
     * The int argument widens to long in both routes, keeping its sign.
     */
    @Override
    public void realmSet$trackLineColor(int value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.w, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.w, value);
        }
    }

    /**
     * Returns the long held in column x.
     */
    @Override
    public long realmGet$lastVisitTime() {
        this.c.a().k();
        return this.c.b().getLong(this.b.x);
    }

    /**
     * Writes column x as a long.
     */
    @Override
    public void realmSet$lastVisitTime(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.x, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.x, value);
        }
    }

    /**
     * Returns the boolean held in column y.
     */
    @Override
    public boolean realmGet$isContinueRecord() {
        this.c.a().k();
        return this.c.b().getBoolean(this.b.y);
    }

    /**
     * Writes column y through the boolean overloads in both routes.
     */
    @Override
    public void realmSet$isContinueRecord(boolean value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.y, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setBoolean(this.b.y, value);
        }
    }

    /**
     * Returns the boolean held in column z.
     */
    @Override
    public boolean realmGet$isCollected() {
        this.c.a().k();
        return this.c.b().getBoolean(this.b.z);
    }

    /**
     * Writes column z as a boolean.
     */
    @Override
    public void realmSet$isCollected(boolean value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.z, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setBoolean(this.b.z, value);
        }
    }

    /**
     * Returns the long held in column A.
     */
    @Override
    public long realmGet$lastUpdateTime() {
        this.c.a().k();
        return this.c.b().getLong(this.b.A);
    }

    /**
     * Writes column A as a long.
     */
    @Override
    public void realmSet$lastUpdateTime(long value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            row.getTable().a(this.b.A, row.getIndex(), value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.A, value);
        }
    }

    /**
     * Returns column B; null is possible.
     */
    @Override
    public String realmGet$coverImage() {
        this.c.a().k();
        return this.c.b().getString(this.b.B);
    }

    /**
     * Writes column B; null and non-null strings take separate calls, as in the other nullable
     * string setters.
     */
    @Override
    public void realmSet$coverImage(String value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            if (value == null) {
                row.getTable().a(this.b.B, row.getIndex(), true);
            } else {
                row.getTable().a(this.b.B, row.getIndex(), value, true);
            }
        } else {
            this.c.a().k();
            if (value == null) {
                this.c.b().setNull(this.b.B);
            } else {
                this.c.b().setString(this.b.B, value);
            }
        }
    }

    /**
     * Column C is narrowed first to int and then to byte. The setter only stores values from -128
     * to 127, so -3 is written as -3L and read back as -3. A larger value placed in the column by
     * other means would wrap; for example 200 reads back as -56.
     */
    @Override
    public byte realmGet$syncStatus() {
        this.c.a().k();
        return (byte)((int)this.c.b().getLong(this.b.C));
    }

    /**
     * Stores a byte widened to long, so its range in the column is -128 to 127.
     */
    @Override
    public void realmSet$syncStatus(byte value) {
        if (this.c.f()) {
            if (!this.c.c()) {
                return;
            }

            Row row = this.c.b();
            // The (long) cast sign-extends, so byte -1 is stored as -1L, not 255.
            row.getTable().a(this.b.C, row.getIndex(), (long)value, true);
        } else {
            this.c.a().k();
            this.c.b().setLong(this.b.C, (long)value);
        }
    }

    /**
     * Declares the RMTrackTable object schema: 29 properties in the same order as b_2's fields
     * a..C. The first three flags are all true only on trackId. The last flag is true for the
     * fields whose setters and JSON readers reject null. It is false for the seven STRING
     * properties and the BINARY one, which accept null.
     */
    private static OsObjectSchemaInfo c() {
        // 29 equals the builder.a calls that follow and the super(29) in b_2.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RMTrackTable", 29, 0);
        builder.a("trackId", RealmFieldType.INTEGER, true, true, true);
        builder.a("webTrackId", RealmFieldType.INTEGER, false, false, true);
        builder.a("creatorId", RealmFieldType.INTEGER, false, false, true);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("description", RealmFieldType.STRING, false, false, false);
        builder.a("sportType", RealmFieldType.STRING, false, false, false);
        builder.a("sportDifficult", RealmFieldType.STRING, false, false, false);
        builder.a("distance", RealmFieldType.FLOAT, false, false, true);
        builder.a("duration", RealmFieldType.INTEGER, false, false, true);
        builder.a("moveDuration", RealmFieldType.INTEGER, false, false, true);
        builder.a("startTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("endTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("startPlaceName", RealmFieldType.STRING, false, false, false);
        builder.a("endPlaceName", RealmFieldType.STRING, false, false, false);
        builder.a("speedMax", RealmFieldType.FLOAT, false, false, true);
        builder.a("speedAvg", RealmFieldType.FLOAT, false, false, true);
        builder.a("speedPace", RealmFieldType.INTEGER, false, false, true);
        builder.a("elevationMax", RealmFieldType.FLOAT, false, false, true);
        builder.a("elevationMin", RealmFieldType.FLOAT, false, false, true);
        builder.a("accumulateUphill", RealmFieldType.FLOAT, false, false, true);
        builder.a("accumulateDownhill", RealmFieldType.FLOAT, false, false, true);
        builder.a("thumbnailMap", RealmFieldType.BINARY, false, false, false);
        builder.a("trackLineColor", RealmFieldType.INTEGER, false, false, true);
        builder.a("lastVisitTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("isContinueRecord", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isCollected", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("lastUpdateTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("coverImage", RealmFieldType.STRING, false, false, false);
        builder.a("syncStatus", RealmFieldType.INTEGER, false, false, true);
        // The finished schema is what the static field a holds for the life of the class.
        return builder.a();
    }

    /**
     * Returns the schema built once at class load; it is not rebuilt on each call.
     */
    public static OsObjectSchemaInfo a() {
        return a;
    }

    /**
     * Allocates a new b_2 on each call, resolving every index against the schemaInfo given.
     */
    public static b_2 a(OsSchemaInfo schemaInfo) {
        return new b_2(schemaInfo);
    }

    /**
     * Creates or updates a managed RMTrackTable from a JSONObject. With update true, it first
     * looks for a row whose trackId equals the JSON value and binds a new cb to that row.
     * Otherwise, or when no row matches, it creates an object through realm.a using the JSON key,
     * or null. Each other key present is then written through the setters; absent keys leave their
     * columns as they were. A JSON null on a non-nullable field throws IllegalArgumentException,
     * and fields written before it stay written.
     */
    public static RMTrackTable a(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Empty list passed to realm.a as the list of excluded fields.
        List<String> excludeFields = Collections.emptyList();

        cb obj = null;
        if(update) {
            Table table = realm.f(RMTrackTable.class);
            // Index of the trackId column, taken from the b_2 held for this class.
            long pkColumnIndex = ((b_2)realm.w().c(RMTrackTable.class)).a;
            // -1 means "not found". It stays -1 when trackId is absent or null, because
            // JSONObject.isNull is true in both cases, so such input skips the search.
            long rowIndex = -1L;
            if(!json.isNull("trackId")) {
                // Example: {"trackId": 7} searches column a for 7. A row index means the existing
                // row will be updated; -1 means the code falls through to creation.
                rowIndex = table.m(pkColumnIndex, json.getLong("trackId"));
            }

            if(rowIndex != -1L) {
                BaseRealm.RealmObjectContext sessionInfo = BaseRealm.j.get();

                // The context is filled with this realm, the found row and the column info before
                // new cb() runs. f() in the finally block clears it even if construction throws.
                try {
                    sessionInfo.a(realm, table.i(rowIndex), realm.w().c(RMTrackTable.class), false, Collections.emptyList());
                    obj = new cb();
                } finally {
                    sessionInfo.f();
                }
            }
        }

        // Reached when update is false, or when the search found no row.
        if(obj == null) {
            // A missing trackId key fails here. {"trackId": null} passes and reaches realm.a with
            // a null key instead.
            if(json.has("trackId")) {
                if(json.isNull("trackId")) {
                    obj = (cb)realm.a(RMTrackTable.class, null, true, excludeFields);
                } else {
                    obj = (cb)realm.a(RMTrackTable.class, Long.valueOf(json.getLong("trackId")), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'trackId'.");
            }
        }

        // Fields are written through the object cast to cc. trackId is not set again because it
        // was fixed when the object was created or found.
        cc objProxy = (cc)obj;
        if(json.has("webTrackId")) {
            if(json.isNull("webTrackId")) {
                // The throw happens after earlier keys have been applied, so a partial update can
                // remain in the row.
                throw new IllegalArgumentException("Trying to set non-nullable field \'webTrackId\' to null.");
            }

            objProxy.realmSet$webTrackId(json.getLong("webTrackId"));
        }

        if(json.has("creatorId")) {
            if(json.isNull("creatorId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'creatorId\' to null.");
            }

            objProxy.realmSet$creatorId(json.getLong("creatorId"));
        }

        if(json.has("name")) {
            if(json.isNull("name")) {
                // An explicit JSON null clears the name column; a missing "name" key leaves it
                // untouched.
                objProxy.realmSet$name((String)null);
            } else {
                objProxy.realmSet$name(json.getString("name"));
            }
        }

        if(json.has("description")) {
            if(json.isNull("description")) {
                objProxy.realmSet$description((String)null);
            } else {
                objProxy.realmSet$description(json.getString("description"));
            }
        }

        if(json.has("sportType")) {
            if(json.isNull("sportType")) {
                objProxy.realmSet$sportType((String)null);
            } else {
                objProxy.realmSet$sportType(json.getString("sportType"));
            }
        }

        if(json.has("sportDifficult")) {
            if(json.isNull("sportDifficult")) {
                objProxy.realmSet$sportDifficult((String)null);
            } else {
                objProxy.realmSet$sportDifficult(json.getString("sportDifficult"));
            }
        }

        if(json.has("distance")) {
            if(json.isNull("distance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'distance\' to null.");
            }

            // getDouble followed by a float cast narrows the value; for example 12.345678901 is
            // stored as about 12.345679.
            objProxy.realmSet$distance((float)json.getDouble("distance"));
        }

        if(json.has("duration")) {
            if(json.isNull("duration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'duration\' to null.");
            }

            // JSONObject.getLong also accepts a number written as a string, such as "42".
            objProxy.realmSet$duration(json.getLong("duration"));
        }

        if(json.has("moveDuration")) {
            if(json.isNull("moveDuration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'moveDuration\' to null.");
            }

            objProxy.realmSet$moveDuration(json.getLong("moveDuration"));
        }

        if(json.has("startTime")) {
            if(json.isNull("startTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'startTime\' to null.");
            }

            objProxy.realmSet$startTime(json.getLong("startTime"));
        }

        if(json.has("endTime")) {
            if(json.isNull("endTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'endTime\' to null.");
            }

            objProxy.realmSet$endTime(json.getLong("endTime"));
        }

        if(json.has("startPlaceName")) {
            if(json.isNull("startPlaceName")) {
                objProxy.realmSet$startPlaceName((String)null);
            } else {
                objProxy.realmSet$startPlaceName(json.getString("startPlaceName"));
            }
        }

        if(json.has("endPlaceName")) {
            if(json.isNull("endPlaceName")) {
                objProxy.realmSet$endPlaceName((String)null);
            } else {
                objProxy.realmSet$endPlaceName(json.getString("endPlaceName"));
            }
        }

        if(json.has("speedMax")) {
            if(json.isNull("speedMax")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'speedMax\' to null.");
            }

            objProxy.realmSet$speedMax((float)json.getDouble("speedMax"));
        }

        if(json.has("speedAvg")) {
            if(json.isNull("speedAvg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'speedAvg\' to null.");
            }

            objProxy.realmSet$speedAvg((float)json.getDouble("speedAvg"));
        }

        if(json.has("speedPace")) {
            if(json.isNull("speedPace")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'speedPace\' to null.");
            }

            objProxy.realmSet$speedPace(json.getLong("speedPace"));
        }

        if(json.has("elevationMax")) {
            if(json.isNull("elevationMax")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'elevationMax\' to null.");
            }

            objProxy.realmSet$elevationMax((float)json.getDouble("elevationMax"));
        }

        if(json.has("elevationMin")) {
            if(json.isNull("elevationMin")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'elevationMin\' to null.");
            }

            objProxy.realmSet$elevationMin((float)json.getDouble("elevationMin"));
        }

        if(json.has("accumulateUphill")) {
            if(json.isNull("accumulateUphill")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'accumulateUphill\' to null.");
            }

            objProxy.realmSet$accumulateUphill((float)json.getDouble("accumulateUphill"));
        }

        if(json.has("accumulateDownhill")) {
            if(json.isNull("accumulateDownhill")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'accumulateDownhill\' to null.");
            }

            objProxy.realmSet$accumulateDownhill((float)json.getDouble("accumulateDownhill"));
        }

        if(json.has("thumbnailMap")) {
            if(json.isNull("thumbnailMap")) {
                objProxy.realmSet$thumbnailMap((byte[])null);
            } else {
                // The JSON value must be a string; it is passed through JsonUtils.b, and the
                // resulting byte array is stored.
                objProxy.realmSet$thumbnailMap(JsonUtils.b(json.getString("thumbnailMap")));
            }
        }

        if(json.has("trackLineColor")) {
            if(json.isNull("trackLineColor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'trackLineColor\' to null.");
            }

            // getInt keeps the low 32 bits of the JSON number, and the setter widens the int back
            // to long.
            objProxy.realmSet$trackLineColor(json.getInt("trackLineColor"));
        }

        if(json.has("lastVisitTime")) {
            if(json.isNull("lastVisitTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'lastVisitTime\' to null.");
            }

            objProxy.realmSet$lastVisitTime(json.getLong("lastVisitTime"));
        }

        if(json.has("isContinueRecord")) {
            if(json.isNull("isContinueRecord")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'isContinueRecord\' to null.");
            }

            objProxy.realmSet$isContinueRecord(json.getBoolean("isContinueRecord"));
        }

        if(json.has("isCollected")) {
            if(json.isNull("isCollected")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'isCollected\' to null.");
            }

            objProxy.realmSet$isCollected(json.getBoolean("isCollected"));
        }

        if(json.has("lastUpdateTime")) {
            if(json.isNull("lastUpdateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'lastUpdateTime\' to null.");
            }

            objProxy.realmSet$lastUpdateTime(json.getLong("lastUpdateTime"));
        }

        if(json.has("coverImage")) {
            if(json.isNull("coverImage")) {
                objProxy.realmSet$coverImage((String)null);
            } else {
                objProxy.realmSet$coverImage(json.getString("coverImage"));
            }
        }

        if(json.has("syncStatus")) {
            if(json.isNull("syncStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'syncStatus\' to null.");
            }

            // The int is cut to a byte, so 300 becomes 44 and 255 becomes -1 before storage.
            objProxy.realmSet$syncStatus((byte)json.getInt("syncStatus"));
        }

        // Returns the bound cb, found or created above, as its model type.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain RMTrackTable, then passes it to realm.b
     * and returns that result. Unlike the JSONObject variant, it does no row search of its own.
     * trackId must appear with a non-null value somewhere in the object, and names it does not
     * recognise are skipped. A null on any non-nullable field throws IllegalArgumentException at
     * the point where it is read.
     */
    @TargetApi(11)
    public static RMTrackTable a(Realm realm, JsonReader reader) throws IOException {
        // A plain RMTrackTable, not a cb, collects the values while the stream is read.
        RMTrackTable obj = new RMTrackTable();
        cc objProxy = (cc)obj;
        // Set once trackId is read, and checked only after the whole object has been consumed.
        boolean hasTrackId = false;
        reader.beginObject();

        // The outer loop body runs once, because it ends in either a throw or a return.
        while(true) {
            while(reader.hasNext()) {
                String name = reader.nextName();
                if(name.equals("trackId")) {
                    if(reader.peek() == JsonToken.NULL) {
                        // The null token is consumed before the exception is thrown.
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'trackId\' to null.");
                    }

                    objProxy.realmSet$trackId(reader.nextLong());
                    // Duplicate "trackId" names are allowed, and the last value read wins.
                    hasTrackId = true;
                } else if(name.equals("webTrackId")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'webTrackId\' to null.");
                    }

                    objProxy.realmSet$webTrackId(reader.nextLong());
                } else if(name.equals("creatorId")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'creatorId\' to null.");
                    }

                    objProxy.realmSet$creatorId(reader.nextLong());
                } else if(name.equals("name")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$name((String)null);
                    } else {
                        objProxy.realmSet$name(reader.nextString());
                    }
                } else if(name.equals("description")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$description((String)null);
                    } else {
                        objProxy.realmSet$description(reader.nextString());
                    }
                } else if(name.equals("sportType")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$sportType((String)null);
                    } else {
                        objProxy.realmSet$sportType(reader.nextString());
                    }
                } else if(name.equals("sportDifficult")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$sportDifficult((String)null);
                    } else {
                        objProxy.realmSet$sportDifficult(reader.nextString());
                    }
                } else if(name.equals("distance")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'distance\' to null.");
                    }

                    // nextDouble and then a float cast, so precision beyond float is lost here as
                    // it is in the JSONObject path.
                    objProxy.realmSet$distance((float)reader.nextDouble());
                } else if(name.equals("duration")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'duration\' to null.");
                    }

                    objProxy.realmSet$duration(reader.nextLong());
                } else if(name.equals("moveDuration")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'moveDuration\' to null.");
                    }

                    objProxy.realmSet$moveDuration(reader.nextLong());
                } else if(name.equals("startTime")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'startTime\' to null.");
                    }

                    objProxy.realmSet$startTime(reader.nextLong());
                } else if(name.equals("endTime")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'endTime\' to null.");
                    }

                    objProxy.realmSet$endTime(reader.nextLong());
                } else if(name.equals("startPlaceName")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$startPlaceName((String)null);
                    } else {
                        objProxy.realmSet$startPlaceName(reader.nextString());
                    }
                } else if(name.equals("endPlaceName")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$endPlaceName((String)null);
                    } else {
                        objProxy.realmSet$endPlaceName(reader.nextString());
                    }
                } else if(name.equals("speedMax")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'speedMax\' to null.");
                    }

                    objProxy.realmSet$speedMax((float)reader.nextDouble());
                } else if(name.equals("speedAvg")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'speedAvg\' to null.");
                    }

                    objProxy.realmSet$speedAvg((float)reader.nextDouble());
                } else if(name.equals("speedPace")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'speedPace\' to null.");
                    }

                    objProxy.realmSet$speedPace(reader.nextLong());
                } else if(name.equals("elevationMax")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'elevationMax\' to null.");
                    }

                    objProxy.realmSet$elevationMax((float)reader.nextDouble());
                } else if(name.equals("elevationMin")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'elevationMin\' to null.");
                    }

                    objProxy.realmSet$elevationMin((float)reader.nextDouble());
                } else if(name.equals("accumulateUphill")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'accumulateUphill\' to null.");
                    }

                    objProxy.realmSet$accumulateUphill((float)reader.nextDouble());
                } else if(name.equals("accumulateDownhill")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'accumulateDownhill\' to null.");
                    }

                    objProxy.realmSet$accumulateDownhill((float)reader.nextDouble());
                } else if(name.equals("thumbnailMap")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$thumbnailMap((byte[])null);
                    } else {
                        // The string token is passed through JsonUtils.b, and the resulting array
                        // is stored.
                        objProxy.realmSet$thumbnailMap(JsonUtils.b(reader.nextString()));
                    }
                } else if(name.equals("trackLineColor")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'trackLineColor\' to null.");
                    }

                    objProxy.realmSet$trackLineColor(reader.nextInt());
                } else if(name.equals("lastVisitTime")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'lastVisitTime\' to null.");
                    }

                    objProxy.realmSet$lastVisitTime(reader.nextLong());
                } else if(name.equals("isContinueRecord")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'isContinueRecord\' to null.");
                    }

                    objProxy.realmSet$isContinueRecord(reader.nextBoolean());
                } else if(name.equals("isCollected")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'isCollected\' to null.");
                    }

                    objProxy.realmSet$isCollected(reader.nextBoolean());
                } else if(name.equals("lastUpdateTime")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'lastUpdateTime\' to null.");
                    }

                    objProxy.realmSet$lastUpdateTime(reader.nextLong());
                } else if(name.equals("coverImage")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        objProxy.realmSet$coverImage((String)null);
                    } else {
                        objProxy.realmSet$coverImage(reader.nextString());
                    }
                } else if(name.equals("syncStatus")) {
                    if(reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                        throw new IllegalArgumentException("Trying to set non-nullable field \'syncStatus\' to null.");
                    }

                    // nextInt and then a byte cast, so 300 becomes 44 as in the JSONObject path.
                    objProxy.realmSet$syncStatus((byte)reader.nextInt());
                } else {
                    // JsonReader.skipValue also skips whole nested objects and arrays, so
                    // unexpected structure under an unknown name does not stop parsing.
                    reader.skipValue();
                }
            }

            // Closes the object before the key check, so the reader is positioned after it even
            // when the check fails.
            reader.endObject();
            // A stream without trackId fails only here, after every other field has been read.
            if(!hasTrackId) {
                throw new IllegalArgumentException("JSON object doesn\'t have the primary key field \'trackId\'.");
            }

            // The object passed on is the unmanaged instance; what comes back from realm.b is
            // returned in its place.
            obj = (RMTrackTable)realm.b(obj);
            return obj;
        }
    }

    /**
     * Returns a managed RMTrackTable for object. If object is already bound to this same realm, it
     * is returned as it is. If it is bound to a realm with a different g value,
     * IllegalArgumentException is thrown. Otherwise, with update true and a row already holding
     * its trackId, that row's fields are overwritten from object. In every other case a new row is
     * created by b(...). cache maps each source to its result, so the same source is handled once
     * per call.
     */
    public static RMTrackTable a(Realm realm, RMTrackTable object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only objects whose ProxyState has a non-null a() take part in the checks on the realm
        // they came from.
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).e().a();
            // Objects whose realm has a different g value are rejected outright and never copied.
            if(otherRealm.g != realm.g) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }

            // Matching p() strings mean the same realm, so no copy is made and no write happens.
            if(otherRealm.p().equals(realm.p())) {
                return object;
            }
        }

        BaseRealm.RealmObjectContext sessionInfo = BaseRealm.j.get();
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
        // A source already converted in this call returns its earlier result, which also stops
        // repeated work for shared references.
        if(cachedRealmObject != null) {
            return (RMTrackTable)cachedRealmObject;
        } else {
            cb realmObject = null;
            // Starts equal to update and turns false when no row matches, sending control to the
            // create path.
            boolean canUpdate = update;
            if(update) {
                Table table = realm.f(RMTrackTable.class);
                long pkColumnIndex = ((b_2)realm.w().c(RMTrackTable.class)).a;
                // Searches the key column with the source's trackId; -1 means there is no such
                // row.
                long rowIndex = table.m(pkColumnIndex, ((cc)object).realmGet$trackId());
                if(rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        sessionInfo.a(realm, table.i(rowIndex), realm.w().c(RMTrackTable.class), false, Collections.emptyList());
                        realmObject = new cb();
                        // The new proxy is cached before any field is copied, so a later lookup of
                        // the same source in this call gets this proxy.
                        cache.put(object, realmObject);
                    } finally {
                        // f() runs whether or not new cb() succeeds, so the context is cleared
                        // before the fields are copied.
                        sessionInfo.f();
                    }
                }
            }

            // canUpdate true means a row was found and is overwritten by a(realm, realmObject,
            // object, cache); otherwise b creates a new one.
            return canUpdate?a(realm, realmObject, object, cache):b(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed object keyed by the source's trackId through realm.a, with false as
     * the third argument. The new object is cached first, and then the other 28 fields are copied
     * from the source through the setters. Returns the cached result if the source was already
     * handled in this call.
     */
    public static RMTrackTable b(Realm realm, RMTrackTable newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if(cachedRealmObject != null) {
            return (RMTrackTable)cachedRealmObject;
        } else {
            RMTrackTable realmObject = (RMTrackTable)realm.a(RMTrackTable.class, ((cc)newObject).realmGet$trackId(), false, Collections.emptyList());
            // Cached before copying, so a lookup of the same source during the copy finds this
            // object.
            cache.put(newObject, (RealmObjectProxy)realmObject);
            cc realmObjectSource = (cc)newObject;
            cc realmObjectCopy = (cc)realmObject;
            // trackId is not copied here because realm.a already received it as the key.
            realmObjectCopy.realmSet$webTrackId(realmObjectSource.realmGet$webTrackId());
            realmObjectCopy.realmSet$creatorId(realmObjectSource.realmGet$creatorId());
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
            realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
            realmObjectCopy.realmSet$sportType(realmObjectSource.realmGet$sportType());
            realmObjectCopy.realmSet$sportDifficult(realmObjectSource.realmGet$sportDifficult());
            realmObjectCopy.realmSet$distance(realmObjectSource.realmGet$distance());
            realmObjectCopy.realmSet$duration(realmObjectSource.realmGet$duration());
            realmObjectCopy.realmSet$moveDuration(realmObjectSource.realmGet$moveDuration());
            realmObjectCopy.realmSet$startTime(realmObjectSource.realmGet$startTime());
            realmObjectCopy.realmSet$endTime(realmObjectSource.realmGet$endTime());
            realmObjectCopy.realmSet$startPlaceName(realmObjectSource.realmGet$startPlaceName());
            realmObjectCopy.realmSet$endPlaceName(realmObjectSource.realmGet$endPlaceName());
            realmObjectCopy.realmSet$speedMax(realmObjectSource.realmGet$speedMax());
            realmObjectCopy.realmSet$speedAvg(realmObjectSource.realmGet$speedAvg());
            realmObjectCopy.realmSet$speedPace(realmObjectSource.realmGet$speedPace());
            realmObjectCopy.realmSet$elevationMax(realmObjectSource.realmGet$elevationMax());
            realmObjectCopy.realmSet$elevationMin(realmObjectSource.realmGet$elevationMin());
            realmObjectCopy.realmSet$accumulateUphill(realmObjectSource.realmGet$accumulateUphill());
            realmObjectCopy.realmSet$accumulateDownhill(realmObjectSource.realmGet$accumulateDownhill());
            realmObjectCopy.realmSet$thumbnailMap(realmObjectSource.realmGet$thumbnailMap());
            realmObjectCopy.realmSet$trackLineColor(realmObjectSource.realmGet$trackLineColor());
            realmObjectCopy.realmSet$lastVisitTime(realmObjectSource.realmGet$lastVisitTime());
            realmObjectCopy.realmSet$isContinueRecord(realmObjectSource.realmGet$isContinueRecord());
            realmObjectCopy.realmSet$isCollected(realmObjectSource.realmGet$isCollected());
            realmObjectCopy.realmSet$lastUpdateTime(realmObjectSource.realmGet$lastUpdateTime());
            realmObjectCopy.realmSet$coverImage(realmObjectSource.realmGet$coverImage());
            realmObjectCopy.realmSet$syncStatus(realmObjectSource.realmGet$syncStatus());
            // The result is returned after all 28 other fields have been set.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table with the native setters and returns its row index.
     * A managed object of this same realm (matching p()) returns its own row index and nothing is
     * written. Otherwise the row is found by trackId or created, and when it is found Table.a
     * receives the key before the row is reused. Null strings and a null byte array are skipped,
     * so a reused row keeps what those columns held before.
     */
    public static long a(Realm realm, RMTrackTable object, Map<RealmModel, Long> cache) {
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        } else {
            // Table, native pointer and column info are fetched once and shared by every column
            // write below.
            Table table = realm.f(RMTrackTable.class);
            long tableNativePtr = table.getNativePtr();
            b_2 columnInfo = (b_2)realm.w().c(RMTrackTable.class);
            long pkColumnIndex = columnInfo.a;
            cc objProxy = (cc)object;
            long nativeFindFirstInt = -1L;
            Long primaryKeyValue = objProxy.realmGet$trackId();
            if(primaryKeyValue != null) {
                // Searches the key column natively; -1 means no row has this trackId.
                nativeFindFirstInt = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((cc)object).realmGet$trackId());
            }

            long rowIndex;
            if(nativeFindFirstInt == -1L) {
                // Creates a row already holding the key, so only the other 28 columns are written
                // afterwards.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((cc)object).realmGet$trackId());
            } else {
                // Runs only when the key already exists, before the existing row index is reused.
                Table.a(primaryKeyValue);
                rowIndex = nativeFindFirstInt;
            }

            // The row index is recorded before any column is written, so the cache reflects this
            // object as soon as it has a row.
            cache.put(object, Long.valueOf(rowIndex));
            // Non-nullable columns are written on every call, whatever value they held before.
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, objProxy.realmGet$webTrackId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, objProxy.realmGet$creatorId(), false);
            String realmGet$name = objProxy.realmGet$name();
            // A null name is not written, so an existing row keeps its previous name.
            if(realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$name, false);
            }

            String realmGet$description = objProxy.realmGet$description();
            if(realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$description, false);
            }

            String realmGet$sportType = objProxy.realmGet$sportType();
            if(realmGet$sportType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$sportType, false);
            }

            String realmGet$sportDifficult = objProxy.realmGet$sportDifficult();
            if(realmGet$sportDifficult != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$sportDifficult, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, objProxy.realmGet$distance(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, objProxy.realmGet$duration(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, objProxy.realmGet$moveDuration(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, objProxy.realmGet$startTime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, objProxy.realmGet$endTime(), false);
            String realmGet$startPlaceName = objProxy.realmGet$startPlaceName();
            if(realmGet$startPlaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$startPlaceName, false);
            }

            String realmGet$endPlaceName = objProxy.realmGet$endPlaceName();
            if(realmGet$endPlaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$endPlaceName, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.o, rowIndex, objProxy.realmGet$speedMax(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.p, rowIndex, objProxy.realmGet$speedAvg(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, objProxy.realmGet$speedPace(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.r, rowIndex, objProxy.realmGet$elevationMax(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.s, rowIndex, objProxy.realmGet$elevationMin(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.t, rowIndex, objProxy.realmGet$accumulateUphill(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.u, rowIndex, objProxy.realmGet$accumulateDownhill(), false);
            byte[] realmGet$thumbnailMap = objProxy.realmGet$thumbnailMap();
            // A null array is skipped, so an existing row keeps its previous bytes.
            if(realmGet$thumbnailMap != null) {
                Table.nativeSetByteArray(tableNativePtr, columnInfo.v, rowIndex, realmGet$thumbnailMap, false);
            }

            // trackLineColor widens from int to long, keeping its sign.
            Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, (long)objProxy.realmGet$trackLineColor(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, objProxy.realmGet$lastVisitTime(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, objProxy.realmGet$isContinueRecord(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.z, rowIndex, objProxy.realmGet$isCollected(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.A, rowIndex, objProxy.realmGet$lastUpdateTime(), false);
            String realmGet$coverImage = objProxy.realmGet$coverImage();
            if(realmGet$coverImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$coverImage, false);
            }

            // syncStatus widens from byte to long, so -1 is stored as -1L.
            Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, (long)objProxy.realmGet$syncStatus(), false);
            return rowIndex;
        }
    }

    /**
     * Batch form of the single-object insert. The table, its pointer, the column info and the key
     * column are resolved once before the loop. Objects already in cache are skipped entirely, so
     * an object that appears twice in the iterator is written once. Managed objects of this realm
     * are recorded with their own row index and not written. The null handling is the same as in
     * the single insert: null strings and byte arrays are not written.
     */
    public static void a(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2)realm.w().c(RMTrackTable.class);
        long pkColumnIndex = columnInfo.a;

        while(objects.hasNext()) {
            // Every element must be an RMTrackTable, or the cast throws ClassCastException partway
            // through the batch, and the rows written before it stay written.
            RMTrackTable object = (RMTrackTable)objects.next();
            // The containsKey check also covers objects cached by other calls that share this map.
            if(!cache.containsKey(object)) {
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    // A managed object of this realm is only recorded, with its current row index.
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).e().b().getIndex()));
                } else {
                    cc objProxy = (cc) object;
                    long nativeFindFirstInt = -1L;
                    Long primaryKeyValue = objProxy.realmGet$trackId();
                    if (primaryKeyValue != null) {
                        nativeFindFirstInt = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((cc) object).realmGet$trackId());
                    }

                    long rowIndex;
                    if (nativeFindFirstInt == -1L) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((cc) object).realmGet$trackId());
                    } else {
                        // As in the single insert, Table.a receives the key only when the row
                        // already exists.
                        Table.a(primaryKeyValue);
                        rowIndex = nativeFindFirstInt;
                    }

                    // Recorded before the columns are written, matching the single-object version.
                    cache.put(object, Long.valueOf(rowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, objProxy.realmGet$webTrackId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, objProxy.realmGet$creatorId(), false);
                    String realmGet$name = objProxy.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$name, false);
                    }

                    String realmGet$description = objProxy.realmGet$description();
                    if (realmGet$description != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$description, false);
                    }

                    String realmGet$sportType = objProxy.realmGet$sportType();
                    if (realmGet$sportType != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$sportType, false);
                    }

                    String realmGet$sportDifficult = objProxy.realmGet$sportDifficult();
                    if (realmGet$sportDifficult != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$sportDifficult, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, objProxy.realmGet$distance(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, objProxy.realmGet$duration(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, objProxy.realmGet$moveDuration(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, objProxy.realmGet$startTime(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, objProxy.realmGet$endTime(), false);
                    String realmGet$startPlaceName = objProxy.realmGet$startPlaceName();
                    if (realmGet$startPlaceName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$startPlaceName, false);
                    }

                    String realmGet$endPlaceName = objProxy.realmGet$endPlaceName();
                    if (realmGet$endPlaceName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$endPlaceName, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.o, rowIndex, objProxy.realmGet$speedMax(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.p, rowIndex, objProxy.realmGet$speedAvg(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, objProxy.realmGet$speedPace(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.r, rowIndex, objProxy.realmGet$elevationMax(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.s, rowIndex, objProxy.realmGet$elevationMin(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.t, rowIndex, objProxy.realmGet$accumulateUphill(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.u, rowIndex, objProxy.realmGet$accumulateDownhill(), false);
                    byte[] realmGet$thumbnailMap = objProxy.realmGet$thumbnailMap();
                    if (realmGet$thumbnailMap != null) {
                        Table.nativeSetByteArray(tableNativePtr, columnInfo.v, rowIndex, realmGet$thumbnailMap, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, (long)objProxy.realmGet$trackLineColor(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, objProxy.realmGet$lastVisitTime(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, objProxy.realmGet$isContinueRecord(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.z, rowIndex, objProxy.realmGet$isCollected(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.A, rowIndex, objProxy.realmGet$lastUpdateTime(), false);
                    String realmGet$coverImage = objProxy.realmGet$coverImage();
                    if (realmGet$coverImage != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$coverImage, false);
                    }

                    // Last column for this object; the loop then moves to the next element.
                    Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, (long) objProxy.realmGet$syncStatus(), false);
                }
            }
        }

    }

    /**
     * Like the single insert, but an existing trackId row is reused without calling Table.a, and
     * null strings and a null byte array are written as null with nativeSetNull. As a result every
     * column apart from the key ends up matching the object. A managed object of this same realm
     * returns its own row index, and nothing is written.
     */
    public static long b(Realm realm, RMTrackTable object, Map<RealmModel, Long> cache) {
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
            return ((RealmObjectProxy)object).e().b().getIndex();
        } else {
            Table table = realm.f(RMTrackTable.class);
            long tableNativePtr = table.getNativePtr();
            b_2 columnInfo = (b_2)realm.w().c(RMTrackTable.class);
            long pkColumnIndex = columnInfo.a;
            cc objProxy = (cc)object;
            Long primaryKeyValue = objProxy.realmGet$trackId();
            // A found row is reused; only -1 leads to creating a new row with the key.
            long rowIndex = primaryKeyValue != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((cc)object).realmGet$trackId()):-1L;
            if(rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((cc)object).realmGet$trackId());
            }

            // Recorded before the column writes, as in the insert path.
            cache.put(object, Long.valueOf(rowIndex));
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, objProxy.realmGet$webTrackId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, objProxy.realmGet$creatorId(), false);
            String realmGet$name = objProxy.realmGet$name();
            if(realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$name, false);
            } else {
                // Unlike the insert path, null is written out, so an old name in a reused row is
                // cleared.
                Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
            }

            String realmGet$description = objProxy.realmGet$description();
            if(realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$description, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
            }

            String realmGet$sportType = objProxy.realmGet$sportType();
            if(realmGet$sportType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$sportType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
            }

            String realmGet$sportDifficult = objProxy.realmGet$sportDifficult();
            if(realmGet$sportDifficult != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$sportDifficult, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, objProxy.realmGet$distance(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, objProxy.realmGet$duration(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, objProxy.realmGet$moveDuration(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, objProxy.realmGet$startTime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, objProxy.realmGet$endTime(), false);
            String realmGet$startPlaceName = objProxy.realmGet$startPlaceName();
            if(realmGet$startPlaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$startPlaceName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }

            String realmGet$endPlaceName = objProxy.realmGet$endPlaceName();
            if(realmGet$endPlaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$endPlaceName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
            }

            Table.nativeSetFloat(tableNativePtr, columnInfo.o, rowIndex, objProxy.realmGet$speedMax(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.p, rowIndex, objProxy.realmGet$speedAvg(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, objProxy.realmGet$speedPace(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.r, rowIndex, objProxy.realmGet$elevationMax(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.s, rowIndex, objProxy.realmGet$elevationMin(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.t, rowIndex, objProxy.realmGet$accumulateUphill(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.u, rowIndex, objProxy.realmGet$accumulateDownhill(), false);
            byte[] realmGet$thumbnailMap = objProxy.realmGet$thumbnailMap();
            if(realmGet$thumbnailMap != null) {
                Table.nativeSetByteArray(tableNativePtr, columnInfo.v, rowIndex, realmGet$thumbnailMap, false);
            } else {
                // A null array clears the BINARY column rather than leaving the old bytes.
                Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, (long)objProxy.realmGet$trackLineColor(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, objProxy.realmGet$lastVisitTime(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, objProxy.realmGet$isContinueRecord(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.z, rowIndex, objProxy.realmGet$isCollected(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.A, rowIndex, objProxy.realmGet$lastUpdateTime(), false);
            String realmGet$coverImage = objProxy.realmGet$coverImage();
            if(realmGet$coverImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$coverImage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.B, rowIndex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, (long)objProxy.realmGet$syncStatus(), false);
            // The returned index is the same value recorded in cache for this object.
            return rowIndex;
        }
    }

    /**
     * Batch form of the insert-or-update write, with the setup resolved once before the loop.
     * Objects already in cache are skipped. Managed objects of this realm are recorded with their
     * own row index. Every other object has all 28 non-key columns written, with nulls written
     * out.
     */
    public static void b(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.f(RMTrackTable.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2)realm.w().c(RMTrackTable.class);
        long pkColumnIndex = columnInfo.a;

        while(objects.hasNext()) {
            RMTrackTable object = (RMTrackTable)objects.next();
            if(!cache.containsKey(object)) {
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).e().a() != null && ((RealmObjectProxy)object).e().a().p().equals(realm.p())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).e().b().getIndex()));
                } else {
                    cc objProxy = (cc) object;
                    // Searches for the trackId and falls back to creating a row when the result is
                    // -1.
                    long rowIndex = Long.valueOf(objProxy.realmGet$trackId()) != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((cc) object).realmGet$trackId()) : -1L;
                    if (rowIndex == -1L) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((cc) object).realmGet$trackId());
                    }

                    // Recorded before the column writes, matching the other write paths.
                    cache.put(object, Long.valueOf(rowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, objProxy.realmGet$webTrackId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, objProxy.realmGet$creatorId(), false);
                    String realmGet$name = objProxy.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$name, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
                    }

                    String realmGet$description = objProxy.realmGet$description();
                    if (realmGet$description != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$description, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
                    }

                    String realmGet$sportType = objProxy.realmGet$sportType();
                    if (realmGet$sportType != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$sportType, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
                    }

                    String realmGet$sportDifficult = objProxy.realmGet$sportDifficult();
                    if (realmGet$sportDifficult != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.g, rowIndex, realmGet$sportDifficult, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.h, rowIndex, objProxy.realmGet$distance(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, objProxy.realmGet$duration(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, objProxy.realmGet$moveDuration(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, objProxy.realmGet$startTime(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, objProxy.realmGet$endTime(), false);
                    String realmGet$startPlaceName = objProxy.realmGet$startPlaceName();
                    if (realmGet$startPlaceName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$startPlaceName, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
                    }

                    String realmGet$endPlaceName = objProxy.realmGet$endPlaceName();
                    if (realmGet$endPlaceName != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$endPlaceName, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
                    }

                    Table.nativeSetFloat(tableNativePtr, columnInfo.o, rowIndex, objProxy.realmGet$speedMax(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.p, rowIndex, objProxy.realmGet$speedAvg(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, objProxy.realmGet$speedPace(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.r, rowIndex, objProxy.realmGet$elevationMax(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.s, rowIndex, objProxy.realmGet$elevationMin(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.t, rowIndex, objProxy.realmGet$accumulateUphill(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.u, rowIndex, objProxy.realmGet$accumulateDownhill(), false);
                    byte[] realmGet$thumbnailMap = objProxy.realmGet$thumbnailMap();
                    if (realmGet$thumbnailMap != null) {
                        Table.nativeSetByteArray(tableNativePtr, columnInfo.v, rowIndex, realmGet$thumbnailMap, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, (long) objProxy.realmGet$trackLineColor(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, objProxy.realmGet$lastVisitTime(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, objProxy.realmGet$isContinueRecord(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.z, rowIndex, objProxy.realmGet$isCollected(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.A, rowIndex, objProxy.realmGet$lastUpdateTime(), false);
                    String realmGet$coverImage = objProxy.realmGet$coverImage();
                    if (realmGet$coverImage != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$coverImage, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.B, rowIndex, false);
                    }

                    // Last column for this object before the loop moves to the next element.
                    Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, (long) objProxy.realmGet$syncStatus(), false);
                }
            }
        }

    }

    /**
     * Makes an unmanaged RMTrackTable holding the values read from realmObject. It returns null
     * when realmObject is null or currentDepth exceeds maxDepth. cache holds, for each source, an
     * entry built from (depth, copy). A source already copied at a depth no deeper than
     * currentDepth returns that copy unchanged. If it was copied at a deeper level, the same copy
     * is refilled and its depth lowered. Example: a source cached at depth 2 and met again at
     * depth 1 is copied again, and the entry's depth becomes 1.
     */
    public static RMTrackTable a(RMTrackTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if(currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheData unmanagedObject = (RealmObjectProxy.CacheData)cache.get(realmObject);
            RMTrackTable detachedObject;
            if(unmanagedObject == null) {
                detachedObject = new RMTrackTable();
                // The entry is stored before the fields are filled, so a repeat of the same source
                // inside this call finds it.
                cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, detachedObject));
            } else {
                // Compares the new depth with the depth stored in the entry; an equal or deeper
                // visit reuses the copy as it is.
                if(currentDepth >= unmanagedObject.a) {
                    return (RMTrackTable)unmanagedObject.b;
                }

                detachedObject = (RMTrackTable)unmanagedObject.b;
                // The lowered depth is stored so later visits compare against it.
                unmanagedObject.a = currentDepth;
            }

            cc unmanagedCopy = (cc)detachedObject;
            cc realmSource = (cc)realmObject;
            // trackId is copied here too, unlike the managed copy paths, since the detached object
            // has no key set yet.
            unmanagedCopy.realmSet$trackId(realmSource.realmGet$trackId());
            unmanagedCopy.realmSet$webTrackId(realmSource.realmGet$webTrackId());
            unmanagedCopy.realmSet$creatorId(realmSource.realmGet$creatorId());
            unmanagedCopy.realmSet$name(realmSource.realmGet$name());
            unmanagedCopy.realmSet$description(realmSource.realmGet$description());
            unmanagedCopy.realmSet$sportType(realmSource.realmGet$sportType());
            unmanagedCopy.realmSet$sportDifficult(realmSource.realmGet$sportDifficult());
            unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
            unmanagedCopy.realmSet$duration(realmSource.realmGet$duration());
            unmanagedCopy.realmSet$moveDuration(realmSource.realmGet$moveDuration());
            unmanagedCopy.realmSet$startTime(realmSource.realmGet$startTime());
            unmanagedCopy.realmSet$endTime(realmSource.realmGet$endTime());
            unmanagedCopy.realmSet$startPlaceName(realmSource.realmGet$startPlaceName());
            unmanagedCopy.realmSet$endPlaceName(realmSource.realmGet$endPlaceName());
            unmanagedCopy.realmSet$speedMax(realmSource.realmGet$speedMax());
            unmanagedCopy.realmSet$speedAvg(realmSource.realmGet$speedAvg());
            unmanagedCopy.realmSet$speedPace(realmSource.realmGet$speedPace());
            unmanagedCopy.realmSet$elevationMax(realmSource.realmGet$elevationMax());
            unmanagedCopy.realmSet$elevationMin(realmSource.realmGet$elevationMin());
            unmanagedCopy.realmSet$accumulateUphill(realmSource.realmGet$accumulateUphill());
            unmanagedCopy.realmSet$accumulateDownhill(realmSource.realmGet$accumulateDownhill());
            unmanagedCopy.realmSet$thumbnailMap(realmSource.realmGet$thumbnailMap());
            unmanagedCopy.realmSet$trackLineColor(realmSource.realmGet$trackLineColor());
            unmanagedCopy.realmSet$lastVisitTime(realmSource.realmGet$lastVisitTime());
            unmanagedCopy.realmSet$isContinueRecord(realmSource.realmGet$isContinueRecord());
            unmanagedCopy.realmSet$isCollected(realmSource.realmGet$isCollected());
            unmanagedCopy.realmSet$lastUpdateTime(realmSource.realmGet$lastUpdateTime());
            unmanagedCopy.realmSet$coverImage(realmSource.realmGet$coverImage());
            unmanagedCopy.realmSet$syncStatus(realmSource.realmGet$syncStatus());
            // The same copy object is returned whether it was just created or refilled.
            return detachedObject;
        } else {
            return null;
        }
    }

    /**
     * Copies every field except trackId from newObject onto realmObject through its setters and
     * returns realmObject. The key is left alone because the row was found by that same trackId in
     * the copy-or-update method. Each setter follows its own c.f()/c.c() routing, so under that
     * route a value can be dropped without error.
     */
    static RMTrackTable a(Realm realm, RMTrackTable realmObject, RMTrackTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
        cc realmObjectTarget = (cc)realmObject;
        cc realmObjectSource = (cc)newObject;
        realmObjectTarget.realmSet$webTrackId(realmObjectSource.realmGet$webTrackId());
        realmObjectTarget.realmSet$creatorId(realmObjectSource.realmGet$creatorId());
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$sportType(realmObjectSource.realmGet$sportType());
        realmObjectTarget.realmSet$sportDifficult(realmObjectSource.realmGet$sportDifficult());
        realmObjectTarget.realmSet$distance(realmObjectSource.realmGet$distance());
        realmObjectTarget.realmSet$duration(realmObjectSource.realmGet$duration());
        realmObjectTarget.realmSet$moveDuration(realmObjectSource.realmGet$moveDuration());
        realmObjectTarget.realmSet$startTime(realmObjectSource.realmGet$startTime());
        realmObjectTarget.realmSet$endTime(realmObjectSource.realmGet$endTime());
        realmObjectTarget.realmSet$startPlaceName(realmObjectSource.realmGet$startPlaceName());
        realmObjectTarget.realmSet$endPlaceName(realmObjectSource.realmGet$endPlaceName());
        realmObjectTarget.realmSet$speedMax(realmObjectSource.realmGet$speedMax());
        realmObjectTarget.realmSet$speedAvg(realmObjectSource.realmGet$speedAvg());
        realmObjectTarget.realmSet$speedPace(realmObjectSource.realmGet$speedPace());
        realmObjectTarget.realmSet$elevationMax(realmObjectSource.realmGet$elevationMax());
        realmObjectTarget.realmSet$elevationMin(realmObjectSource.realmGet$elevationMin());
        realmObjectTarget.realmSet$accumulateUphill(realmObjectSource.realmGet$accumulateUphill());
        realmObjectTarget.realmSet$accumulateDownhill(realmObjectSource.realmGet$accumulateDownhill());
        realmObjectTarget.realmSet$thumbnailMap(realmObjectSource.realmGet$thumbnailMap());
        realmObjectTarget.realmSet$trackLineColor(realmObjectSource.realmGet$trackLineColor());
        realmObjectTarget.realmSet$lastVisitTime(realmObjectSource.realmGet$lastVisitTime());
        realmObjectTarget.realmSet$isContinueRecord(realmObjectSource.realmGet$isContinueRecord());
        realmObjectTarget.realmSet$isCollected(realmObjectSource.realmGet$isCollected());
        realmObjectTarget.realmSet$lastUpdateTime(realmObjectSource.realmGet$lastUpdateTime());
        realmObjectTarget.realmSet$coverImage(realmObjectSource.realmGet$coverImage());
        realmObjectTarget.realmSet$syncStatus(realmObjectSource.realmGet$syncStatus());
        return realmObject;
    }

    @Override
    public String toString() {
        // An object that fails RealmObject.isValid gives "Invalid object" and no getter runs.
        if(!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            // Builds "RMTrackTable = proxy[" followed by {field:value} groups in schema order,
            // separated by commas and ending in "]".
            StringBuilder stringBuilder = new StringBuilder("RMTrackTable = proxy[");
            stringBuilder.append("{trackId:");
            stringBuilder.append(this.realmGet$trackId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{webTrackId:");
            stringBuilder.append(this.realmGet$webTrackId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{creatorId:");
            stringBuilder.append(this.realmGet$creatorId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{name:");
            // A null string appears as the text null.
            stringBuilder.append(this.realmGet$name() != null?this.realmGet$name():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{description:");
            stringBuilder.append(this.realmGet$description() != null?this.realmGet$description():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{sportType:");
            stringBuilder.append(this.realmGet$sportType() != null?this.realmGet$sportType():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{sportDifficult:");
            stringBuilder.append(this.realmGet$sportDifficult() != null?this.realmGet$sportDifficult():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{distance:");
            stringBuilder.append(this.realmGet$distance());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{duration:");
            stringBuilder.append(this.realmGet$duration());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{moveDuration:");
            stringBuilder.append(this.realmGet$moveDuration());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{startTime:");
            stringBuilder.append(this.realmGet$startTime());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{endTime:");
            stringBuilder.append(this.realmGet$endTime());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{startPlaceName:");
            stringBuilder.append(this.realmGet$startPlaceName() != null?this.realmGet$startPlaceName():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{endPlaceName:");
            stringBuilder.append(this.realmGet$endPlaceName() != null?this.realmGet$endPlaceName():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{speedMax:");
            stringBuilder.append(this.realmGet$speedMax());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{speedAvg:");
            stringBuilder.append(this.realmGet$speedAvg());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{speedPace:");
            stringBuilder.append(this.realmGet$speedPace());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{elevationMax:");
            stringBuilder.append(this.realmGet$elevationMax());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{elevationMin:");
            stringBuilder.append(this.realmGet$elevationMin());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{accumulateUphill:");
            stringBuilder.append(this.realmGet$accumulateUphill());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{accumulateDownhill:");
            stringBuilder.append(this.realmGet$accumulateDownhill());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{thumbnailMap:");
            // The byte array goes through StringBuilder.append(Object), so its default toString
            // appears rather than its bytes.
            stringBuilder.append(this.realmGet$thumbnailMap() != null?this.realmGet$thumbnailMap():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{trackLineColor:");
            stringBuilder.append(this.realmGet$trackLineColor());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lastVisitTime:");
            stringBuilder.append(this.realmGet$lastVisitTime());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isContinueRecord:");
            stringBuilder.append(this.realmGet$isContinueRecord());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isCollected:");
            stringBuilder.append(this.realmGet$isCollected());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lastUpdateTime:");
            stringBuilder.append(this.realmGet$lastUpdateTime());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{coverImage:");
            stringBuilder.append(this.realmGet$coverImage() != null?this.realmGet$coverImage():"null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{syncStatus:");
            stringBuilder.append(this.realmGet$syncStatus());
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    @Override
    public ProxyState<?> e() {
        // Returns the ProxyState; the copy and insert helpers call e() on objects to reach their
        // realm and row.
        return this.c;
    }

    @Override
    public int hashCode() {
        // The hash combines the p() string, the table name and the row index, the same three
        // values equals compares, so equal proxies hash alike.
        String realmName = this.c.a().p();
        String tableName = this.c.b().getTable().j();
        long rowIndex = this.c.b().getIndex();
        int result = 17;
        // Each part is folded in with multiplier 31 from a start of 17; a null string adds 0.
        result = 31 * result + (realmName != null?realmName.hashCode():0);
        result = 31 * result + (tableName != null?tableName.hashCode():0);
        // Folds the 64-bit row index into an int by XOR with its upper half. Row 5 adds 5. Row
        // 4294967297 (high half 1, low half 1) gives 1 XOR 1 = 0 in the low bits, so it adds 0.
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, the same p() string, the same table
     * name and the same row index. A null on one side only makes them unequal. The values are not
     * compared, so two separate rows with identical values are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            cb aRMTrackTable = (cb)o;
            String path = this.c.a().p();
            String otherPath = aRMTrackTable.c.a().p();
            if(path != null) {
                if(!path.equals(otherPath)) {
                    return false;
                }
            } else if(otherPath != null) {
                return false;
            }

            String tableName = this.c.b().getTable().j();
            String otherTableName = aRMTrackTable.c.b().getTable().j();
            if(tableName != null) {
                if(!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if(otherTableName != null) {
                return false;
            }

            // The final test is the row index, once the realm string and table name have matched.
            return this.c.b().getIndex() == aRMTrackTable.c.b().getIndex();
        } else {
            return false;
        }
    }

    /**
     * Returns the same class name string used for the schema and for a_2.a.
     */
    public static String b() {
        return "RMTrackTable";
    }

    /**
     * Holds the name "RMTrackTable" as a compile-time constant, equal to the value b() returns.
     */
    public static final class a_2 {
        public static final String a = "RMTrackTable";
    }
}
