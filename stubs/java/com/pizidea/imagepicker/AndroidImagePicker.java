// Stand-in for the image picker library class com.pizidea.imagepicker.AndroidImagePicker, which
// no registry serves. pickAndCrop opens the system's image chooser (with the camera offered when
// asked), takes the centre square of the picked image, scales it to cropSize x cropSize and hands
// it to the OnImageCropCompleteListener. A headless fragment receives the chooser's result.
package com.pizidea.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class AndroidImagePicker {
	private static AndroidImagePicker instance;

	public interface OnImageCropCompleteListener {
		/** ratio: the scale from the picked image's square to the crop. */
		void onImageCropComplete(Bitmap bmp, float ratio);
	}

	public static synchronized AndroidImagePicker getInstance() {
		if (instance == null) {
			instance = new AndroidImagePicker();
		}
		return instance;
	}

	public void pickAndCrop(Activity activity, boolean showCamera, int cropSize,
			OnImageCropCompleteListener listener) {
		PickFragment fragment = new PickFragment();
		fragment.showCamera = showCamera;
		fragment.cropSize = cropSize;
		fragment.listener = listener;
		activity.getFragmentManager().beginTransaction().add(fragment, "AndroidImagePicker").commit();
	}

	public static class PickFragment extends Fragment {
		boolean showCamera;
		int cropSize;
		OnImageCropCompleteListener listener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				return;
			}
			// The system chooser and a fixed centre-square crop stand in for the library's own
			// image grid and crop screen, where the user places the crop.
			Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
			if (showCamera) {
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						new Intent[] { new Intent(MediaStore.ACTION_IMAGE_CAPTURE) });
			}
			startActivityForResult(chooser, 1);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			getFragmentManager().beginTransaction().remove(this).commit();
			if (resultCode != Activity.RESULT_OK || data == null || listener == null) {
				return;
			}
			Bitmap picked = null;
			try {
				if (data.getData() != null) {
					InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
					picked = BitmapFactory.decodeStream(in);
					in.close();
				} else if (data.getExtras() != null) {
					picked = (Bitmap) data.getExtras().get("data");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (picked == null) {
				return;
			}
			int side = Math.min(picked.getWidth(), picked.getHeight());
			Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2,
					(picked.getHeight() - side) / 2, side, side);
			listener.onImageCropComplete(Bitmap.createScaledBitmap(square, cropSize, cropSize, true),
					(float) cropSize / side);
		}
	}
}
