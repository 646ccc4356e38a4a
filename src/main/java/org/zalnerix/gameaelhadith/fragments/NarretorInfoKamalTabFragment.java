package org.zalnerix.gameaelhadith.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.model.NaretorInfo;

/**
 * Shows the tahzeebelkamal text. setInfo keeps the info in the arguments, so it must come before
 * onCreateView.
 */
public class NarretorInfoKamalTabFragment extends Fragment {

    NaretorInfo naretorInfo;

    private Context context;
    private View rootView;
    private CustomTextView kamalTv;

    public void setInfo(NaretorInfo naretorInfo) {
        this.naretorInfo = naretorInfo;
        // Kept in the arguments too, so a fragment that the system recreates still has it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("info", naretorInfo);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        naretorInfo = (NaretorInfo) getArguments().getSerializable("info");
        rootView = inflater.inflate(R.layout.item_narretor_detail_kamal, container, false);
        initializeViews();
        return rootView;
    }

    private void initializeViews() {
        kamalTv = rootView.findViewById(R.id.tv_tahzeebelkamal);
        kamalTv.setText(naretorInfo.getDetails().getTahzeebelkamal());
    }


}
