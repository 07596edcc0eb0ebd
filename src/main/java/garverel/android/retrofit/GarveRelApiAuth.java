/*
 * Login endpoint, built by RetroController.auth without the signing interceptor.
 */
package garverel.android.retrofit;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GarveRelApiAuth {

    @POST("login")
    Flowable<AuthResponse> auth(@Body AuthForm authForm);
}
