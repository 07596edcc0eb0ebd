package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for a comment in an order's history.
 */
public class CommentBody {

    @SerializedName("text")
    @Expose
    private String text;
    /**
     * The device's time zone offset as the caller computes it; sent as given.
     */
    @SerializedName("utc")
    @Expose
    private int utc;

    public CommentBody(String text, int utc) {
        this.text = text;
        this.utc = utc;
    }
}
