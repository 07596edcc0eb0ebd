/*
 * A list row that shows one order image, loaded from the server with Picasso or taken from a local
 * Bitmap, with a delete control. The constructor used decides the source: the URL forms set
 * imageUrl, the Bitmap form sets bitmap, and bind() uses Picasso only while bitmap is null. Delete
 * taps reach the listener only while the item is enabled, and isSameAs() lets the adapter match
 * rows by imageUrl.
 */
package garverel.android.ui.items;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;
import garverel.android.retrofit.RetroController;
import garverel.android.utils.BitmapTransform;
import garverel.android.utils.RoundedTransformation;

public class ImageItem extends Item {

    private String imageUuid;
    private String format = "";
    private Bitmap bitmap;
    private String imageUrl;
    /**
     * Starts as the shared image root. Only the first constructor appends the selectelId path
     * segment, so items built any other way load from the root.
     */
    private String baseUrl = RetroController.IMAGE_URL;
    private String selectelId = "";
    private OnDeleteClickImageItemListener listener;
    private boolean isEnabled = true;

    public ImageItem(String imageUrl, String selectelId) {
        super();
        this.selectelId = selectelId;
        this.imageUrl = imageUrl;
        baseUrl += selectelId + "/orders/";
        // imageUrl has the form "<uuid>.<format>"
        this.imageUuid = imageUrl.split("\\.")[0];
        // For "abc.jpg", imageUuid is "abc" and format is "jpg". A name with no dot throws
        // ArrayIndexOutOfBoundsException here.
        this.format = imageUrl.split("\\.")[1];
    }

    /**
     * Local bitmaps are always treated as PNG; imageUrl stays null, so isSameAs matches such an
     * item with no row.
     */
    public ImageItem(Bitmap bitmap, String imageUuid){
        super();
        this.imageUuid = imageUuid;
        this.format = "png";
        this.bitmap = bitmap;
    }

    /**
     * Leaves imageUuid null, format empty and baseUrl at the root, so bind() requests IMAGE_URL
     * followed directly by imageUrl.
     */
    public ImageItem(String imageUrl, OnDeleteClickImageItemListener listener) {
        super();
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    public String getFormat() {
        return format;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setListener(OnDeleteClickImageItemListener listener) {
        this.listener = listener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        ImageView imageView =
                viewHolder.itemView.findViewById(R.id.iv_content_item);
        View vDelete = viewHolder.itemView.findViewById(R.id.v_delete_image_item);
        vDelete.setOnClickListener(view -> {
            if (listener != null && isEnabled) {
                listener.onDelete(this);
            }
        });
        if (bitmap == null) {
            // Both paths round the corners with radius 22. The remote image is also resized and
            // centre-cropped to 100 by 100 pixels before display.
            Picasso.get().load(baseUrl + imageUrl).transform(new RoundedTransformation(22, 0))
                    .resize(100, 100)
                    .centerCrop().into(imageView);
        } else {
            imageView.setImageBitmap(BitmapTransform.getRoundedCornerBitmap(bitmap, 22));
        }

    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_image;
    }

    @Override
    public boolean isSameAs(Item other) {
        return other instanceof ImageItem && imageUrl != null && imageUrl.equals(((ImageItem) other).getImageUrl());
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public interface OnDeleteClickImageItemListener {
        void onDelete(Item item);
    }
}
