/*
 * Hosts the order-info screens in one container, swapping fragments through loadFragment and
 * starting with OrderInfoFragment built from the launch intent's extras. closeScreen returns
 * RESULT_OK along with orderItem if one was set, and back presses route there. onAddImageClick
 * stores an id and offers gallery or camera. onActivityResult then turns the returned image into a
 * Bitmap and passes it, with that id, to the registered listener.
 */
package garverel.android.ui.screens.orderInfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import garverel.android.R;

public class OrderInfoActivity extends AppCompatActivity {
    public static final String TAG = "MY_LOG_ADAPTER";

    public static final String ORDER_STRING = "ORDER_STRING";
    /**
     * Only one listener is held at a time; each call to setLoadImageListener replaces the previous
     * one.
     */
    private OnLoadImageListener loadImageListener;

    public interface OnLoadImageListener {
        void onNewImageAdd(long id, Bitmap bitmap);
    }

    /**
     * Set by the hosted fragments and returned as the ORDER_STRING extra when the screen closes.
     */
    private String orderItem;
    /**
     * Carries the id from onAddImageClick to onActivityResult, and is reset to 0 once an image is
     * delivered.
     */
    private long takePhotoId;

    public void setOrderItem(String orderItem) {
        this.orderItem = orderItem;
    }

    public void setLoadImageListener(OnLoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        loadFragment(new OrderInfoFragment(), getIntent().getExtras());
    }

    public void loadFragment(Fragment fragment, Bundle arguments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // With null arguments the fragment keeps whatever arguments it already had.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        // Replace is not added to the back stack, so switching fragments leaves no history to pop.
        ft.replace(R.id.order_info_main_container, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the whole screen rather than returning to an earlier fragment.
        closeScreen();
    }

    public void closeScreen() {
        Intent intent = new Intent();
        if (orderItem != null) {
            intent.putExtra(ORDER_STRING, orderItem);
        }
        // The result is RESULT_OK even when no orderItem was set, in which case the intent carries
        // no extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onAddImageClick(long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choice 0 opens the gallery with request code 2; any other choice opens the camera with
        // request code 1.
        String[] choice = {"Загрузить из галереи", "Сделать фото"};
        takePhotoId = id;
        builder.setItems(choice, (dialog, which) -> {
            if (which == 0) {
                Log.d(TAG, "onAddImageClickListener: " + which);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Log.d(TAG, "onAddImageClickListener: " + id);
                startActivityForResult(intent, 1);
            }
            dialog.cancel();
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera intent without an output location returns a small thumbnail Bitmap in the
        // "data" extra, which is what this branch reads.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Log.d(TAG, "Intent is null");
                } else {
                    Log.d(TAG, "Photo uri: " + data.getData());
                    Bundle bndl = data.getExtras();
                    if (bndl != null) {
                        Object obj = data.getExtras().get("data");
                        // When the extra is not a Bitmap nothing is delivered and takePhotoId
                        // keeps its value.
                        if (obj instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) obj;
                            if (loadImageListener != null) {
                                loadImageListener.onNewImageAdd(takePhotoId, bitmap);
                            }
                            takePhotoId = 0;
                            Log.d(TAG, "bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());
                        }
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "Canceled");
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

            //Get our saved file into a bitmap object:
            Uri selectedImage = data.getData();

            try {
                // Decodes the chosen image through the content resolver; on an IOException the
                // trace is printed, the listener is not called and the id is kept.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
               if (loadImageListener != null) {
                   loadImageListener.onNewImageAdd(takePhotoId, bitmap);
               }
                takePhotoId = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
