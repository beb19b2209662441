/*
 * Drives a picture-picker grid with one cell per chosen image and a trailing add cell while fewer
 * than maxCount images are chosen. Image cells load the file at the image's original path with
 * Glide and have a delete button. The add cell shows how many images are chosen out of the limit.
 * Taps go to the ImageActionListener given at construction, and the caller passes the changed list
 * back through setImages.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TImage;
import com.caldefen.app.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<TImage> images;
    public ImageActionListener listener;
    /**
     * Image limit; when the list holds exactly this many, the add cell is dropped.
     */
    public int maxCount = 6;

    public ImageGridAdapter(Context context, ArrayList<TImage> images, ImageActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button until the limit is reached
        if (images.size()==maxCount) {
            // With 3 images the count is 4 and the add cell sits at position 3; with 6 images the
            // count is 6 and there is no add cell.
            return images.size();
        } else {
            return images.size() + 1;
        }
    }

    @Override
    public TImage getItem(int position) {
        // Valid only for positions below images.size(); the add cell has no item behind it.
        if (images != null) {
            return images.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = inflater.inflate(R.layout.item_add_picture, null);
            holder.container = convertView.findViewById(R.id.add_container);
            holder.image = convertView.findViewById(R.id.add_image);
            holder.deleteButton = convertView.findViewById(R.id.delete_button);
            holder.addButton =  convertView.findViewById(R.id.add_button);
            holder.countText = convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // The add cell is always the position equal to the image count; with 2 images it is
        // position 2 and reads 2/6.
        if (position == images.size()) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);
            holder.countText.setText(images.size()+"/"+maxCount);
            // Set on each bind, so a view reused from an image cell still works as the add cell.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // Glide's load into this image view replaces any earlier load on it, so a recycled
            // cell shows the current file.
            com.bumptech.glide.Glide.with(context).load(new File(images.get(position).getOriginalPath())).into(holder.image);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image cells come first, so this position is also the image's index in
                    // images.
                    listener.onRemoveClick(position);
                }
            });
        }
        return convertView;
    }

    public interface ImageActionListener {
        void onAddClick();
        void onRemoveClick(int position);
    }

    /**
     * On redraw, getCount and the add cell follow the new list's size.
     */
    public void setImages(ArrayList<TImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public class ImageHolder {
        public RelativeLayout container;
        public ImageView image;
        public ImageView deleteButton;
        public LinearLayout addButton;
        public TextView countText;
    }
}
