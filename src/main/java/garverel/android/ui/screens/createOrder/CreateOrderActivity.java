/*
 * Hosts the create-order form. It shows an order-type spinner above a RecyclerView of field
 * groups, and all decisions go through a presenter fetched from App. The presenter pushes spinner
 * labels, form groups, images and blocked-field values into the view. The activity reports spinner
 * changes, save clicks, picked images and the prepayment choice back to the presenter. A field's
 * add-image click stores that field's id in takePhotoId, launches the gallery or the camera, and
 * onActivityResult returns the decoded Bitmap to the presenter under that same id.
 */
package garverel.android.ui.screens.createOrder;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import garverel.android.App;
import garverel.android.R;
import garverel.android.ui.adapters.SingleChoiceSpinnerAdapter;
import garverel.android.ui.adapters.customForm.CustomFormRvAdapter;
import garverel.android.ui.items.ImageItem;
import garverel.android.ui.items.formItems.FieldGroup;
import garverel.android.ui.items.formItems.ImageFieldItem;
import garverel.android.ui.screens.dialogs.PayFormBottomSheetDialog;

public class CreateOrderActivity extends AppCompatActivity implements CreateOrderContract.CreateOrderView, ImageFieldItem.OnAddImageClickListener{

    public static final String TAG = "TEST_INTERCEPTMY_LOG" + CreateOrderActivity.class.getSimpleName();
    public static final String IMAGE_ITEM_ID = "IMAGE_ITEM_ID";
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result from the
     * gallery result by these values.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int SELECT_PICTURE = 2;

    @BindView(R.id.spinner_order_type)
    Spinner spinnerTypeOrder;
    @BindView(R.id.rv_create_order_form)
    RecyclerView rvForm;
    @BindView(R.id.ns_create_order_form)
    NestedScrollView nestedScrollView;
    @BindView(R.id.ll_create_order)
    LinearLayout llMain;

    /**
     * This list object backs typeOrderAdapter, so updateTypesOrder changes it in place rather than
     * replacing it.
     */
    private List<String> typesOrder;
    private SingleChoiceSpinnerAdapter typeOrderAdapter;
    private CreateOrderContract.CreateOrderPresenter presenter;
    private CustomFormRvAdapter formAdapter;
    /**
     * Id of the image field waiting for a picture. It is set when the chooser opens and reset to 0
     * once a Bitmap is handed on; a cancelled or failed pick leaves it unchanged.
     */
    private long takePhotoId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        // Binding has to come before any use of the spinner, RecyclerView and scroll view below.
        ButterKnife.bind(this);
        typesOrder = new ArrayList<>();
        typeOrderAdapter = new SingleChoiceSpinnerAdapter(this, typesOrder, spinnerTypeOrder, getLayoutInflater());
        rvForm.setLayoutManager(new LinearLayoutManager(this));
        formAdapter = new CustomFormRvAdapter();
        rvForm.setAdapter(formAdapter);

        // Touching the form clears focus and hides the soft keyboard
        nestedScrollView.setOnTouchListener((view, event) -> {
            llMain.requestFocus();
            View v = getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
            return false;
        });

