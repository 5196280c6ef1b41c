/*
 * Checked exception that carries a BillingResult built from a response code and a message, with an
 * optional cause. The two public constructors build the BillingResult and pass it to the private
 * ones, which hand its message to Exception and keep the result for getError().
 */
package evderix.util;

public final class ResultException extends Exception {
    private ResultException(BillingResult error) {
        this(error, null);
    }

    public ResultException(int responseCode, String message) {
        this(new BillingResult(responseCode, message));
    }

    private ResultException(BillingResult error, Exception cause) {
        super(error.message, cause);
        this.error = error;
    }

    public ResultException(int responseCode, String message, Exception cause) {
        this(new BillingResult(responseCode, message), cause);
    }

    public final BillingResult getError() {
        return error;
    }

    /**
     * Package-private and not final, so code in this package can replace the result after
     * construction.
     */
    BillingResult error;
}
