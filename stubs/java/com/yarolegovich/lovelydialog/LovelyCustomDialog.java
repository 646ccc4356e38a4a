// Stand-in for the LovelyDialog library (no registry serves it): a dialog showing a given layout.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class LovelyCustomDialog extends AbsLovelyDialog<LovelyCustomDialog> {
    private int layoutRes;
    private ViewConfigurator configurator;
    private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public LovelyCustomDialog configureView(ViewConfigurator configurator) {
        this.configurator = configurator;
        return this;
    }

    public LovelyCustomDialog setListener(int viewId, View.OnClickListener listener) {
        listeners.put(viewId, listener);
        return this;
    }

    @Override
    protected View createContent() {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        if (configurator != null)
            configurator.configureView(view);
        for (int i = 0; i < listeners.size(); i++)
            view.findViewById(listeners.keyAt(i)).setOnClickListener(listeners.valueAt(i));
        return view;
    }

    public interface ViewConfigurator {
        void configureView(View v);
    }
}
