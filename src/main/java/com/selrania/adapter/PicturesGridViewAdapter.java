/*
 * Grid adapter that shows picture files as thumbnails loaded with Glide, in one of two modes. The
 * constructor that takes a delete listener gives an editable grid, where each thumbnail has a
 * delete button behind a confirmation dialog. The constructor with forReport set to true gives a
 * read-only report layout with no listener. Confirming a delete removes the picture from the
 * current report in NewInspectionActivity and then notifies the listener.
 */
package com.selrania.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrania.R;
import com.selrania.listener.OnDeletePictureListener;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.util.DialogHandler;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class PicturesGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflator;
	private OnDeletePictureListener listener;
	private List<File> elements;
	private boolean forReport = false;
	
	public PicturesGridViewAdapter(Context context, List<File> objects, OnDeletePictureListener dPicture) {
		this.mContext 		 = context;
		this.elements 	 	 = objects;
		this.listener		 = dPicture;
		this.layoutInflator  = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public PicturesGridViewAdapter(Context context, List<File> objects, boolean forReport) {
		this.mContext 		 = context;
		this.elements 	 	 = objects;
		this.layoutInflator  = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.forReport = forReport;
	}
	
	/**
	 * Removes from the adapter's list only; the grid changes once notifyDataSetChanged is called.
	 */
	public void delete(int position)
	{
		elements.remove(position);
	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The layout is chosen only on first inflation; since forReport is fixed per adapter,
		// recycled views always have the right layout.
		if (convertView == null) {
			if(forReport)
			{
				convertView = layoutInflator.inflate(R.layout.picture_grid_report_item, null);
			}
			else
			{
				convertView = layoutInflator.inflate(R.layout.picture_grid_item, null);
			}
		}
		
		// Any exception while binding is caught, and the view is returned as it stands.
		try {
			ImageView image = (ImageView) convertView.findViewById(R.id.image_thumbnail);
						
			Glide
					.with(image.getContext())
					.load(elements.get(position))
					.into(image);
			
			if(!forReport)
			{
				ImageView deleteButton = (ImageView) convertView.findViewById(R.id.delete_button);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogHandler.showMessage(mContext, mContext.getString(R.string.title_activity_pictures), mContext.getString(R.string.app_messages_delete_image),true,
								new DialogInterface.OnClickListener() {											
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Uses the position captured when this view was bound, and
										// removes from the report's picture list rather than from
										// elements.
										NewInspectionActivity.mReport.getPictures().remove(position);
										listener.onDeletePicture();
									}
								});
					}
				});
			}
			
			
		} catch (Exception ex) {}
		
		return convertView;
	}

}
