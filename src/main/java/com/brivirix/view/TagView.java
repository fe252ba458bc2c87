/*
 * Builds one chip view per Tag and flows the chips left to right into rows. onMeasure and onLayout
 * walk the children with the same wrap test, so the rows measured are the rows placed. The add and
 * remove methods edit the tags list and rebuild the chips only when asked to redraw.
 */
package com.brivirix.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out its tags as chips in rows, starting a new row when the next chip does not fit. The
 * chips are built in drawTags, first on the first global layout (TagLayoutListener); after that
 * every change asked to redraw rebuilds them. Each chip's id is its position + 1, which
 * TagClickListener turns back into the position.
 */
public class TagView extends ViewGroup {
    /**
     * getTags returns this list itself, so changes made through it appear only after a redraw.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    OnTagClickListener onTagClickListener;
    /**
     * Until this is true, drawTags returns without building chips, so tags added earlier wait for
     * the first build.
     */
    boolean layoutDone;

    /** Space between chips and rows, and inside a chip, in px. */
    private final int spacing;
    /**
     * Inner padding of a chip; paddingH also separates the close text from the label.
     */
    private final int paddingH;
    private final int paddingV;
    /**
     * Corner radius shared by the normal and pressed backgrounds.
     */
    private final float radius;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are converted from dp once here, so they follow screen density; at density 2,
        // spacing is 12 px.
        spacing = dp(6);
        paddingH = dp(8);
        paddingV = dp(4);
        radius = dp(4);
        getViewTreeObserver().addOnGlobalLayoutListener(new TagLayoutListener(this));
    }

    private int dp(float value) {
        // The cast truncates: 4 dp at density 1.33 gives 5 px rather than 5.32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void addTag(Tag tag, boolean redraw) {
        tags.add(tag);
        if (redraw) {
            drawTags();
        }
    }

    /**
     * One tag per text, closable or not.
     */
    public void addTags(List<String> texts, boolean closable, boolean redraw) {
        for (String text : texts) {
            Tag tag = new Tag(text);
            tag.closable = closable;
            tags.add(tag);
        }
        if (redraw) {
            drawTags();
        }
    }

    public void removeTag(int position, boolean redraw) {
        // An out-of-range position throws from the list before any redraw.
        tags.remove(position);
        if (redraw) {
            drawTags();
        }
    }

    public void removeAllTags(boolean redraw) {
        tags.clear();
        if (redraw) {
            drawTags();
        }
    }

    /**
     * Rebuilds one chip per tag. Before the first layout it does nothing; TagLayoutListener calls it
     * then.
     */
    void drawTags() {
        if (!layoutDone) {
            return;
        }
        // Every chip is rebuilt from scratch, so ids and click listeners always match the current
        // positions.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            LinearLayout chip = new LinearLayout(getContext());
            chip.setOrientation(LinearLayout.HORIZONTAL);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding(paddingH, paddingV, paddingH, paddingV);
            chip.setBackground(background(tag));
            chip.setId(i + 1);
            chip.setOnClickListener(new TagClickListener(this, tag));

            TextView textView = new TextView(getContext());
            textView.setText(tag.text);
            textView.setTextColor(tag.textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
            textView.setSingleLine();
            if (tag.icon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(tag.icon, null, null, null);
            }
            chip.addView(textView);

            if (tag.closable) {
                TextView closeView = new TextView(getContext());
                closeView.setText(tag.closeText);
                closeView.setTextColor(tag.closeColor);
                closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.closeSize);
                closeView.setPadding(paddingH, 0, 0, 0);
                chip.addView(closeView);
            }
            addView(chip);
        }
    }

    /**
     * The tag's fill with its border, and its highlight colour while pressed.
     */
    private StateListDrawable background(Tag tag) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(tag.fillColor);
        normal.setCornerRadius(radius);
        // Border width is rounded to whole pixels; a width of 1.4 draws 1 px.
        normal.setStroke(Math.round(tag.borderWidth), tag.borderColor);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(tag.highlightColor);
        pressed.setCornerRadius(radius);
        pressed.setStroke(Math.round(tag.borderWidth), tag.borderColor);
        StateListDrawable states = new StateListDrawable();
        // Pressed is added first because a StateListDrawable uses the first state that matches,
        // and the empty set matches any state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit a row never wraps, so all chips form one line.
        int rowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Children are measured to at most the row width, so a chip wider than a row is held to
        // that width. The max keeps the spec from going negative when the padding exceeds the
        // size.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(rowWidth, 0), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // A row wraps only once it already holds a chip, so a lone over-wide chip still starts
            // a row. Example: rowWidth 200, spacing 12, chips of 90: x is 102 after the first,
            // 102+90=192 fits, and the third would need 294, so it wraps.
            if (x > 0 && x + w > rowWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w;
            // usedWidth is taken before the trailing spacing, so the last chip in a row adds no
            // gap to the width.
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y holds the top of the last row, so that row's height is added once, with no spacing
        // below it.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under AT_MOST unless it exceeds the limit, and takes
        // the given size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same wrap test as onMeasure, applied to the width actually assigned.
        int rowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here as in onMeasure, so they take no space and leave no
            // gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > rowWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
