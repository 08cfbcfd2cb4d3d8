/*
 * Row for image messages. fillContent shows a placeholder, then loads the thumbnail URL for
 * received images or the local file for sent ones, rotating sent images by their EXIF orientation.
 * For sent images the status picks the indicators: 1 sent, 2 failed, 3 sending and tracked by the
 * adapter, and any other value starts a send. A send saves or updates the entity and hands off to
 * ChatRowBase.sendMessage. Tapping the status view resets the status to 0 and redraws, so the next
 * bind sends again.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.ft.consult.R;
import com.ft.consult.activity.ShowBigImage;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.upload.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageChatRow extends ChatRowBase {

	protected ImageView imageView;
	
	public ImageChatRow(Context context, QuestionDBEntity question, MessageDBEntity message,
			int position, ChatMessageAdapter adapter, ConsultDbManager messageDao, ImageLoaderHelper imageDisplayer) {
		super(context, question, message, position, adapter, messageDao, imageDisplayer);
	}
	
	/**
	 * An unreadable file gives 0, and any orientation other than the three plain rotations, flips
	 * included, also gives 0. For example, ORIENTATION_ROTATE_90 yields 90.
	 */
	private int readExifRotation(String localPath) {		
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(localPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif == null)
			return 0;
		int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (ori) {
		case ExifInterface.ORIENTATION_UNDEFINED:
			digree = 0;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			digree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			digree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			digree = 270;
			break;
		}
		
		return digree;
	}
	
	/**
	 * Returns the original, unrotated bitmap if createBitmap runs out of memory or returns null.
	 */
	public static Bitmap rotateBitmap(Bitmap b, int degrees) {
	    Matrix m = new Matrix();
	    m.postRotate(degrees);
	    try {
	        Bitmap b2 = Bitmap.createBitmap(
	                b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	        if (b2 != null) {
	            b = b2;
	        }
	    } catch (OutOfMemoryError ex) {
	    }
	    return b;
	}

	/**
	 * A message that already has an id is a resend, so only its database status changes. Otherwise
	 * the SDK message id becomes the entity id and the entity is saved. Status 3 is set before
	 * either step, so the stored record shows it as sending.
	 */
	private void sendImageMessage() {

		boolean isReSend = message.getMessageId() != null ? true : false;

		final EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		ImageMessageBody body = new ImageMessageBody(new File(message.getLocalUrl()));
		emMessage.addBody(body);

		message.setStatus(3);

		if (isReSend) {
			messageDao.updateMessageStatus(
					message.getMessageId(), 3);
		} else {
			message.setMessageId(emMessage.getMsgId());
			messageDao.saveMessage(message);
		}

		adapter.attachQuestionInfo(emMessage, false);

		sendMessage(emMessage);
	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(message.getIsReceiveMsg() ? R.layout.row_received_picture : R.layout.row_sent_picture,
				this);
	}

	@Override
	protected void findViews() {
		percentageView = (TextView) findViewById(R.id.percentage);
		imageView = ((ImageView) findViewById(R.id.image));
	}

	@Override
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void fillContent() {
		// The placeholder is reset first so a recycled row does not show the previous image while
		// the new one loads.
		imageView.setImageResource(R.drawable.default_image);
		String url;
		if (message.getIsReceiveMsg()) {
			url = message.getThumbnailUrl();
		} else {
			url = "file://" + message.getLocalUrl();
			// For status 0 this starts the send from inside fillContent, before the image has
			// loaded.
			showImageSendStatus();
		}
		imageDisplayer.displayImage(url, R.drawable.default_image, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (message.getIsReceiveMsg()) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (message.getIsReceiveMsg()) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (message.getIsReceiveMsg()) {
					progressBar.setVisibility(View.GONE);
				}
				if (message.getIsReceiveMsg()) {
					
					imageView.setImageBitmap(loadedImage);
				} else {
					// The EXIF data is read from the local file on every completed load; received
					// images are shown as loaded.
					int digree = readExifRotation(message.getLocalUrl());
					if (digree != 0) {
						imageView.setImageBitmap(rotateBitmap(loadedImage, digree));
					} else {
						imageView.setImageBitmap(loadedImage);
					}
				}
			}
        });
	}

	@Override
	protected void onBubbleClick() {
		// Opens the viewer with the local file when it exists, or else with the remote path and an
		// empty secret.
		Intent intent = new Intent(context, ShowBigImage.class);
		File file = new File(message.getLocalUrl());
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
		} else {
			intent.putExtra("secret", "");
			intent.putExtra("remotepath", message.getRemoteUrl());
		}
		context.startActivity(intent);
	}

	@Override
	protected void onStatusClick() {
		// Resets the status to 0. The redraw then reaches the default branch of
		// showImageSendStatus, which sends again as a resend because the message keeps its id.
		message.setStatus(0);
		messageDao.updateMessageStatus(
				message.getMessageId(), 0);
		refresh();
	}

	/**
	 * Uses INVISIBLE, so hidden indicators keep their space; the default branch covers 0 and any
	 * unknown status.
	 */
	protected void showImageSendStatus() {
		switch (message.getStatus()){
			case 1:
				progressBar.setVisibility(View.INVISIBLE);
				if (percentageView != null) {
					percentageView.setVisibility(View.INVISIBLE);
				}
				statusView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.INVISIBLE);
				if (percentageView != null) {
					percentageView.setVisibility(View.INVISIBLE);
				}
				statusView.setVisibility(View.VISIBLE);
				break;
			case 3:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);
				adapter.trackMessage(message);
				break;
			default:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.INVISIBLE);

				sendImageMessage();
				break;
		}
	}
}
