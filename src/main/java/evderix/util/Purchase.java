package evderix.util;

/**
 * An item the user owns.
 */
public final class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
