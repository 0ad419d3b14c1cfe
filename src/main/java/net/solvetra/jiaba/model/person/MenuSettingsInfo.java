/*
 * Describes one row of the settings menu, with a tag, display name, view type, preference key and
 * sort order. Rows are ordered by _order.
 */
package net.solvetra.jiaba.model.person;

/**
 * 设置项数据解析实体
 */
public class MenuSettingsInfo implements Comparable<MenuSettingsInfo>{
    /**
     * The VIEW_TYPE_* values run from 0 to 3 and the TAG_* values from 111 to 117. These tag
     * numbers repeat those in MenuPersonBaseInfo, so a tag only has meaning within its own menu.
     */
    public final static int VIEW_TYPE_SWITCH = 0;
    public final static int VIEW_TYPE_JUMP = 1;
    public final static int VIEW_TYPE_CACHE = 2;
    public final static int VIEW_TYPE_UPDATE = 3;
    public final static int TAG_MESSAGES = 111;
    public final static int TAG_PHONE = 112;
    public final static int TAG_BLACK_LIST = 113;
    public final static int TAG_FEED_BACK = 114;
    public final static int TAG_ABOUT_US = 115;
    public final static int TAG_CLEAR_CACHE = 116;
    public final static int TAG_CHECK_UPDATE = 117;
    private int _tag;
    private String _name;
    private int _type;
    private String _preferenceNames;
    private Integer _order;

    public String get_name() {
        return _name;
    }

    public int get_type() {
        return _type;
    }

    public String get_preferenceNames() {
        return _preferenceNames;
    }

    public int get_tag() {
        return _tag;
    }

    /**
     * Sorting by _order throws NullPointerException if either row has a null order.
     */
    @Override
    public int compareTo(MenuSettingsInfo another) {
        return _order.compareTo(another._order);
    }
}
