package com.mellabex.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that tells a listener when the user cuts, copies or pastes through the text menu.
 */
public class CutCopyPasteEditText extends AppCompatEditText {

    /**
     * All three callbacks must be implemented, even if a listener needs only one.
     */
    public interface CutCopyPasteListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    private CutCopyPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCutCopyPasteListener(CutCopyPasteListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears of the action after it is done, so it sees the changed text.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        // The listener is called whether or not super handled the item.
        if (listener != null) {
            switch (id) {
                case android.R.id.cut:
                    listener.onCut();
                    break;
                case android.R.id.copy:
                    listener.onCopy();
                    break;
                case android.R.id.paste:
                    listener.onPaste();
                    break;
            }
        }
        // Other menu items pass through unchanged.
        return consumed;
    }
}
