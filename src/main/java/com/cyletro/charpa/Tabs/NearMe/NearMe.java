/*
 * Lists the approved ads nearest the device. onViewCreated builds the list and asks for both
 * location permissions through Dexter. If at least one is granted, the cached location is sent by
 * NearMeAPI, and NearMeReceiver turns the reply into NormalModel rows in nearList. Problems are
 * shown through say, which replaces the progress bar with a message. Tapping a row opens
 * NormalDetail as a plain viewer.
 */
package com.cyletro.charpa.Tabs.NearMe;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.R;
import com.cyletro.charpa.Tabs.Home.NormalAdapter;
import com.cyletro.charpa.Tabs.Home.NormalDetail;
import com.cyletro.charpa.Tabs.Home.NormalModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drawer's near-me entry: the approved ads nearest to the device's last known location. */
public class NearMe extends Fragment {

    Typeface tfNormal, tfBold;
    /**
     * Shared with nearAdapter and only ever appended to by the receiver.
     */
    ArrayList<NormalModel> nearList = new ArrayList<>();
    NormalAdapter nearAdapter;
    View progress;
    TextView message;

    private BroadcastReceiver NearMeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver removes itself on the first reply, since each NearMeAPI call expects
            // exactly one.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(NearMeReceiver);
            progress.setVisibility(View.GONE);
            try {
                JSONObject Response = new JSONObject(intent.getStringExtra("response")).getJSONObject("Response");
                // A status other than 1 shows the server's own message text instead of a generic
                // one.
                if (Response.getInt("status") != 1) {
                    say(Response.getString("message"));
                    return;
                }
                JSONArray ads = Response.getJSONArray("data");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject c = ads.getJSONObject(i);
                    NormalModel model = new NormalModel();
                    model.setId(c.getString("id"));
                    model.setTitle(c.getString("ad_title"));
                    model.setLocation(c.getString("hometown"));
                    model.setDesc(c.getString("description"));
                    model.setPrice(c.getString("price"));
                    model.setadType(c.getString("ad_type"));
                    model.setIsUrgent(c.getString("is_urgent"));
                    model.setDate(c.getString("ad_confirmed_at"));
                    // Only the leading "./" style prefix is dropped, then the server base is
                    // prepended. For example, "./img/a.jpg" becomes the server base followed by
                    // "img/a.jpg".
                    model.setImage(CallAPI.server + c.getString("avatar").replace("./", ""));
                    nearList.add(model);
                }
                nearAdapter.notifyDataSetChanged();
                // The empty-result message is checked after the adapter is notified, so an empty
                // reply shows the text instead of a blank list.
                if (nearList.isEmpty()) say("آگهی در نزدیکی شما پیدا نشد");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_near_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSBW.ttf");
        ((TextView) view.findViewById(R.id.near_me_title)).setTypeface(tfBold);
        progress = view.findViewById(R.id.near_me_progress);
        message = view.findViewById(R.id.near_me_message);
        message.setTypeface(tfNormal);
        ListView lv = view.findViewById(R.id.near_me_listview);
        nearAdapter = new NormalAdapter(getActivity(), nearList, tfNormal, tfBold, false);
        lv.setAdapter(nearAdapter);
        lv.setOnItemClickListener((parent, row, position, id) -> {
            Intent i = new Intent(getActivity(), NormalDetail.class);
            // The list has no header, so the position indexes nearList directly.
            i.putExtra("ID", nearList.get(position).getId());
            // The ad opens as someone else's: star and report are visible, there is no code panel,
            // and no status line is shown.
            i.putExtra("isMine", false);
            i.putExtra("notVerified", false);
            i.putExtra("isPreView", false);
            i.putExtra("mobileNumber", "");
            i.putExtra("premode", "0");
            startActivity(i);
        });

        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // an approximate location (coarse only) is enough
                        Location location = report.getGrantedPermissionResponses().isEmpty() ? null : lastLocation();
                        // location is null when no permission was granted or when neither provider
                        // has a cached fix; both cases show the same message.
                        if (location == null) {
                            say("موقعیت شما پیدا نشد؛ مکان یاب دستگاه را روشن کنید و دوباره امتحان کنید");
                        } else {
                            NearMeAPI(location);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a rationale lets the system permission dialog appear
                        // straight away.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    Location lastLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read: GPS first, then the network provider, and no new fix is
        // requested, so the result can be null or old.
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    void NearMeAPI(Location location) {
        Map<String, String> data = new HashMap<>();
        data.put("method", "apishowapp/NearMe");
        // Coordinates are sent as Java's decimal string form of the doubles.
        data.put("maplat", String.valueOf(location.getLatitude()));
        data.put("maplon", String.valueOf(location.getLongitude()));
        // The receiver is registered before the call so that the reply cannot be missed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(NearMeReceiver,
                new IntentFilter("apishowapp/NearMe"));
        CallAPI.GetDataWithParam(data, getActivity(), "apishowapp/NearMe");
    }

    void say(String text) {
        // Hides the progress bar, so any message also ends the loading state.
        progress.setVisibility(View.GONE);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed in case a reply is still pending, because onReceive writes to
        // views that no longer exist after this point.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(NearMeReceiver);
    }
}
