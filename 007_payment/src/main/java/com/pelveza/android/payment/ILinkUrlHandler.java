/*
 * Strategy for opening a payment link URL from a given activity.
 */
package com.pelveza.android.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ILinkUrlHandler {
    void openLinkUrl(@NonNull Activity activity, @NonNull String linkUrl);
}
