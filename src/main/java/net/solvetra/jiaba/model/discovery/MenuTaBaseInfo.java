/*
 * Describes one menu row by name, tag and view type, and orders rows by their boxed _order value.
 */
package net.solvetra.jiaba.model.discovery;

public class MenuTaBaseInfo implements Comparable<MenuTaBaseInfo> {

    public static final int TAG_NIKE_NAME = 111;
    public static final int TAG_UID = 112;
    public static final int TAG_SIGNATURE = 113;
    public static final int TAG_AGE = 114;
    public static final int TAG_HIGH = 115;
    public static final int TAG_JOB_PLACE = 116;
    public static final int TAG_HOMETOWN = 117;
    public static final int TAG_JOB = 118;
    public static final int TAG_MONTHLY_INCOME= 119;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_SIGNATRUE = 1;


    /**
     * No setter or constructor in this class assigns these fields; _type starts as
     * VIEW_TYPE_NORMAL.
     */
    private String _name;
    private int _tag;
    private Integer _order;
    private int _type = VIEW_TYPE_NORMAL;

    public String get_name() {
        return _name;
    }


    public int get_tag() {
        return _tag;
    }


    public int get_type() {
        return _type;
    }

    @Override
    public  int compareTo(MenuTaBaseInfo o) {
        return this._order.compareTo(o._order);
    }

}
