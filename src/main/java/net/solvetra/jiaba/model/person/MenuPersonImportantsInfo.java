/*
 * Describes one editable item of the personal profile: its name, actions, preference key, hints,
 * length limit, display type, input type and sort order. Several getters adapt the stored values
 * when read. The name is resolved by the user's gender, the input type code is mapped to Android
 * InputType flags, and the gender is loaded lazily from preferences.
 */
package net.solvetra.jiaba.model.person;

import android.text.InputType;

import java.io.Serializable;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * 个人资料项编辑状态类型
 */
public class MenuPersonImportantsInfo implements Comparable<MenuPersonImportantsInfo>,
        Serializable{
    public final static int TYPE_SHOW_VALUE = 1;
    public final static int TYPE_SHOW_ACTION = 2;
    public final static int TYPE_SHOW_HOUSE = 3;
    private String _name;
    private String _action;
    private String _action_2;
    private String _preferenceNames;
    private Integer _order;
    private String[] _hint;
    private int _max_chars;

    public String get_name() {
        // "男名,女名" 形式时按性别取一项并缓存
        if (!StringUtil.isEmpty(_name) && _name.contains(",")) {
            // Gender 2 picks the second part and any other value picks the first; for example,
            // "A,B" becomes "B" for gender 2. The field is overwritten, so later calls return that
            // part even if the gender changes.
            if (2 == get_sex()) {
                _name = _name.split(",")[1];
            } else {
                _name = _name.split(",")[0];
            }
        }
        return _name;
    }

    public String get_action() {
        return _action;
    }

    public String get_action_2() {
        return _action_2;
    }

    public String get_preferenceNames() {
        return _preferenceNames;
    }

    public int get_max_chars() {
        return _max_chars;
    }

    public int get_type() {
        return _type;
    }

    private int _type;

    public String[] get_hint() {
        return _hint;
    }

    /**
     * The default of -1 matches neither mapping in get_input_type.
     */
    private int _input_type = -1;//0 数字类型，1：是文本类型

    public int get_input_type() {
        // Codes 0 and 1 become InputType flags. Any other value, including the default -1, is
        // returned unchanged, so callers can receive -1.
        if (0== _input_type) {
            return InputType.TYPE_CLASS_NUMBER;
        } else if (1 ==_input_type){
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        return _input_type;
    }

    private int _sex;

    public int get_sex() {
        // A value of 0 means the gender has not been loaded yet. It is then read from
        // my_info_gender with a default of 1 and kept. If the stored value is itself 0, it is read
        // again on every call.
        if (0 == _sex) {
            _sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender",1);
        }
        return _sex;
    }

    /**
     * Throws NullPointerException while sorting if either item has a null _order.
     */
    @Override
    public int compareTo(MenuPersonImportantsInfo another) {
        return _order.compareTo(another._order);
    }
}
