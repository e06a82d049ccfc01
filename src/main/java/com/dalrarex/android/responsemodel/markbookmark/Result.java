/*
 * Model with no fields; Gson maps any JSON object onto it and ignores every key.
 */
package com.dalrarex.android.responsemodel.markbookmark;

public class Result {
}
