/*
 * Stand-in for the interface Realm Java 5's annotation processor generates for the model
 * com.brivelin.sixfootPro.models.RMCustomMapSource: its realmGet$/realmSet$ accessors (the model implements it).
 */
package io.realm;

public interface com_brivelin_sixfootPro_models_RMCustomMapSourceRealmProxyInterface {
    String realmGet$description();
    long realmGet$id();
    String realmGet$imagePath();
    int realmGet$maxLevel();
    int realmGet$minLevel();
    String realmGet$name();
    RealmList realmGet$params();
    String realmGet$standard();
    int realmGet$tileSize();
    RealmList realmGet$tileUrls();
    void realmSet$description(String description);
    void realmSet$id(long id);
    void realmSet$imagePath(String imagePath);
    void realmSet$maxLevel(int maxLevel);
    void realmSet$minLevel(int minLevel);
    void realmSet$name(String name);
    void realmSet$params(RealmList params);
    void realmSet$standard(String standard);
    void realmSet$tileSize(int tileSize);
    void realmSet$tileUrls(RealmList tileUrls);
}
