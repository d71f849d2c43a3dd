/*
 * Feeds a grid of refund pictures that the user can view, remove and add to. In mode 1 it shows
 * only pictures added through addPicture. In any other mode it shows remote pictures, set from a
 * comma-separated string, followed by newly added ones, and it records removed remote entries so
 * getRemovedPicturesString can report them, while getPictureFiles returns only the new files. Each
 * cell is a square getColumnWidth pixels wide, an add cell follows the pictures while fewer than
 * five are shown, and the registered PictureListener hears of removals and taps on the add cell.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.LargeImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RefundPictureAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Used only in mode 1.
	 */
	private List<String> localPictures = new ArrayList<String>();
    /**
     * Remote entries from setPictures; they are shown before newPictures, and the positions in
     * getView depend on that order.
     */
    private List<String> remotePictures = new ArrayList<String>();
    /**
     * Remote entries the user closed, kept so they can be reported as one comma-joined string.
     */
    private List<String> removedPictures = new ArrayList<String>();
    /**
     * Files added in the non-local mode; they are returned by getPictureFiles alongside the remote
     * list.
     */
    private List<String> newPictures = new ArrayList<String>();
    private ImageOptions imageOptions;
    private int columnWidth;
	private PictureListener listener;
    private int mode; // 1 for local, otherwise remote

	public RefundPictureAdapter(Context context, int mode) {
		this.context = context;
        this.mode = mode;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Four columns after 54dp of spacing: if dpToPx gives 162 on a 1080-pixel screen, (1080 -
		// 162) / 4 = 229 after integer division.
		columnWidth = (width - CommonUtils.dpToPx(54.0F, context)) / 4;
		// Images are decoded at the cell size and center-cropped to fill the square cell.
		imageOptions = new ImageOptions.Builder().setSize(columnWidth, columnWidth)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setUseMemCache(true).build();
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void addPicture(String picture) {
        // A copy that was never written (source not decodable, target not writable) is not added.
        if (!new File(picture).isFile()) {
            return;
        }
        // Mode decides which list receives the file; in the remote mode the file joins
        // newPictures, after all remote entries.
        if(mode == 1)
		    localPictures.add(picture);
        else
            newPictures.add(picture);
		notifyDataSetChanged();
	}

    public void setPictures(String pictures) {
        // All non-local lists are reset, so calling this again discards earlier removals and added
        // files; local pictures are kept.
        remotePictures.clear();
        removedPictures.clear();
        newPictures.clear();
        if(!TextUtils.isEmpty(pictures)) {
            // A string such as "u1,u2" yields two remote entries.
            String[] array = pictures.split(",");
            if(array != null && array.length > 0) {
                for(int i = 0; i < array.length; ++i) {
                    remotePictures.add(array[i]);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getRemovedPicturesString() {
        // Removed entries are joined with commas, e.g. "a" and "b" give "a,b"; with nothing
        // removed the result is empty.
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < removedPictures.size(); ++i) {
            if(i > 0)
                stringBuilder.append(",");
            stringBuilder.append(removedPictures.get(i));
        }
        return stringBuilder.toString();
    }

    public File[] getPictureFiles() {
        File[] files;
        // Remote entries are never included; only the locally added paths become File objects.
        if(mode == 1) {
            files = new File[localPictures.size()];
            for(int i = 0; i < localPictures.size(); ++i) {
                files[i] = new File(localPictures.get(i));
            }
        } else {
            files = new File[newPictures.size()];
            for(int i = 0; i < newPictures.size(); ++i) {
                files[i] = new File(newPictures.get(i));
            }
        }
        return files;
    }

	// an extra "add" cell is shown while fewer than five pictures exist
	@Override
	public int getCount() {
        if(mode == 1) {
            if (localPictures.size() < 5)
                return localPictures.size() + 1;
            else
                return localPictures.size();
        } else {
            // With 3 remote and 1 new picture the count is 5, the last cell being the add cell; at
            // five pictures the add cell is no longer counted.
            if(remotePictures.size() + newPictures.size() < 5)
                return remotePictures.size() + newPictures.size() + 1;
            else
                return remotePictures.size() + newPictures.size();
        }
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
    public int getViewTypeCount() {
        // One type for picture cells and one for the add cell, so each recycles only its own
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the last picture is the add cell, which is always the final cell.
        if (mode == 1) {
            if (localPictures.size() > position)
                return 0;
            else
                return 1;
        } else {
            if (remotePictures.size() + newPictures.size() > position)
                return 0;
            else
                return 1;
        }
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if(getItemViewType(position) == 0) {
            if (convertView != null) {
                holder = (PictureViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_picture, null);
                // The view is inflated without a parent, so the square size is set here as grid
                // layout params.
                convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
                holder = new PictureViewHolder();
                holder.pictureImage = (ImageView) convertView.findViewById(R.id.img_picture);
                holder.closeImage = (ImageView) convertView.findViewById(R.id.img_close);
                convertView.setTag(holder);
            }
            if (mode == 1) {
                x.image().bind(holder.pictureImage, localPictures.get(position), imageOptions);
                // The listener captures the bind-time position; notifyDataSetChanged rebinds every
                // cell, so later taps use the shifted positions.
                holder.closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localPictures.remove(position);
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onPicturesChanged();
                    }
                });
            } else {
                ImageView imageView = holder.pictureImage;
                // Remote entries take the first positions, and newPictures start right after them.
                if (position < remotePictures.size()) {
                    String url = remotePictures.get(position);
                    ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, url);
                    holder.closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = remotePictures.remove(position);
                            // The removed remote path is kept so getRemovedPicturesString can
                            // report it.
                            removedPictures.add(path);
                            notifyDataSetChanged();
                            if (listener != null)
                                listener.onPicturesChanged();
                        }
                    });
                } else {
                    // With 2 remote pictures, position 2 maps to newPictures index 0.
                    String url = newPictures.get(position - remotePictures.size());
                    x.image().bind(imageView, url, imageOptions);
                    holder.closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newPictures.remove(position - remotePictures.size());
                            notifyDataSetChanged();
                            if (listener != null)
                                listener.onPicturesChanged();
                        }
                    });
                }
                // The preview receives remote then new pictures, the same order as the grid, so
                // this position points at the tapped picture.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> pictures = new ArrayList<String>();
                        pictures.addAll(remotePictures);
                        pictures.addAll(newPictures);
                        String[] array = new String[pictures.size()];
                        pictures.toArray(array);
                        Intent intent = new Intent(context, LargeImageActivity.class);
                        intent.putExtra("pictures", array);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_add, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            }
            // Set on every bind, so a recycled add cell always reports to the current listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onAddClicked();
                }
            });
        }
		return convertView;
	}

	class PictureViewHolder {
		ImageView pictureImage;
		ImageView closeImage;
	}

    public void setOnPictureListener(PictureListener listener) {
        this.listener = listener;
    }

    public interface PictureListener {
        public void onPicturesChanged();
        public void onAddClicked();
    }

}
