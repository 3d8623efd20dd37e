/*
 * Draws wrapped text. onMeasure breaks the text into lines for the width inside the padding and
 * sets the height from the line count, and onDraw paints those lines, spreading the words of each
 * full line across that width and placing each paragraph's last line by the alignment. breakLines
 * fills two parallel lists that onDraw reads by the same index, so drawing shows whatever the last
 * measure pass produced. setText, setTextSize and setLineSpacing request a new layout;
 * setAlignment only redraws.
 */
package com.mellabex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-line text whose full lines are stretched to the view's width by widening the gaps
 * between words. The last line of each paragraph isn't stretched; it is placed by the alignment.
 */
public class JustifiedTextView extends View {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    private Paint.Align alignment = Paint.Align.LEFT;
    /**
     * Parallel to lines: true for a line that ended because the next word didn't fit, false for
     * the last line of a paragraph.
     */
    private final List<String> lines = new ArrayList<>();
    private final List<Boolean> justified = new ArrayList<>();

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * Extra pixels between lines.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
        invalidate();
    }

    public void setAlignment(Paint.Align alignment) {
        // Alignment moves only unjustified lines sideways and never changes the line breaks or the
        // height, so a redraw is enough.
        this.alignment = alignment;
        invalidate();
    }

    /**
     * One line's step: font spacing plus the extra pixels. onMeasure and onDraw both use it, so
     * the measured height matches the drawn lines.
     */
    private float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    private void breakLines(int width) {
        lines.clear();
        justified.clear();
        // Each "\n" starts a paragraph. An empty paragraph still adds one empty line, because
        // trimming and splitting "" leaves a single empty word.
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word overflows only when the line already holds a word. A single word wider
                // than the view gets a line of its own and is not split. For example, at width 100
                // with "aa bb" measuring 110, "aa" is closed as justified and "bb" starts the next
                // line.
                if (line.length() > 0 && paint.measureText(candidate) > width) {
                    lines.add(line.toString());
                    justified.add(true);
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
            justified.add(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped to at least 1 pixel, so breakLines still gets a positive width when the padding
        // takes up the whole view.
        breakLines(Math.max(1, width - getPaddingLeft() - getPaddingRight()));
        // For example, 3 lines of 19.5 px give 58.5, rounded up to 59, plus the padding.
        // resolveSize then keeps this height within the parent's limit.
        int height = (int) Math.ceil(lines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // ascent() is negative, so subtracting it puts the first baseline one ascent below the top
        // padding.
        float y = getPaddingTop() - paint.ascent();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // breakLines joins words with exactly one space, so splitting on one space gets the
            // same words back.
            String[] words = line.split(" ");
            if (justified.get(i) && words.length > 1) {
                float wordsWidth = 0;
                for (String word : words) {
                    wordsWidth += paint.measureText(word);
                }
                // The leftover width is shared equally between the gaps. For example, width 200,
                // words totalling 140 and 4 words give 3 gaps of 20, so the last word ends at the
                // right edge.
                float gap = (width - wordsWidth) / (words.length - 1);
                float x = getPaddingLeft();
                for (String word : words) {
                    canvas.drawText(word, x, y, paint);
                    x += paint.measureText(word) + gap;
                }
            } else {
                float free = width - paint.measureText(line);
                float x = getPaddingLeft();
                if (alignment == Paint.Align.CENTER) {
                    x += free / 2;
                } else if (alignment == Paint.Align.RIGHT) {
                    x += free;
                }
                canvas.drawText(line, x, y, paint);
            }
            y += lineHeight();
        }
    }
}
