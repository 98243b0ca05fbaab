/*
 * Upgrades the on-disk Realm schema step by step, from stored version 3 through version 12. Each
 * step in migrate runs only when oldVersion equals its number and then increments it, so one call
 * chains through every later step. For example, a file at version 9 gets syncStatus, then
 * isCollected, then is_public, then the isContinue fields. An instance is handed to the Realm
 * configuration as its migration callback.
 */
package com.brivelin.sixfootPro.realm;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class SixFootMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // A stored version below 3 matches none of the steps, so nothing changes for it. Steps 3
        // and 4 add their field and table without first checking whether they already exist.
        if (oldVersion == 3) {
            RealmObjectSchema objectSchema = schema.get("RMTrackTable");
            objectSchema.addField("isContinueRecord", boolean.class);
            oldVersion++;
        }
        if (oldVersion == 4) {
            schema.create("RMPoiTable")
                    .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("webId", long.class)
                    .addField("latitude", double.class)
                    .addField("longitude", double.class)
                    .addField("altitude", double.class)
                    .addField("name", String.class)
                    .addField("description", String.class)
                    .addField("coverUrl", String.class)
                    .addField("kind", String.class)
                    .addField("poiPlaceId", long.class)
                    .addField("poPlaceName", String.class)
                    .addField("creatorId", long.class)
                    .addField("time", long.class)
                    .addField("lastUpdateTime", long.class);
            oldVersion++;
        }
        // From here on, each step checks hasField or contains first. A step whose field or table
        // is already present only advances the version.
        if (oldVersion == 5) {
            if (!schema.get("RMFootprintTable").hasField("audioDuration")) {
                schema.get("RMFootprintTable").addField("audioDuration", int.class);
            }
            oldVersion++;
        }
        if (oldVersion == 6) {
            if (!schema.contains("RMCollectedFootprintTable")) {
                schema.create("RMCollectedFootprintTable")
                        .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                        .addField("creatorId", long.class)
                        .addField("latitude", double.class)
                        .addField("longitude", double.class)
                        .addField("jsonInfo", String.class);
            }

            oldVersion++;
        }
        if (oldVersion == 7) {
            if (!schema.get("RMTrackTable").hasField("lastUpdateTime")) {
                schema.get("RMTrackTable").addField("lastUpdateTime", long.class);
            }
            oldVersion++;
        }
        if (oldVersion == 8) {
            if (!schema.get("RMTrackTable").hasField("coverImage")) {
                schema.get("RMTrackTable").addField("coverImage", String.class);
            }

            oldVersion++;
        }
        if (oldVersion == 9) {
            if (!schema.get("RMTrackTable").hasField("syncStatus")) {
                schema.get("RMTrackTable").addField("syncStatus", byte.class);
            }

            oldVersion++;
        }
        if (oldVersion == 10) {
            if (!schema.get("RMTrackTable").hasField("isCollected")) {
                schema.get("RMTrackTable").addField("isCollected", boolean.class);
            }

            oldVersion++;
        }
        if (oldVersion == 11) {
            if (!schema.get("RMTrackTable").hasField("is_public")) {
                schema.get("RMTrackTable").addField("is_public", int.class);
                // A new int field starts at 0 on existing rows, so the transform rewrites every
                // stored track to 1 instead. It runs only when the field was just added here.
                schema.get("RMTrackTable").transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setInt("is_public", 1);
                    }
                });
            }
            oldVersion++;
        }

        // This last step does not increment oldVersion, since no later step reads it.
        if (oldVersion == 12) {
            if (!schema.get("RMFootprintTable").hasField("isContinue")) {
                schema.get("RMFootprintTable").addField("isContinue", int.class);
                // Existing footprints are set to 0 explicitly. The same pattern is repeated below
                // for GPS points, guarded separately on that table.
                schema.get("RMFootprintTable").transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setInt("isContinue", 0);
                    }
                });
            }

            if (!schema.get("RMGpsPointTable").hasField("isContinue")) {
                schema.get("RMGpsPointTable").addField("isContinue", int.class);
                schema.get("RMGpsPointTable").transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setInt("isContinue", 0);
                    }
                });
            }
        }
    }

    /**
     * All SixFootMigration instances are equal, and hashCode returns one constant to match. This
     * lets configurations that hold different instances of this class compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SixFootMigration;
    }

    @Override
    public int hashCode() {
        return 55;
    }
}
