/*
 * Lists books as rows showing the title and a read percentage. Rows are disabled for list
 * selection, so both text views get this adapter as their click listener. The book ID, and for the
 * percent view also the title, travel in view tags. onClick casts the context to BooksActivity and
 * opens either the subjects screen or the reading chart. Rows are recycled through a ViewsHolder
 * stored as the row's tag.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.model.BookInfo;

public class BooksInfoAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<BookInfo> books;
    /**
     * Loaded once in the constructor and applied to each title when its holder is created.
     */
    private Typeface font;

    public BooksInfoAdapter(Context context, List<BookInfo> books) {
        this.context = context;
        this.books = books;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public View getView(int position, View itemLayout, ViewGroup parent) {
        ViewsHolder holder;
        // Listeners are attached only when a row is inflated. Recycled rows keep them, and the
        // tags below are rewritten on every bind so they match the current book.
        if (itemLayout == null) {
            itemLayout = LayoutInflater.from(context).inflate(R.layout.book_item_layout, parent, false);
            holder = new ViewsHolder(itemLayout);
            itemLayout.setTag(holder);
            holder.bookTitle.setOnClickListener(this);
            holder.readPercent.setOnClickListener(this);
        } else
            holder = (ViewsHolder) itemLayout.getTag();
        BookInfo info = books.get(position);
        holder.bookTitle.setText(info.bookName.trim());
        holder.bookTitle.setTag(R.id.tag_book_id, info.bookID);
        holder.readPercent.setTag(R.id.tag_book_id, info.bookID);
        holder.readPercent.setTag(R.id.book_title, info.bookName.trim());
        // Integer division truncates, and hadithCount must be non-zero. For example, 3 read of 500
        // gives 300 / 500 = 0.
        int readPercentValue = (info.readedCount * 100) / info.hadithCount;
        // Keeps a started book from showing 0%: the 3 of 500 case above becomes 1.
        if (readPercentValue < 1 && info.readedCount > 0)
            readPercentValue = 1;
        // Locale.ENGLISH keeps Western digits, and "%%" prints a literal percent sign, giving for
        // example "1 %".
        holder.readPercent.setText(String.format(Locale.ENGLISH, "%d %%", readPercentValue));
        return itemLayout;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry tag_book_id. The context must be a BooksActivity for the
        // casts below.
        int bookID = (int) v.getTag(R.id.tag_book_id);
        // tv_book is the title view, so any other sender here is the percent view.
        if (v.getId() == R.id.tv_book) {
            ((BooksActivity)context).startSubjectsActivity(context,bookID);
        } else {
            String title = (String)v.getTag(R.id.book_title);
            ((BooksActivity) context).openReadChartsActivity(bookID,title);
        }
    }

    /**
     * Rows themselves are not selectable; taps reach the adapter only through the child views'
     * listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * An inner, non-static class, so it can reach the adapter's font.
     */
    private class ViewsHolder {
        TextView bookTitle;
        TextView readPercent;

        ViewsHolder(View view) {
            bookTitle = view.findViewById(R.id.tv_book);
            readPercent = view.findViewById(R.id.tv_read_percent);
            bookTitle.setTypeface(font);
        }
    }
}
