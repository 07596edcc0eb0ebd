/*
 * Uploads and deletes order images and their previews on the image host at IMAGE_URL. The auth
 * token goes in each call's X-Auth-Token header, because RetroController builds this API without
 * the signing interceptor. The scalars converter returns the response text as a String.
 */
package garverel.android.retrofit;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ImageStoreApi {

    @PUT("{selectelId}/orders/{imageId}.{imageFormat}")
    Flowable<String> putImage(@Header("X-Auth-Token") String token, @Path("selectelId") String selectelId,
                              @Path("imageId") String imageId, @Path("imageFormat") String imageFormat,
                              @Body RequestBody body);

    /**
     * Preview objects prefix the name with "preview.", e.g. imageId "a1" and imageFormat "jpg"
     * give orders/preview.a1.jpg under selectelId.
     */
    @PUT("{selectelId}/orders/preview.{imageId}.{imageFormat}")
    Flowable<String> putPreviewImage(@Header("X-Auth-Token") String token, @Path("selectelId") String selectelId,
                                     @Path("imageId") String imageId, @Path("imageFormat") String imageFormat,
                                     @Body RequestBody body);

    @DELETE("{selectelId}/orders/{imageId}.{imageFormat}")
    Flowable<String> deleteImage(@Header("X-Auth-Token") String token, @Path("selectelId") String selectelId,
                                 @Path("imageId") String imageId, @Path("imageFormat") String imageFormat);

    @DELETE("{selectelId}/orders/preview.{imageId}.{imageFormat}")
    Flowable<String> deletePreviewImage(@Header("X-Auth-Token") String token, @Path("selectelId") String selectelId,
                                 @Path("imageId") String imageId, @Path("imageFormat") String imageFormat);
}
