/*
 * Shows a list of image models followed by one extra tile for adding an image. The adapter never
 * changes the list itself; it only reports taps to an OnImageActionListener. The item count is the
 * list size plus one, getItemViewType marks that extra last position as TYPE_ADD,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either loads an image with
 * Glide or wires the add tap. parentPosition is fixed at construction and passed back with every
 * callback.
 */
package com.example.micromunnem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_ADD = 2;
    private int parentPosition;
    private Context context;
    private List<MetalItem.ImageModel> images;
    private OnImageActionListener listener;

    public interface OnImageActionListener {
        void onAddImage(int itemPosition);
        void onRemoveImage(int itemPosition, int imagePosition);
    }

    public ImageAdapter(Context context, List<MetalItem.ImageModel> images,
                        OnImageActionListener listener,int parentPosition) {
        this.context = context;
        // The list is kept by reference, not copied, so later counts and binds read whatever the
        // caller has put in it. RecyclerView still has to be told of such changes through its
        // notify methods.
        this.images = images;
        this.listener = listener;
        this.parentPosition = parentPosition;
    }

    // The last position holds the "add image" tile
    @Override
    public int getItemViewType(int position) {
        // With 3 images, positions 0 to 2 are TYPE_IMAGE and position 3 is TYPE_ADD. With an empty
        // list, the only position, 0, is the add tile.
        return position == images.size() ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_image, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_add_image, parent, false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ImageViewHolder) {

            MetalItem.ImageModel imgModel = images.get(position);
            ImageViewHolder vh = (ImageViewHolder) holder;

             Log.i("PaymentActivity", "Image ID: "
                            + imgModel.id
                            + " | URL: "
                            + imgModel.imageUrl);

            // The same drawable serves as the placeholder while loading and as the image shown
            // when the load fails.
            Glide.with(context)
                    .load(imgModel.imageUrl) // direct URL
                    .placeholder(R.drawable.imagepc)
                    .error(R.drawable.imagepc)
                    .into(vh.imgItem);

            // position is the bind-time index captured in the lambda, and the listener, not this
            // adapter, does the removal. With no listener set, the tap does nothing.
            vh.btnRemove.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRemoveImage(parentPosition, position);
                }
            });

        } else if (holder instanceof AddViewHolder) {

            AddViewHolder vh = (AddViewHolder) holder;

            vh.imgAdd.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddImage(parentPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size() + 1;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;
        ImageView btnRemove;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.imgItem);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAdd;

        public AddViewHolder(View itemView) {
            super(itemView);
            imgAdd = itemView.findViewById(R.id.imgAdd);
        }
    }
}
