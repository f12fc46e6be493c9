/*
 * Caches the views of a content row for every content type. Each field is looked up by id in
 * whichever layout was inflated, so a field whose id is absent from that layout is null.
 * ContentAdapter reads only the fields that match the row's view type, and it resizes layoutHolder
 * only for video rows.
 */
package com.lorbeza.hola.adapters;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorbeza.hola.R;

public class ContentViewHolder extends RecyclerView.ViewHolder {

    public TextView entryText;
    public PhotoView entryImage;
    public WebView entryVideo;
    public Button entryAudioButton;
    public ConstraintLayout layoutHolder;
    public ProgressBar progressBar;

    public ContentViewHolder(View itemView)
    {
        super(itemView);

        layoutHolder = (ConstraintLayout) itemView.findViewById(R.id.holder);
        entryText = (TextView) itemView.findViewById(R.id.text);
        entryImage = (PhotoView) itemView.findViewById(R.id.image);
        entryVideo = (WebView) itemView.findViewById(R.id.video);
        entryAudioButton = (Button) itemView.findViewById(R.id.audioButton);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
