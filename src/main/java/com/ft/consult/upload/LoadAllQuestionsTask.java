/*
 * Background task that loads every question row through the database manager singleton and hands
 * the list to the callback on the UI thread.
 */
package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;

import java.util.List;

public class LoadAllQuestionsTask extends AsyncTask<Void, Void, List<AllQuestionEntity>> {

    private QuestionCallback callback;

    private ConsultDbManager dao;

    public LoadAllQuestionsTask(QuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<AllQuestionEntity> doInBackground(Void... voids) {
        if (dao == null)
            dao = ConsultDbManager.getInstance();
        return dao.getAllQuestions();
    }

    @Override
    protected void onPostExecute(List<AllQuestionEntity> result) {
        // The list goes in the first slot of onLoaded, with null in the second, which lets callers
        // tell it apart from LoadQuestionTask's result.
        callback.onLoaded(result, null);
    }
}
