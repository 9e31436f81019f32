/*
 * Shows signature image files in a grid. Each file is loaded into its cell with Glide and labelled
 * with a role name. The order of the three labels depends on the condition of the report currently
 * held by NewInspectionActivity.mReport.
 */
package com.selrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrania.R;
import com.selrania.model.VehicleCondition;
import com.selrania.ui.NewInspectionActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SignatureGridViewAdapter extends BaseAdapter{

    private LayoutInflater layoutInflator;
    private Context mContext;
    private List<File> elements;
    private boolean forReport = false;

    public SignatureGridViewAdapter(Context ctx, List<File> files) {
        mContext = ctx;
        elements = files;
        layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed by position: this always returns null, and getItemId always
        // returns 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // A recycled convertView is reused as is, so only views missing a cell get inflated.
            convertView = layoutInflator.inflate(R.layout.signature_grid_report_item, null); // Create new layout
        }

        try {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            Glide.with(imageView.getContext()).load(elements.get(i)).fitCenter().into(imageView);
            String signNames[] = new String[]{"Driver's Signature", "Mechanic's Signature", "Carrier's Signature"};

            // For a SATISFACTORY report the second and third labels swap, so position 1 reads
            // Carrier and position 2 reads Mechanic.
            if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY){
                String signNames2[] = new String[]{"Driver's Signature", "Carrier's Signature", "Mechanic's Signature"};
                signNames = signNames2;
            }

            TextView txtSignature = (TextView) convertView.findViewById(R.id.txt_signature);
            // Only three labels exist. For position 3 or higher the lookup throws and the catch
            // below swallows it, so the image still loads but the text stays whatever the view
            // held.
            txtSignature.setText(signNames[i]);

        }catch (Exception ex){

        }

        return convertView;
    }
}
