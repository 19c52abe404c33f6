// Stand-in for XPage (com.xuexiang.xpage): the registry of pages that can be opened by name.
package com.xuexiang.xpage;

import com.xuexiang.xpage.model.PageInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageConfig {
    private static final PageConfig INSTANCE = new PageConfig();

    private final Map<String, PageInfo> mPages = new LinkedHashMap<>();

    public static PageConfig getInstance() {
        return INSTANCE;
    }

    /** Registers the pages by their names; a later page replaces an earlier one of the same name. */
    public PageConfig register(List<PageInfo> pages) {
        for (PageInfo page : pages) {
            mPages.put(page.getName(), page);
        }
        return this;
    }

    /** The page registered under this name, or null. */
    public PageInfo getPage(String name) {
        return mPages.get(name);
    }
}
