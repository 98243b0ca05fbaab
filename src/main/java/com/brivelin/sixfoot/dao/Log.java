package com.brivelin.sixfoot.dao;

/**
 * Entity mapped to table "LOG". Only registered by DaoMaster; nothing reads or writes it.
 */
public class Log {

    private Long id;

    public Log() {
    }


    public Log(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
