/*
 * Shows one narrator's details as a labelled list and hides each row whose value is missing.
 * setInfo stores the NaretorInfo in a field and in the fragment's arguments under "info".
 * onCreateView reads it back from the arguments, inflates the details layout, and then
 * initializeViews looks up the twenty text views and hands the details to fillDataToHolder.
 * setInfo therefore has to run before the view is created, and each text view must sit directly
 * inside a LinearLayout, because that parent is the row that gets hidden.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.utilities.HadithUtility;

public class NarretorInfoTabFragmnet extends Fragment {

    /**
     * Root of the inflated layout, which initializeViews searches by id, so it must be assigned
     * before that call.
     */
    private View v;
    private Context context;

    private CustomTextView nameTv;
    private CustomTextView tabakaTv;
    private CustomTextView koniaTv;
    private CustomTextView shohraTv;
    private CustomTextView nasabTv;
    private CustomTextView genderTv;
    private CustomTextView descTv;
    private CustomTextView lakabTv;
    private CustomTextView jobTv;
    private CustomTextView mazhabTv;
    private CustomTextView rotbaTv;
    private CustomTextView deathDateTv;
    private CustomTextView bornDateTv;
    private CustomTextView ageTv;
    private CustomTextView bornatTv;
    private CustomTextView deathatTv;
    private CustomTextView authorsTv;
    private CustomTextView relativesTv;
    private CustomTextView mowalyTv;
    private CustomTextView ekhtlatTv;
    /**
     * Set by setInfo, then replaced in onCreateView by the copy read from the arguments; that copy
     * is the one displayed.
     */
    NaretorInfo naretorInfo;

    /**
     * Call this on a new instance before it is shown; a second call swaps in a fresh Bundle
     * holding only the new narrator.
     */
    public void setInfo(NaretorInfo naretorInfo){
        this.naretorInfo = naretorInfo;
        // Kept in the arguments too, so a fragment that the system recreates still has it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("info", naretorInfo);
        setArguments(arguments);
    }

    /**
     * The system recreates fragments through this no-argument constructor, which is why the
     * narrator travels in the arguments rather than as a constructor parameter.
     */
    public NarretorInfoTabFragmnet() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Needs a NaretorInfo stored under "info" by setInfo; without it getArguments() returns
        // null and this line throws.
        naretorInfo = (NaretorInfo) getArguments().getSerializable("info");

        //Inflate the required layout
        v = inflater.inflate(R.layout.item_narretor_details, container, false);
        initializeViews();

        return v;
    }

    /**
     * Several ids do not match their field names (tv_liveat feeds bornatTv, tv_deadat feeds
     * deathatTv, tv_mawaly feeds mowalyTv), so keep the pairs aligned when changing the layout.
     */
    private void initializeViews() {

        nameTv = v.findViewById(R.id.tv_name);
        tabakaTv = v.findViewById(R.id.tv_tabaka);
        koniaTv = v.findViewById(R.id.tv_konia);
        shohraTv = v.findViewById(R.id.tv_shohra);
        genderTv = v.findViewById(R.id.tv_gender);
        nasabTv = v.findViewById(R.id.tv_nassab);
        descTv = v.findViewById(R.id.tv_describtion);
        lakabTv = v.findViewById(R.id.tv_lakab);
        jobTv = v.findViewById(R.id.tv_job);
        mazhabTv = v.findViewById(R.id.tv_mazhab);
        rotbaTv = v.findViewById(R.id.tv_rotba);
        bornDateTv = v.findViewById(R.id.tv_higribirthyear);
        deathDateTv = v.findViewById(R.id.tv_higrideathyear);
        ageTv = v.findViewById(R.id.tv_age);
        bornatTv = v.findViewById(R.id.tv_liveat);
        deathatTv = v.findViewById(R.id.tv_deadat);
        mowalyTv = v.findViewById(R.id.tv_mawaly);
        relativesTv = v.findViewById(R.id.tv_relatives);
        authorsTv = v.findViewById(R.id.tv_authors);
        ekhtlatTv = v.findViewById(R.id.tv_ekhtlat);

        // If the details are null, fillDataToHolder changes nothing and every row keeps the text
        // and visibility the layout gives it.
        fillDataToHolder(naretorInfo.getDetails());
    }

    /**
     * Applies one rule per field: a non-empty string is shown, and a null or empty one hides its
     * enclosing LinearLayout row, label included. The three number fields treat zero as unknown,
     * so a birth year of 0 hides its row while 150 shows "150". Rows are only hidden here and
     * never shown again, which works because each call fills a freshly inflated layout. A parent
     * of any other layout type makes the cast throw ClassCastException.
     */
    private void fillDataToHolder(NaretorInfo.Details details) {
        if (details != null) {
            if (details.getName() != null && !TextUtils.isEmpty(details.getName())) {
                nameTv.setText(details.getName());
            }else {
                ((LinearLayout)  nameTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getKonia() != null && !TextUtils.isEmpty(details.getKonia())) {
                koniaTv.setText(details.getKonia());
            }else {
                ((LinearLayout)  koniaTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getShohra() != null && !TextUtils.isEmpty(details.getShohra())) {
                shohraTv.setText(details.getShohra());
            }else {
                ((LinearLayout)  shohraTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getGender() != null && !TextUtils.isEmpty(details.getGender())) {
                genderTv.setText(details.getGender());
            }else {
                ((LinearLayout)  genderTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getNassab() != null && !TextUtils.isEmpty(details.getNassab())) {
                nasabTv.setText(details.getNassab());
            }else {
                ((LinearLayout)  nasabTv.getParent()).setVisibility(View.GONE);
            }

            if (details.getDescribtion() != null && !TextUtils.isEmpty(details.getDescribtion())) {
                descTv.setText(details.getDescribtion());
            }else {
                ((LinearLayout)  descTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getLakab() != null && !TextUtils.isEmpty(details.getLakab())) {
                lakabTv.setText(details.getLakab());
            }else {
                ((LinearLayout)  lakabTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getJob() != null && !TextUtils.isEmpty(details.getJob())) {
                jobTv.setText(details.getJob());
            }else {
                ((LinearLayout)  jobTv.getParent()).setVisibility(View.GONE);
            }

            if (details.getMazhab() != null && !TextUtils.isEmpty(details.getMazhab())) {
                mazhabTv.setText(details.getMazhab());
            }else {
                ((LinearLayout)  mazhabTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getTabaka() != null && !TextUtils.isEmpty(details.getTabaka())) {
                tabakaTv.setText(details.getTabaka());
            }else {
                ((LinearLayout)  tabakaTv.getParent()).setVisibility(View.GONE);
            }
            // The rank text is also coloured, using the colour that HadithUtility.getColor returns
            // for the rank string.
            if (details.getRotba() != null && !TextUtils.isEmpty(details.getRotba())) {
                rotbaTv.setText(details.getRotba());
                rotbaTv.setTextColor(HadithUtility.getColor(details.getRotba()));
            }else {
                ((LinearLayout)  rotbaTv.getParent()).setVisibility(View.GONE);
            }
            // Years and age are shown as plain numbers through String.valueOf, with no formatting
            // or conversion.
            if (details.getHigrideathyear() != 0) {
                deathDateTv.setText(String.valueOf(details.getHigrideathyear()));
            }else {
                ((LinearLayout)  deathDateTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getHigribirthyear() != 0) {
                bornDateTv.setText(String.valueOf(details.getHigribirthyear()));
            }else {
                ((LinearLayout)  bornDateTv.getParent()).setVisibility(View.GONE);
            }

            if (details.getAge() != 0) {
                ageTv.setText(String.valueOf(details.getAge()));
            }else {
                ((LinearLayout)  ageTv.getParent()).setVisibility(View.GONE);
            }

            // The liveat value goes into bornatTv and the deadat value into deathatTv.
            if (details.getLiveat() != null && !TextUtils.isEmpty(details.getLiveat())) {
                bornatTv.setText(details.getLiveat());
            }else {
                ((LinearLayout)  bornatTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getDeadat() != null && !TextUtils.isEmpty(details.getDeadat())) {
                deathatTv.setText(details.getDeadat());
            }else {
                ((LinearLayout)  deathatTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getMawaly() != null && !TextUtils.isEmpty(details.getMawaly())) {
                mowalyTv.setText(details.getMawaly());
            }else {
                ((LinearLayout)  mowalyTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getRelatives() != null && !TextUtils.isEmpty(details.getRelatives())) {
                relativesTv.setText(details.getRelatives());
            }else {
                ((LinearLayout)  relativesTv.getParent()).setVisibility(View.GONE);
            }

            if (details.getAuthors() != null && !TextUtils.isEmpty(details.getAuthors())) {
                authorsTv.setText(details.getAuthors());
            }else {
                ((LinearLayout)  authorsTv.getParent()).setVisibility(View.GONE);
            }
            if (details.getEkhtlat() != null && !TextUtils.isEmpty(details.getEkhtlat())) {
                ekhtlatTv.setText(details.getEkhtlat());
            }else {
                ((LinearLayout)  ekhtlatTv.getParent()).setVisibility(View.GONE);
            }


        }
    }

}
