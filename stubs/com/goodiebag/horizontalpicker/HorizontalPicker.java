// Stand-in for com.goodiebag:horizontalpicker (not served): a row of text items, one selected.
package com.goodiebag.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPicker extends LinearLayout {
    /** Told the index of each item the user selects. */
    public interface a {
        void onItemSelected(int index);
    }

    public interface PickerItem {
        String getText();
    }

    public static class TextItem implements PickerItem {
        private final String text;

        public TextItem(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    private final List<PickerItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private a changeListener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout, whereas the real picker reads its own XML attributes,
     * such as text size, item size and selector drawables; here, colours and spacing come from the
     * fixed values in setItems and showSelection.
     */
    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<? extends PickerItem> newItems) {
        items.clear();
        items.addAll(newItems);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView child = new TextView(getContext());
            child.setText(items.get(i).getText());
            child.setGravity(Gravity.CENTER);
            final int index = i;
            child.setOnClickListener(v -> setSelectedIndex(index));
            addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectedIndex = -1;
        showSelection();
    }

    public List<PickerItem> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the item at index and tells the listener, if one is set. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        showSelection();
        if (changeListener != null) {
            changeListener.onItemSelected(index);
        }
    }

    public void setChangeListener(a listener) {
        changeListener = listener;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView child = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            child.setSelected(selected);
            child.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        }
    }
}
