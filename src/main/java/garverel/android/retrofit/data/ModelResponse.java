package garverel.android.retrofit.data;

/**
 * Search hits for device models of one brand (and device type), in the same shape as
 * BrandResponse.
 */
public class ModelResponse extends BrandResponse {
}
