/*
 * Declares four processing steps over a list of BaseIndexPinyinBean items; each returns an
 * IIndexBarDataHelper so the steps can be chained, and the last also takes a List<String>
 * mIndexDatas.
 */
package com.belvivex.circlelib.ui.indexlib.IndexBar.helper;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Function: 索引数据处理核心抽象类
 */
public interface IIndexBarDataHelper {
    IIndexBarDataHelper convert(List<?extends BaseIndexPinyinBean> src);
    IIndexBarDataHelper sortSourceDatas(List<?extends BaseIndexPinyinBean> src);
    IIndexBarDataHelper fillInexTag(List<?extends BaseIndexPinyinBean> src);
    IIndexBarDataHelper getSortedIndexDatas(List<?extends BaseIndexPinyinBean> src, List<String> mIndexDatas);
}
