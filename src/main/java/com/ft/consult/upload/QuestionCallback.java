/*
 * Receives results from the question tasks: the two loaders each fill one list and pass null for
 * the other, and the counting task reports an unread count.
 */
package com.ft.consult.upload;

import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.QuestionDBEntity;

import java.util.List;

public interface QuestionCallback {

	public void onLoaded(List<AllQuestionEntity> infos, List<QuestionDBEntity> dbs);
	
	public void onCount(int count);
}
