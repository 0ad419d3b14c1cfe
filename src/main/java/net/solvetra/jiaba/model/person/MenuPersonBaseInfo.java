/*
 * Describes one row of the basic profile menu. A row has a tag, a display name, a view type, a
 * preference key, a maximum length and a sort order, and rows sort by their order.
 */
package net.solvetra.jiaba.model.person;

/**
 * 基本资料详情
 */
public class MenuPersonBaseInfo implements Comparable<MenuPersonBaseInfo>{
    /**
     * The VIEW_TYPE_* values run from 0 to 5 and the TAG_* values from 111 to 119, so the two
     * ranges never overlap.
     */
    public final static int VIEW_TYPE_TEXT = 0;
    public final static int VIEW_TYPE_DATE = 1;
    public final static int VIEW_TYPE_LOCATION = 2;
    public final static int VIEW_TYPE_HEIGHT = 3;
    public final static int VIEW_TYPE_READ_ONLY = 4;
    public final static int VIEW_TYPE_INCOME = 5;
    public final static int TAG_NIKE_NAME = 111;
    public final static int TAG_UID = 112;
    public final static int TAG_SIGNATURE = 113;
    public final static int TAG_BIRTHDAY = 114;
    public final static int TAG_HIGH = 115;
    public final static int TAG_JOB_PLACE = 116;
    public final static int TAG_HOMETOWN = 117;
    public final static int TAG_JOB = 118;
    public final static int TAG_MONTHLY_INCOME = 119;
    private int _tag;
    private String _name;
    private int _type;
    private String _preferenceNames;
    private Integer _order;
    private int _max_chars ;

    public int get_tag() {
        return _tag;
    }

    public String get_name() {
        return _name;
    }

    public int get_type() {
        return _type;
    }

    public String get_preferenceNames() {
        return _preferenceNames;
    }

    public int get_max_chars() {
        return _max_chars;
    }

    /**
     * Compares the boxed _order values. If either row has a null _order, this throws
     * NullPointerException during a sort, so every row needs an order.
     */
    @Override
    public int compareTo(MenuPersonBaseInfo another) {
        return _order.compareTo(another._order);
    }
}
