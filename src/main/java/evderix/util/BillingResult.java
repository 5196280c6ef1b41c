package evderix.util;

/**
 * The outcome of a billing call: response code 0 is success.
 */
public final class BillingResult {
    final int responseCode;
    final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
