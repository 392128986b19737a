package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lorbevik.applock.entity.AlbumInfo;

import java.util.List;

/**
 * Adapter for an album thumbnail grid.
 * Manages item selection mode and provides click callbacks.
 */
public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AlbumInfo> albums;

    /** Whether multi-select mode is active. */
    private boolean selectionMode = false;

    /** Callback for selection and item click actions. */
    private AlbumSelectionListener listener;

    /** Height-to-width ratio of the first album thumbnail that can be decoded. */
    private float aspectRatio = 0;

    public AlbumAdapter(Context context, List<AlbumInfo> albums, AlbumSelectionListener listener) {
        this.listener = listener;
        this.context = context;
        this.albums = albums;
        this.inflater = LayoutInflater.from(this.context);
        // Computed once at construction; later changes to the list do not update the ratio.
        computeAspectRatio();
    }

    /**
     * Returns the screen width minus the album padding.
     *
     * @param context current context
     * @return usable width for album items
     */
    public static int getAvailableWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The int cast applies to the dimension before the multiply. Example: a 1080 px screen
        // with 10.5 px padding gives 1080 - 10 * 6 = 1020.
        return wm.getDefaultDisplay().getWidth() - (int) context.getResources().
                getDimension(R.dimen.album_padding_right) * 6;
    }

    /**
     * Creates a new album view holder.
     *
     * @param parent parent view group
     * @param viewType view type
     * @return new view holder
     */
    public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.locker_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Binds album data to the given view holder.
     *
     * @param holder the view holder
     * @param position position in adapter
     */
    public void bindHolder(AlbumViewHolder holder, int position) {
        Glide.with(context).load(albums.get(position).getThumbnailPath()).into(holder.thumb);

        if (selectionMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);

            if (albums.get(position).isChecked()) {
                holder.checkIcon.setBackgroundResource(R.drawable.locker_check_true);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.locker_check_false);
            }

        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // Sizing runs on every bind; all cells share one ratio, so the grid rows stay even.
        holder.updateSize();
    }

    /**
     * Toggles multi-selection mode.
     *
     * @param state true to enable selection mode
     */
    public void setSelectionMode(boolean state) {
        // Only stores the flag; callers must refresh the list for check icons to appear or hide.
        this.selectionMode = state;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /** Takes the aspect ratio of the first album thumbnail with a positive ratio. */
    public void computeAspectRatio() {
        for (int i = 0; i < albums.size(); i++) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the image dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(albums.get(i).getThumbnailPath(), opts);
            // Example: a thumbnail 300 wide and 400 high gives 400 / 300 = 1.33. With an empty
            // list the ratio stays 0 and every cell gets zero height.
            aspectRatio = opts.outHeight / (float) opts.outWidth;
            if (aspectRatio > 0) {
                return;
            }
        }
    }

    /** Selects or deselects all items. */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).setChecked(checked);
        }
    }

    /** Returns {@code true} if every item is selected. */
    public boolean isAllChecked() {
        // An empty list counts as all checked.
        for (int i = 0; i < albums.size(); i++) {
            if (!albums.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /** View holder for an album grid item. */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumb;
        RelativeLayout container;
        ImageView checkIcon;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imageView);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_view);
            // Only the thumbnail takes clicks, not the whole cell.
            thumb.setOnClickListener(this);
        }

        /** Updates the view dimensions based on the aspect ratio. */
        public void updateSize() {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thumb.getLayoutParams();

            // Three columns. Example: width 1020 gives 340 px per cell, and ratio 1.33 gives a
            // height of 453.
            int availWidth = getAvailableWidth(context) / 3;
            params.height = (int) (aspectRatio * availWidth);
            params.width = availWidth;
            thumb.setLayoutParams(params);

            ViewGroup.MarginLayoutParams containerParams =
                    (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.height = (int) (aspectRatio * availWidth);
            containerParams.width = availWidth;
            container.setLayoutParams(containerParams);

        }

        @Override
        public void onClick(View view) {
            if (selectionMode) {
                // The icon is set from the old state before the state is flipped, so it shows the
                // new state.
                if (albums.get(getPosition()).isChecked()) {
                    checkIcon.setBackgroundResource(R.drawable.locker_check_false);
                } else {
                    checkIcon.setBackgroundResource(R.drawable.locker_check_true);
                }
                albums.get(getPosition()).setChecked(!albums.get(getPosition()).isChecked());

                // Type 1 when this click leaves every item checked, else 2; outside selection mode
                // the type is 3.
                if (isAllChecked()) {
                    listener.onAlbumAction(1, getPosition());
                } else {
                    listener.onAlbumAction(2, getPosition());
                }

            } else {
                listener.onAlbumAction(3, getPosition());

            }
        }
    }

    /** Callback interface for album selection actions. */
    public interface AlbumSelectionListener {

        /**
         * An album selection action occurred.
         * type: 1 = all items checked, 2 = not all items checked,
         * 3 = item clicked outside selection mode.
         */
        void onAlbumAction(int type, int position);
    }
}
