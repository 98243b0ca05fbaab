/*
 * Fetches hot search keywords and hands their titles to a HotKeywordView. loadHotKeywords requests
 * the list on the IO scheduler and converts the response into a String array of titles in the map
 * step. The subscriber then passes that array to the view only if the view is set and the array is
 * non-empty. A missing response or a false ret flag is thrown inside map and so arrives as an
 * error instead of reaching onSuccess.
 */
package com.brivelin.sixfootPro.biz.search.impl;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.beans.SearchHotKeywordBean;
import com.brivelin.sixfootPro.biz.search.presenter.SearchHotKeywordPresenter;
import com.brivelin.sixfootPro.biz.search.view.HotKeywordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchHotKeywordImpl implements SearchHotKeywordPresenter {

    /**
     * Set in the constructor; showKeywords skips delivery when it is null.
     */
    private HotKeywordView hotKeywordView;

    public SearchHotKeywordImpl(HotKeywordView view) {
        this.hotKeywordView = view;
    }

    @Override
    public void loadHotKeywords() {
        SixfootFactory.getService(IService.class)
                .getHotKeyword()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseDataT<List<SearchHotKeywordBean>>, String[]>() {
                    // Because observeOn comes before map, this conversion runs on the main thread,
                    // while subscribeOn puts only the request itself on the IO scheduler.
                    @Override
                    public String[] apply(ResponseDataT<List<SearchHotKeywordBean>> responseDataT) throws Exception {
                        if (responseDataT == null) {
                            throw new Exception("null");
                        }
                        // A response with ret false is turned into an error so that no keywords
                        // are shown from it.
                        if (!responseDataT.ret) {
                            throw new Exception("return false");
                        }
                        // 解析出关键词数据
                        String[] keywords = new String[responseDataT.getData().size()];
                        // Index into the array: the loop writes one title per bean in the list's
                        // order, so the array length equals the number of beans.
                        int kI = 0;
                        for (SearchHotKeywordBean bean : responseDataT.getData()) {
                            keywords[kI++] = bean.getTitle();
                        }
                        return keywords;
                    }
                })
                .subscribe(new SixfootObservable<String[]>() {
                    @Override
                    public void onSuccess(String[] keywords) {
                        showKeywords(keywords);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void showKeywords(String[] keywords) {
                        // An empty array is ignored, so the view keeps whatever keywords it showed
                        // before.
                        if (hotKeywordView == null || keywords == null || keywords.length == 0) {
                            return;
                        }
                        hotKeywordView.showHotKeywords(keywords);
                    }
                });
    }
}
