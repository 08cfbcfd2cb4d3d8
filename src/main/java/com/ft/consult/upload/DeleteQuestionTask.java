package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;

public class DeleteQuestionTask extends AsyncTask<Void, Void, Void> {

    private ConsultDbManager dao;

    private long questionId;

    public DeleteQuestionTask(ConsultDbManager dao, long questionId) {
        this.dao = dao;
        this.questionId = questionId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        dao.deleteAllQuestionsByTime(questionId);
        return null;
    }

}
