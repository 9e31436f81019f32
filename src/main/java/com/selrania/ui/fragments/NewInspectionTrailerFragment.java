/*
 * Shows the trailer checklist of the inspection wizard from the shared report
 * NewInspectionActivity.mReport. When the report has no trailer data, it creates some filled with
 * the USA set, whatever the country rule. Seal number edits are copied into the report as they are
 * typed. The static adapter is rebuilt with each view and gets the report's trailer elements on
 * every resume. The static updateAll sets every trailer element to ALL_CHECKED and refreshes that
 * adapter, so it needs a view to have been created first.
 */
package com.selrania.ui.fragments;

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
import com.selrania.model.TrailerInspectionData;
import com.selrania.ui.NewInspectionActivity;

import java.util.ArrayList;
import java.util.List;

public class NewInspectionTrailerFragment extends Fragment {

    /**
     * Read by updateAll as the selection value to apply to every trailer element.
     */
    public static boolean ALL_CHECKED = false;

    /**
     * Static so that updateAll can reach it. It is replaced each time the view is created.
     */
    private static InspectionElementAdapter inspectionElementAdapter;

    public static NewInspectionTrailerFragment newInstance() {
        return new NewInspectionTrailerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_inspection_trailer, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
        // Data is created only when missing, so earlier trailer checks survive returning to this
        // step.
        if (NewInspectionActivity.mReport.getTrailerInspectionData() == null) {
            TrailerInspectionData trailerInspectionData = new TrailerInspectionData();
            trailerInspectionData.fillForUSA();
            NewInspectionActivity.mReport.setTrailerInspectionData(trailerInspectionData);
        }

        Core.hideKeyboard(view, getActivity());

        EditText editText = (EditText) view.findViewById(R.id.edit_seal_number);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The report always holds the full current seal number text.
                NewInspectionActivity.mReport.setSealNumber(s.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the list to the report's trailer elements each time the step is shown.
        markCheckbox();
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts empty until markCheckbox supplies the elements in onResume.
        inspectionElementAdapter = new InspectionElementAdapter(new ArrayList<InspectionElement>());
        recyclerView.setAdapter(inspectionElementAdapter);
    }

    private void markCheckbox() {
        List<InspectionElement> inspectionElements = NewInspectionActivity.mReport.getTrailerInspectionDataElements();
        inspectionElementAdapter.setElements(inspectionElements);
    }

    /**
     * Sets every trailer element to ALL_CHECKED, then rebinds the adapter so the rows redraw.
     */
    public static void updateAll() {
        List<InspectionElement> inspectionElements = NewInspectionActivity.mReport.getTrailerInspectionDataElements();
        for (InspectionElement inspectionElement : inspectionElements) {
            inspectionElement.selectAll(ALL_CHECKED);
        }
        inspectionElementAdapter.setElements(inspectionElements);
    }
}
