/*
 * Plain entity for one key-value cache row, with an id, a string key, a string value and a
 * creation time, which DBCacheDao writes to and reads from the DBCACHE table.
 */
package com.brivelin.sixfoot.dao;

/**
 *
 * 缓存数据表实体
 */
public class DBCache{
    /**
     * Left null before insert; DBCacheDao.updateKeyAfterInsert then fills it with the new row id.
     */
    public Long cacheId;
    public String cacheKey;
    public String cacheValue;
    /**
     * Mapped by DBCacheDao to the CACHE_CREATE_TIME column.
     */
    public Long createTime;

    public DBCache() {
    }

    public DBCache(Long cacheId) {
        this.cacheId = cacheId;
    }

    public DBCache(Long cacheId, String cacheKey, String cacheValue, Long createTime) {
        this.cacheId = cacheId;
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
        this.createTime = createTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public Long getCacheId() {
        return cacheId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }

    public void setCacheId(Long cacheId) {
        this.cacheId = cacheId;
    }

}
