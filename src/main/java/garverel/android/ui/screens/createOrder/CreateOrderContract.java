/*
 * Sets the contract between the three roles of the create-order screen. The view (the activity)
 * displays data and reports input to the presenter. The presenter drives the view and the model.
 * The model holds order types, the form definition and images, and runs remote searches. The
 * activity calls the presenter, and the presenter answers through CreateOrderView methods.
 */
package garverel.android.ui.screens.createOrder;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import garverel.android.mvp.MvpModel;
import garverel.android.mvp.MvpPresenter;
import garverel.android.mvp.MvpView;
import garverel.android.retrofit.data.BrandResponse;
import garverel.android.retrofit.data.CashRegisterResponse;
import garverel.android.retrofit.data.CompleteSetResponse;
import garverel.android.retrofit.data.ContragentSearchResponse;
import garverel.android.retrofit.data.ContragetDetailResponse;
import garverel.android.retrofit.data.HowKnowResponse;
import garverel.android.retrofit.data.ManagerResponse;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.retrofit.data.ModelResponse;
import garverel.android.retrofit.data.OrderFormResponse;
import garverel.android.retrofit.data.ProblemResponse;
import garverel.android.retrofit.data.TypeDeviceResponse;
import garverel.android.ui.items.ImageItem;
import garverel.android.ui.items.formItems.FieldGroup;
import garverel.android.utils.HintItem;

public interface CreateOrderContract {

    interface CreateOrderModel extends MvpModel<CreateOrderPresenter> {
        List<String> getOrderTypes();
        /**
         * Marks whether the current order has been saved; the flag is passed as finish.
         */
        void setOrderIsSave(boolean finish);
        OrderFormResponse getOrderForm();
        /**
         * Stores a picked image under the id of the field it belongs to and reports the outcome
         * through the callback rather than a return value.
         */
        void saveNewImage(long idNewImage, Bitmap newImage, ImageLoaderCallback callback);
        void deleteImage(String imageId);
        String getSelectedTypeOrderId();
        List<HintItem> getHowKnowList();
        /**
         * Takes the same spinner position that the presenter receives in onOrderTypeChanged.
         */
        void updateFormItems(int selectedPos);

        /**
         * Each search returns nothing; its response is delivered later to the supplied Consumer.
         * The extra ids narrow the search, such as brand and device type for models, or a shop for
         * managers and masters.
         */
        void addModelSearch(Consumer<ModelResponse> consumer, String value, String brandId, String typeId);
        void addBrandSearch(Consumer<BrandResponse> consumer, String value);
        void addTypeDeviceSearch(Consumer<TypeDeviceResponse> consumer, String value);
        void addProblemSearch(Consumer<ProblemResponse> consumer, String value);
        void addCompleteSearch(Consumer<CompleteSetResponse> consumer, String value);
        void addManagerSearch(Consumer<ManagerResponse> consumer, String value, String shopId);
        void addMasterSearch(Consumer<MasterResponse> consumer, String value, String shopId);
        void addHowKnowSearch(Consumer<HowKnowResponse> consumer, String value);
        void addCashSearch(Consumer<CashRegisterResponse> consumer, String value);
        /**
         * Counterparties can be looked up by name together with phone, by phone alone, or by id
         * for the full detail record.
         */
        void addSearchContragentConsumerByName(Consumer<ContragentSearchResponse> consumer, String name, String phone);
        void addSearchContragentConsumerByPhone(Consumer<ContragentSearchResponse> consumer, String phone);
        void addSearchContragetById(Consumer<ContragetDetailResponse> consumer, String id);
    }

    interface CreateOrderPresenter extends MvpPresenter<CreateOrderView> {
        void onOrderTypesUpdate();
        void onOrderFormUpdate();
        void onOrderTypeChanged(int selectedPos);
        /**
         * takePhotoId is the field id that the view later gets back in addImageOnField or
         * deleteImageIntoField.
         */
        void onNewImageAdd(long takePhotoId, Bitmap bitmap);

        String getSelectelId();
        String getAccessToken();

        /**
         * The activity passes the amounts entered in the prepayment dialog, or 0.0, 0.0 and null
         * when the user continues without paying.
         */
        void prepaymentChoice(Double moneyPrepayment, Double cardPrepayment, String selectedCashId);

        void onSaveNewOrderClick();
    }

    interface CreateOrderView extends MvpView {
        void updateTypesOrder(List<String> types);
        void updateOrderForm(List<FieldGroup> fieldGroups);
        /**
         * Gives the presenter a FragmentManager so it can show fragments without holding the
         * activity.
         */
        FragmentManager getFrManager();
        String getBrandOnFom();
        String getTypeDeviceOnForm();
        /**
         * Returns the extras of the launching intent, which may be null when it carried none.
         */
        Bundle getData();

        void addImageOnField(long takePhotoId, ImageItem image);
        void showAlertMessage(String errorMessage);
        void deleteImageIntoField(long takePhotoId, long imageId);
        /**
         * The map keys are field ids and the values are what those fields show while locked;
         * unblockContragentFields releases the counterparty fields again.
         */
        void blockFieldsByIdMap(HashMap<String, Object> idFieldValueMap);
        void unblockContragentFields();

        /**
         * Reads the current field values from the form, keyed by field.
         */
        HashMap<String, String> getSystemValueField();

        void showPrepaymentDialog(String shopId);
    }
}
