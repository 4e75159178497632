/*
 * Full-screen viewer for a single image whose URL and title come from intent extras. Glide loads
 * the image into imageView. A load failure shows a toast and closes the screen, and a successful
 * load makes the image zoomable through PhotoViewAttacher.
 */
package com.belnovex.mobile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.util.GlideUtils;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class ActivityImageViewer extends BaseActivity {

	public ActivityImageViewer activity;
	public ImageView imageView;
	public String imageUrl;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_viewer);

		activity = this;

		Bundle intent = getIntent().getExtras();
		// The caller must supply extras containing bundel_url and bundel_title, and the keys are
		// used exactly as spelled here.
		imageUrl = intent.getString("bundel_url");
		setTitle(intent.getString("bundel_title"));

		imageView = findViewById(R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		GlideUtils.getGlideRequests(activity)
				.load(imageUrl)
				.listener(new RequestListener<Drawable>() {
					@Override
					public final boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
						Toast.makeText(activity, "이미지 불러오기 실패.\n잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
						finish();
						// Returning false in both callbacks keeps Glide's normal handling in
						// place, so on success the target still sets the drawable into imageView.
						return false;
					}

					@Override
					public final boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
						// PhotoViewAttacher is attached to imageView in this callback, once the
						// drawable has arrived.
						new PhotoViewAttacher(imageView);
						return false;
					}
				})
				.into(imageView);
	}
}
