/*
 * Realm model holding a custom map source: name, standard, image path, description, minimum and
 * maximum level, tile size, and string lists of tile URLs and parameters. Every public getter and
 * setter goes through the matching realmGet$ or realmSet$ method. On an unmanaged object these
 * read and write the plain fields, while a Realm proxy subclass overrides them to read and write
 * the database, so callers must use the accessors rather than the fields.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_brivelin_sixfootPro_models_RMCustomMapSourceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RMCustomMapSource extends RealmObject
        implements com_brivelin_sixfootPro_models_RMCustomMapSourceRealmProxyInterface {
    /**
     * Primary key, so no two stored objects share an id; Realm does not assign it, so callers set
     * it before inserting.
     */
    @PrimaryKey
    private long id;
    private String description;
    @Required
    private String imagePath;
    /**
     * Nothing here keeps minLevel at or below maxLevel; both default to 0 on an unmanaged
     * instance.
     */
    private int maxLevel;
    private int minLevel;
    /**
     * Like imagePath and standard, non-null once the object is stored.
     */
    @Required
    private String name;
    private RealmList<String> params;
    @Required
    private String standard;
    private int tileSize;

    private RealmList<String> tileUrls;

    public RMCustomMapSource() {
        // True only for Realm's generated proxy subclass, which needs its object context injected
        // while it is being constructed.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDescription() {
        return realmGet$description();
    }

    public long getId() {
        return realmGet$id();
    }

    public String getImagePath() {
        return realmGet$imagePath();
    }

    public int getMaxLevel() {
        return realmGet$maxLevel();
    }

    public int getMinLevel() {
        return realmGet$minLevel();
    }

    public String getName() {
        return realmGet$name();
    }

    public RealmList<String> getParams() {
        return realmGet$params();
    }

    public String getStandard() {
        return realmGet$standard();
    }

    public int getTileSize() {
        return realmGet$tileSize();
    }

    public RealmList<String> getTileUrls() {
        return realmGet$tileUrls();
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imagePath() {
        return imagePath;
    }

    @Override
    public int realmGet$maxLevel() {
        return maxLevel;
    }

    @Override
    public int realmGet$minLevel() {
        return minLevel;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList realmGet$params() {
        return params;
    }

    @Override
    public String realmGet$standard() {
        return standard;
    }

    @Override
    public int realmGet$tileSize() {
        return tileSize;
    }

    @Override
    public RealmList realmGet$tileUrls() {
        return tileUrls;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$imagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void realmSet$maxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    @Override
    public void realmSet$minLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$params(RealmList params) {
        // On an unmanaged object the given list reference is stored as is, so later changes to
        // that list show here.
        this.params = params;
    }

    @Override
    public void realmSet$standard(String standard) {
        this.standard = standard;
    }

    @Override
    public void realmSet$tileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    @Override
    public void realmSet$tileUrls(RealmList tileUrls) {
        this.tileUrls = tileUrls;
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setImagePath(String imagePath) {
        realmSet$imagePath(imagePath);
    }

    public void setMaxLevel(int maxLevel) {
        realmSet$maxLevel(maxLevel);
    }

    public void setMinLevel(int minLevel) {
        realmSet$minLevel(minLevel);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * On a managed object, Realm requires every setter here to run inside a write transaction.
     */
    public void setParams(RealmList<String> params) {
        realmSet$params(params);
    }

    public void setStandard(String standard) {
        realmSet$standard(standard);
    }

    public void setTileSize(int tileSize) {
        realmSet$tileSize(tileSize);
    }

    public void setTileUrls(RealmList<String> tileUrls) {
        realmSet$tileUrls(tileUrls);
    }
}
