/*
 * A FrameLayout that inflates image_select_view and shows either an empty panel or a content
 * panel, depending on whether imageFile is empty. Clicks on the add and remove children go through
 * one listener, which updates imageFile and the visible panel before notifying the optional
 * OnClickEvent callback.
 */
package com.zenritec.mobile.widgets.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenritec.mobile.R;

public class ImageSelectView extends FrameLayout {
	private RelativeLayout emptyView;
	private RelativeLayout contentView;
	private ImageView contentImageView;
	
	private String imageFile;
	
	public interface OnClickEvent {
		public void OnAdd();
		public void OnRemove();
	}
	private OnClickEvent onClickEvent;
	
	public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public ImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public ImageSelectView(Context context) {
		super(context);

		init(context);
	}
	
	private void init(Context context) {
		imageFile = "";
		
		// With attachToRoot true, inflate returns this view, so the lookups below search the
		// inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.image_select_view, this, true);
		emptyView = (RelativeLayout)view.findViewById(R.id.emptyView);
		contentView = (RelativeLayout)view.findViewById(R.id.contentView);
		contentImageView = (ImageView)view.findViewById(R.id.contentImageView);
		
		view.findViewById(R.id.removeImageView).setOnClickListener(onClickListener);
		view.findViewById(R.id.addImageView).setOnClickListener(onClickListener);
	}
	
	public void SetOnClickEvent(OnClickEvent e) {
    	onClickEvent = e;
    }
	
	public String GetImageFile() {
		return imageFile;
	}
	
	/**
	 * file must be non-null; a non-empty string shows contentView and hides emptyView, and an
	 * empty one does the reverse.
	 */
	public void SetImageFile(String file) {
		imageFile = file;
		if (!file.isEmpty()) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Dispatch is by view id, so only the two views registered in init trigger an action.
			if (id == R.id.addImageView) {
				addImage();
			} else if (id == R.id.removeImageView) {
				removeImage();
			}
		}
	};
	
	private void addImage() {
		// A non-empty file makes the content panel visible before OnAdd runs.
		SetImageFile("aa");
		
		if(onClickEvent != null) onClickEvent.OnAdd();
	}
	
	private void removeImage() {
		// Clearing the file brings back the empty panel before OnRemove runs.
		SetImageFile("");
		
		if(onClickEvent != null) onClickEvent.OnRemove();
	}
}
