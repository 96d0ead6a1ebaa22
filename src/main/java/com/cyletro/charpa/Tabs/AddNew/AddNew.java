/*
 * Fragment for the free-ad start screen: four image buttons each open a posting activity. The lost
 * and zoo buttons both open AddNewLost and differ only in the "isZoo" extra, "NO" or "YES". All
 * views, including the shared navigation bar, are looked up through the host activity rather than
 * the fragment's own view. This screen therefore relies on those ids being present in the
 * activity's hierarchy. Fonts are loaded from assets in onViewCreated and then applied to the
 * titles.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyletro.charpa.R;

public class AddNew extends Fragment {

    Typeface tfLight,tfNormal,tfBold;
    /**
     * Uses getActivity(), so it is only valid while the fragment is attached. A new set of three
     * typefaces is created from assets each time the view is created.
     */
    public void getFonts(){
        tfLight =Typeface.createFromAsset(getActivity().getAssets(),"fonts/IRANSLW.ttf");
        tfNormal =Typeface.createFromAsset(getActivity().getAssets(),"fonts/IRANSW.ttf");
        tfBold =Typeface.createFromAsset(getActivity().getAssets(),"fonts/IRANSBW.ttf");

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_new, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFonts();
        // The lookup goes through getActivity() rather than the view parameter, so it searches the
        // activity's whole view tree.
        ImageView addNormalImage=getActivity().findViewById(R.id.addNormal);
        ImageView addLostImage=getActivity().findViewById(R.id.addlost);
        ImageView addZooImage=getActivity().findViewById(R.id.addZoo);
        ImageView addMediaImage=getActivity().findViewById(R.id.addMedia);

        addNormalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),AddNewNormalOne.class));
            }
        });
        addLostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddNewLost.class);
                // AddNewLost receives "isZoo" as a string flag, "NO" here and "YES" for the zoo
                // button.
                i.putExtra("isZoo","NO");
                getActivity().startActivity(i);
            }
        });
        addZooImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),AddNewLost.class);
                i.putExtra("isZoo","YES");
                getActivity().startActivity(i);
            }
        });
        addMediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),AddNewMedia.class));
            }
        });

        // Both navigation buttons are hidden because this tab has no back or action target; only
        // the title is shown.
        getActivity().findViewById(R.id.navigationbar2_leftBtn).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);
        TextView navtitle=getActivity().findViewById(R.id.navigatioBar2_title);
        navtitle.setText("درج آگهی رایگان");


        TextView addnewtitle1=getActivity().findViewById(R.id.addnew_title1);
        TextView addnewtitle2=getActivity().findViewById(R.id.addnew_title2);
        TextView addNormaltitle=getActivity().findViewById(R.id.addNormaltitle);
        TextView addlosttitle=getActivity().findViewById(R.id.addlosttitle);
        TextView addZootitle=getActivity().findViewById(R.id.addZooTitle);
        TextView addMediatitle=getActivity().findViewById(R.id.addMediaTitle);

        // Relies on getFonts at 345 having run first. Bold goes to the navigation title and first
        // heading, normal to the rest.
        navtitle.setTypeface(tfBold);
        addnewtitle1.setTypeface(tfBold);
        addnewtitle2.setTypeface(tfNormal);
        addNormaltitle.setTypeface(tfNormal);
        addlosttitle.setTypeface(tfNormal);
        addZootitle.setTypeface(tfNormal);
        addMediatitle.setTypeface(tfNormal);
    }
}
