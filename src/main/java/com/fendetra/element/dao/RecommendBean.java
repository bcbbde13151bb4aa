package com.fendetra.element.dao;

/**
 * The last card of the main grid, which opens the recommend screen.
 */
public class RecommendBean {
    private int iconRes;
    private String title;

    public RecommendBean(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    /**
     * A resource id, not a bitmap; resolve it through the Context's resources.
     */
    public int getIconRes() {
        return iconRes;
    }
}
