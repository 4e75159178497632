package com.belnovex.mobile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.util.GlideUtils;

import a0.t_2;

import q0.f_2;

import photo.ImageAttacher;

/**
 * Full-screen image viewer. The extra keys "bundel_url" and "bundel_title" are spelled as shown
 * and must match the senders.
 */
public class ActivityImageViewer extends BaseActivity {

	public ActivityImageViewer activity;
	public ImageView imageView;
	public String imageUrl;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_viewer);

		activity = this;

		// Extras are required here, because getString is called without a null check.
		Bundle intent = getIntent().getExtras();
		imageUrl = intent.getString("bundel_url");
		setTitle(intent.getString("bundel_title"));

		imageView = findViewById(R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		GlideUtils.getGlideRequests(activity)
				.i(imageUrl)
				.M(new f_2<Drawable>() {
					@Override
					public final void a(@Nullable t_2 e) {
						Toast.makeText(activity, "이미지 불러오기 실패.\n잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public final void b(Object resource) {
						Drawable drawable = (Drawable) resource;
						// ImageAttacher is attached to imageView in this callback, once the
						// drawable has arrived.
						new ImageAttacher(imageView);
					}
				})
				.K(imageView);
	}
}
