package net.solvetra.cnlib.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import net.solvetra.cnlib.java.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that refuses emoji (typed or pasted, they are dropped) and, once
 * {@link #setOnFilterChangedListener} gives it a limit, keeps its text to that many
 * {@link StringUtil#getWordCount} units and reports each change with the counter text of
 * {@link StringUtil#formatLeftHint}.
 */
public class LimitedNotAllowedEmojiEditText extends EditText {

    public interface OnFilterChangedListener {
        /**
         * @param hasInputHint counter text such as "6/300"; empty when no limit is set
         * @param result       the text as it now is, emoji removed and within the limit
         */
        void onFitlerChanged(String hasInputHint, String result);
    }

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + len);
                }
                i += len;
            }
            return kept;
        }
    };

    private int maxLength = 0;
    private OnFilterChangedListener listener;
    private InputFilter lengthFilter;

    public LimitedNotAllowedEmojiEditText(Context context) {
        super(context);
        init();
    }

    public LimitedNotAllowedEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitedNotAllowedEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The TextView constructor has already called setFilters, so the emoji filter is in.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    String hint = maxLength > 0
                            ? StringUtil.formatLeftHint(getContext(), StringUtil.getWordCount(s.toString()), maxLength) : "";
                    listener.onFitlerChanged(hint, s.toString());
                }
            }
        });
    }

    /**
     * Limits the text to a word count of maxLength and reports every change of the text to
     * listener.
     */
    public void setOnFilterChangedListener(int maxLength, OnFilterChangedListener listener) {
        this.maxLength = maxLength;
        this.listener = listener;
        lengthFilter = maxLength > 0 ? new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int room = maxLength - StringUtil.getWordCount(dest.toString())
                        + StringUtil.getWordCount(dest.subSequence(dstart, dend).toString());
                int keep = start;
                while (keep < end && (room -= StringUtil.getWordCount(String.valueOf(source.charAt(keep)))) >= 0) {
                    keep++;
                }
                return keep == end ? null : source.subSequence(start, keep);
            }
        } : null;
        setFilters(getFilters());
    }

    /**
     * Keeps the emoji filter, and the length limit when one is set, whatever filters are given.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        List<InputFilter> all = new ArrayList<InputFilter>();
        for (InputFilter f : filters) {
            if (f != EMOJI_FILTER && (lengthFilter == null || f != lengthFilter)) {
                all.add(f);
            }
        }
        all.add(EMOJI_FILTER);
        if (lengthFilter != null) {
            all.add(lengthFilter);
        }
        super.setFilters(all.toArray(new InputFilter[all.size()]));
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // emoticons, pictographs, transport, flags...
                || (cp >= 0x2600 && cp <= 0x27BF)   // miscellaneous symbols, dingbats
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // variation selectors
                || (cp >= 0xE0020 && cp <= 0xE007F) // tag characters
                || cp == 0x200D || cp == 0x20E3;    // joiner, keycap
    }
}
