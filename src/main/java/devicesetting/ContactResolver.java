/*
 * Fragment that inflates the side layout and hands the view, context and activity to a
 * PersonalPanel, which does all the drawing. The panel exists from onCreateView to onDestroyView.
 * onResume forwards to it so it can refresh, and onDestroyView releases it before the view goes
 * away.
 */
package devicesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.R;

import app.ui.device.PersonalPanel;

/**
 * Content of the side menu screen: the user, the bound device and the app entries, drawn by
 * PersonalPanel on the side menu layout.
 */
public class ContactResolver extends Fragment {

    public PersonalPanel panel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_side, container, false);
        panel = new PersonalPanel(view, requireContext(), requireActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panel != null) {
            panel.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (panel != null) {
            panel.onRelease();
            // Nulling the field makes onResume skip a released panel and drops the reference to
            // the destroyed view.
            panel = null;
        }
        super.onDestroyView();
    }
}
