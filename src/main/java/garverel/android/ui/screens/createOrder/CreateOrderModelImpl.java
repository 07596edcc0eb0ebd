/*
 * Backs the create-order screen: init passes the presenter's access token to the rest controller
 * and starts loading the order types, an image-store token and the how-know hints, and each search
 * method subscribes a caller's consumer to one API request. Requests run on the io scheduler, and
 * every one except the deletes in destroy delivers its result on the Android main thread. Order
 * types must have arrived (onOrderTypesUpdate) before getOrderTypes or updateFormItems is called.
 * Photos are uploaded as a small preview and a larger copy under one random UUID and recorded in
 * temporaryImages, and destroy deletes the recorded copies unless setOrderIsSave(true) was called.
 */
package garverel.android.ui.screens.createOrder;

import android.graphics.Bitmap;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import garverel.android.App;
import garverel.android.mvp.BaseModel;
import garverel.android.retrofit.data.AuthImageResponse;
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
import garverel.android.retrofit.data.TypesOrdersResponse;
import garverel.android.utils.HintItem;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CreateOrderModelImpl extends BaseModel<CreateOrderContract.CreateOrderPresenter> implements CreateOrderContract.CreateOrderModel {
    public static final String TAG = "MY_LOG" + CreateOrderModelImpl.class.getSimpleName();
    /**
     * Used as the file extension in every image-store call, matching the PNG encoding in
     * getByteArrayFromBitmap.
     */
    private static final String IMAGE_FORMAT = "png";

    /**
     * Source of the token passed to every image-store call in saveNewImage, deleteImage and
     * destroy.
     */
    private AuthImageResponse authImageResponse;
    /**
     * Kept so that a list position from getOrderTypes can be mapped back to a type id in
     * updateFormItems; null until the first response arrives.
     */
    private TypesOrdersResponse typesOrder;
    private OrderFormResponse orderForm;
    private String token;
    /**
     * Passed from the presenter as an argument to every image-store call, alongside the store
     * token.
     */
    private String selectelId;
    /**
     * Set only when a form load succeeds, so a failed load leaves the previously selected type in
     * place.
     */
    private String selectedOrderType;

    /**
     * Read at the start of saveNewImage and written only in the upload callbacks, which run on the
     * main thread.
     */
    private boolean isNormalLoad;
    private boolean isPreviewLoad;

    /**
     * Holds one entry for each saveNewImage call that passed the gate, recording which copies the
     * store accepted; entries are never removed, not even by deleteImage.
     */
    private List<TemporaryImage> temporaryImages = new ArrayList<>();
    /**
     * Filled by init; getHowKnowList returns this same instance, so it is empty until the response
     * arrives, and a held reference sees the refill.
     */
    private List<HintItem> howNowList = new ArrayList<>();

    /**
     * While false, destroy deletes every stored copy listed in temporaryImages.
     */
    private boolean isOrderSave = false;

    @Override
    public List<HintItem> getHowKnowList() {
        return howNowList;
    }

    @Override
    public String getSelectedTypeOrderId() {
        return selectedOrderType;
    }

    /**
     * The token is handed to the rest controller before any request is made. authImageResponse
     * stays null until its request succeeds; until then saveNewImage turns images away through
     * loadNotFinish.
     */
    @Override
    protected void init() {
        // Both values come from the presenter, so it must be able to supply them when init runs.
        selectelId = getPresenter().getSelectelId();
        token = getPresenter().getAccessToken();

        App.getRestController().setToken(token);
        // subscribeOn(io) keeps the request off the main thread, and observeOn(main) lets the
        // callback touch fields and the presenter on the UI thread. The three requests are
        // independent and may answer in any order.
        addDispose(App.getRestController().getApi().getTypesOrders().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(typesOrdersResponse -> {
            typesOrder = typesOrdersResponse;
            getPresenter().onOrderTypesUpdate();
        }, throwable -> {
            // On failure typesOrder stays null and onOrderTypesUpdate is never called.
            Log.d(TAG, "init: " + throwable.toString());
        }));

        addDispose(App.getRestController().getApi().authImageStore().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(authImageResponse1 -> {
                    authImageResponse = authImageResponse1;
                },
                throwable -> {
                    Log.d(TAG, "init AUTH:  " + throwable);
                }));

        // Each answer replaces the entries, so calling init again (a re-created screen) does not
        // duplicate them.
        addDispose(App.getRestController().getApi().getHowNow().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(howKnowResponse -> {
            howNowList.clear();
            for (HowKnowResponse.Datum datum : howKnowResponse.getData()) {
                howNowList.add(new HintItem(datum.getId(), datum.getName()));
            }
        }, throwable -> {
            Log.d(TAG, "addHowKnowSearch: " + throwable);
        }));

    }

    @Override
    public void updateFormItems(int position) {
        // position indexes typesOrder's data in the same order in which getOrderTypes lists the
        // names; for example, position 2 picks the third type's id.
        addDispose(App.getRestController().getApi().getFormByTypeId(typesOrder.getData().get(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(orderFormResponse -> {
                    // Re-read inside the callback, so the type is recorded only once its form has
                    // arrived.
                    selectedOrderType = typesOrder.getData().get(position).getId();
                    Log.d(TAG, "updateFormItems: " + orderFormResponse);
                    orderForm = orderFormResponse;
                    // The presenter then reads the new form through getOrderForm.
                    getPresenter().onOrderFormUpdate();
                }, throwable -> {
                    Log.d(TAG, "updateFormItems: " + throwable);
                }));
    }

    @Override
    public List<String> getOrderTypes() {
        // Names keep the response order, so an index into this list is the index that
        // updateFormItems expects.
        List<String> types = new ArrayList<>();
        for (TypesOrdersResponse.Datum o : typesOrder.getData()) {
            types.add(o.getName());
        }
        return types;
    }

    @Override
    public OrderFormResponse getOrderForm() {
        return orderForm;
    }

    @Override
    public void addCashSearch(Consumer<CashRegisterResponse> updateSearchConsumer, String shopId) {
        // For this and the other searches, a failure is only logged; the consumer is not called,
        // so the caller keeps its previous results.
        addDispose(App.getRestController().getApi().getCashRegisters(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addCashSearch: " + throwable);
                }));
    }

    @Override
    public void addSearchContragentConsumerByName(Consumer<ContragentSearchResponse> consumer, String query, String datumName) {
        // The fixed arguments 1 and 20 are sent with the query; datumName is not used in the
        // request.
        addDispose(App.getRestController().getApi().getCounteragentsByName(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(consumer, throwable -> {
                    Log.d(TAG, "addSearchContragentConsumerByName: " + throwable );
                }));
    }

    @Override
    public void addSearchContragentConsumerByPhone(Consumer<ContragentSearchResponse> consumer, String query) {
        addDispose(App.getRestController().getApi().getCounteragentsByPhone(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(consumer, throwable -> {
                    Log.d(TAG, "addSearchContragentConsumerByPhone: " + throwable );
                }));
    }

    @Override
    public void addBrandSearch(Consumer<BrandResponse> updateSearchConsumer, String query) {
        addDispose(App.getRestController().getApi().getBrands(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addBrandSearch: " + throwable);
                }));
    }

    @Override
    public void addModelSearch(Consumer<ModelResponse> updateSearchConsumer, String query, String brandOnForm, String typeDevice) {
        // A null query or brand sends no request and leaves the consumer uncalled; typeDevice may
        // be null and is passed on as it is.
        if (query == null || brandOnForm == null) {
            return;
        }
        addDispose(App.getRestController().getApi().getModels(brandOnForm,typeDevice,query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addModelSearch: " + throwable);
                }));
    }

    @Override
    public void addMasterSearch(Consumer<MasterResponse> updateSearchConsumer, String query, String shopId) {
        addDispose(App.getRestController().getApi().getMastersByShopId(shopId,query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addMasterSearch: " + throwable.toString());
                }));
    }

    @Override
    public void addTypeDeviceSearch(Consumer<TypeDeviceResponse> updateSearchConsumer, String query) {
        addDispose(App.getRestController().getApi().getDeviceTypes(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addTypeDeviceSearch: " + throwable);
                }));
    }

    @Override
    public void addManagerSearch(Consumer<ManagerResponse> updateSearchConsumer, String query, String shopId) {
        addDispose(App.getRestController().getApi().getManagersByShopId(shopId,query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addManagerSearch: " + throwable);
                }));
    }

    @Override
    public void addHowKnowSearch(Consumer<HowKnowResponse> updateSearchConsumer, String query) {
        // query is not sent: this makes the same request as init, but the response goes to the
        // consumer instead of into howNowList.
        addDispose(App.getRestController().getApi().getHowNow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addHowKnowSearch: " + throwable);
                }));
    }

    @Override
    public void addProblemSearch(Consumer<ProblemResponse> updateSearchConsumer, String query) {
        addDispose( App.getRestController().getApi().getProblems(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addProblemSearch: " + throwable);
                }));
    }

    @Override
    public void addCompleteSearch(Consumer<CompleteSetResponse> updateSearchConsumer, String query) {
        addDispose(App.getRestController().getApi().getCompleteSet(query,1,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addCompleteSearch: " + throwable);
                }));
    }

    @Override
    public void addSearchContragetById(Consumer<ContragetDetailResponse> updateSearchConsumer, String query) {
        // query is sent as the only argument of getContragentInfo.
        addDispose( App.getRestController().getApi().getContragentInfo(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateSearchConsumer, throwable -> {
                    Log.d(TAG, "addSearchContragetById: " + throwable);
                }));
    }

    @Override
    public void setOrderIsSave(boolean b) {
        // Passing true stops destroy from deleting the uploaded images.
        isOrderSave = b;
    }

    @Override
    public void destroy() {
        // Only copies the store confirmed are deleted, so an image whose full upload failed still
        // has its preview removed.
        if (!isOrderSave) {
            for (TemporaryImage temporaryImage : temporaryImages) {
                if (temporaryImage.isNormal()) {
                    // These deletes are subscribed directly rather than through addDispose, with
                    // no result handling, and they are issued before super.destroy.
                    App.getRestController().getImageStoreApi().deleteImage(authImageResponse.getData().getToken(), selectelId, temporaryImage.getUuid(), IMAGE_FORMAT)
                            .subscribeOn(Schedulers.io()).subscribe();
                }
                if (temporaryImage.isPreview()) {
                    App.getRestController().getImageStoreApi().deletePreviewImage(authImageResponse.getData().getToken(), selectelId, temporaryImage.getUuid(), IMAGE_FORMAT)
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }
        }
        super.destroy();
    }

    /**
     * Shrinks the bitmap by a whole-number divisor until neither side exceeds maxParameter,
     * keeping the aspect ratio roughly, then encodes it as PNG.
     */
    private byte[] getByteArrayFromBitmap(Bitmap bitmap, int maxParameter) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        Log.d(TAG, "getSmallByteArrayFromBitmap: " + imageWidth + " / " + imageHeight);

        // A bitmap already within the limit on both sides is encoded at its own size.
        if (imageWidth > maxParameter || imageHeight > maxParameter) {
            int K = 0;
            if (imageWidth > imageHeight) {
                // The divisor comes from the longer side only, since that is the side that has to
                // be brought under the limit.
                K = imageWidth / maxParameter;
            } else {
                K = imageHeight / maxParameter;
            }

            // Integer division rounds down, so one is added to keep the result within the limit:
            // 2400x1800 with limit 1000 gives 2400/1000 = 2, then 3, so 800x600; without the +1
            // the width would be 1200. It can overshoot: a width of 2000 also gives 3, so 666.
            K = K + 1;
            Log.d(TAG, "getSmallByteArrayFromBitmap: K " + K);
            imageWidth = imageWidth / K;
            imageHeight = imageHeight / K;

            Log.d(TAG, "getSmallByteArrayFromBitmap: " + imageWidth + " / " + imageHeight);

            // A filter value of false asks for nearest-neighbour sampling rather than bilinear.
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
        }


        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        return bos.toByteArray();
    }

    @Override
    public void saveNewImage(long photoId, Bitmap bitmap, ImageLoaderCallback imageLoaderCallback) {
        // A flag is set when its upload has finished (a failed one only while the other is still
        // running), and both are cleared once both uploads have finished. Without the image-store
        // token no upload can be sent.
        if (isNormalLoad || isPreviewLoad || authImageResponse == null) {
            if (imageLoaderCallback != null) {
                imageLoaderCallback.loadNotFinish();
            }
        } else {
            // The same uuid names both the preview and the full copy in the store, and it is what
            // the success callback receives.
            String uuid = UUID.randomUUID().toString();

            TemporaryImage t = new TemporaryImage();
            t.setUuid(uuid);
            // Added before either upload starts, so destroy can find it even if the screen closes
            // mid-upload; its flags stay false until a copy is stored.
            temporaryImages.add(t);

            // Both encodings run on the calling thread before any request is sent. Example: a
            // 640x480 photo gives 640/100 = 6, then 7, so a 91x68 preview, while the full copy
            // with limit 1000 stays 640x480.
            RequestBody requestBodyPreview = RequestBody.create(MediaType.parse("application/octet-stream"), getByteArrayFromBitmap(bitmap, 100));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), getByteArrayFromBitmap(bitmap, 1000));

            // The callback fires once both the preview and the full image are uploaded
            addDispose(App.getRestController().getImageStoreApi().putPreviewImage(authImageResponse.getData().getToken(), selectelId, uuid, IMAGE_FORMAT, requestBodyPreview)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(putResponse -> {
                        // Marks the most recently added entry, which is this call's entry unless
                        // another call has added one since.
                        temporaryImages.get(temporaryImages.size() - 1).setPreview(true);
                        isPreviewLoad = true;
                        // Whichever of the two uploads finishes second resets the gate, and reports
                        // success if the other one was stored too.
                        if (imageLoaderCallback != null && isNormalLoad) {
                            if (temporaryImages.get(temporaryImages.size() - 1).isNormal()) {
                                imageLoaderCallback.onImageLoadSuccess(uuid);
                            }
                            isPreviewLoad = false;
                            isNormalLoad = false;
                        }
                        Log.d(TAG, "onNewImageAdd SUCCESS PREVIEW: " + putResponse);
                    }, throwable -> {
                        Log.d(TAG, "onNewImageAdd: " + throwable);
                        // If the full copy had already finished, this failure came second, so both
                        // flags clear; otherwise isPreviewLoad is set so that the full upload's
                        // callback sees that it finished second. No success is reported for this
                        // uuid.
                        isPreviewLoad = !isNormalLoad;
                        isNormalLoad = false;
                    }));

            addDispose(App.getRestController().getImageStoreApi().putImage(authImageResponse.getData().getToken(), selectelId, uuid, IMAGE_FORMAT, requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(putResponse -> {
                        temporaryImages.get(temporaryImages.size() - 1).setNormal(true);
                        isNormalLoad = true;
                        if (imageLoaderCallback != null && isPreviewLoad) {
                            if (temporaryImages.get(temporaryImages.size() - 1).isPreview()) {
                                imageLoaderCallback.onImageLoadSuccess(uuid);
                            }
                            isPreviewLoad = false;
                            isNormalLoad = false;
                        }
                        Log.d(TAG, "onNewImageAdd SUCCESS NORMAL: " + putResponse);
                    }, throwable -> {
                        Log.d(TAG, "onNewImageAdd: " + throwable);
                        // Mirrors the preview failure handler: clears both flags if the preview
                        // had already finished, otherwise leaves isNormalLoad set for the
                        // preview's callback.
                        isNormalLoad = !isPreviewLoad;
                        isPreviewLoad = false;
                    }));
        }
    }

    @Override
    public void deleteImage(String uuid) {

        // Deletion of both copies is requested whatever was stored; the entry in temporaryImages
        // is kept, so destroy asks again if the order is not saved.
        addDispose(App.getRestController().getImageStoreApi().deleteImage(authImageResponse.getData().getToken(), selectelId, uuid, IMAGE_FORMAT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deleteResponse -> Log.d(TAG, "NORMAL IMAGE IS DELETE: " + deleteResponse),
                        throwable -> Log.d(TAG, "deleteImage: " + throwable.toString()),
                        () -> Log.d(TAG, "PREVIEW IMAGE IS DELETE: ")));

        addDispose(App.getRestController().getImageStoreApi().deletePreviewImage(authImageResponse.getData().getToken(), selectelId, uuid, IMAGE_FORMAT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deleteResponse -> Log.d(TAG, "PREVIEW IMAGE IS DELETE: " + deleteResponse),
                        throwable -> Log.d(TAG, "deleteImage: " + throwable.toString()),
                        () -> Log.d(TAG, "PREVIEW IMAGE IS DELETE: ")));
    }

    /**
     * Records, for each saveNewImage call, which of the two copies the store accepted, so that
     * destroy deletes exactly those.
     */
    public class TemporaryImage {
        private String uuid;
        private boolean isPreview;
        private boolean isNormal;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public boolean isPreview() {
            return isPreview;
        }

        public void setPreview(boolean preview) {
            isPreview = preview;
        }

        public boolean isNormal() {
            return isNormal;
        }

        public void setNormal(boolean normal) {
            isNormal = normal;
        }
    }
}
