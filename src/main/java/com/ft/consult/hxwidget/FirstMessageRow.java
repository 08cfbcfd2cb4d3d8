/*
 * Shows only the stored text of a content-type-3 message, in the row_firstmsg layout; clicks on
 * its bubble or status view do nothing, and it never sends anything.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.upload.ImageLoaderHelper;

public class FirstMessageRow extends ChatRowBase {

	private TextView messageText;
	
	public FirstMessageRow(Context context, QuestionDBEntity question, MessageDBEntity message, 
			int position, ChatMessageAdapter adapter, ConsultDbManager messageDao, ImageLoaderHelper imageDisplayer) {
		super(context, question, message, position, adapter, messageDao, imageDisplayer);
	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(R.layout.row_firstmsg, this);
	}

	@Override
	protected void findViews() {
		messageText = (TextView) findViewById(R.id.tv_msgcontent);		
	}

	@Override
	protected void refresh() {
		adapter.notifyDataSetChanged();		
	}

	@Override
	protected void fillContent() {
		// Set as plain text, without the emoticon conversion that text rows apply.
		messageText.setText(message.getContent());
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onStatusClick() {
	}
}
