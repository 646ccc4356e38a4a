// Stand-in for the LovelyDialog library (no registry serves it): a dialog with a coloured title bar
// above the content that each kind of dialog builds.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
    protected final Context context;
    protected Dialog dialog;
    private int topColor;
    private int topTitle;
    private int topTitleColor;
    private boolean cancelable = true;

    public AbsLovelyDialog(Context context) {
        this.context = context;
    }

    public T setTopColor(int color) {
        topColor = color;
        return (T) this;
    }

    public T setTopTitle(int titleRes) {
        topTitle = titleRes;
        return (T) this;
    }

    public T setTopTitleColor(int color) {
        topTitleColor = color;
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    protected abstract View createContent();

    public Dialog show() {
        // A new Dialog is built on every show() and dialog stays null before it; the library
        // builds its dialog once, in the constructor.
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(topTitle);
        title.setTextColor(topTitleColor);
        title.setBackgroundColor(topColor);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        root.addView(createContent());
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
