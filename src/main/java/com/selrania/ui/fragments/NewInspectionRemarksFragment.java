/*
 * Handles the remarks step of a new inspection and keeps the shared static report
 * NewInspectionActivity.mReport in sync with the screen. onViewCreated saves the root view and
 * copies remarks edits and the chosen vehicle condition into the report. It also tries to fill the
 * location field from the last GPS fix, turned into "city, region" by reverse geocoding. onResume
 * then calls initUI, which uses that saved root view, so it depends on onViewCreated having run
 * first. initUI wires the camera, signatures and upload buttons and shows the picture and
 * signature counts on their icons. Upload goes ahead only when the location is not empty and at
 * least one signature exists.
 */
package com.selrania.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.listener.OnReadyToUploadListener;
import com.selrania.model.VehicleCondition;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.PicturesActivity;
import com.selrania.ui.SignaturesActivity;
import com.selrania.util.ViewManager;

import java.util.List;
import java.util.Locale;

public class NewInspectionRemarksFragment extends Fragment {

    private EditText mEditRemarks;
    private EditText mEditLocation;
    /**
     * changeCondition sets all three of these buttons explicitly, so exactly one of them stays
     * checked.
     */
    private AppCompatRadioButton rbCdtGood;
    private AppCompatRadioButton rbCdtCorrected;
    private AppCompatRadioButton rbCdtCorrectedNotDefects;
    private View btnCamera;
    private View btnSigns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_inspection_remarks, container, false);
    }

    /**
     * Root view saved by onViewCreated; initUI finds its buttons through this view.
     */
    private View container;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view;
        mEditRemarks = (EditText) view.findViewById(R.id.edit_remarks);
        // Each edit writes the whole current text into the report, so there is no separate save
        // step for remarks.
        mEditRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NewInspectionActivity.mReport.setRemarks(s.toString());
            }
        });
        rbCdtGood=(AppCompatRadioButton)view.findViewById(R.id.rb_condition_good);
        rbCdtCorrected=(AppCompatRadioButton)view.findViewById(R.id.rb_condition_defects_corrected);
        rbCdtCorrectedNotDefects=(AppCompatRadioButton)view.findViewById(R.id.rb_condition_defects_not_corrected);
        // Only the change to checked is acted on. When changeCondition unchecks the other buttons,
        // their listeners get false and do nothing. Setting an already checked button to checked
        // fires no event, so the calls do not loop.
        rbCdtGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeCondition(VehicleCondition.SATISFACTORY);
                }
            }
        });
        rbCdtCorrected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeCondition(VehicleCondition.DEFECTS_CORRECTED);
                }
            }
        });
        rbCdtCorrectedNotDefects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeCondition(VehicleCondition.DEFECTS_NOT_CORRECTED);
                }
            }
        });

        mEditLocation = (EditText) view.findViewById(R.id.edit_location);
        // Any exception in the location lookup leaves the field as it is, and the user must type a
        // location before upload accepts it.
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // Only the cached fix of the GPS provider is read. When it is null, the field is left
            // unchanged.
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(loc!=null){
                String cityName = "";
                String countryName = "";
                Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> addresses;
                try {
                    // Asks for at most one address and reads the locality and admin area of the
                    // first one. A null part stays an empty string.
                    addresses = gcd.getFromLocation(loc.getLatitude(),
                            loc.getLongitude(), 1);
                    if (addresses.size() > 0) {
                        if (addresses.get(0).getLocality() != null) cityName = addresses.get(0).getLocality();
                        if (addresses.get(0).getAdminArea() != null) countryName = addresses.get(0).getAdminArea();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Joins the two parts with ", " only when both are present. For example, locality
                // "Lyon" and admin area "Rhône" give "Lyon, Rhône", an empty locality gives
                // "Rhône", and two empty parts leave the field untouched.
                if (!"".equals(countryName)) cityName += ("".equals(cityName) ? "" : ", ") + countryName;
                if (!"".equals(cityName))
                    mEditLocation.setText(cityName);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counter icons show the new counts after the pictures or
        // signatures screen returns.
        initUI();
    }

    private void initUI() {
        btnCamera = container.findViewById(R.id.button_camera);
        ImageView imgCamera = (ImageView) btnCamera.findViewById(R.id.img_camera);
        // The icon shows the current number of pictures in the report.
        Drawable cameraDrawable = ViewManager.buildCounterDrawable(NewInspectionActivity.mReport.getPictures().size(),
                R.drawable.ic_camera_alt_black_24dp, getContext());
        imgCamera.setImageDrawable(cameraDrawable);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a device without a camera feature, the click does nothing.
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent intent = new Intent(getActivity(), PicturesActivity.class);
                    // Started through the activity, so the result goes to the activity's
                    // onActivityResult.
                    getActivity().startActivityForResult(intent, Core.REQUEST_CAMERA_ACTIVITY);
                }
            }
        });

        btnSigns = container.findViewById(R.id.button_signs);
        ImageView imgSign = (ImageView) btnSigns.findViewById(R.id.img_signs);
        // getSignatures() returns a count, which the upload check also compares with zero.
        Drawable signDrawable = ViewManager.buildCounterDrawable(NewInspectionActivity.mReport.getSignatures(),
                R.drawable.ic_border_color_black_24dp, getContext());
        imgSign.setImageDrawable(signDrawable);
        btnSigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three stored signatures are cleared before the signatures screen opens, so
                // signing always starts again from empty.
                NewInspectionActivity.mReport.setMechanicSignature(null);
                NewInspectionActivity.mReport.setDriverSignature(null);
                NewInspectionActivity.mReport.setCarrierSignature(null);
                Intent intent = new Intent(getActivity(), SignaturesActivity.class);
                getActivity().startActivityForResult(intent, Core.REQUEST_SIGNATURE_ACTIVITY);
            }
        });

        container.findViewById(R.id.button_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty location shows an error on the field. If the location is filled but
                // there is no signature, the click has no effect.
                if (mEditLocation.getText().toString().length() == 0) {
                    mEditLocation.setError("Location is empty");
                } else if (NewInspectionActivity.mReport.getSignatures() > 0) {
                    ((NewInspectionActivity) getActivity()).onReadyToSave();
                    NewInspectionActivity.WIZARD_ENABLED = false;
                    NewInspectionActivity.mLocation = mEditLocation.getText().toString();
                    ((OnReadyToUploadListener) getActivity()).onReadyToUpload();
                }
            }
        });
    }
    /**
     * Checks the chosen button, unchecks the other two and stores the condition in the report. Any
     * value other than SATISFACTORY or DEFECTS_CORRECTED falls into the DEFECTS_NOT_CORRECTED
     * branch.
     */
    private void changeCondition(VehicleCondition cdt){
        if(cdt==VehicleCondition.SATISFACTORY){
            rbCdtGood.setChecked(true);
            rbCdtCorrected.setChecked(false);
            rbCdtCorrectedNotDefects.setChecked(false);
        }
        else if(cdt==VehicleCondition.DEFECTS_CORRECTED){
            rbCdtGood.setChecked(false);
            rbCdtCorrected.setChecked(true);
            rbCdtCorrectedNotDefects.setChecked(false);
        }
        else {
            rbCdtGood.setChecked(false);
            rbCdtCorrected.setChecked(false);
            rbCdtCorrectedNotDefects.setChecked(true);
        }
        NewInspectionActivity.mReport.setCondition(cdt);
    }
}
