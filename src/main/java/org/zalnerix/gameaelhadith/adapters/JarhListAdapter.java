/*
 * Fills a RecyclerView with NaretorInfo.JarhAndAdala entries, one text row each. Each row shows
 * the entry's name in the default colour, followed by its opinion in a fixed colour.
 * onCreateViewHolder creates only Holder instances, which onBindViewHolder relies on when it
 * casts.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.model.NaretorInfo;

public class JarhListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<NaretorInfo.JarhAndAdala> array;

    public JarhListAdapter(Context context,List<NaretorInfo.JarhAndAdala> array){
        this.context = context;
        this.array = array;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Forces each row to full width and wrap-content height, replacing the params from
        // inflation.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.item_jarh_adala,parent,false);
        RecyclerView.ViewHolder holder = new Holder(view);
        holder.itemView.setLayoutParams(params);
        return holder;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only Holder.
        fillToHolder((Holder) holder,position);
    }

    private void fillToHolder(Holder holder,int position){
        NaretorInfo.JarhAndAdala info = array.get(position);
        // A null entry skips setText, so the holder keeps whatever text it showed before.
        if(info!=null){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(info.getName()!=null && !TextUtils.isEmpty(info.getName()))
                builder.append(info.getName());
            if(info.getOpinion()!= null && !TextUtils.isEmpty(info.getOpinion())){
                // The coloured " : " separator appears only when a name came first. Name "A" with
                // opinion "B" gives "A : B", while an opinion alone gives just "B".
                if(builder.length()>0)
                    builder.append(getColoredText(" : "));
                builder.append(getColoredText(info.getOpinion()));
            }
            holder.textView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Colours the whole string by spanning from 0 to its length, with no span flags.
     */
    private SpannableString getColoredText(String text){
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3a8789")),0,text.length(),0);
        return s;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, although fillToHolder would still need a non-null list
        // to be bound.
        return array == null ? 0 : array.size();
    }

    private class Holder extends RecyclerView.ViewHolder{

        CustomTextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
        }
    }
}
