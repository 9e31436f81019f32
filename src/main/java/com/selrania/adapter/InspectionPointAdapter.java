/*
 * Nested RecyclerView adapter that shows minor and major defects side by side, with one minor and
 * one major checkbox per row. Rows pair the two lists by index. Each checkbox writes its state
 * straight back into the InspectionPoint it shows, so the lists passed in carry the inspection's
 * selections.
 */
package com.selrania.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selrania.R;
import com.selrania.model.InspectionPoint;

import java.util.List;

public class InspectionPointAdapter extends RecyclerView.Adapter<InspectionPointAdapter.InspectionPointViewHolder> {

    private final List<InspectionPoint> minorDefects;
    private final List<InspectionPoint> majorDefects;

    /**
     * Both lists are kept by reference, so selections made here are visible to whoever owns them.
     */
    InspectionPointAdapter(List<InspectionPoint> minorDefects, List<InspectionPoint> majorDefects) {
        this.minorDefects = minorDefects;
        this.majorDefects = majorDefects;
    }

    @NonNull
    @Override
    public InspectionPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_list_inspection_point, parent, false);
        return new InspectionPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InspectionPointViewHolder holder, int position) {
        // Pairs entries by index: with 3 minor and 5 major defects, positions 3 and 4 get a null
        // minor entry and show only the major checkbox.
        InspectionPoint minor = position < minorDefects.size() ? minorDefects.get(position) : null;
        InspectionPoint major = position < majorDefects.size() ? majorDefects.get(position) : null;
        holder.bind(minor, major);
    }

    @Override
    public int getItemCount() {
        // The row count is the longer list's size, so no defect is dropped when the lists differ
        // in length.
        return Math.max(minorDefects.size(), majorDefects.size());
    }

    class InspectionPointViewHolder extends RecyclerView.ViewHolder {

        private CheckBox minorCheckbox;
        private CheckBox majorCheckbox;

        InspectionPointViewHolder(View itemView) {
            super(itemView);

            minorCheckbox = itemView.findViewById(R.id.checkbox_minor);
            majorCheckbox = itemView.findViewById(R.id.checkbox_major);
        }

        void bind(final InspectionPoint minor, final InspectionPoint major) {
            if (minor != null) {
                minorCheckbox.setVisibility(View.VISIBLE);
                minorCheckbox.setText(minor.getText());
                // The old listener must be removed before setChecked; otherwise a recycled holder
                // would write the new item's state into the item it showed before.
                minorCheckbox.setOnCheckedChangeListener(null);
                minorCheckbox.setChecked(minor.isSelected());
                // Each change updates the model object directly, so the state survives scrolling
                // and rebinding.
                minorCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        minor.setSelected(isChecked);
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so the slot takes no space in rows where this list
                // has run out.
                minorCheckbox.setVisibility(View.GONE);
            }
            if (major != null) {
                majorCheckbox.setVisibility(View.VISIBLE);
                majorCheckbox.setText(major.getText());
                // Same order as for the minor checkbox, for the same reason.
                majorCheckbox.setOnCheckedChangeListener(null);
                majorCheckbox.setChecked(major.isSelected());
                majorCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        major.setSelected(isChecked);
                    }
                });
            } else {
                majorCheckbox.setVisibility(View.GONE);
            }
        }
    }
}
