/*
 * Shows a list of activation details for the device. onCreate must run in order: MoreInfo prepares
 * its data, gainMsg fills MoreInfo.msg, and getMoreInfo parses that JSON into particularInfo,
 * which cannot be read before this step. initData loads the row titles, and add fills missing
 * values with "unknown" before building title/result rows for a RecyclerView through
 * MoreInfoListAdapter. The activation state, customer and batch rows appear only when
 * Params.isActive is true.
 */
package com.lorrarix.smartadapter.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.listview.MoreInfoListAdapter;
import com.lorrarix.smartadapter.util.MoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoActivity extends BaseActivity {

    /**
     * Placeholder text for values that are absent, empty or a zero location.
     */
    private static final String unKnown = "unknown";

    /**
     * Keys are latAndLng, code, ip, batch_id, user, channel_id and activeState; code and
     * channel_id are stored but not shown.
     */
    private Map<String, String> particularInfo;

    private RecyclerView moreInfoRv;
    private List<Info> list_more_info_item_data;
    private LinearLayoutManager layoutManager;

    private  String latitudeAndLongitude;

    private  String ipAddress;

    private  String activeState;

    private  String customerInformation;

    private  String activationCodeBatch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinfo);
        MoreInfo.getInstance().moreInfoFile();
        MoreInfo.gainMsg();
        getMoreInfo(MoreInfo.msg);
        // addUnKnownData has not run yet, so this call receives null when parsing left the map
        // empty.
        MoreInfo.getInstance().moreInfoFileBug(particularInfo.get("user"));
        initData();
    }

    private void initData() {
        // The titles must be loaded before add, which uses them for the rows.
        latitudeAndLongitude = getString(R.string.str_latitude_and_longitude );
        ipAddress = getString( R.string.str_ip_address);
        activeState = getString( R.string.str_active_state);
        customerInformation = getString( R.string.str_customer_information);
        activationCodeBatch = getString( R.string.str_activation_code_batch);
        list_more_info_item_data  = new ArrayList<>();
        add();
    }

    private void add() {
        addUnKnownData();

        // The location and IP rows are always shown; the rest depend on activation.
        list_more_info_item_data.add(new Info(latitudeAndLongitude,particularInfo.get("latAndLng")));
        list_more_info_item_data.add(new Info(ipAddress,particularInfo.get("ip")));
        if (Params.isActive) {
            list_more_info_item_data.add(new Info(activeState,particularInfo.get("activeState")));
            list_more_info_item_data.add(new Info(customerInformation,particularInfo.get("user")));
            list_more_info_item_data.add(new Info(activationCodeBatch,particularInfo.get("batch_id")));
        }
        layoutManager = new LinearLayoutManager(this);
        moreInfoRv = findViewById(R.id.recyclerview_more_info);
        moreInfoRv.setHasFixedSize(true);
        moreInfoRv.setLayoutManager(layoutManager);
        moreInfoRv.setAdapter(new MoreInfoListAdapter(list_more_info_item_data));
    }


    public void onPressBackDeviceInfo(View view) {
        onBackPressed();
    }

    /**
     * One row: a localized title and its value.
     */
    public class Info{
        private String title;
        private String result;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public Info( String title,  String result) {
            this.title = title;
            this.result = result;
        }
    }

    /**
     * Expects {"data": {...}}. All keys are read before any put, so an empty "data", a "data" that
     * is not an object, a missing key or a null msg leaves the map empty.
     */
    private void getMoreInfo(String msg){
        particularInfo = new HashMap<>();
        if (msg != null){
            try {
                // getJSONObject throws when "data" is missing or not an object, and new JSONObject
                // throws on text that is not JSON; both cases land in the catch.
                JSONObject data = new JSONObject(msg).getJSONObject("data");
                if (data.length() == 0)return;
                // getString also accepts numbers and booleans and returns their text; a missing
                // key throws before anything is stored.
                String lat = data.getString("lat");
                String lng = data.getString("lng");
                String code = data.getString("code");
                String ip = data.getString("ip");
                String batch_id = data.getString("batch_id");
                String user_id = data.getString("user_id");
                String channel_id = data.getString("channel_id");

                // Latitude and longitude are joined with a comma, and "0,0" means no fix. Example:
                // lat "12.5" and lng "40.1" give "12.5,40.1"; lat "0" and lng "0" give "0,0",
                // which is stored as unknown.
                lat = new StringBuffer().append(lat).append(",").append(lng).toString();
                lat = "0,0".equals(lat)?unKnown:lat;
                code = "".equals(code)?unKnown:code;
                ip =  "".equals(ip)?unKnown:ip;
                batch_id = "".equals(batch_id)?unKnown:batch_id;
                // Empty strings become unknown; channel_id is stored as received.
                user_id = "".equals(user_id)?unKnown:user_id;

                particularInfo.put( "latAndLng" ,lat);
                particularInfo.put( "code" ,code);
                particularInfo.put( "ip" ,ip);
                particularInfo.put( "batch_id" ,batch_id);
                particularInfo.put( "user" ,user_id);
                particularInfo.put( "channel_id" ,channel_id);
                // Any successful parse marks the device as activated.
                particularInfo.put( "activeState" ,"Activated");

            } catch (JSONException e) {
                    e.printStackTrace();
            }
        }
    }


    private void addUnKnownData(){
        // latAndLng is present only after a successful parse, so its absence means every displayed
        // key needs the placeholder.
        if (particularInfo.get("latAndLng") == null){
            particularInfo.put( "latAndLng" ,unKnown);
            particularInfo.put( "ip" ,unKnown);
            particularInfo.put( "batch_id" ,unKnown);
            particularInfo.put( "user" ,unKnown);
            particularInfo.put( "activeState" ,unKnown);
        }
    }
}
