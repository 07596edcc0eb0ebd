package garverel.android.retrofit.data;

/**
 * Search hits for device types, in the same shape as BrandResponse; the id is the typeDeviceId of
 * an order.
 */
public class TypeDeviceResponse extends BrandResponse {
}
