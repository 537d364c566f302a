package com.pelveza.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * LinkUrl's default handler: opens the payment link in the browser.
 */
public class BrowserLinkUrlHandler implements ILinkUrlHandler {
    @Override
    public void openLinkUrl(@NonNull Activity activity, @NonNull String linkUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
    }
}
