/*
 * Shows the tractor checklist of the inspection wizard from the shared report
 * NewInspectionActivity.mReport. On view creation it adds vehicle inspection data if the report
 * has none, using the Canada or the USA set depending on Utils.IsCanadaRule(). It fills the
 * odometer from a saved preference and copies odometer edits into the report. The list starts
 * empty and gets the report's elements on each resume. The static updateAll sets every element to
 * ALL_CHECKED through the static adapter, so a view must have been created before it is called.
 */
package com.selrania.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.adapter.InspectionElementAdapter;
import com.selrania.model.InspectionElement;
import com.selrania.model.VehicleInspectionData;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewInspectionTractorFragment extends Fragment {

    /**
     * Read by updateAll as the selection value to apply to every element.
     */
    public static boolean ALL_CHECKED = false;

    /**
     * Static so that updateAll can reach it without an instance. It is replaced each time the view
     * is created.
     */
    private static InspectionElementAdapter inspectionElementAdapter;

    public static NewInspectionTractorFragment newInstance() {
        return new NewInspectionTractorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_inspection_tractor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);

        // Data is created only when missing, so coming back to this step keeps the checks already
        // made.
        if (NewInspectionActivity.mReport.getVehicleInspectionData() == null) {
            VehicleInspectionData vehicleInspectionData = new VehicleInspectionData();
            if(Utils.IsCanadaRule()){
                vehicleInspectionData.fillForCanada();
            }else {
                vehicleInspectionData.fillForUSA();
            }
            NewInspectionActivity.mReport.setVehicleInspectionData(vehicleInspectionData);
        }

        Core.hideKeyboard(view, getActivity());

        EditText editText = (EditText) view.findViewById(R.id.edit_odometer);
        try {
            // The preferences file and the key are both "lastOdometer". The default 0 means
            // nothing is stored and the field stays empty. A stored 125000 puts "125000" in the
            // field and in the report.
            SharedPreferences preferences = getContext().getSharedPreferences("lastOdometer", Context.MODE_PRIVATE);
            int lastOdometer = preferences.getInt("lastOdometer", 0);
            if(lastOdometer != 0) {
                editText.setText(String.valueOf(lastOdometer));
                NewInspectionActivity.mReport.setOdometer(String.valueOf(lastOdometer));
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Added after the prefill, which is why the prefill also writes the odometer into the
        // report directly.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                NewInspectionActivity.mReport.setOdometer(s.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the list to the report's current elements on each resume.
        markCheckbox();
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts with an empty list. The real elements come from markCheckbox in onResume, which
        // runs after onViewCreated.
        inspectionElementAdapter = new InspectionElementAdapter(new ArrayList<InspectionElement>());
        recyclerView.setAdapter(inspectionElementAdapter);
    }

    private void markCheckbox() {
        List<InspectionElement> inspectionElements = NewInspectionActivity.mReport.getVehicleInspectionDataElements();
        inspectionElementAdapter.setElements(inspectionElements);
    }

    /**
     * Applies ALL_CHECKED to every vehicle element in the report, then hands the same list to the
     * adapter so the rows redraw.
     */
    public static void updateAll() {
        List<InspectionElement> inspectionElements = NewInspectionActivity.mReport.getVehicleInspectionDataElements();
        for (InspectionElement inspectionElement : inspectionElements) {
            inspectionElement.selectAll(ALL_CHECKED);
        }
        inspectionElementAdapter.setElements(inspectionElements);
    }
}
