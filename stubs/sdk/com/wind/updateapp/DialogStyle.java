/*
 * Stand-in for the update SDK's DialogStyle: drawables and colours of the update dialog (0 keeps
 * the default).
 */
package com.wind.updateapp;

public class DialogStyle {

    final int contentBackground;
    final int leftBtnBackground;
    final int leftBtnTextColor;
    final int rightBtnBackground;
    final int rightBtnTextColor;
    final int checkBackground;

    private DialogStyle(Builder builder) {
        contentBackground = builder.contentBackground;
        leftBtnBackground = builder.leftBtnBackground;
        leftBtnTextColor = builder.leftBtnTextColor;
        rightBtnBackground = builder.rightBtnBackground;
        rightBtnTextColor = builder.rightBtnTextColor;
        checkBackground = builder.checkBackground;
    }

    public static class Builder {
        private int contentBackground;
        private int leftBtnBackground;
        private int leftBtnTextColor;
        private int rightBtnBackground;
        private int rightBtnTextColor;
        private int checkBackground;

        public Builder setContentBackground(int resId) {
            contentBackground = resId;
            return this;
        }

        public Builder setLeftBtnBackground(int resId) {
            leftBtnBackground = resId;
            return this;
        }

        public Builder setLeftBtnTextColor(int color) {
            leftBtnTextColor = color;
            return this;
        }

        public Builder setRightBtnBackground(int resId) {
            rightBtnBackground = resId;
            return this;
        }

        public Builder setRightBtnTextColor(int color) {
            rightBtnTextColor = color;
            return this;
        }

        public Builder setCheckBackground(int resId) {
            checkBackground = resId;
            return this;
        }

        public DialogStyle build() {
            return new DialogStyle(this);
        }
    }
}
