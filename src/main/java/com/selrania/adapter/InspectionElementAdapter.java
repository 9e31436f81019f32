/*
 * RecyclerView adapter that lists inspection elements; each row shows the element name above a
 * nested list of its defect checkboxes. The holder sets up the nested RecyclerView once. Each bind
 * then attaches a fresh InspectionPointAdapter built from the element's minor and major defect
 * lists, so checkbox changes go straight into those InspectionPoint objects.
 */
package com.selrania.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrania.R;
import com.selrania.model.InspectionElement;

import java.util.List;

public class InspectionElementAdapter extends RecyclerView.Adapter<InspectionElementAdapter.InspectionElementViewHolder> {

    private List<InspectionElement> elements;

    public InspectionElementAdapter(List<InspectionElement> elements) {
        this.elements = elements;
    }

    @NonNull
    @Override
    public InspectionElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_list_inspection_element, parent, false);
        return new InspectionElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InspectionElementViewHolder holder, int position) {
        holder.bind(elements.get(position));
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public void setElements(List<InspectionElement> e) {
        // Replaces the list reference rather than copying it, and redraws every row because no
        // finer change notice is given.
        elements = e;
        notifyDataSetChanged();
    }

    class InspectionElementViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private RecyclerView recyclerView;

        InspectionElementViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_inspection_element_name);
            recyclerView = itemView.findViewById(R.id.recycler_view);

            // The layout manager and divider are attached once per holder here; adding the
            // decoration in bind would stack another divider each time the holder is recycled.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(itemView.getContext(), layoutManager.getOrientation());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        void bind(InspectionElement item) {
            name.setText(item.getName());

            // A new adapter on each bind replaces the one left over from the holder's previous
            // element.
            InspectionPointAdapter inspectionPointAdapter =
                    new InspectionPointAdapter(item.getMinorDefects(), item.getMajorDefects());
            recyclerView.setAdapter(inspectionPointAdapter);
        }
    }
}
