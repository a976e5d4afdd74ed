/*
 * Gives callers the single shared instance that Picasso.with creates on its first call.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoOk {
    /** The app's shared Picasso. */
    public static Picasso getPicasso(Context context) {
        return Picasso.with(context);
    }
}
