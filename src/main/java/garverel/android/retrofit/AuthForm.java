package garverel.android.retrofit;

/**
 * Body type of GarveRelApiAuth.auth. Nothing in the app calls that login (LoginActivity logs in
 * through Volley), so the class carries no fields.
 */
public class AuthForm {
}
