/*
 * Menu row whose name can hold two variants separated by a comma, chosen by _sex; rows sort by
 * _order.
 */
package net.solvetra.jiaba.model.discovery;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class MenuTaImportantsInfo implements Comparable<MenuTaImportantsInfo> {

    public static final int TAG_MY_INFO_BRIDE = 111;
    public static final int TAG_MY_INFO_FAMILY_DESC = 112;
    public static final int TAG_MY_INFO_SEX_UNDERSTAND = 113;
    public static final int TAG_MY_INFO_OBJECT_ASK = 114;
    public static final int TAG_MY_INFO_EMOTION_EXPERIENCE = 115;
    public static final int TAG_MY_INFO_HOMEAGAIN = 116;


    private  String _name;
    private  String _action;
    private int _tag;
    private int _sex;
    private Integer _order;

    /**
     * A name with a comma is split, and the chosen part is written back to _name, so later calls
     * return it directly. A _sex of 0 is replaced once by the stored my_info_gender preference,
     * default 1. Example: "A,B" gives "A" when _sex is 2 and "B" otherwise. A name like "A,"
     * throws ArrayIndexOutOfBoundsException for any other _sex, because split drops the trailing
     * empty part.
     */
    public String get_name() {
        if(!StringUtil.isEmpty(_name) && _name.contains(",")){
        if(_sex==0){
          _sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        }
            if(2==_sex){
             _name = _name.split(",")[0];
            }else{
             _name = _name.split(",")[1];
            }
        }

        return _name;
    }

    public String get_action() {
        return _action;
    }

    public int get_tag() {
        return _tag;
    }

    @Override
    public  int compareTo(MenuTaImportantsInfo o) {
        return this._order.compareTo(o._order);
    }

}
