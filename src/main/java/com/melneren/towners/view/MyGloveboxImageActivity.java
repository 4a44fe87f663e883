/*
 * Full-screen viewer for one glove box document image, chosen by intent extras for the page, the
 * user and which of two images to show. It supports one-finger pan and two-finger pinch zoom.
 * onPause cancels the application's idle task and records activity, and onResume checks the
 * session timeout and reschedules the task.
 */
package com.melneren.towners.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.MyGloveBoxDocument;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;

import java.util.ArrayList;

public class MyGloveboxImageActivity extends BaseActivity implements View.OnTouchListener, Refreshable {

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Gesture state: 0 is none, 1 is a one-finger drag, 2 is a pinch zoom.
	 */
	int mode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when a pinch began. The zoom scale is the current spacing divided by this
	 * value.
	 */
	float oldDist = 1f;
	ImageButton backButton;

	/**
	 * Distance between the first two pointers, so it needs at least two. For example, fingers at
	 * (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void calculateMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * A refresh closes the viewer.
	 */
	@Override
	public void refresh() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		((ToyotaApplication) getApplication()).clearLastActive();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArrayList<MyGloveBoxDocument> documentArray = new ArrayList<MyGloveBoxDocument>();
		// All three extras must be present. A missing integer fails when unboxed, and curPage must
		// be a valid index into the loaded documents.
		final int curPage = (Integer) getIntent().getExtras().get("currentpage");
		String user = (String) getIntent().getExtras().get("username");
		final int imageindex = (Integer) getIntent().getExtras().get("imageindex");
		documentArray = GloveBoxStore.getInstance(this).loadDocuments(user);
		Bitmap fromDBImage;
		// imageindex 0 selects the first image, and any other value selects the second.
		if (imageindex == 0) {
			fromDBImage = documentArray.get(curPage).getFirstImageID();
		} else {
			fromDBImage = documentArray.get(curPage).getSecondImageID();
		}
		// With no image, the activity finishes without setting a layout.
		if (fromDBImage != null) {
			setContentView(R.layout.myglovebox_image_fullview);
			AnalyticsTracker.sendPageView("P05", this);
			backButton = (ImageButton) findViewById(R.id.btnGloveboxBack);
			i.a(backButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OmnitureValues.setmSection("My_Glovebox");
					OmnitureValues.setmSubSection("Doc_Field:Detail_Image");
					OmnitureValues.setmButtonName("Go_Back");
					OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
					AnalyticsTracker.sendLinkEvent(
							"C02", MyGloveboxImageActivity.this);
					finish();

				}

			});
			ImageView imageView = (ImageView) findViewById(R.id.iv_doc_image_fullview);
			imageView.setOnTouchListener(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(fromDBImage);
			matrix.set(imageView.getMatrix());
		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GloveBoxStore.getInstance(this).closeDatabase();
		((ToyotaApplication) getApplication()).clearLastActive();
	}



	@Override
	protected void onPause() {
		super.onPause();
		((ToyotaApplication) getApplication()).cancelIdleTask();
		((ToyotaApplication) getApplication()).recordLastActive();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((ToyotaApplication) getApplication()).checkSessionTimeout(this);
		((ToyotaApplication) getApplication()).scheduleIdleTask();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView imageView = (ImageView) view;
		// Switching to MATRIX on each touch makes setImageMatrix take effect. ACTION_DOWN copies
		// the current image matrix, so the first touch keeps the FIT_CENTER placement instead of
		// jumping.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(imageView.getImageMatrix());
				savedMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				mode = 1;

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);

				// A pinch starts only when the fingers are more than 5 pixels apart, which keeps
				// the later divisor from being tiny.
				if (oldDist > 5.0f) {
					savedMatrix.set(matrix);
					calculateMidPoint(midPoint, event);
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					matrix.set(savedMatrix);
					// Each move rebuilds from savedMatrix, so offsets do not add up. For example,
					// down at (100,100) and a move to (130,90) translates by (30,-10).
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist > 5f) {
						matrix.set(savedMatrix);
						// For example, oldDist 100 and newDist 150 scale by 1.5 around the pinch
						// midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}

				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Any finger lifting ends the gesture. After a pinch, the remaining finger does
				// not pan until a new ACTION_DOWN.
				mode = 0;
				view.performClick();
				break;

		}
		imageView.setImageMatrix(matrix);
		// Consuming every event keeps the full gesture sequence coming to this view.
		return true;

	}
}
