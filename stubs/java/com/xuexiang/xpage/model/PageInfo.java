// Stand-in for XPage (com.xuexiang.xpage): description of a registered page.
package com.xuexiang.xpage.model;

import com.xuexiang.xpage.enums.CoreAnim;

public class PageInfo {
    private String name;
    private String classPath;
    private int extra;

    public PageInfo() {
    }

    /**
     * The params and anim arguments are dropped in this stub, so the page keeps neither; XPage's
     * PageInfo stores both and has getters for them.
     */
    public PageInfo(String name, String classPath, String params, CoreAnim anim, int extra) {
        this.name = name;
        this.classPath = classPath;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassPath() {
        return classPath;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
