/*
 * Declares a chainable processing contract over lists of BaseIndexPinyinBean subtypes. Each method
 * takes the bean list and returns an IIndexBarDataHelper, so calls can be chained; the last method
 * also takes a string list for index entries.
 */
package com.belvivex.yuebanlib.ui.indexlib.IndexBar.helper;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas, List<String> mIndexDatas);

}
