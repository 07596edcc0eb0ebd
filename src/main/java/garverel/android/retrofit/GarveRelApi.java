/*
 * Declares the signed main API. Each method maps to a path relative to BASE_URL, and
 * RetroController.getApi builds this interface with the signing interceptor and two converters.
 * The scalars converter is asked first, so methods returning Flowable<String> or Call<String> get
 * the raw response text, while Gson parses the other response types. Calls return RxJava
 * Flowables, except createNewOrderByShopId, which returns a plain Retrofit Call. Body objects are
 * serialized by Gson to JSON, and that JSON is the text the interceptor flattens for the
 * signature.
 */
package garverel.android.retrofit;

import io.reactivex.Flowable;

import java.util.List;

import garverel.android.retrofit.data.AuthImageResponse;
import garverel.android.retrofit.data.BrandResponse;
import garverel.android.retrofit.data.CashRegisterResponse;
import garverel.android.retrofit.data.CommentBody;
import garverel.android.retrofit.data.CompleteSetResponse;
import garverel.android.retrofit.data.ContragentSearchResponse;
import garverel.android.retrofit.data.ContragetDetailResponse;
import garverel.android.retrofit.data.CreateProductBody;
import garverel.android.retrofit.data.EditProductBody;
import garverel.android.retrofit.data.HowKnowResponse;
import garverel.android.retrofit.data.ManagerResponse;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.retrofit.data.ModelResponse;
import garverel.android.retrofit.data.OrderBody;
import garverel.android.retrofit.data.OrderFormResponse;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.retrofit.data.OrdersResponse;
import garverel.android.retrofit.data.PaymentBody;
import garverel.android.retrofit.data.PriceByModifyIdResponse;
import garverel.android.retrofit.data.ProblemResponse;
import garverel.android.retrofit.data.SetSaleBody;
import garverel.android.retrofit.data.StatusResponse;
import garverel.android.retrofit.data.TypeDeviceResponse;
import garverel.android.retrofit.data.TypesOrdersResponse;
import garverel.android.retrofit.data.WorksAndDetailResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GarveRelApi {

    /**
     * Takes no parameters, so its signature covers only the path and the token.
     */
    @GET("company/selectel")
    Flowable<AuthImageResponse> authImageStore();

    /**
     * Retrofit omits query parameters whose value is null, so isUrgent, filter, sort and version
     * disappear when null, while the int and boolean ones are always sent. Each element of the
     * status list becomes a separate statusId[] pair, and the interceptor keeps only the last of
     * those when signing.
     */
    @GET("shops/{shop_id}/orders")
    Flowable<OrdersResponse> getOrders(@Path("shop_id") String shopId, @Query("utc") int utcTime,
                                       @Query("sort") String sort, @Query("isFields") boolean isField, @Query("page") int page,
                                       @Query("pageSize") int pageSize, @Query("filter") String filterWord,
                                       @Query("isUrgent") Boolean isUrgent, @Query("statusId[]") List<String> status, @Query("version") String version);

    @GET("shops/{shop_id}/customers/masters")
    Flowable<MasterResponse> getMastersByShopId(@Path("shop_id") String shopId, @Query("filter") String filter);

    @GET("shops/{shop_id}/customers/managers")
    Flowable<ManagerResponse> getManagersByShopId(@Path("shop_id") String shopId, @Query("filter") String filter);

    @GET("orders/{order_id}")
    Flowable<OrderInfoResponse> getOrderInfo(@Path("order_id") String orderId);

    /**
     * Same endpoint as getOrderInfo, but returns the unparsed response text through the scalars
     * converter.
     */
    @GET("orders/{order_id}")
    Flowable<String> getOrderInfoStr(@Path("order_id") String orderId);

    @GET("orders/{order_id}/statuses")
    Flowable<StatusResponse> getStatuses(@Path("order_id") String orderId);

    @GET("type-orders")
    Flowable<TypesOrdersResponse> getTypesOrders();

    /**
     * The fixed isCreateOrder=true query is part of the URL, so it is also one of the signed
     * parameters.
     */
    @GET("fields/type-orders/{type_order_id}?isCreateOrder=true")
    Flowable<OrderFormResponse> getFormByTypeId(@Path("type_order_id") String typeOrderId);

    /**
     * Returns a Call rather than a Flowable, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @POST("shops/{shop_id}/orders")
    Call<String> createNewOrderByShopId(@Path("shop_id") String shopId, @Body OrderBody orderBody);

    @PATCH("orders/{order_id}")
    Flowable<String> editOrder(@Path("order_id") String orderId, @Body OrderBody orderBody);

    /**
     * Both counteragent searches hit the same path and differ only in sending the text as phone or
     * as filter.
     */
    @GET("counteragents")
    Flowable<ContragentSearchResponse> getCounteragentsByPhone(@Query("phone") String phone,
                                                               @Query("page") int startPage, @Query("pageSize") int pageSize);

    @GET("counteragents")
    Flowable<ContragentSearchResponse> getCounteragentsByName(@Query("filter") String name,
                                                              @Query("page") int startPage, @Query("pageSize") int pageSize);

    @GET("counteragents/{contragentId}")
    Flowable<ContragetDetailResponse> getContragentInfo(@Path("contragentId") String contragentId);

    @GET("how-knows")
    Flowable<HowKnowResponse> getHowNow();

    @GET("brand-devices")
    Flowable<BrandResponse> getBrands(@Query("filter") String brandName, @Query("page") int startPage,
                                      @Query("pageSize") int pageSize);

    @GET("brand-devices/{brand_id}/model-devices")
    Flowable<ModelResponse> getModels(@Path("brand_id") String brandId, @Query("typeDeviceId") String typeDeviceId,
                                      @Query("filter") String modelName, @Query("page") int startPage,
                                      @Query("pageSize") int pageSize);

    @GET("type-devices")
    Flowable<TypeDeviceResponse> getDeviceTypes(@Query("filter") String filterName, @Query("page") int startPage,
                                                @Query("pageSize") int pageSize);

    @GET("problems")
    Flowable<ProblemResponse> getProblems(@Query("filter") String filterName, @Query("page") int startPage,
                                          @Query("pageSize") int pageSize);

    @GET("complete-sets")
    Flowable<CompleteSetResponse> getCompleteSet(@Query("filter") String value, @Query("page") int startPage,
                                                 @Query("pageSize") int pageSize);

    /**
     * The int passed as modelId is sent under the query key countFilter. Works, details and the
     * combined search share this parameter set, and the combined search adds workPriceId.
     */
    @GET("shops/{shop_id}/works")
    Flowable<WorksAndDetailResponse> getWorks(@Path("shop_id") String shopId, @Query("priceId") String priceId,
                                              @Query("filter") String filterValue, @Query("sort") String sort,
                                              @Query("page") int startPage, @Query("pageSize") int pageSize,
                                              @Query("typeDeviceId") String typeDeviceId, @Query("countFilter") int modelId);

    @GET("shops/{shop_id}/search/shops")
    Flowable<WorksAndDetailResponse> getDetails(@Path("shop_id") String shopId, @Query("priceId") String priceId,
                                                @Query("filter") String filterValue, @Query("sort") String sort,
                                                @Query("page") int startPage, @Query("pageSize") int pageSize,
                                                @Query("typeDeviceId") String typeDeviceId, @Query("countFilter") int modelId);
    @GET("shops/{shop_id}/search/all")
    Flowable<WorksAndDetailResponse> getWorksAndDetails(@Path("shop_id") String shopId, @Query("priceId") String priceId,
                                              @Query("workPriceId") String workPriceId,
                                              @Query("filter") String filterValue, @Query("sort") String sort,
                                              @Query("page") int startPage, @Query("pageSize") int pageSize,
                                              @Query("typeDeviceId") String typeDeviceId, @Query("countFilter") int modelId);

    /**
     * Both path values are substituted into the URL, so they end up in the signed path rather than
     * in the parameter map.
     */
    @GET("shops/{shop_id}/modifies/{modify_id}/prices")
    Flowable<PriceByModifyIdResponse> getPricesByModifiId(@Path("shop_id") String shopId, @Path("modify_id") String modifyId);

    @GET("shops/{shop_id}/cash-registers")
    Flowable<CashRegisterResponse> getCashRegisters(@Path("shop_id") String shopId);

    @POST("orders/{order_id}/set-products")
    Flowable<String> createProduct(@Path("order_id") String id, @Body CreateProductBody createProductBody);

    @PATCH("orders/{order_id}/set-products/{modify_id}")
    Flowable<String> editProduct(@Path("order_id") String id, @Path("modify_id") String modify_id, @Body EditProductBody editProductBody);

    @DELETE("orders/{order_id}/set-products/{modify_id}")
    Flowable<String> deleteProduct(@Path("order_id") String id, @Path("modify_id") String modify_id);

    /**
     * Sets an order discount by PATCH; like the other write calls, it returns the raw response
     * text.
     */
    @PATCH("orders/{order_id}/discount")
    Flowable<String> setSaleByOrderId(@Path("order_id") String id, @Body SetSaleBody setSaleBody);

    /**
     * Payment and payment return share the cash path and PaymentBody, and differ only by POST
     * versus PATCH.
     */
    @POST("orders/{order_id}/cash")
    Flowable<String> payForOrder(@Path("order_id") String id, @Body PaymentBody paymentBody);

    @PATCH("orders/{order_id}/cash")
    Flowable<String> returnPayForOrder(@Path("order_id") String id, @Body PaymentBody paymentBody);

    /**
     * The comment body is sent as JSON, and its fields feed the signature map.
     */
    @POST("orders/{order_id}/comment")
    Flowable<String> sendComment(@Path("order_id") String id, @Body CommentBody commentBody);
}
