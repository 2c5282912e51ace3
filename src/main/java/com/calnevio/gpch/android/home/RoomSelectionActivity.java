/*
 * Shows a floor plan on a Google map and lets the user reserve one of the available rooms drawn on
 * it. onCreate builds the floor labels and floor-plan images for the saved language, requests the
 * map and loads floor 4. A floor tap in the grid adapter calls switchImage, which clears the map;
 * resetApiRoomList then builds that floor's room templates, and getRoomList either redraws from
 * the cached room list or fetches the list through PortalAPIManager when the cache is empty.
 * updatedMap adds the overlay and a marker for each available room that has a template. Tapping a
 * marker's info window asks for confirmation and calls assignRoom, whose reply ends in a success
 * dialog that returns the room to the caller, an error dialog that reloads the floor, or a no-room
 * dialog.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.RN;
import com.calnevio.gpch.android.Utill.mapMarkerModel;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's ready, click, marker and info-window listener and as a seek-bar listener.
 * These callbacks run on the UI thread and share the list fields below, so the background calls in
 * getRoomList and assignRoom post their results back through runOnUiThread before touching them.
 */
public class RoomSelectionActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
            OnMapReadyCallback, GoogleMap.OnGroundOverlayClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * mGroundOverlayRotated holds the floor-plan overlay last added by updatedMap, and switchImage
     * treats null as nothing drawn yet. mGroundOverlay is read by onProgressChanged, which does
     * nothing while it is null.
     */
    public GroundOverlay mGroundOverlay, mGroundOverlayRotated;



    /**
     * Grid index of the current floor, 0 to 6, where floor = index + 4. It picks the image in
     * mImages, the label in floorList and the room template in resetApiRoomList, so those three
     * must stay in the same order.
     */
    public int mCurrentEntry = 0;

    /**
     * Corners of the rectangle that holds the camera target; updatedMap builds LatLngBounds from
     * them.
     */
    public LatLng southwest = new LatLng(1.29224, 103.84975);
    public LatLng northeast = new LatLng(1.293168, 103.850904);
    public String TAG="GroundOverlayDemoActivity";
    /**
     * Centre point for both the camera and the floor-plan overlay in updatedMap.
     */
    public static final LatLng NEWARK = new LatLng(1.29263, 103.85018);

    static {
        new LatLng(NEWARK.latitude - 0.001, NEWARK.longitude - 0.025);
    }

    public GoogleMap mMap;
    public Bundle mBundle;
    public LoadingDialog loadingDialog;
    /**
     * Rooms from noChangeApiRoomList whose number starts with the current floor prefix;
     * addMarkersToMap rebuilds it on each redraw.
     */
    public ArrayList<String> ApiRoomList=new ArrayList<>();
    /**
     * Floor labels shown in the grid; index i is floor i + 4 and lines up with the isSelectTy keys
     * and the mImages indexes.
     */
    public ArrayList<String> floorList=new ArrayList<>();
    /**
     * Cache of every available room number from the last listRoom reply, with one leading zero
     * removed, across all floors. While it is non-empty, getRoomList skips the network. Clearing
     * it forces a fresh fetch on the next floor load.
     */
    public ArrayList<String> noChangeApiRoomList=new ArrayList<>();
    /**
     * Checked state per grid position, shared as the same map object with floor_Adapter.isSelect.
     * getView unboxes each value, so there must be a key for every position in floorList.
     */
    public HashMap<Integer, Boolean> isSelectTy;
    public floor_Adapter floor_adapter;
    public GridView floorView;
    public String noRoomAvailableText ,closeText,RoomText,cannotBeReservedText,reservedSuccessfullyText,reserveRoomText,levelText,reserveConfirmText,yes,no;


    /**
     * Room templates for the floor being shown: number, map position and, once addMarkersToMap has
     * drawn it, its Marker. The marker click handlers search this list to turn a Marker back into
     * a room number.
     */
    public ArrayList<mapMarkerModel> mapMarkerModelList=new ArrayList<>();
    /**
     * Zero-prefixed room numbers that the server refused as unavailable for the stay; getRoomList
     * drops API entries whose raw number is in this list.
     */
    public ArrayList<String> disabledList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomselect_map);

        // Texts are read once here and reused in markers and dialogs. levelText must be loaded
        // before addFloorButton, which builds the labels from it.
        noRoomAvailableText=getResources().getString(R.string.noRoomAvailableText);
        closeText=getResources().getString(R.string.closeText);
        RoomText=getResources().getString(R.string.RoomText);
        cannotBeReservedText=getResources().getString(R.string.cannotBeReservedText);
        reservedSuccessfullyText=getResources().getString(R.string.reservedSuccessfullyText);
        reserveRoomText=getResources().getString(R.string.reserveRoomText);
        levelText=getResources().getString(R.string.levelText);
        reserveConfirmText=getResources().getString(R.string.reserveConfirmText);
        yes=getResources().getString(R.string.yes);
        no=getResources().getString(R.string.no);

        TextView AvailableRooms_statement=(TextView) findViewById(R.id.AvailableRooms_statement);




        findViewById(R.id.utility_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created before any fetch, because getRoomList's reply handler reads it.
        disabledList=new ArrayList<>();

        // Supplies the keys read later: room type code and check-in and check-out dates for
        // listRoom, and reservation numbers for assignRoom. Missing keys fall back to "" or 0.
        mBundle = getIntent().getExtras();

        // Images and labels must exist before the first updatedMap, which indexes mImages by
        // mCurrentEntry.
        addImageToList();
        addFloorButton();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);


        // Map loading is asynchronous, so onMapReady may run before or after the room fetch below
        // returns. updatedMap returns early while mMap is null, so the room markers come from
        // whichever of the two finishes second.
        mapFragment.getMapAsync(this);
        // Loads floor 4, so the first view matches mCurrentEntry's starting value of 0.
        resetApiRoomList("4");

    }

    /**
     * Builds seven floor labels, 4 to 10, in the word order of the saved language: ENG puts
     * levelText before the number and CN puts it after. Any other language value leaves floorList
     * empty. It then resets all checked flags and attaches a new adapter to the grid.
     */
    public final void addFloorButton(){
        floorList.clear();
        String language= PrefrenceUtils.readLanguageChoose(RoomSelectionActivity.this);
        if(language.equals("ENG")){
            floorList.add(levelText+"4");
            floorList.add(levelText+"5");
            floorList.add(levelText+"6");
            floorList.add(levelText+"7");
            floorList.add(levelText+"8");
            floorList.add(levelText+"9");
            floorList.add(levelText+"10");
        }else if(language.equals("CN")){
            floorList.add("4"+levelText);
            floorList.add("5"+levelText);
            floorList.add("6"+levelText);
            floorList.add("7"+levelText);
            floorList.add("8"+levelText);
            floorList.add("9"+levelText);
            floorList.add("10"+levelText);

        }


        // One false flag per label position, 0 to 6; the adapter's getView reads them by position.
        isSelectTy = new HashMap<Integer, Boolean>();
        isSelectTy.put(0, false);
        isSelectTy.put(1, false);
        isSelectTy.put(2, false);
        isSelectTy.put(3, false);
        isSelectTy.put(4, false);
        isSelectTy.put(5, false);
        isSelectTy.put(6, false);
        // Sizing must come after floorList is filled, because the column count is taken from its
        // size.
        floorView = (GridView) findViewById(R.id.floorView);
        changeGridView();
        // getView ticks any label equal to this string; "4"+levelText is the CN form of the
        // floor-4 label.
        floor_adapter = new floor_Adapter(isSelectTy,"4"+levelText);
        floorView.setAdapter(floor_adapter);

    }

    /**
     * Lays the grid out as a single row: one fixed-width column per floor label, with no
     * stretching.
     */
    public final void changeGridView() {
        int columnWidth = dip2px(RoomSelectionActivity.this,79); // 列宽

        dip2px(RoomSelectionActivity.this,1);
        // 设置GridView的列数
        int columnNum = floorList.size();
        // Total width is the column width times the count, minus 4 px. At density 2.0, 79 dp
        // becomes 158 px, and 7 columns give 1106 − 4 = 1102 px.
        int totalWidth = columnWidth * columnNum-4; // 列宽乘以列数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                totalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        floorView.setLayoutParams(params);
        floorView.setColumnWidth(columnWidth);
        floorView.setStretchMode(GridView.NO_STRETCH);
        floorView.setNumColumns(columnNum);

    }


    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel by adding
     * 0.5 before the int cast. For example, 79 dp at density 1.5 gives 118.5 + 0.5 = 119.0, which
     * becomes 119.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        GLog.GlogText("scale","scale"+scale);
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Floor-plan images in floor order, index i for floor i + 4; updatedMap reads them through
     * mCurrentEntry.
     */
    public final List<BitmapDescriptor> mImages = new ArrayList<BitmapDescriptor>();

    /**
     * Fills mImages with the seven floor-plan drawables in their English or CN form; any other
     * language value leaves it empty. Clearing first keeps repeated calls from doubling the list.
     */
    public final void addImageToList(){

        mImages.clear();
        String language= PrefrenceUtils.readLanguageChoose(RoomSelectionActivity.this);
        if(language.equals("ENG")){
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level4));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level5));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level6));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level7));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level8));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level9));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level10));
        }else if(language.equals("CN")){
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level4_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level5_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level6_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level7_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level8_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level9_cn));
            mImages.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.gpch_floorplan_level10_cn));
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Removes anything already drawn, then keeps the map so updatedMap stops returning early.
        googleMap.clear();
        mMap = googleMap;
        // Draws floor 4 with whatever room lists exist now. If the listRoom reply has not arrived
        // yet, no room markers appear until getRoomList draws again.
        updatedMap("4");

        // Override the default content description on the view, for accessibility mode.
        googleMap.setContentDescription("Google Map with ground overlay.");
    }

    // SeekBar listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress 0 to 100 maps to transparency 0.0 to 1.0; for example, 40 gives 0.4.
        if (mGroundOverlay != null) {
            mGroundOverlay.setTransparency(i / 100.0f);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }






    /**
     * Draws the current floor: map style, markers for the available rooms matching prefix,
     * listeners, camera limits, and the floor-plan overlay taken from mImages at mCurrentEntry. It
     * only adds to the map, which is why switchImage clears the map before a floor change.
     */
    public void updatedMap(String prefix) {
        if (mMap == null) {
            // Map is not ready
            return;
        }
        boolean success;
        // A style that fails to parse, or a missing raw resource, is only logged; the map keeps
        // its default style.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.style_json));

            if (!success) {
                GLog.GlogText(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            GLog.GlogText(TAG, "Can't find style. Error: ");
        }


        // Markers are added before the overlay further down.
        addMarkersToMap(prefix);

        // Set some listeners.
        mMap.setOnMapClickListener(this);
        // Listeners are set again on each redraw; each set call replaces the previous listener
        // rather than adding a second one.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);

        // Move the camera.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(NEWARK, 19));

        // The starting zoom is also the minimum, so the user can zoom in but cannot zoom out below
        // level 19.
        mMap.setMinZoomPreference(19);
        // Turn off the 3D buildings.
        mMap.setBuildingsEnabled(false);
        // Constrain the camera target to the Newark region.

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The camera target can move only inside the rectangle these two corners span.
        builder.include(southwest);
        builder.include(northeast);
        LatLngBounds bounds = builder.build();

        mMap.setLatLngBoundsForCameraTarget(bounds);
        GroundOverlayOptions newarkMap = new GroundOverlayOptions();
        // Requires mImages to hold an image at index mCurrentEntry.
        newarkMap.image(mImages.get(mCurrentEntry));
        // The overlay is anchored at its centre, so the position below places that centre on
        // NEWARK.
        newarkMap.anchor(0.5f, 0.5f);
        // Sized 75 m wide by 75 m tall.
        newarkMap.position(NEWARK,75,75);
        // Rotated 28.5 degrees clockwise from north.
        newarkMap.bearing(28.5f);
        newarkMap.clickable(true);
        // Kept so that switchImage can tell a floor has been drawn.
        mGroundOverlayRotated = mMap.addGroundOverlay(newarkMap);
    }



    /**
     * Switches the shown floor to grid index mCurrentE, mapping 0 to "4" through 6 to "10". It is
     * ignored until the first overlay exists. It clears all markers and the overlay, then
     * resetApiRoomList rebuilds the templates and redraws through getRoomList. An index outside 0
     * to 6 leaves the map cleared with nothing reloaded.
     */
    public void switchImage(int mCurrentE) {
        if(mGroundOverlayRotated == null){
            return;
        }

        // Set before resetApiRoomList, which picks its room template from mCurrentEntry, and
        // before updatedMap reads the image at that index.
        mCurrentEntry = mCurrentE;
        if(mMap!=null){
            mMap.clear();
        }
        if(mCurrentE==0){
            resetApiRoomList("4");
        }else if(mCurrentE==1){
            resetApiRoomList("5");
        }else if(mCurrentE==2){
            resetApiRoomList("6");
        }else if(mCurrentE==3){
            resetApiRoomList("7");
        }else if(mCurrentE==4){
            resetApiRoomList("8");
        }else if(mCurrentE==5){
            resetApiRoomList("9");
        }else if(mCurrentE==6){
            resetApiRoomList("10");
        }
    }

    @Override
    public void onGroundOverlayClick(GroundOverlay groundOverlay) {
    }

    /**
     * Called when the user clicks on the map. Logs the clicked position.
     *
     * @param point The position clicked on the map.
     */
    @Override
    public void onMapClick(LatLng point) {
        Log.e("onMapClick","onMapClick"+point);
    }

    /**
     * Adds markers to the map.
     */
    public final void addMarkersToMap(String prefix) {
        // First keeps only the rooms on this floor. The match is on the text prefix: with
        // ["405","512","1003"] and prefix "5", only "512" stays.
        ApiRoomList.clear();
        for(int i=0;i<noChangeApiRoomList.size();i++){
            String apiRoomNum=noChangeApiRoomList.get(i);
            Log.e("addMarkersToMap","addMarkersToMap"+apiRoomNum);
            Log.e("addMarkersToMap","addMarkersToMapprefix--"+prefix);
            if(apiRoomNum.startsWith(prefix)){
                ApiRoomList.add(apiRoomNum);
            }
        }

        // Then adds a marker for each kept room that has a template with the same number. An
        // available room without a template gets no marker. A template without an available room
        // keeps its null marker.
        for(int j=0;j<ApiRoomList.size();j++){
            String apiRoomNum=ApiRoomList.get(j);
            for(int p = 0; p<mapMarkerModelList.size(); p++){
                String roomNum=mapMarkerModelList.get(p).getRoomNum();
                Log.e("addMarkersToMap","roomNum"+roomNum);
                if(roomNum.equals(apiRoomNum)){
                    Log.e("addMarkersToMap","apiRoomNum222");
                    LatLng latLng=mapMarkerModelList.get(p).getRoomPosition();
                    // The info window title is reserveRoomText followed by the room number.
                    Marker m= mMap.addMarker(new MarkerOptions().position(latLng)
                            .title(reserveRoomText+roomNum)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker2)));
                    // Stored on the template so the click handlers can find the room from its
                    // Marker.
                    mapMarkerModelList.get(p).setRoomMarker(m);
                }
            }

        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Only logs the room behind the tapped marker.
        for(int p = 0; p< mapMarkerModelList.size(); p++){
            Marker selfMarker=mapMarkerModelList.get(p).getRoomMarker();
            String roomNum=mapMarkerModelList.get(p).getRoomNum();
            if(marker.equals(selfMarker)){

                Log.e("onMarkerClick","onMarkerClick--roomNum  "+roomNum);

            }
        }
        // Returning false lets the map run its default marker behaviour, which centres on the
        // marker and opens the info window; a tap on that window reaches onInfoWindowClick.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Finds the template whose stored marker equals the tapped one and asks for confirmation.
        // The number sent to the server gets a leading zero: "512" becomes "0512", and "1003"
        // becomes "01003".
        for(int p = 0; p< mapMarkerModelList.size(); p++){
            Marker selfMarker=mapMarkerModelList.get(p).getRoomMarker();
            String roomNum=mapMarkerModelList.get(p).getRoomNum();
            String roomNum2="0"+roomNum;
            if(marker.equals(selfMarker)){
                Log.e("onInfoWindowClick","onInfoWindowClick--roomNum  "+roomNum2);
                AlertDialog.Builder builder4 = new AlertDialog.Builder(RoomSelectionActivity.this);
                // The yes text sits on the negative button and is the one that starts assignRoom.
                // The no text sits on the positive button and only dismisses. Back or an outside
                // tap also dismisses, because the dialog is cancelable.
                builder4.setMessage(reserveConfirmText+roomNum+"?")
                        .setNegativeButton(yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(final DialogInterface dialog, final int id)
                            {
                                assignRoom(roomNum2);
                            }
                        })
                        .setPositiveButton(no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int i)
                            {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true);
                AlertDialog alert4 = builder4.create();
                alert4.show();
            }
        }

    }


    /**
     * Rebuilds the room templates for prefix, then loads or redraws through getRoomList. The
     * template set depends on mCurrentEntry, not on prefix, so callers must set mCurrentEntry to
     * the matching floor first. Every floor reuses the same RN positions, so room "512" sits where
     * "412" does.
     */
    public void resetApiRoomList(String prefix){
        // Old templates, together with the markers stored on them, are dropped before the new set
        // is built.
        mapMarkerModelList.clear();
        Log.e("mCurrentEntry","mCurrentEntry---"+mCurrentEntry);
        Log.e("mCurrentEntry","mCurrentEntry---prefix--"+prefix);


        // Index 5, prefix "9": rooms 01 to 25, then 36, 38, 40, 42 and 44, then 45 to 53, 39
        // templates in all.
        if(mCurrentEntry==5){
            mapMarkerModelList.add(new mapMarkerModel(prefix+"01",RN.fourR_401_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"02",RN.fourR_402_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"03",RN.fourR_403_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"04",RN.fourR_404_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"05",RN.fourR_405_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"06",RN.fourR_406_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"07",RN.fourR_407_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"08",RN.fourR_408_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"09",RN.fourR_409_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"10",RN.fourR_410_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"11",RN.fourR_411_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"12",RN.fourR_412_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"13",RN.fourR_413_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"14",RN.fourR_414_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"15",RN.fourR_415_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"16",RN.fourR_416_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"17",RN.fourR_417_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"18",RN.fourR_418_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"19",RN.fourR_419_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"20",RN.fourR_420_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"21",RN.fourR_421_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"22",RN.fourR_422_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"23",RN.fourR_423_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"24",RN.fourR_424_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"25",RN.fourR_425_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"36",RN.fourR_436_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"38",RN.fourR_438_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"40",RN.fourR_440_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"42",RN.fourR_442_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"44",RN.fourR_444_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"45",RN.fourR_445_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"46",RN.fourR_446_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"47",RN.fourR_447_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"48",RN.fourR_448_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"49",RN.fourR_449_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"50",RN.fourR_450_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"51",RN.fourR_451_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"52",RN.fourR_452_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"53",RN.fourR_453_L,null));

        }else if(mCurrentEntry==6){
            // Index 6, prefix "10": rooms 01 to 26, then 34, 36, 38, 40, 42 and 44, then 45 to 56,
            // 44 templates in all.
            mapMarkerModelList.add(new mapMarkerModel(prefix+"01",RN.fourR_401_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"02",RN.fourR_402_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"03",RN.fourR_403_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"04",RN.fourR_404_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"05",RN.fourR_405_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"06",RN.fourR_406_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"07",RN.fourR_407_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"08",RN.fourR_408_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"09",RN.fourR_409_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"10",RN.fourR_410_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"11",RN.fourR_411_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"12",RN.fourR_412_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"13",RN.fourR_413_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"14",RN.fourR_414_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"15",RN.fourR_415_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"16",RN.fourR_416_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"17",RN.fourR_417_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"18",RN.fourR_418_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"19",RN.fourR_419_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"20",RN.fourR_420_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"21",RN.fourR_421_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"22",RN.fourR_422_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"23",RN.fourR_423_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"24",RN.fourR_424_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"25",RN.fourR_425_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"26",RN.fourR_426_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"34",RN.fourR_434_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"36",RN.fourR_436_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"38",RN.fourR_438_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"40",RN.fourR_440_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"42",RN.fourR_442_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"44",RN.fourR_444_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"45",RN.fourR_445_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"46",RN.fourR_446_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"47",RN.fourR_447_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"48",RN.fourR_448_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"49",RN.fourR_449_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"50",RN.fourR_450_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"51",RN.fourR_451_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"52",RN.fourR_452_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"53",RN.fourR_453_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"54",RN.fourR_454_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"55",RN.fourR_455_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"56",RN.fourR_456_L,null));

        }else{
            // Any other index, which covers prefixes "4" to "8": rooms 01 to 28, the even numbers
            // 30 to 44, then 45 to 60, 52 templates in all.
            mapMarkerModelList.add(new mapMarkerModel(prefix+"01",RN.fourR_401_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"02",RN.fourR_402_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"03",RN.fourR_403_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"04",RN.fourR_404_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"05",RN.fourR_405_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"06",RN.fourR_406_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"07",RN.fourR_407_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"08",RN.fourR_408_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"09",RN.fourR_409_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"10",RN.fourR_410_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"11",RN.fourR_411_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"12",RN.fourR_412_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"13",RN.fourR_413_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"14",RN.fourR_414_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"15",RN.fourR_415_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"16",RN.fourR_416_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"17",RN.fourR_417_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"18",RN.fourR_418_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"19",RN.fourR_419_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"20",RN.fourR_420_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"21",RN.fourR_421_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"22",RN.fourR_422_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"23",RN.fourR_423_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"24",RN.fourR_424_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"25",RN.fourR_425_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"26",RN.fourR_426_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"27",RN.fourR_427_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"28",RN.fourR_428_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"30",RN.fourR_430_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"32",RN.fourR_432_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"34",RN.fourR_434_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"36",RN.fourR_436_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"38",RN.fourR_438_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"40",RN.fourR_440_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"42",RN.fourR_442_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"44",RN.fourR_444_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"45",RN.fourR_445_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"46",RN.fourR_446_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"47",RN.fourR_447_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"48",RN.fourR_448_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"49",RN.fourR_449_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"50",RN.fourR_450_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"51",RN.fourR_451_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"52",RN.fourR_452_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"53",RN.fourR_453_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"54",RN.fourR_454_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"55",RN.fourR_455_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"56",RN.fourR_456_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"57",RN.fourR_457_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"58",RN.fourR_458_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"59",RN.fourR_459_L,null));
            mapMarkerModelList.add(new mapMarkerModel(prefix+"60",RN.fourR_460_L,null));
        }

        // Runs after the templates are built, because updatedMap matches the available rooms
        // against them.
        getRoomList(prefix);
    }


    /**
     * Redraws from the cache when it holds rooms; otherwise it fetches availability in the
     * background, caches it and draws. The cache covers every floor, so after the first fetch
     * another one happens only when the cache is cleared or the last reply left it empty.
     */
    public void getRoomList(String prefix){

        if(noChangeApiRoomList.size()>0){
            Log.e("getRoomList","getRoomList"+prefix);

            updatedMap(prefix);
        }else {
            // The reply handler hides whatever dialog this field holds, so the field must still
            // point at the one shown here.
            loadingDialog = new LoadingDialog(RoomSelectionActivity.this);
            loadingDialog.showLoading();
            // listRoom runs off the UI thread. The continuation posts back with runOnUiThread,
            // because dialogs, toasts and the map may only be touched there.
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // Room type code and stay dates come from the launching intent; missing ones
                    // are sent as "" and 0.
                    return PortalAPIManager.getInstance(RoomSelectionActivity.this)
                            .listRoom(mBundle.getString("Room Type Code", ""), mBundle.getLong("Checkin Date", 0), mBundle.getLong("Checkout Date", 0));
                }
            }).continueWith(new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    final String result = task.getResult();
                    RoomSelectionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.hideLoading();
                            Log.e("getRoomList-result-", "getRoomList-result-" + result);
                            // A reply starting with "Error: " counts as a failure. Its remaining
                            // text is shown as a toast, and the floor is drawn from the unchanged
                            // cache, so no markers appear if the cache was empty.
                            if (result.startsWith("Error: ")) {
                                String error = result.replace("Error: ", "");
                                Toast.makeText(RoomSelectionActivity.this, error, Toast.LENGTH_SHORT).show();
                                updatedMap(prefix);
                            } else {
                                try {
                                    ArrayList<String> apiRoomNum = new ArrayList<>();
                                    // Anything that is not a JSON array of objects with a "number"
                                    // string ends in the catch below, which hands off to
                                    // DialogUtils.showSystemDialogWithFinish.
                                    JSONArray roomArray = new JSONArray(result);
                                        for(int j=0;j<roomArray.length();j++){
                                        JSONObject roomListObject = roomArray.getJSONObject(j);
                                        // The disabled check uses the raw API number, before
                                        // trimming and before the leading zero is removed, so it
                                        // matches the zero-prefixed numbers that assignRoom
                                        // stores. For example, API "0512" is skipped once "0512"
                                        // is disabled.
                                        if(!disabledList.contains(roomListObject.getString("number"))){
                                            String roomNumStr=roomListObject.getString("number").trim();
                                            String roomNumStr2;
                                            if(roomNumStr.startsWith("0")){
                                                // Room numbers from the API lose one leading zero
                                                // here, e.g. "0405" becomes "405", so they match the
                                                // numbers built from prefix in resetApiRoomList. A
                                                // number without a leading zero, such as a
                                                // tenth-floor room, is kept as it is.
                                                roomNumStr2=roomNumStr.substring(1,roomNumStr.length());
                                            }else{
                                                roomNumStr2=roomNumStr;
                                            }
                                            apiRoomNum.add(roomNumStr2);
                                        }


                                    }
                                    // The whole cache is replaced, not merged, and the floor is
                                    // then drawn from it.
                                    noChangeApiRoomList=apiRoomNum;
                                    updatedMap(prefix);
                                    // If there are no available rooms at all, a dialog appears
                                    // whose close button finishes the activity; the isFinishing
                                    // check keeps it from showing on a closing activity.
                                    if ((apiRoomNum.isEmpty())) {
                                        if (!isFinishing()) {
                                            showNoRoomDialog(true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    DialogUtils.showSystemDialogWithFinish(RoomSelectionActivity.this);
                                    e.printStackTrace();
                                }

                            }
                        }

                    });

                    return null;
                }
            });
        }


    }

    /**
     * Asks the server to assign roomNumber, zero-prefixed as in "0512", to the reservation from
     * the intent. It then reports one of three outcomes on the UI thread: success, a refusal, or
     * no room.
     */
    public final void assignRoom(final String roomNumber) {

        Log.e("assignRoomroomNumber","assignRoomroomNumber--"+roomNumber);
        loadingDialog = new LoadingDialog(RoomSelectionActivity.this);
        loadingDialog.showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Reservation numbers come from the intent; missing ones are sent as "".
                return PortalAPIManager.getInstance(RoomSelectionActivity.this)
                        .assignRoom(mBundle.getString("Resv No", ""), mBundle.getString("Resv Id No", ""), roomNumber);
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                final String result = task.getResult();
                RoomSelectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideLoading();
                        GLog.GlogText("assignRoom-result-", "assignRoom-result-" + result);

                        // A null reply shows the no-room dialog in its dismiss-only form.
                        if (result == null) {
                            if (!isFinishing()) {
                                showNoRoomDialog(false);
                            }
                        } else {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                // A missing "success" key counts as false. A false reply with no
                                // "error" string throws and falls through to the second attempt
                                // below.
                                boolean isSuccess = resultObject.optBoolean("success");
                                if (!isSuccess) {
                                    String error = resultObject.getString("error");
                                    showAssignRoomErrorDialog(error, roomNumber);
                                } else {
                                    showAssignRoomSuccessDialog(RoomText+roomNumber+reservedSuccessfullyText, roomNumber);
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                                // This is a second attempt at reading the reply. A "roomNumber"
                                // equal to the requested number counts as a success. A reply that
                                // is not a JSON object, has no "roomNumber", or names another room
                                // shows the no-room dialog, which here only dismisses.
                                try {
                                    JSONObject resultObject = new JSONObject(result);
                                    String apiRoomNumber = resultObject.getString("roomNumber");
                                    if (apiRoomNumber.equals(roomNumber)) {
                                        showAssignRoomSuccessDialog(RoomText + roomNumber + reservedSuccessfullyText, roomNumber);
                                    } else {
                                        if (!isFinishing()) {
                                            showNoRoomDialog(false);
                                        }
                                    }

                                } catch (Exception ee) {
                                    if (!isFinishing()) {
                                        showNoRoomDialog(false);
                                    }
                                }

                            }

                        }
                    }

                });

                return null;
            }
        });
    }
    /**
     * Shows the no-room message, which cannot be cancelled. With isEnd true the close button
     * finishes the activity; with false it only dismisses the dialog.
     */
    public final void showNoRoomDialog(final boolean isEnd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectionActivity.this);
        builder.setMessage(noRoomAvailableText)
                .setPositiveButton(""+closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isEnd) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Tells the user that roomNumber cannot be reserved. The server's error text is not shown; it
     * is only tested when the dialog is closed.
     */
    public final void showAssignRoomErrorDialog(final String error , final String roomNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectionActivity.this);
        builder.setMessage(RoomText+roomNumber+cannotBeReservedText)
                .setPositiveButton(""+closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // An error containing this exact sentence, trailing space included, marks
                        // the room as disabled and empties the cache, so the reload below calls
                        // listRoom again and leaves the room out.
                        if(error.contains("The room is not available throughout your stay ")){
                            disabledList.add(roomNumber);
                            noChangeApiRoomList.clear();
                        }
                        // Reloads the current floor. If the cache was kept, this just redraws the
                        // same markers.
                        switchImage(mCurrentEntry);

                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Confirms the reservation. Closing it returns the room to the caller and ends the activity;
     * since the dialog cannot be cancelled, the result is set only through its button.
     */
    public final void showAssignRoomSuccessDialog(String message, final String roomNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectionActivity.this);
        builder.setMessage(message)
                .setPositiveButton(""+closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("Selected Room", roomNumber);
                        // The caller receives the zero-prefixed room number under "Selected Room".
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Grid adapter for the floor labels that acts as a single-choice list: ticking one box clears
     * every other flag and switches the map floor. It reads the outer floorList and calls the
     * activity's switchImage.
     */
    public class floor_Adapter extends BaseAdapter {

        public String str; // 当前选中的楼层名称
        public HashMap<Integer, Boolean> isSelect;//用来控制CheckBox的选中状况

        /**
         * isSelect is kept by reference, so changes made here show up in the activity's
         * isSelectTy, and the reverse.
         */
        public floor_Adapter(HashMap<Integer, Boolean> isSelect,String str) {
            this.isSelect = isSelect;

            this.str = str;

        }


        @Override
        public int getCount() {
            return floorList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are not used; getView takes each label straight from floorList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder floorViewHolder;

            // Inflates a row only when no recycled view is offered, and keeps its CheckBox in a
            // ViewHolder tag so recycled rows skip the lookup.
            if (convertView == null)
            {
                floorViewHolder =new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.floor_gridview_item, null);
                floorViewHolder.floor_ck = (CheckBox) convertView
                        .findViewById(R.id.floor_ck);
                convertView.setTag(floorViewHolder);
            }
            else
            {
                floorViewHolder = (ViewHolder) convertView.getTag();
            }
            floorViewHolder.floor_ck.setText(floorList.get(position));

            // 根据isSelect来设置checkbox的选中状况
            floorViewHolder.floor_ck.setChecked(isSelect.get(position));

            // The label held in str is ticked even when its flag is false. Unticking the current
            // floor's box therefore does not stick, because the next redraw ticks it again.
            if(floorList.get(position).equals(str)){
                floorViewHolder.floor_ck.setChecked(true);
            }

            // A new listener is attached on each getView call, capturing this row's position.
            floorViewHolder.floor_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Stores the new state first. When the box is ticked, the loop below clears
                    // every other position and records the ticked label as str.
                    isSelect.put(position, isChecked);
                    if (buttonView.isChecked()) {
                        for (int k = 0; k < floorList.size(); k++) {//将其他位置的值变为false，在getView里再利用HashMap将值赋到CheckBox上
                            if (k != position){
                                isSelect.put(k, false);
                            }else{
                                String  clickString=floorList.get(k);
                                // Sets str to the ticked label through the overload, which also
                                // redraws the grid.
                                floor_adapter.notifyDataSetChanged(clickString);
                            }

                        }
                        // Loads the map floor for this grid position, from 0 for floor 4 up to 6
                        // for floor 10.
                        switchImage(position);
                    }

                    // Redraws every row so the cleared flags and the new str take effect.
                    floor_adapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }

        /**
         * Sets the label to keep ticked, then redraws the grid.
         */
        public void notifyDataSetChanged(String str) {
            this.str = str;
            notifyDataSetChanged();
        }

       }
    /**
     * Holds a row's CheckBox so getView can reuse it on recycled rows without calling findViewById
     * again.
     */
    public class ViewHolder
    {
        public CheckBox floor_ck;
    }



}
