/*
 * Background task that asks the given database manager to delete all questions for the stored
 * time. It reports nothing back when it finishes.
 */
package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;

public class DeleteQuestionTask extends AsyncTask<Void, Void, Void> {

    private ConsultDbManager dao;

    private long time;

    public DeleteQuestionTask(ConsultDbManager dao, long time) {
        this.dao = dao;
        this.time = time;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        dao.deleteAllQuestionsByTime(time);
        return null;
    }

}
