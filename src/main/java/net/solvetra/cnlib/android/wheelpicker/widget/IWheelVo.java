package net.solvetra.cnlib.android.wheelpicker.widget;

/**
 * One entry of a wheel column: the text shown (without the column's unit) and its value.
 */
public interface IWheelVo {

    String getLabel();

    Object getValue();
}
