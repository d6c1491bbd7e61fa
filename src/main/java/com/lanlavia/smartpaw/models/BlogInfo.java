/*
 * Plain state with getters and setters and no checks; until set, blogModels is null, page is 0 and
 * needReload is false.
 */
package com.lanlavia.smartpaw.models;

import java.util.List;

/**
 * The loaded blogs of one list, its page, and whether it must be loaded again.
 */
public class BlogInfo {
    private List<BlogModel> blogModels;
    private int page;
    private boolean needReload;

    public List<BlogModel> getBlogModels() {
        return blogModels;
    }

    public void setBlogModels(List<BlogModel> blogModels) {
        this.blogModels = blogModels;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
}
