/*
 * Background task that loads the question rows for one time value through the database manager
 * singleton and delivers them to the callback on the UI thread.
 */
package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.QuestionDBEntity;

import java.util.List;

public class LoadQuestionTask extends AsyncTask<Void, Void, List<QuestionDBEntity>> {

    private QuestionCallback callback;

    private ConsultDbManager dao;

    private long time;

    public LoadQuestionTask(QuestionCallback callback, long time) {
        this.callback = callback;
        this.time = time;
    }

    @Override
    protected List<QuestionDBEntity> doInBackground(Void... voids) {
        if (dao == null)
            dao = ConsultDbManager.getInstance();
        return dao.getQuestions(time);
    }

    @Override
    protected void onPostExecute(List<QuestionDBEntity> result) {
        // Results go in the second slot of onLoaded with null in the first, the reverse of
        // LoadAllQuestionsTask.
        callback.onLoaded(null, result);
    }
}
