package com.telnozo.billing

/**
 * Private to this file, so it cannot clash with other TAG constants.
 */
private const val TAG = "PreLoadPremiumProductsWorker"
