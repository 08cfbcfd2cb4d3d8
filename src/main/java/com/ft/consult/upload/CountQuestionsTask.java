/*
 * Background task that counts unread items through the database manager singleton and passes the
 * count to the callback.
 */
package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;

public class CountQuestionsTask extends AsyncTask<Void, Void, Void> {

    private QuestionCallback callback;

    private ConsultDbManager dao;

    public CountQuestionsTask(QuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (dao == null) {
            dao = ConsultDbManager.getInstance();
        }
        // Runs on the worker thread, not the UI thread, so onCount must not touch views directly.
        callback.onCount(dao.getUnreadCount());
        return null;
    }
}
