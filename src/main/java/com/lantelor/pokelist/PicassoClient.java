/*
 * Loads the image at url into imageView through Picasso's shared instance, without blocking the
 * caller.
 */
package com.lantelor.pokelist;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoClient {
    public static void downloadimg(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
