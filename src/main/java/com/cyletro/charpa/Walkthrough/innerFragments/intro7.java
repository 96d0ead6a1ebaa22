/*
 * A walkthrough page fragment that inflates fragment_intro7. Once its view exists, it loads three
 * typefaces from assets and applies the bold one to walkTitle7 and the normal one to walkText7. It
 * finds both text views through the host activity.
 */
package com.cyletro.charpa.Walkthrough.innerFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyletro.charpa.R;

public class intro7 extends Fragment {
    Typeface tfLight, tfNormal,tfBold;
    /**
     * Empty public constructor, required so the framework can re-create the fragment.
     */
    public intro7()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro7, container, false);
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
        TextView title = getActivity().findViewById(R.id.walkTitle7);
        title.setTypeface(tfBold);

        TextView txt = getActivity().findViewById(R.id.walkText7);
        txt.setTypeface(tfNormal);
    }


}
