/*
 * Maps the hot-keyword response to an array of titles in list order. A null response, or one whose
 * ret flag is false, throws instead. RxJava turns that into an error on the stream, so the
 * observer gets no keywords.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfootPro.beans.SearchHotKeywordBean;

import io.reactivex.functions.Function;

import java.util.List;

class HotKeywordMapper implements Function {
    final HotKeywordPresenterImpl presenter;

    @Override
    public String[] apply(Object o) throws Exception {
        return mapHotKeywords((ResponseDataT<List<SearchHotKeywordBean>>) o);
    }

    public String[] mapHotKeywords(ResponseDataT<List<SearchHotKeywordBean>> result) throws Exception {
        if (result == null)
            throw new Exception("null");
        if (!result.ret)
            throw new Exception("return false");
        // An empty data list yields an empty array, which HotKeywordObserver then ignores.
        String[] keywords = new String[result.getData().size()];
        int i = 0;
        for (SearchHotKeywordBean bean : result.getData()) {
            keywords[i] = bean.getTitle();
            i++;
        }
        return keywords;
    }

    HotKeywordMapper(HotKeywordPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
