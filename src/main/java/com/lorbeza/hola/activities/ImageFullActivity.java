/*
 * Shows a single image full screen in a zoomable PhotoView, loaded by Picasso from the address
 * passed in the "imageUrl" intent extra.
 */
package com.lorbeza.hola.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorbeza.hola.R;
import com.squareup.picasso.Picasso;

public class ImageFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full);

        PhotoView imageView = (PhotoView) findViewById(R.id.iv_photo);

        // Loading is asynchronous, so the view stays empty until the image arrives.
        Picasso.with(getApplicationContext())
                .load(getIntent().getStringExtra("imageUrl"))
                .into(imageView);
    }
}
