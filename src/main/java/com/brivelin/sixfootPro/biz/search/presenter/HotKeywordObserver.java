/*
 * Receives the mapped keyword titles on the main thread and shows them on the presenter's view. It
 * does nothing when the view is null or the array is null or empty.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;

class HotKeywordObserver extends SixfootObservable<String[]> {
    final HotKeywordPresenterImpl presenter;

    @Override
    public void onSuccess(String[] strings) {
        onHotKeywordsLoaded(strings);
    }

    public void onHotKeywordsLoaded(String[] keyword) {
        // The view is read at delivery time, so a view cleared after the request started is
        // respected.
        if (null == presenter.view || null == keyword || keyword.length == 0)
            return;
        presenter.view.showKeywords(keyword);
    }

    @Override
    public void onFinish() {

    }

    HotKeywordObserver(HotKeywordPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
