package garverel.android.ui.screens.createOrder;

public interface ImageLoaderCallback {
    /**
     * This is called once, after both the preview and the full-size image are stored under the
     * uuid.
     */
    void onImageLoadSuccess(String uuid);
    /**
     * This is called when an earlier upload is still holding the gate, or before the image
     * store's token has come.
     */
    void loadNotFinish();
}
