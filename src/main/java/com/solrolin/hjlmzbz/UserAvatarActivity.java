/*
 * Lets the user take a photo or pick one from the album, writes it as PNG to the path the caller
 * passed, then tells Unity that path. The three Intent extras read in onCreate name the target
 * Unity object, method and file; onActivityResult uses them after the camera or album returns, and
 * the activity finishes on every path.
 */
package com.solrolin.hjlmzbz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置用户头像：让用户选择拍照或相册，保存到指定文件后通知C#
 */
public class UserAvatarActivity extends Activity
{
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private String mObjectName;
	private String mFuncName;
	private String mFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras are keyed by the enum constant's name, for example "eParam_ObjectName", so the
		// sender must use the same constants.
		mObjectName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString());
		mFuncName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString());
		mFileName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FileName.toString());

		new AlertDialog.Builder(this)
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Item 0 opens the camera, item 1 the album, matching the order of the two
						// labels.
						if (which == 0)
						{
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						}
						else
						{
							startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						// Cancelling the choice closes the activity without any message to Unity.
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no Intent, saves nothing and sends nothing before
		// finishing.
		if (resultCode == RESULT_OK && data != null)
		{
			try
			{
				Bitmap photo;
				if (requestCode == REQUEST_CAMERA)
				{
					// The camera result carries only the small bitmap stored under the "data"
					// extra.
					photo = (Bitmap) data.getExtras().get("data");
				}
				else
				{
					try (InputStream in = getContentResolver().openInputStream(data.getData()))
					{
						photo = BitmapFactory.decodeStream(in);
					}
				}
				// PNG is lossless, so the quality value 100 does not change the output.
				try (OutputStream out = new FileOutputStream(mFileName))
				{
					photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				// Sent only after the file has been written, so the receiver can read it at once.
				UnityPlayer.UnitySendMessage(mObjectName, mFuncName, mFileName);
			}
			catch (Exception e)
			{
				// Any failure, such as an undecodable image, is only logged, and Unity gets no
				// message.
				CommonUtil.Log("at func [onActivityResult], save avatar failed: " + e);
			}
		}
		finish();
	}
}
