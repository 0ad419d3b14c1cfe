package net.solvetra.cnlib.android.wheelpicker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.jiaba.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Opens wheel pickers in a dialog at the bottom of the screen: one NumberPicker per column, with
 * cancel and OK. OK hands the picked entries to an {@link OnWheelClickListener}.
 * <p>
 * Wheel data comes from res/xml files of this form:
 * <pre>
 * &lt;wheel unit="cm"&gt;                 unit (optional) is shown after every label, in every column
 *     &lt;item label="北京" value="1"&gt;    value (optional, an integer) defaults to the item's index
 *         &lt;item label="东城区"/&gt;          nested items are the second column of their parent
 *     &lt;/item&gt;
 * &lt;/wheel&gt;
 * </pre>
 */
public class WheelPickerFactory {

    public interface OnWheelClickListener {
        /**
         * @param v      the view the picker was opened for
         * @param result the picked entry of each column; null for a column left empty
         * @param indexs the picked index of each column; -1 for a column left empty
         * @param unit   the unit of each column ("" when none)
         */
        void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit);
    }

    /** Days offered by the plan time picker, from today on. */
    private static final int PLAN_DAYS = 30;
    /** Years offered by the birthday picker, back from this year. */
    private static final int BIRTHDAY_YEARS = 80;

    /**
     * One column: the entries of the wheel file, the default picked by label (with or without
     * the unit).
     */
    public static void showWheelAPicker(View v, OnWheelClickListener listener, int xmlResId, String defaultValue) {
        final Wheel wheel = parse(v.getContext(), xmlResId);
        show(v, listener, new Columns(new String[]{wheel.unit}, new Object[]{defaultValue}, false) {
            @Override
            List<Item> items(int column, IWheelVo[] picked) {
                return wheel.items;
            }
        });
    }

    /**
     * Two columns: in a wheel file with nested items, the second column lists the children of
     * the first column's entry (e.g. province and city); in a flat file it is a range, the second
     * column listing the entries from the first column's one on (e.g. 160cm to 175cm).
     */
    public static void showWheelAAPicker(View v, OnWheelClickListener listener, int xmlResId,
                                         String defaultA, String defaultB) {
        showWheelAAPicker(v, listener, xmlResId, defaultA, defaultB, false);
    }

    /**
     * As above; with unlimited, the first column starts with a "不限" entry of value -1, whose
     * second column is empty.
     */
    public static void showWheelAAPicker(View v, OnWheelClickListener listener, int xmlResId,
                                         String defaultA, String defaultB, boolean unlimited) {
        final Wheel wheel = parse(v.getContext(), xmlResId);
        final List<Item> first = new ArrayList<Item>();
        if (unlimited) {
            Item any = new Item(v.getContext().getString(R.string.cnlib_wheel_unlimited), -1);
            any.withUnit = false;
            first.add(any);
        }
        first.addAll(wheel.items);
        boolean nested = false;
        for (Item item : wheel.items) {
            nested |= !item.children.isEmpty();
        }
        final boolean range = !nested;
        show(v, listener, new Columns(new String[]{wheel.unit, wheel.unit}, new Object[]{defaultA, defaultB}, false) {
            @Override
            List<Item> items(int column, IWheelVo[] picked) {
                if (column == 0) {
                    return first;
                }
                Item a = (Item) picked[0];
                if (range) {
                    int i = wheel.items.indexOf(a);
                    return i < 0 ? new ArrayList<Item>() : wheel.items.subList(i, wheel.items.size());
                }
                return a.children;
            }
        });
    }

    /**
     * Year, month and day; labels "1998", "01", "01", values the numbers. The days follow the
     * month and year.
     */
    public static void showWheelBirthdayPicker(View v, OnWheelClickListener listener, int year, int month, int day) {
        Context context = v.getContext();
        String[] units = {context.getString(R.string.cnlib_wheel_unit_year),
                context.getString(R.string.cnlib_wheel_unit_month), context.getString(R.string.cnlib_wheel_unit_day)};
        final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        show(v, listener, new Columns(units, new Object[]{year, month, day}, true) {
            @Override
            List<Item> items(int column, IWheelVo[] picked) {
                if (column == 0) {
                    return numbers(thisYear - BIRTHDAY_YEARS, thisYear, "%04d");
                } else if (column == 1) {
                    return numbers(1, 12, "%02d");
                }
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set((Integer) picked[0].getValue(), (Integer) picked[1].getValue() - 1, 1);
                return numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
            }
        });
    }

    /**
     * Date, hour and minute of a plan. The dates run from today for {@value #PLAN_DAYS} days,
     * labelled "今天", "明天", "后天", then like "05月01日 周三", with values "yyyy-MM-dd"; hours and
     * minutes are labelled "09" with the numbers as values, units "时" and "分".
     *
     * @param date the default date, "yyyy-MM-dd"
     */
    public static void showWheelPlanTimePicker(View v, OnWheelClickListener listener, String date, int hour, int minute) {
        Context context = v.getContext();
        final List<Item> dates = new ArrayList<Item>();
        SimpleDateFormat valueFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
        String[] near = context.getResources().getStringArray(R.array.cnlib_wheel_near_days);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < PLAN_DAYS; i++) {
            String label = i < near.length ? near[i] : labelFormat.format(day.getTime());
            dates.add(new Item(label, valueFormat.format(day.getTime())));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] units = {"", context.getString(R.string.cnlib_wheel_unit_hour),
                context.getString(R.string.cnlib_wheel_unit_minute)};
        show(v, listener, new Columns(units, new Object[]{date, hour, minute}, true) {
            @Override
            List<Item> items(int column, IWheelVo[] picked) {
                if (column == 0) {
                    return dates;
                }
                return column == 1 ? numbers(0, 23, "%02d") : numbers(0, 59, "%02d");
            }
        });
    }

    private static List<Item> numbers(int from, int to, String format) {
        List<Item> list = new ArrayList<Item>();
        for (int i = from; i <= to; i++) {
            list.add(new Item(String.format(Locale.US, format, i), i));
        }
        return list;
    }

    /**
     * Builds the dialog. When a column changes, the columns after it are filled again, keeping
     * their entry when the new list has it.
     */
    private static void show(final View v, final OnWheelClickListener listener, final Columns columns) {
        final Context context = v.getContext();
        final int count = columns.units.length;
        final AlertDialog dialog = DialogUtil.showAlertDialog(context, R.layout.cnlib_wheel_picker, true, true, false, 0);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.cnlib_wheel_columns);
        final NumberPicker[] pickers = new NumberPicker[count];
        @SuppressWarnings("unchecked")
        final List<Item>[] lists = new List[count];
        final IWheelVo[] picked = new IWheelVo[count];

        for (int i = 0; i < count; i++) {
            final int column = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    picked[column] = lists[column].get(newVal);
                    fill(columns, pickers, lists, picked, column + 1, false);
                }
            });
            container.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        fill(columns, pickers, lists, picked, 0, true);

        dialog.findViewById(R.id.cnlib_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cnlib_wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int[] indexs = new int[count];
                for (int i = 0; i < count; i++) {
                    indexs[i] = picked[i] == null ? -1 : pickers[i].getValue();
                }
                listener.onResult(v, picked.clone(), indexs, columns.units.clone());
            }
        });
    }

    /**
     * Fills the columns from the given one on. On the first fill each column selects its default;
     * later a column keeps the entry it had when the new list holds an equal one, otherwise the
     * first (a number column: the nearest).
     */
    private static void fill(Columns columns, NumberPicker[] pickers, List<Item>[] lists, IWheelVo[] picked,
                             int from, boolean first) {
        for (int i = from; i < pickers.length; i++) {
            List<Item> items = (i == 0 || picked[i - 1] != null) ? columns.items(i, picked) : new ArrayList<Item>();
            Object wanted = first ? columns.defaults[i]
                    : picked[i] == null ? null : columns.byValue ? picked[i].getValue() : picked[i].getLabel();
            int index = -1;
            for (int k = 0; k < items.size() && wanted != null; k++) {
                Item item = items.get(k);
                if (columns.byValue ? wanted.equals(item.value)
                        : wanted.equals(item.label) || wanted.equals(item.label + columns.units[i])) {
                    index = k;
                    break;
                }
            }
            if (index < 0) {
                // A number gone from the column (the 31st in a shorter month) gives the last one.
                index = !first && columns.byValue && picked[i] != null
                        ? Math.min(pickers[i].getValue(), items.size() - 1) : 0;
            }
            NumberPicker picker = pickers[i];
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            lists[i] = items;
            if (items.isEmpty()) {
                picker.setMaxValue(0);
                picker.setVisibility(View.INVISIBLE);
                picked[i] = null;
                continue;
            }
            String[] shown = new String[items.size()];
            for (int k = 0; k < shown.length; k++) {
                Item item = items.get(k);
                shown[k] = item.withUnit ? item.label + columns.units[i] : item.label;
            }
            picker.setMaxValue(shown.length - 1);
            picker.setDisplayedValues(shown);
            picker.setWrapSelectorWheel(false);
            picker.setValue(index);
            picker.setVisibility(View.VISIBLE);
            picked[i] = items.get(index);
        }
    }

    /** What the picker's columns hold. */
    private abstract static class Columns {
        final String[] units;
        final Object[] defaults;
        /** Defaults and kept entries are matched by value (true) or by label (false). */
        final boolean byValue;

        Columns(String[] units, Object[] defaults, boolean byValue) {
            this.units = units;
            this.defaults = defaults;
            this.byValue = byValue;
        }

        /** The entries of the column, given the entries picked in the columns before it. */
        abstract List<Item> items(int column, IWheelVo[] picked);
    }

    private static class Item implements IWheelVo {
        final String label;
        final Object value;
        final List<Item> children = new ArrayList<Item>();
        /** Whether the column's unit is shown after the label in the wheel. */
        boolean withUnit = true;

        Item(String label, Object value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }

    private static class Wheel {
        String unit = "";
        final List<Item> items = new ArrayList<Item>();
    }

    /** Reads a wheel file (see the class comment). */
    private static Wheel parse(Context context, int xmlResId) {
        Wheel wheel = new Wheel();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            List<List<Item>> stack = new ArrayList<List<Item>>();
            stack.add(wheel.items);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("wheel".equals(parser.getName())) {
                        String unit = parser.getAttributeValue(null, "unit");
                        wheel.unit = unit == null ? "" : unit;
                    } else if ("item".equals(parser.getName())) {
                        List<Item> siblings = stack.get(stack.size() - 1);
                        Item item = new Item(parser.getAttributeValue(null, "label"),
                                parser.getAttributeIntValue(null, "value", siblings.size()));
                        siblings.add(item);
                        stack.add(item.children);
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    stack.remove(stack.size() - 1);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Bad wheel file " + context.getResources().getResourceName(xmlResId), e);
        } finally {
            parser.close();
        }
        return wheel;
    }
}
