package com.cyterio.multi.module.plugin.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cyterio.multi.R;
import com.cyterio.multi.utils.DensityUtils;

/**
 * The screenshots of a plugin, one image each, loaded from their URLs.
 */
public class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotAdapter.Holder> {
    private final RequestManager imageLoader;
    private final String[] urls;

    /**
     * The URLs must not be null, since getItemCount reads their length.
     */
    public ScreenshotAdapter(Context context, String[] urls) {
        // Glide.with ties the loads to the context's lifecycle.
        this.imageLoader = Glide.with(context);
        this.urls = urls;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Every image gets a fixed 150 x 260 dp slot; CENTER_CROP fills it and cuts the edges of
        // other ratios.
        image.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dpToPx(150), DensityUtils.dpToPx(260)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The background color shows while the image loads.
        imageLoader.load(urls[position]).placeholder(R.color.background_default).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return urls.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
