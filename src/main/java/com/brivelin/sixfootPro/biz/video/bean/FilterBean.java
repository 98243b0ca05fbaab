package com.brivelin.sixfootPro.biz.video.bean;

import java.util.List;

/**
 * The bundled filter list (assets filters/plsfilters.json): each filter's name and its asset dir.
 */
public class FilterBean {

    private List<FiltersBean> filters;

    public List<FiltersBean> getFilters() {
        return filters;
    }

    public static class FiltersBean {
        private String name;
        private String dir;

        public String getName() {
            return name;
        }

        public String getDir() {
            return dir;
        }
    }
}
