package com.yy.peiwan.widget.recycle;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectorRecycleViewAdapterTest {

    static class Item extends SelectorRecycleViewAdapter.Selector {
        final String name;

        Item(String name) {
            this.name = name;
        }
    }

    static class NameAdapter extends SelectorRecycleViewAdapter<Item> {
        final List<Item> items = new ArrayList<>(Arrays.asList(new Item("a"), new Item("b"), new Item("c")));

        @Override
        public View createViewForType(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setId(android.R.id.text1);
            return row;
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindItem(ViewHolder holder, int position, Item item) {
            ((TextView) holder.getView(android.R.id.text1)).setText(item.name + (item.selected ? " *" : ""));
        }

        @Override
        public int getClickableId() {
            return android.R.id.text1;
        }
    }

    private RecyclerView list;

    private NameAdapter show(SelectorRecycleViewAdapter.ChoiceMode mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NameAdapter adapter = new NameAdapter();
        adapter.setChoiceMode(mode);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private TextView row(int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position) {
        row(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void rowsShowTheirItems() {
        show(SelectorRecycleViewAdapter.ChoiceMode.single);
        assertEquals("a", row(0).getText().toString());
        assertEquals("c", row(2).getText().toString());
    }

    @Test
    public void singleChoiceKeepsOnlyTheLastClickedRow() {
        NameAdapter adapter = show(SelectorRecycleViewAdapter.ChoiceMode.single);
        click(0);
        // Row 0 may not be bound again (e.g. scrolled off), so the answer must not wait for it.
        row(2).performClick();
        assertEquals(1, adapter.getSelectedItems().size());
        click(2);

        assertFalse(adapter.items.get(0).selected);
        assertTrue(adapter.items.get(2).selected);
        assertEquals(1, adapter.getSelectedItems().size());
        assertEquals("c", adapter.getSelectedItems().get(0).name);
        assertEquals("c *", row(2).getText().toString());
        assertEquals("a", row(0).getText().toString());
    }

    @Test
    public void multipleChoiceKeepsEveryClickedRow() {
        NameAdapter adapter = show(SelectorRecycleViewAdapter.ChoiceMode.multiselect);
        click(0);
        click(2);

        assertEquals(2, adapter.getSelectedItems().size());
        assertTrue(adapter.items.get(0).selected);
        assertFalse(adapter.items.get(1).selected);
    }
}
