/*
 * Renders a ContentActivity's list of Contenido items, choosing the row layout and binding from
 * each item's tipoContenidoId. Text rows speak their value on long press through the optional
 * Speaker. Video rows embed the value as a YouTube iframe in a WebView sized 16:9 to the screen
 * width. Photo rows load the image with Picasso, size it by the item's aspect ratio and open it
 * full screen on tap, and audio rows toggle playback. All audio rows share one MediaPlayer and the
 * item it was made for, so starting another item releases the previous player, and the owner must
 * call release when the screen is gone.
 */
package com.lorbeza.hola.adapters;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbeza.hola.ContentType;
import com.lorbeza.hola.HolaApplication;
import com.lorbeza.hola.R;
import com.lorbeza.hola.activities.ContentActivity;
import com.lorbeza.hola.activities.ImageFullActivity;
import com.lorbeza.hola.helpers.GeneralHelper;
import com.lorbeza.hola.helpers.Speaker;
import com.lorbeza.hola.services.models.Contenido;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    private List<Contenido> contentList;
    private ContentActivity context;
    /**
     * Optional; while it is null, long presses on text rows do nothing but are still consumed.
     */
    private Speaker speaker;
    /**
     * Shared by every audio row; playerContent is the item this player was created for, and it is
     * compared by reference.
     */
    private MediaPlayer mediaPlayer;
    private Contenido playerContent;

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    public ContentAdapter(List<Contenido> contenidoList, ContentActivity context)
    {
        this.contentList = contenidoList;
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0.
        if(contentList == null)
            contentList = new ArrayList<>();

    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        // View types come from getItemViewType. An unknown type gets the text layout, but
        // onBindViewHolder binds nothing for it, so its views are left as inflated.
        switch (viewType) {
            case ContentType.TEXT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_text_row, parent, false);
                break;
            case ContentType.VIDEO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_video_row, parent, false);
                break;
            case ContentType.PHOTO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_photo_row, parent, false);
                break;
            case ContentType.AUDIO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_audio_row, parent, false);
                break;
            default:
                v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_text_row, parent, false);
                break;
        }
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        final Contenido content = contentList.get(position);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width in dp, for example 1080px at density 3 gives 360dp; the video and photo
        // sizes are derived from it.
        float screenWidthDp  = displayMetrics.widthPixels / displayMetrics.density;

        switch (holder.getItemViewType())
        {
            case ContentType.TEXT:
                holder.entryText.setText(content.getValor());

                holder.entryText.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if(speaker != null)
                        speaker.speak(content.getValor());
                        // Returning true consumes the long press.
                        return true;
                    }
                });

                break;
            case ContentType.VIDEO:
                // The height keeps a 16:9 ratio to the width: 360dp wide gives 202.5dp, which
                // becomes 607px at density 3 below.
                float calculatedHeight = (screenWidthDp/16)*9;

                // The iframe takes the dp width and height, and the holder below gets the same
                // size converted to pixels.
                String html = "<html><body style=\"margin:0\"><iframe class=\"youtube-player\" " +
                        "type=\"text/html\" width=\""+ screenWidthDp +"\" height=\""+calculatedHeight+"\" " +
                        "src=\"" + GeneralHelper.sanitizeYoutubeUrl(content.getValor()) + "\" " +
                        "frameborder=\"0\"></body></html>";
                // The embedded YouTube page runs inside this WebView, so JavaScript is turned on
                // for it.
                holder.entryVideo.getSettings().setJavaScriptEnabled(true);
                holder.entryVideo.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Returning false keeps navigation inside this WebView rather than handing
                        // the URL to another app.
                        return false;
                    }
                });

                holder.entryVideo.loadData(html, "text/html", "utf-8");

                ViewGroup.LayoutParams params = holder.layoutHolder.getLayoutParams();
                params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, calculatedHeight, context.getResources().getDisplayMetrics());
                params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthDp, context.getResources().getDisplayMetrics());
                holder.layoutHolder.setLayoutParams(params);

                break;
            case ContentType.PHOTO:

                if(content.getValor() != null)
                {
                    // Without both dimensions the view keeps its layout size. With them the height
                    // follows the aspect ratio: 360dp wide with ancho 800 and alto 600 gives
                    // 270dp. Non-numeric values make parseInt throw NumberFormatException.
                    if(content.getParametros().getAlto() != null && content.getParametros().getAncho() != null){

                        int alto = Integer.parseInt(content.getParametros().getAlto());
                        int ancho = Integer.parseInt(content.getParametros().getAncho());

                        float imageHeight = (screenWidthDp/ancho)*alto;

                        ViewGroup.LayoutParams imageParams = holder.entryImage.getLayoutParams();
                        imageParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, context.getResources().getDisplayMetrics());
                        imageParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidthDp, context.getResources().getDisplayMetrics());
                        holder.entryImage.setLayoutParams(imageParams);
                    }

                    // The image URL is baseUrl joined to the item's value; the progress bar hides
                    // on success and stays visible on error.
                    Picasso.with(context)
                            .load(HolaApplication.baseUrl + content.getValor())
                            .into(holder.entryImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {

                                }
                            });

                        // The tapped image is shared into ImageFullActivity under the transition
                        // name "transitionName", and the same URL is passed as imageUrl.
                        holder.entryImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ContentAdapter.this.context, ImageFullActivity.class);
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(context, holder.entryImage, "transitionName");
                                intent.putExtra("imageUrl", HolaApplication.baseUrl + content.getValor());
                                context.startActivity(intent, options.toBundle());
                            }
                        });
                }

                break;
            case ContentType.AUDIO:
                holder.entryAudioButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        // The button label tracks the play state: "Pause" means this row's audio
                        // is playing.
                        if(holder.entryAudioButton.getText().equals("Pause")){
                            holder.entryAudioButton.setText("Play");
                            mediaPlayer.pause();
                        }
                        else
                        {
                            // The player is resumed when it holds this item's audio.
                            if(mediaPlayer != null && playerContent == content){
                                holder.entryAudioButton.setText("Pause");
                                mediaPlayer.start();
                                return;
                            }

                            // Another item's player is released. An item's first play prepares
                            // asynchronously; playback starts and the label changes only once
                            // onPrepared fires.
                            if(mediaPlayer != null) mediaPlayer.release();
                            playerContent = content;
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(HolaApplication.baseUrl + content.getValor());

                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        // This parameter is the prepared player; playback starts
                                        // and the label flips only if it is not already playing.
                                        if(!mediaPlayer.isPlaying()){
                                            mediaPlayer.start();
                                            holder.entryAudioButton.setText("Pause");
                                        }
                                    }
                                });

                                mediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A player without its source is dropped, so the next tap loads it again.
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Releases the audio player and the speech engine once the screen is gone.
     */
    public void release() {
        if(mediaPlayer != null) mediaPlayer.release();
        if(speaker != null) speaker.destroy();
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // tipoContenidoId is a numeric string matched against the ContentType constants; a
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(contentList.get(position).getTipoContenidoId());
    }
}
