package garverel.android.retrofit;

/**
 * Answer type of GarveRelApiAuth.auth. Nothing reads it, since the app logs in through Volley, so
 * no keys are mapped; Gson skips the ones it gets.
 */
public class AuthResponse {
}
