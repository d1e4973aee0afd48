package com.yy.peiwan.home.module;

/** A home-page category tab as the host stores it (SharedPrefs "home_all_tab_infos", Gson). */
public class HomeNavItem {
    /**
     * Gson matches these field names to the stored keys, so renaming a field loses that value.
     */
    public int id;
    public String categoryName;
}
