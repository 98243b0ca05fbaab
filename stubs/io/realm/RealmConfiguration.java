/*
 * Stand-in for io.realm.RealmConfiguration of Realm Java 5: names the Realm file (directory + name),
 * which picks the in-memory store, and carries the schema version and migration.
 */
package io.realm;

import java.io.File;
import java.util.Objects;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File directory;
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        this.directory = b.directory;
        this.name = b.name;
        this.schemaVersion = b.schemaVersion;
        this.migration = b.migration;
    }

    public String getPath() {
        File file = directory == null ? new File(name) : new File(directory, name);
        return file.getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RealmConfiguration)) return false;
        RealmConfiguration other = (RealmConfiguration) o;
        return getPath().equals(other.getPath()) && schemaVersion == other.schemaVersion
                && Objects.equals(migration, other.migration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getPath(), schemaVersion, migration);
    }

    public static class Builder {
        private File directory;
        private String name = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            // Without Realm.applicationContext the directory stays null, and getPath then resolves
            // the name against the working directory. Realm's own builder instead throws
            // IllegalStateException until Realm.init has run.
            if (Realm.applicationContext != null) directory = Realm.applicationContext.getFilesDir();
        }

        public Builder directory(File directory) {
            if (directory == null) throw new IllegalArgumentException("Non-null 'dir' required.");
            this.directory = directory;
            return this;
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        /** Nothing to compact in memory. */
        public Builder compactOnLaunch() {
            // The call changes nothing in this stub, whereas Realm's builder sets a default
            // callback that compacts the file when it is first opened.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
