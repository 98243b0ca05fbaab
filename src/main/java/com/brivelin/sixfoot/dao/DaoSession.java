/*
 * Builds one session from the master's config map: it clones each DAO config, gives the clone an
 * identity scope of the requested type, creates a DAO over it and registers that DAO for its
 * entity class. Because each session works on its own clones, its entity cache is kept apart from
 * other sessions built from the same map.
 */
package com.brivelin.sixfoot.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 持有所有DAO及其配置的会话
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config holds the table metadata and identity scope for one DAO; clearAllCaches empties
     * these scopes.
     */
    public final DaoConfig wayPointTempConfig;
    public final DaoConfig wayPointConfig;
    public final DaoConfig trackConfig;
    public final DaoConfig footPrintConfig;
    public final DaoConfig dbCacheConfig;
    public final DaoConfig poiConfig;
    public final DaoConfig logConfig;

    public final WayPointTempDao wayPointTempDao;
    public final WayPointDao wayPointDao;
    public final TrackDao trackDao;
    public final FootPrintDao footPrintDao;
    public final DBCacheDao dbCacheDao;
    public final PoiDao poiDao;
    

    /**
     * daoConfigMap must hold an entry for every DAO class looked up below, since each entry is
     * fetched by class and cloned.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone carries its own identity scope, so entities cached by this session are not
        // shared with other sessions from the same map.
        wayPointTempConfig = daoConfigMap.get(WayPointTempDao.class).clone();
        wayPointTempConfig.initIdentityScope(type);

        wayPointConfig = daoConfigMap.get(WayPointDao.class).clone();
        wayPointConfig.initIdentityScope(type);

        trackConfig = daoConfigMap.get(TrackDao.class).clone();
        trackConfig.initIdentityScope(type);

        footPrintConfig = daoConfigMap.get(FootPrintDao.class).clone();
        footPrintConfig.initIdentityScope(type);

        dbCacheConfig = daoConfigMap.get(DBCacheDao.class).clone();
        dbCacheConfig.initIdentityScope(type);

        poiConfig = daoConfigMap.get(PoiDao.class).clone();
        poiConfig.initIdentityScope(type);
        logConfig = daoConfigMap.get(LogDao.class).clone();
        logConfig.initIdentityScope(type);

        wayPointTempDao = new WayPointTempDao(wayPointTempConfig, this);
        wayPointDao = new WayPointDao(wayPointConfig, this);
        trackDao = new TrackDao(trackConfig, this);
        footPrintDao = new FootPrintDao(footPrintConfig, this);
        dbCacheDao = new DBCacheDao(dbCacheConfig, this);
        poiDao = new PoiDao(poiConfig, this);


        // Registering each DAO by its entity class lets the base session's generic insert, update
        // and load methods send each entity to its DAO.
        registerDao(WayPointTemp.class, wayPointTempDao);
        registerDao(WayPoint.class, wayPointDao);
        registerDao(Track.class, trackDao);
        registerDao(FootPrint.class, footPrintDao);
        registerDao(DBCache.class, dbCacheDao);
        registerDao(Poi.class, poiDao);
        
    }
    
    /**
     * Empties every identity scope so that later loads read from the database instead of returning
     * cached objects that may be stale.
     */
    public void clearAllCaches(){
        wayPointTempConfig.getIdentityScope().clear();
        wayPointConfig.getIdentityScope().clear();
        trackConfig.getIdentityScope().clear();
        footPrintConfig.getIdentityScope().clear();
        dbCacheConfig.getIdentityScope().clear();
        poiConfig.getIdentityScope().clear();
        logConfig.getIdentityScope().clear();
    }

    public WayPointTempDao getWayPointTempDao() {
        return wayPointTempDao;
    }

    public WayPointDao getWayPointDao() {
        return wayPointDao;
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public FootPrintDao getFootPrintDao() {
        return footPrintDao;
    }

    public DBCacheDao getDBCacheDao() {
        return dbCacheDao;
    }

    public PoiDao getPoiDao() {
        return poiDao;
    }

}
