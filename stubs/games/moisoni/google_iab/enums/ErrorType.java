package games.moisoni.google_iab.enums;

/** Stand-in for google-iab's ErrorType (the library is not served): the error kinds InAppBilling distinguishes. */
public enum ErrorType {
    CLIENT_NOT_READY,
    CLIENT_DISCONNECTED,
    ITEM_NOT_EXIST,
    ITEM_ALREADY_OWNED,
    ACKNOWLEDGE_ERROR,
    CONSUME_ERROR,
    FETCH_PURCHASED_PRODUCTS_ERROR,
    BILLING_ERROR
}
