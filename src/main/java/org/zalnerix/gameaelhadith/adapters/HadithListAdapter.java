/*
 * Shows hadith results a batch at a time, with a trailing "load more" row while fewer items are
 * held than resultsCount. That row is backed by a placeholder HadithInfo and flagged by
 * loadMoreData. Tapping it calls HadithListActivity.loadMoreResults, and addMoreHadithInfo swaps
 * the placeholder for a new batch and re-adds it only while still short. Tapping a result calls
 * HadithListActivity.onItemClick, passing the position, hadith ID and book ID as view tags. A
 * non-empty search word is highlighted as HTML; an empty one leaves the text plain.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.HadithListActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.HadithInfo;
import org.zalnerix.gameaelhadith.utilities.TextHelper;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class HadithListAdapter extends BaseAdapter implements View.OnClickListener {

    private String searchWord = "";
    private LayoutInflater inflater;
    private Context context;
    private LinkedList<HadithInfo> hadithList;
    /**
     * True exactly while the list's last element is the placeholder.
     */
    private boolean loadMoreData;
    private Typeface font;
    private int resultsCount;
    private boolean plainText;
    private List<String> booksTitles;
    private int bookID;
    private boolean exactSearch;
    private DatabaseAccess databaseAccess;

    public HadithListAdapter(Context context, LinkedList<HadithInfo> data, int resultsCount, String searchWord, boolean exactSearch) {
        hadithList = data;
        this.context = context;
        this.resultsCount = resultsCount;
        // searchWord must be non-null. An empty string turns highlighting off.
        plainText = searchWord.equals("");
        this.searchWord = searchWord;
        this.exactSearch = exactSearch;
        inflater = LayoutInflater.from(context);
        font = Typeface.createFromAsset(context.getAssets(), "fonts/simple.otf");
        // For example, 20 items held with resultsCount 57 gets a placeholder appended, making the
        // size 21.
        if (hadithList.size() < this.resultsCount) {
            // The placeholder, with zero IDs and an empty body, is never drawn as a hadith,
            // because getView checks the last index first.
            hadithList.add(new HadithInfo(0, 0, 0, ""));
            loadMoreData = true;
        }
        booksTitles = DatabaseAccess.getInstance(context).getBooksTitles();
        bookID = context.getResources().getInteger(R.integer.book_position);
        databaseAccess = DatabaseAccess.getInstance(context);
    }

    @Override
    public int getCount() {
        return hadithList.size();
    }

    @Override
    public Object getItem(int i) {
        return hadithList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int size = hadithList.size();
        // Only the last index is the load-more row, and only while loadMoreData holds.
        if (loadMoreData && position == (size - 1)) {
            // Every row is inflated fresh rather than reusing the passed view, since two different
            // row layouts come through this method.
            view = LayoutInflater.from(context).inflate(R.layout.load_more_item, parent, false);
            Button loadMoreButton = view.findViewById(R.id.b_load_more);
            loadMoreButton.setTypeface(font);
            loadMoreButton.setOnClickListener(this);
            return view;
        } else {
            view = inflater.inflate(R.layout.search_bookmark_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.listItemLayout.setOnClickListener(this);
            holder.hadithInfoTextView.setTypeface(font);
            holder.hadithBody.setTypeface(font);
            HadithInfo info = hadithList.get(position);
            // Maps the book ID to its position before looking up the image.
            holder.bookTitleImageView.setImageResource(Utilities.getBookImage(databaseAccess.getBookPosition(info.bookID)));
            if (!plainText) {
                // Both branches clean the body and append " ..." after it.
                String matn = TextHelper.cleanText(info.body).concat(" ...");
                // highlight returns HTML, which Html.fromHtml turns into styled text.
                String highlightedText = TextHelper.highlight(matn, searchWord, exactSearch);
                holder.hadithBody.setText(Html.fromHtml(highlightedText));
            } else
                holder.hadithBody.setText(TextHelper.cleanText(info.body).concat(" ..."));
            // Gives the book title followed by the hadith ID, for example "title, 12".
            holder.hadithInfoTextView.setText(String.format("%s, %s", databaseAccess.getBookTitle(info.bookID), info.hadithID));
            // onItemClick in the activity reads these three tags from the tapped row.
            view.setTag(R.id.tag_position, position);
            view.setTag(R.id.tag_hadith_id, info.hadithID);
            view.setTag(R.id.tag_book_id, info.bookID);
        }
        return view;
    }

    /**
     * Assumes the last element is the placeholder and removes it unconditionally. Trace: size 21
     * with the placeholder and resultsCount 57, plus 20 new items gives 40. That is below 57, so
     * the placeholder returns. Once the size reaches 57, loadMoreData becomes false and no
     * placeholder is added.
     */
    public void addMoreHadithInfo(List<HadithInfo> hadithInfoList) {
        hadithList.remove(hadithList.size() - 1);
        hadithList.addAll(hadithInfoList);
        if (hadithList.size() < resultsCount)
            hadithList.add(new HadithInfo(0, 0, 0, ""));
        else
            loadMoreData = false;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // search_bookmark_item is the row layout. The only other view wired here is the load-more
        // button. The context must be a HadithListActivity.
        if (v.getId() == R.id.search_bookmark_item) {
            ((HadithListActivity) context).onItemClick(v);
        } else {
            ((HadithListActivity) context).loadMoreResults();
        }
    }

    /**
     * Rows are not selectable; clicks come only through the listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    private class ViewHolder {
        private TextView hadithInfoTextView;
        private RelativeLayout listItemLayout;
        private TextView hadithBody;
        private ImageView bookTitleImageView;

        ViewHolder(View layout) {
            listItemLayout = layout.findViewById(R.id.search_bookmark_item);
            hadithInfoTextView = layout.findViewById(R.id.tv_book);
            hadithBody = layout.findViewById(R.id.tv_matn);
            bookTitleImageView = layout.findViewById(R.id.iv_book_title);
        }
    }
}
