package com.brivelin.sixfootPro.biz.mine.presetner;

import io.realm.Realm;

/**
 * Loads what the mine tab shows: the local trip count, the user's profile counts, lifelines and VIP state.
 */
public interface MinePresenter {
    void loadTrackCount(Realm realm);

    void loadMineInfo();

    void loadLifeLines();

    void loadActiveVip();

    void loadSqToken();
}