        // The presenter is attached only after both adapters exist, so early updateTypesOrder or
        // updateOrderForm calls find them ready.
        presenter = App.getCreateOrderPresenter();
        presenter.attachView(this);
        // init runs after the presenter is assigned because its listener calls the presenter
        // directly.
        init();
    }

    @OnClick(R.id.btn_close_create_new_order_screen)
    public void onCloseBtnClick() {
        onBackPressed();
    }

    private void init() {
        spinnerTypeOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw spinner position is passed on, so typesOrder must keep the same order as
                // the list the presenter supplied.
                presenter.onOrderTypeChanged(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs without a presenter having been assigned.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void updateTypesOrder(List<String> types) {
        Log.d(TAG, "updateTypesOrder: " + types);
        // If this is called before onCreate has built the list and its adapter, the update is
        // silently dropped.
        if (typesOrder != null && typeOrderAdapter != null) {
            typesOrder.clear();
            typesOrder.addAll(types);
            typeOrderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateOrderForm(List<FieldGroup> fieldGroups) {
        Log.d(TAG, "updateOrderForm: " + fieldGroups);
        formAdapter.updateAsync(fieldGroups);
    }

    @Override
    public FragmentManager getFrManager() {
        return getSupportFragmentManager();
    }

    @Override
    public String getBrandOnFom() {
        return formAdapter.findSelectBrand();
    }

    @Override
    public String getTypeDeviceOnForm() {
        return formAdapter.findSelectTypeDevice();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public Bundle getData() {
        return getIntent().getExtras();
    }


    @Override
    public void onAddImageClick(long id) {
        // The random UUID only tags the log line and affects nothing else.
        Log.d(TAG, "onAddImageClickListener: " + UUID.randomUUID().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] choice = {"Загрузить из галереи", "Сделать фото"};
        // The id is stored before the dialog opens, because the picture arrives later in
        // onActivityResult, which has no other way to know the target field.
        takePhotoId = id;

        builder.setItems(choice, (dialog, which) -> {
            // Index 0 is the first entry (the gallery); any other index opens the camera.
            if (which == 0) {
                Log.d(TAG, "onAddImageClickListener: " + which);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Log.d(TAG, "onAddImageClickListener: " + id);
                startActivityForResult(intent, TAKE_PHOTO);
            }
            dialog.cancel();
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_PHOTO) {

            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Log.d(TAG, "Intent is null");
                } else {
                    Log.d(TAG, "Photo uri: " + data.getData());
                    Bundle bndl = data.getExtras();
                    if (bndl != null) {
                        // With no output URI in the capture intent, the camera app returns a small
                        // Bitmap under the "data" extra; anything that is not a Bitmap is ignored.
                        Object obj = data.getExtras().get("data");
                        if (obj instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) obj;
                            presenter.onNewImageAdd(takePhotoId, bitmap);
                            takePhotoId = 0;
                            Log.d(TAG, "bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());
                        }
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "Canceled");
            }
        }

        // The gallery result is used only when it is RESULT_OK and both the intent and its URI are
        // non-null; otherwise nothing happens.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            try {
                Log.d(TAG, "onActivityResult: ADD INTO GALARY");
                // The full image is decoded through the content resolver on the calling thread. An
                // IOException is only printed, so no image is added and takePhotoId stays set.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                presenter.onNewImageAdd(takePhotoId, bitmap);
                takePhotoId = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addImageOnField(long takePhotoId, ImageItem image) {
        formAdapter.addImageOnField(takePhotoId, image);
    }

    @Override
    public void showAlertMessage(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteImageIntoField(long takePhotoId, long imageId) {
        formAdapter.deleteImageItem(takePhotoId, imageId);
    }

    @Override
    public void blockFieldsByIdMap(HashMap<String, Object> map) {
        formAdapter.blockFieldsByIdMap(map);
    }

    @Override
    public void unblockContragentFields() {
        formAdapter.unblockContragentFields();
    }

    @Override
    public HashMap<String, String> getSystemValueField() {
        return formAdapter.getSystemValueField();
    }

    @Override
    public void showPrepaymentDialog(String shopId) {
        // Both callbacks close the dialog before reporting to the presenter. Skipping payment is
        // reported as 0.0 cash, 0.0 card and a null cash register id.
        PayFormBottomSheetDialog dialog = PayFormBottomSheetDialog.getPrepaymentInstance(shopId);
        dialog.setOnPayInputListener(new PayFormBottomSheetDialog.OnPayInputListener() {

            @Override
            public void onPayConfirm(Double money, Double card, String cashId) {
                dialog.getDialog().cancel();
                presenter.prepaymentChoice(money, card, cashId);
            }

            @Override
            public void onContinueWithoutPay() {
                dialog.getDialog().cancel();
                presenter.prepaymentChoice(0.0, 0.0, null);
            }
        });
        dialog.show(this.getSupportFragmentManager(), "showPrepaymentDialog");
    }

    @OnClick(R.id.btn_save_new_order)
    public void onSaveNewOrderClick() {
        // The save click is ignored if the presenter was never assigned.
        if (presenter != null) {
            presenter.onSaveNewOrderClick();
        }
    }
}
