package com.dalrarex.android.responsemodel.verify;

/**
 * Answer of payment/verify; its caller reads nothing from it.
 */
public class VerifyResponseModel {
}
