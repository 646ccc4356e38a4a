/*
 * Shows a full-screen, frameless dialog that hosts one InfoPagerFragment, either for a narrator's
 * info or for a tafseer book. A static factory packs its inputs into the arguments Bundle and
 * shows the dialog at once, tagged with the dialog type's name. In onCreateView the arguments are
 * read back into fields, the title and back button are set up, and only then is the child fragment
 * committed into R.id.container. That order matters because the tafseer branch passes the zoom
 * button to the child.
 */
package org.zalnerix.gameaelhadith.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.fragments.InfoPagerFragment;
import org.zalnerix.gameaelhadith.model.TafseerBooks;

public class DialogContainer extends DialogFragment {

    /**
     * Bundle keys shared by the two factories and initializeVariables. A key renamed in one place
     * but not the other reads back as 0 or null.
     */
    private static String NAME_KEY = "name";
    private static String ID_KEY = "id";
    private static String DIALOG_TYPE_KEY = "dialog_type";
    private static String TAFSEER_BOOK = "tafseer_book";
    /**
     * Child page hosted in R.id.container. It stays null for any dialog type other than the two
     * handled ones, and then nothing is committed.
     */
    Fragment fragment;
    private Context context;
    private View rootView;
    /**
     * Set only through NaretorDialogInstance. A tafseer dialog leaves the id at the default 0 and
     * the name null.
     */
    private int narretorId;
    private String narretorName;
    private DialogType dialogType;
    private TafseerBooks tafseerBook;
    private TextView titleView;
    private ImageButton backView, zoomBtn;

    /**
     * Creates and shows the narrator dialog in one step, so the caller passes the FragmentManager
     * and gets back an instance that is already shown. The dialog type decides which branch
     * initializeFragment takes.
     */
    public static DialogContainer NaretorDialogInstance(FragmentManager fm, DialogType dialogType, int id, String name) {
        DialogContainer fragment = new DialogContainer();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putString(NAME_KEY, name);
        args.putSerializable(DIALOG_TYPE_KEY, dialogType);
        fragment.setArguments(args);
        fragment.show(fm, dialogType.name());
        return fragment;
    }

    /**
     * Tafseer counterpart. Only the type and the book are stored, so the id and name read back as
     * 0 and null.
     */
    public static DialogContainer TafseerDialogInstance(FragmentManager fm, DialogType dialogType, TafseerBooks tafseerBook) {
        DialogContainer fragment = new DialogContainer();
        Bundle args = new Bundle();
        args.putSerializable(DIALOG_TYPE_KEY, dialogType);
        args.putSerializable(TAFSEER_BOOK, tafseerBook);
        fragment.setArguments(args);
        fragment.show(fm, dialogType.name());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a full-screen device theme makes the dialog cover the screen like an
        // activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The no-title feature is requested here, before the inflated content is attached to the
        // window, so no title bar is reserved.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(context.getResources().getColor(R.color.progress_color));
        }
        rootView = inflater.inflate(R.layout.dialog_container, container, false);
        // The fields must be read before initializeViews picks the title. zoomBtn must be found
        // before initializeFragment makes it visible.
        initializeVariables(getArguments());
        initializeViews();
        initializeFragment(dialogType);
        return rootView;
    }

    private void initializeVariables(Bundle bundle) {
        narretorId = bundle.getInt(ID_KEY, 0);
        // get returns the Serializable as an Object. Without the key it is null, and then no
        // branch in initializeViews or initializeFragment matches.
        dialogType = (DialogType) bundle.get(DIALOG_TYPE_KEY);
        narretorName = bundle.getString(NAME_KEY);
        tafseerBook = (TafseerBooks) bundle.get(TAFSEER_BOOK);
    }

    private void initializeFragment(DialogType dialogType) {
        if (dialogType == DialogType.NarretorInfoDialog) {
            fragment = InfoPagerFragment.newInstance(narretorId, dialogType);
        } else if (dialogType == DialogType.TafseerDialog) {
            fragment = InfoPagerFragment.newInstanceTafseer(tafseerBook, dialogType);
            zoomBtn.setVisibility(View.VISIBLE);
            ((InfoPagerFragment) fragment).addZoomBtn(zoomBtn);
        }

        // replace keeps at most one child in the container, tagged with the type name.
        if (fragment != null)
            getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, dialogType.name()).commit();
    }

    private void initializeViews() {
        titleView = rootView.findViewById(R.id.title);
        backView = rootView.findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also removes the child pager with it.
                getDialog().dismiss();
            }
        });
        zoomBtn = rootView.findViewById(R.id.zoomBtn);
        if (dialogType == DialogType.NarretorInfoDialog) {
            titleView.setText(narretorName);
        } else if (dialogType == DialogType.TafseerDialog) {
            // For this type the title comes from the book object, so the book must be non-null.
            titleView.setText(tafseerBook.getTafseerbooktitle());
        }
    }

    public enum DialogType {
        NarretorInfoDialog,
        TafseerDialog
    }
}
