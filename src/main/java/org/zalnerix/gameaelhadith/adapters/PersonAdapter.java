/*
 * Shows a flat list of persons, one item_narretor row each. Binding joins name, lakab, birth year
 * and death year into a single styled line in the name view, with the " / " separators and Arabic
 * year labels coloured teal. Rank goes in its own coloured row. Tapping a row passes the person's
 * id and name to DialogContainer.NaretorDialogInstance, which requires the context to be an
 * AppCompatActivity.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.dialogs.DialogContainer;
import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.utilities.HadithUtility;

public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then returns 0 and nothing is bound.
     */
    private List<NaretorInfo.Person> array;

    public PersonAdapter(Context context , List<NaretorInfo.Person> array) {
        this.context = context;
        this.array = array;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // There is a single view type, so every row inflates the same person layout regardless of
        // viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.item_narretor , parent , false);
        holder = new PersonHolder(view);
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT , RecyclerView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        fillPersonToHolder((PersonHolder) holder , position);
    }

    private class PersonHolder extends RecyclerView.ViewHolder {

        CustomTextView nameTv , rotbaTv;

        public PersonHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            rotbaTv = itemView.findViewById(R.id.tv_rotba);
        }
    }

    @Override
    public int getItemCount() {
        return this.array == null ? 0 : this.array.size();
    }

    private void fillPersonToHolder(@NonNull PersonHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so position is a valid index into
        // array.
        final NaretorInfo.Person person = array.get(position);
        // The listener captures this row's person and reads its id and name only when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogContainer.NaretorDialogInstance(((AppCompatActivity)context).getSupportFragmentManager() , DialogContainer.DialogType.NarretorInfoDialog, person.getId() , person.getName());
            }
        });
        if(person != null) {
            // Each piece is added only if present, and a separator is added only when something
            // already precedes it, so the line never starts with " / ". Example: name "A", no
            // lakab, birth 150, death 0 gives "A / ولد عام : 150", with the separator and label
            // coloured.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if(person.getName() != null && !TextUtils.isEmpty(person.getName())) {
                spannableStringBuilder.append(person.getName());
            }
            if(person.getLakab() != null && !TextUtils.isEmpty(person.getLakab())) {
                if(spannableStringBuilder.length() > 0) {
                    spannableStringBuilder.append(getColoredText(" / "));
                }
                spannableStringBuilder.append(person.getLakab());
            }
            // Rank is kept out of the joined line. Its row's visibility is set in both branches so
            // a recycled row does not keep a previous state.
            if(person.getRotba() != null && !TextUtils.isEmpty(person.getRotba())) {
                holder.rotbaTv.setText(person.getRotba());
                holder.rotbaTv.setTextColor(HadithUtility.getColor(person.getRotba()));
                ((LinearLayout)holder.rotbaTv.getParent()).setVisibility(View.VISIBLE);
            } else
                ((LinearLayout)holder.rotbaTv.getParent()).setVisibility(View.GONE);
            if(person.getHigribirthyear() != 0) {
                if(spannableStringBuilder.length() > 0) {
                    spannableStringBuilder.append(getColoredText(" / "));
                }
                spannableStringBuilder.append(getColoredText("ولد عام : ")).append(person.getHigribirthyear() + "");
            }
            if(person.getHigrideathyear() != 0) {
                if(spannableStringBuilder.length() > 0) {
                    spannableStringBuilder.append(getColoredText(" / "));
                }
                spannableStringBuilder.append(getColoredText("توفى عام : ")).append(person.getHigrideathyear() + "");
            }
            // SPANNABLE buffer type keeps the colour spans attached to the displayed text.
            holder.nameTv.setText(spannableStringBuilder , TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Wraps the whole word in a teal foreground span with no span flags. The colour string is
     * parsed again on every call.
     */
    private SpannableString getColoredText(String word) {
        SpannableString spannableString = new SpannableString(word);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3a8789")), 0, word.length(), 0);
        return spannableString;
    }

    /**
     * Html.fromHtml(String, int) exists only from API 24 (N), so older devices use the
     * single-argument form.
     */
    public static Spanned fromHtml(String source) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Stores a holder and position and runs fillPersonToHolder from doInBackground. onPostExecute
     * only defers to the superclass.
     */
    private class FillAsync extends AsyncTask<Void, Void, Void> {

        private PersonHolder holder;
        private int position;

        public FillAsync(PersonHolder holder , int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fillPersonToHolder(holder , position);
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
        }
    }
}
