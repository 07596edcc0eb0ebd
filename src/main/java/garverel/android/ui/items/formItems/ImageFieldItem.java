/*
 * Form field that holds a list of image items and shows them in a wrapping flexbox grid under an
 * add-photo button. The defVal list is the item's own copy of the images and survives rebinding,
 * while the adapter and the bound views are replaced on every bind and then filled from defVal.
 * Taps on the button go to the add-image listener with this field's id. addNewImage and
 * deleteImage also push the list of image uuids, each with ".png" appended, to the uuid listener.
 * Those two methods and the block/unblock calls use the adapter or button without a null check, so
 * they need a prior bind.
 */
package garverel.android.ui.items.formItems;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.ui.items.ImageItem;

/**
 * Item for recyclerview, which represent one form field
 * Поле формы, поле работы с изображениями. Обрисовка, работа с обновлением
 */
public class ImageFieldItem extends FieldItem {

    @BindView(R.id.btn_add_photo)
    Button btnAddPhoto;
    @BindView(R.id.rv_images)
    RecyclerView recyclerView;

    private View view;
    private GroupAdapter adapter;

    /**
     * Receives the "<uuid>.png" list each time addNewImage or deleteImage changes the images.
     */
    private OnImagesUpdateListener uuIdUpdateListener;
    private OnAddImageClickListener listener;
    /**
     * Images to show, kept here so a new adapter can be filled from it on each bind;
     * setDefaultImages replaces the list reference itself.
     */
    private List<ImageItem> defVal;
    private boolean enabled = true;

    public ImageFieldItem(String fieldId, String systemName, boolean isReq) {
        super(fieldId, "string", systemName, isReq);
        defVal = new ArrayList<>();
    }

    public void setUuIdUpdateListener(OnImagesUpdateListener uuIdUpdateListener) {
        this.uuIdUpdateListener = uuIdUpdateListener;
    }

    public void setDefaultImages(List<ImageItem> imagesItems){
        this.defVal = imagesItems;
    }

    /**
     * Removes the item from the kept list and, once bound, from the adapter; unlike deleteImage it
     * does not notify the uuid listener.
     */
    public void deleteImageItem(Item img){
        defVal.remove(img);
        if (adapter!=null){
            adapter.remove(img);
        }
    }

    /**
     * Null-checked adapter so images can be added before the first bind; the uuid listener is not
     * told.
     */
    public void addImageItem(ImageItem img){
        defVal.add(img);
        if (adapter!=null){
            adapter.add(img);
        }
    }

    @Override
    public void showValidateError() {

    }

    @Override
    public String getInputValue() {
        return null;
    }

    @Override
    public void blockInput(Object defaultVal) {
        // Only makes the button ignore clicks; defaultVal is not used and the images stay as they
        // are.
        btnAddPhoto.setClickable(false);
    }

    /**
     * Only read in bind, so a change shows up at the next bind.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    @Override
    public void unblockAndClearInput() {
        // Empties the adapter but not defVal, so the images come back at the next bind.
        adapter.clear();
        btnAddPhoto.setClickable(true);
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        // ButterKnife finds this class's view binding and fills btnAddPhoto and recyclerView from
        // the holder's view, replacing whatever an earlier bind set.
        ButterKnife.bind(this, viewHolder.itemView);
        view = viewHolder.itemView;
        adapter = new GroupAdapter<>();
        // When disabled the button is removed from the layout, and below each image item is
        // disabled too, before the adapter receives them.
        if(!enabled){
            btnAddPhoto.setVisibility(View.GONE);
        }
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(view.getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (!enabled){
            for (ImageItem imageItem: defVal) {
                imageItem.setEnabled(false);
            }
        }
        // Fills the fresh adapter from defVal without blocking the caller.
        adapter.updateAsync(defVal);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_image_field;
    }

    @OnClick(R.id.btn_add_photo)
    public void onAddPhotoClick() {
        if (listener!=null){
            // Passes this field's id so the listener can tell which image field asked for a photo.
            listener.onAddImageClick(getId());
        }
    }
    public void setListener(OnAddImageClickListener listener){
        this.listener=listener;
    }

    /**
     * adds new image item in his adapter
     * */
    public void addNewImage(ImageItem imageItem) {
        // The image goes into both defVal and the adapter so it is kept across binds and shown
        // now.
        defVal.add(imageItem);
        adapter.add(imageItem);

        List<String> imagesUuidListSend= new ArrayList<>();
        // Rebuilds the whole uuid list from the adapter; items with a null uuid are skipped, so
        // with uuids "a" and null the listener gets ["a.png"].
        for (int i=0; i<adapter.getItemCount(); i++){
            if(((ImageItem)adapter.getItem(i)).getImageUuid()!=null) {
                imagesUuidListSend.add(((ImageItem) adapter.getItem(i)).getImageUuid()+".png");
            }
        }
        if (uuIdUpdateListener !=null){
            uuIdUpdateListener.onImagesUuidListUpdate(imagesUuidListSend);
        }
    }

    public void deleteImage(long imageId){
        // The list is built without the item being deleted, so the listener sees the state after
        // removal: items 1 "a" and 2 "b" with deleteImage(1) send ["b.png"].
        List<String> imagesUuidListSend= new ArrayList<>();
        for (int i=0; i<adapter.getItemCount(); i++){
            if(((ImageItem)adapter.getItem(i)).getImageUuid()!=null && adapter.getItem(i).getId()!=imageId) {
                imagesUuidListSend.add(((ImageItem) adapter.getItem(i)).getImageUuid()+".png");
            }
        }
        if (uuIdUpdateListener !=null){
            uuIdUpdateListener.onImagesUuidListUpdate(imagesUuidListSend);
        }
        // Removes every adapter item whose id matches, from both defVal and the adapter.
        for (int i=0; i<adapter.getItemCount(); i++){
            if(adapter.getItem(i).getId()==imageId) {
                defVal.remove(adapter.getItem(i));
                adapter.remove(adapter.getItem(i));
            }
        }
    }

    public interface OnImagesUpdateListener{
        void onImagesUuidListUpdate(List<String> list);
    }

    public interface OnAddImageClickListener{
       void onAddImageClick(long fieldId);
    }

}
