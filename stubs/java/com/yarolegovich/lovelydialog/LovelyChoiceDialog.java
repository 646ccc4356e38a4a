// Stand-in for the LovelyDialog library (no registry serves it): a dialog listing items to pick one.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class LovelyChoiceDialog extends AbsLovelyDialog<LovelyChoiceDialog> {
    private ArrayAdapter<?> adapter;
    private OnItemSelectedListener<?> listener;

    public LovelyChoiceDialog(Context context) {
        super(context);
    }

    public <T> LovelyChoiceDialog setItems(ArrayAdapter<T> adapter, OnItemSelectedListener<T> listener) {
        this.adapter = adapter;
        this.listener = listener;
        return this;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected View createContent() {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            ((OnItemSelectedListener) listener).onItemSelected(position, adapter.getItem(position));
        });
        return list;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }
}
