/*
 * Lays out one narrator's record as a single scrolling list: a details card, a header, one row per
 * teacher, a second header, then one row per student. getItemViewType derives each row's kind from
 * its position and the teacher count. onBindViewHolder works out that kind again and hands the row
 * to one of three fill methods. fillPersonToHolder maps the position back to a teacher or student
 * index using the same offsets, so those offsets and getItemCount (teachers + students + 3) must
 * change together. Tapping a person row passes that person's id and name to
 * DialogContainer.NaretorDialogInstance.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.dialogs.DialogContainer;
import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.utilities.HadithUtility;

public class NarretorInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder. They must
     * stay distinct; any other value falls through to a person row.
     */
    private int DETAILS_TYPE = 1;
    private int HEADER_TYPE = 2;
    private int PERSON_TYPE = 3;

    /**
     * Used to inflate every row and cast to AppCompatActivity when a person row is tapped, so it
     * must be an AppCompatActivity for those clicks to work.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports no rows, so neither getItemViewType nor binding is
     * reached.
     */
    private NaretorInfo naretorInfo;

    public NarretorInfoAdapter(Context context , NaretorInfo naretorInfo) {
        this.context = context;
        this.naretorInfo = naretorInfo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder class is chosen from viewType. PERSON_TYPE, or any unknown code, gets the
        // person layout.
        RecyclerView.ViewHolder holder = null;
        if(viewType == DETAILS_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_narretor_details , parent , false);
            holder = new DetailsHolder(view);
        } else if(viewType == HEADER_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_header , parent , false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_narretor , parent , false);
            holder = new PersonHolder(view);
        }
        // Replaces whatever layout params inflation produced with full-width, content-height
        // LinearLayout params for all three row kinds.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT , RecyclerView.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the details card. The two headers sit at 1 and T + 2, where T is
        // the teacher count (a null list counting as none, as in getItemCount), so the students
        // header follows the last teacher.
        int teachers = naretorInfo.getTeachers() == null ? 0 : naretorInfo.getTeachers().size();
        // Example with 2 teachers and 3 students: 0 is details, 1 is the teachers header, 2–3 are
        // teachers, 4 is the students header and 5–7 are students, which matches getItemCount's 2
        // + 3 + 3 = 8.
        if(position == 0) {
            return DETAILS_TYPE;
        } else if(position == 1 || position == (teachers + 2)) {
            return HEADER_TYPE;
        } else {
            return PERSON_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // A null naretorInfo yields 0. Otherwise the 3 fixed rows are always present, so the
        // details card and both headers show even with no teachers or students.
        int count = 0;
        if(naretorInfo != null) {
            count = (naretorInfo.getStudents() == null ? 0 : naretorInfo.getStudents().size())
                    + (naretorInfo.getTeachers() == null ? 0 : naretorInfo.getTeachers().size())
                    + 3; // Details + 2 headers
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position, so each cast matches the holder class
        // onCreateViewHolder built for that same type.
        if(getItemViewType(position) == DETAILS_TYPE) {
            NaretorInfo.Details details = naretorInfo.getDetails();
            fillDataToHolder((DetailsHolder) holder , details);
        } else if(getItemViewType(position) == HEADER_TYPE) {
            fillHeaderToHolder((HeaderHolder) holder , position);
        } else if(getItemViewType(position) == PERSON_TYPE) {
            fillPersonToHolder((PersonHolder) holder , position);
        }
    }

    /**
     * Resolves the position to a person. Teachers start at position 2, so teacher index is
     * position - 2. Students start after the second header at T + 2, so student index is position
     * - (T + 3). Example with T = 2: position 3 gives teacher 1, and position 5 gives student 0.
     * Positions outside both ranges resolve to null.
     */
    private void fillPersonToHolder(@NonNull PersonHolder holder, int position) {
        final NaretorInfo.Person person;
        int teachers = naretorInfo.getTeachers() == null ? 0 : naretorInfo.getTeachers().size();
        if(position > 1 && position < (teachers + 2)) { // Teacher
            person = naretorInfo.getTeachers().get(position - 2);
        } else if(position > (teachers + 2)) { // Student
            int index = (position - (3 + teachers));
            person = naretorInfo.getStudents().get(index);
        } else {
            person = null;
        }
        // The listener captures the resolved person and reads its id and name only when the row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogContainer.NaretorDialogInstance(((AppCompatActivity)context).getSupportFragmentManager() , DialogContainer.DialogType.NarretorInfoDialog, person.getId() , person.getName());
            }
        });
        // Rows are recycled, so each field's enclosing LinearLayout has its visibility set in both
        // branches, and a reused row does not keep another person's state. The cast requires each
        // text view's direct parent to be a LinearLayout.
        if(person != null) {
            if(person.getName() != null && !TextUtils.isEmpty(person.getName())) {
                holder.nameTv.setText(person.getName());
                ((LinearLayout)holder.nameTv.getParent()).setVisibility(View.VISIBLE);
            } else
                ((LinearLayout)holder.nameTv.getParent()).setVisibility(View.GONE);
            if(person.getLakab() != null && !TextUtils.isEmpty(person.getLakab())) {
                holder.lakabTv.setText(person.getLakab());
                ((LinearLayout)holder.lakabTv.getParent()).setVisibility(View.GONE);
            } else
                ((LinearLayout)holder.lakabTv.getParent()).setVisibility(View.GONE);
            if(person.getRotba() != null && !TextUtils.isEmpty(person.getRotba())) {
                holder.rotbaTv.setText(person.getRotba());
                // The text colour is looked up from the rank string itself, so the same rank
                // always gets the same colour.
                holder.rotbaTv.setTextColor(HadithUtility.getColor(person.getRotba()));
                ((LinearLayout)holder.rotbaTv.getParent()).setVisibility(View.VISIBLE);
            } else
                ((LinearLayout)holder.rotbaTv.getParent()).setVisibility(View.GONE);
            if(person.getHigrideathyear() != 0) {
                // Years are ints converted to text by concatenation. 0 is treated as "no year".
                holder.deathDateTv.setText(person.getHigrideathyear() + "");
                ((LinearLayout)holder.deathDateTv.getParent()).setVisibility(View.GONE);
            } else
                ((LinearLayout)holder.deathDateTv.getParent()).setVisibility(View.GONE);
            if(person.getHigribirthyear() != 0) {
                holder.bornDateTv.setText(person.getHigribirthyear() + "");
                ((LinearLayout)holder.bornDateTv.getParent()).setVisibility(View.GONE);
            } else
                ((LinearLayout)holder.bornDateTv.getParent()).setVisibility(View.GONE);
        }
    }

    private void fillHeaderToHolder(@NonNull HeaderHolder holder, int position) {
        // Only two header positions exist. Position 1 is the teachers header, so any other header
        // position (T + 2) gets the students title.
        if(position == 1)
            holder.title.setText(R.string.teacher);
        else
            holder.title.setText(R.string.students);
    }

    /**
     * Does nothing when details is null. Each text field is shown only if non-null and non-empty,
     * and otherwise its enclosing LinearLayout is hidden. Numeric fields (years, age) treat 0 as
     * absent. This path sets visibility only to GONE, never back to VISIBLE.
     */
    private void fillDataToHolder(@NonNull DetailsHolder holder, NaretorInfo.Details details) {
        if(details != null) {
            if(details.getName() != null && !TextUtils.isEmpty(details.getName()))
                holder.nameTv.setText(details.getName());
            else
                ((LinearLayout)holder.nameTv.getParent()).setVisibility(View.GONE);
            if(details.getKonia() != null && !TextUtils.isEmpty(details.getKonia()))
                holder.koniaTv.setText(details.getKonia());
            else
                ((LinearLayout)holder.koniaTv.getParent()).setVisibility(View.GONE);
            if(details.getShohra() != null && !TextUtils.isEmpty(details.getShohra()))
                holder.shohraTv.setText(details.getShohra());
            else
                ((LinearLayout)holder.shohraTv.getParent()).setVisibility(View.GONE);
            if(details.getGender() != null && !TextUtils.isEmpty(details.getGender()))
                holder.genderTv.setText(details.getGender());
            else
                ((LinearLayout)holder.genderTv.getParent()).setVisibility(View.GONE);
            if(details.getNassab() != null && !TextUtils.isEmpty(details.getNassab()))
                holder.nasabTv.setText(details.getNassab());
            else
                ((LinearLayout)holder.nasabTv.getParent()).setVisibility(View.GONE);
            if(details.getDescribtion() != null && !TextUtils.isEmpty(details.getDescribtion()))
                holder.descTv.setText(details.getDescribtion());
            else
                ((LinearLayout)holder.descTv.getParent()).setVisibility(View.GONE);
            if(details.getLakab() != null && !TextUtils.isEmpty(details.getLakab()))
                holder.lakabTv.setText(details.getLakab());
            else
                ((LinearLayout)holder.lakabTv.getParent()).setVisibility(View.GONE);
            if(details.getJob() != null && !TextUtils.isEmpty(details.getJob()))
                holder.jobTv.setText(details.getJob());
            else
                ((LinearLayout)holder.jobTv.getParent()).setVisibility(View.GONE);
            if(details.getMazhab() != null && !TextUtils.isEmpty(details.getMazhab()))
                holder.mazhabTv.setText(details.getMazhab());
            else
                ((LinearLayout)holder.mazhabTv.getParent()).setVisibility(View.GONE);
            if(details.getTabaka() != null && !TextUtils.isEmpty(details.getTabaka()))
                holder.tabakaTv.setText(details.getTabaka());
            else
                ((LinearLayout)holder.tabakaTv.getParent()).setVisibility(View.GONE);
            // As for person rows, the rank text is also coloured by HadithUtility.getColor.
            if(details.getRotba() != null && !TextUtils.isEmpty(details.getRotba())) {
                holder.rotbaTv.setText(details.getRotba());
                holder.rotbaTv.setTextColor(HadithUtility.getColor(details.getRotba()));
            } else
                ((LinearLayout)holder.rotbaTv.getParent()).setVisibility(View.GONE);
            // Death year, birth year and age are ints, shown as plain numbers and hidden when 0.
            if(details.getHigrideathyear() != 0)
                holder.deathDateTv.setText(details.getHigrideathyear() + "");
            else
                ((LinearLayout)holder.deathDateTv.getParent()).setVisibility(View.GONE);
            if(details.getHigribirthyear() != 0)
                holder.bornDateTv.setText(details.getHigribirthyear() + "");
            else
                ((LinearLayout)holder.bornDateTv.getParent()).setVisibility(View.GONE);
            if(details.getAge() != 0)
                holder.ageTv.setText(details.getAge() + "");
            else
                ((LinearLayout)holder.ageTv.getParent()).setVisibility(View.GONE);
            // The live-at value goes into bornatTv (tv_liveat), and the dead-at value goes into
            // deathatTv (tv_deadat).
            if(details.getLiveat() != null && !TextUtils.isEmpty(details.getLiveat()))
                holder.bornatTv.setText(details.getLiveat());
            else
                ((LinearLayout)holder.bornatTv.getParent()).setVisibility(View.GONE);
            if(details.getDeadat() != null && !TextUtils.isEmpty(details.getDeadat()))
                holder.deathatTv.setText(details.getDeadat());
            else
                ((LinearLayout)holder.deathatTv.getParent()).setVisibility(View.GONE);
            if(details.getMawaly() != null && !TextUtils.isEmpty(details.getMawaly()))
                holder.mowalyTv.setText(details.getMawaly());
            else
                ((LinearLayout)holder.mowalyTv.getParent()).setVisibility(View.GONE);
            if(details.getRelatives() != null && !TextUtils.isEmpty(details.getRelatives()))
                holder.relativesTv.setText(details.getRelatives());
            else
                ((LinearLayout)holder.relativesTv.getParent()).setVisibility(View.GONE);
            if(details.getAuthors() != null && !TextUtils.isEmpty(details.getAuthors()))
                holder.authorsTv.setText(details.getAuthors());
            else
                ((LinearLayout)holder.authorsTv.getParent()).setVisibility(View.GONE);
            if(details.getEkhtlat() != null && !TextUtils.isEmpty(details.getEkhtlat()))
                holder.ekhtlatTv.setText(details.getEkhtlat());
            else
                ((LinearLayout)holder.ekhtlatTv.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Finds 20 text views of item_narretor_details by id. fillDataToHolder casts each one's parent
     * to LinearLayout, so the layout must keep that nesting.
     */
    private class DetailsHolder extends RecyclerView.ViewHolder {

        private CustomTextView nameTv , tabakaTv , koniaTv , shohraTv , genderTv ,
                nasabTv , descTv , lakabTv , jobTv , mazhabTv , rotbaTv , bornDateTv ,
                deathDateTv , ageTv , bornatTv , deathatTv , mowalyTv , relativesTv ,
                authorsTv , ekhtlatTv;

        public DetailsHolder(@NonNull View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.tv_name);
            tabakaTv = itemView.findViewById(R.id.tv_tabaka);
            koniaTv = itemView.findViewById(R.id.tv_konia);
            shohraTv = itemView.findViewById(R.id.tv_shohra);
            genderTv = itemView.findViewById(R.id.tv_gender);
            nasabTv = itemView.findViewById(R.id.tv_nassab);
            descTv = itemView.findViewById(R.id.tv_describtion);
            lakabTv = itemView.findViewById(R.id.tv_lakab);
            jobTv = itemView.findViewById(R.id.tv_job);
            mazhabTv = itemView.findViewById(R.id.tv_mazhab);
            rotbaTv = itemView.findViewById(R.id.tv_rotba);
            bornDateTv = itemView.findViewById(R.id.tv_higribirthyear);
            deathDateTv = itemView.findViewById(R.id.tv_higrideathyear);
            ageTv = itemView.findViewById(R.id.tv_age);
            bornatTv = itemView.findViewById(R.id.tv_liveat);
            deathatTv = itemView.findViewById(R.id.tv_deadat);
            mowalyTv = itemView.findViewById(R.id.tv_mawaly);
            relativesTv = itemView.findViewById(R.id.tv_relatives);
            authorsTv = itemView.findViewById(R.id.tv_authors);
            ekhtlatTv = itemView.findViewById(R.id.tv_ekhtlat);
        }
    }

    /**
     * Holds the single title view of item_header; fillHeaderToHolder sets its text by position.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        private CustomTextView title;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * Binds the five item_narretor views used by fillPersonToHolder. PersonAdapter inflates the
     * same layout but looks up only tv_name and tv_rotba.
     */
    private class PersonHolder extends RecyclerView.ViewHolder {

        CustomTextView nameTv , lakabTv , rotbaTv , bornDateTv , deathDateTv;

        public PersonHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            lakabTv = itemView.findViewById(R.id.tv_lakab);
            rotbaTv = itemView.findViewById(R.id.tv_rotba);
            bornDateTv = itemView.findViewById(R.id.tv_higribirthyear);
            deathDateTv = itemView.findViewById(R.id.tv_higrideathyear);
        }
    }
}
