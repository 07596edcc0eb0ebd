package garverel.android.retrofit.data;

/**
 * Search hits for complete-set entries, in the same shape as ProblemResponse.
 */
public class CompleteSetResponse extends ProblemResponse {
}
