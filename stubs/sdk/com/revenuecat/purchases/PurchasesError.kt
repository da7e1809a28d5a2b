// Stand-in for the RevenueCat Purchases SDK's errors (billing is not rebuilt here): the error the
// stand-in store reports (a purchase fails with StoreProblemError: the store is not available).
package com.revenuecat.purchases

/**
 * RevenueCat's enum has many more codes, such as InvalidCredentialsError and
 * ReceiptAlreadyInUseError; only these seven exist here.
 */
enum class PurchasesErrorCode(val description: String) {
    UnknownError("Unknown error."),
    PurchaseCancelledError("Purchase was cancelled."),
    StoreProblemError("There was a problem with the store."),
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    NetworkError("Error performing request."),
    ConfigurationError("There is an issue with your configuration."),
}

class PurchasesError(
    val code: PurchasesErrorCode,
    val underlyingErrorMessage: String? = null,
) {
    val message: String
        get() = code.description

    override fun toString(): String =
        "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage, message='$message')"
}

/** Thrown by the await* functions. */
open class PurchasesException(val error: PurchasesError) : Exception() {
    val code: PurchasesErrorCode
        get() = error.code
    val underlyingErrorMessage: String?
        get() = error.underlyingErrorMessage
    override val message: String
        get() = error.message
}

/** Thrown by awaitPurchase; userCancelled is true when the user backed out of the purchase. */
class PurchasesTransactionException(
    error: PurchasesError,
    val userCancelled: Boolean,
) : PurchasesException(error)
