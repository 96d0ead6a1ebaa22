/*
 * A walkthrough page fragment that inflates fragment_intro6. Once its view exists, it loads three
 * typefaces from assets and applies the bold one to walkTitle6 and the normal one to walkText6 and
 * the startAutoNet button. That button opens CheckMobileNumber. All three views are found through
 * the host activity.
 */
package com.cyletro.charpa.Walkthrough.innerFragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyletro.charpa.R;
import com.cyletro.charpa.Sign.CheckMobileNumber;

public class intro6 extends Fragment {
    Typeface tfLight, tfNormal,tfBold;
    /**
     * Empty public constructor, required so the framework can re-create the fragment.
     */
    public intro6()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro6, container, false);
    }

    public void onViewCreated(View view,Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getFonts has to run before findView, because findView reads tfBold and tfNormal, which
        // are null until getFonts sets them.
        getFonts();
        findView();
    }

    public void getFonts() {
        tfLight = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/IRANSBW.ttf");
    }

    public void findView()
    {
        TextView title6 = getActivity().findViewById(R.id.walkTitle6);
        title6.setTypeface(tfBold);

        TextView txt = getActivity().findViewById(R.id.walkText6);
        txt.setTypeface(tfNormal);

        Button startAutoNet = getActivity().findViewById(R.id.startAutoNet);
        startAutoNet.setTypeface(tfNormal);
        // A tap starts CheckMobileNumber on top of the host activity, the same target as the skip
        // button in Walktrough; this page stays on the back stack beneath it.
        startAutoNet.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),CheckMobileNumber.class));
            }
        });



    }


}
