/*
 * Shows a scan result: the decoded text, plus the scanned image sized from the launching Intent's
 * extras. With no extras the views keep their layout defaults.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

public class QRcodeResultActivity extends BaseActivity
{

	private ImageView resultImage;

	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		Bundle bundle = getIntent().getExtras();
		resultImage = (ImageView) findViewById(R.id.result_image);
		resultText = (TextView) findViewById(R.id.result_text);
		if (bundle != null)
		{
			// A missing key gives 0 from getInt, so the image view would be sized 0 by 0.
			int imageWidth = bundle.getInt("width");
			int imageHeight = bundle.getInt("height");

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
			// Margins are given in dp and converted to pixels for this screen; e.g. at density
			// 2.0, 30 dp becomes 60 px and 20 dp becomes 40 px.
			layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
			        getResources().getDisplayMetrics());
			layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
			        getResources().getDisplayMetrics());
			layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
			        getResources().getDisplayMetrics());
			resultImage.setLayoutParams(layoutParams);

			String text = bundle.getString("result");
			resultText.setText(text);

			byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
			Bitmap mBitmap = null;
			if (compressedBitmap != null)
			{
				mBitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
				// Mutable copy:
				mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
			}

			// When no bitmap bytes were passed, mBitmap stays null and the image view is cleared.
			resultImage.setImageBitmap(mBitmap);
		}
	}
}
