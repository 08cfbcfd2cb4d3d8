package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;

public class LoadQuestionTask extends AsyncTask<Void, Void, Void> {

    private QuestionCallback callback;

    private ConsultDbManager dao;

    private long questionId;

    public LoadQuestionTask(QuestionCallback callback, long questionId) {
        this.callback = callback;
        this.questionId = questionId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (dao == null)
            dao = ConsultDbManager.getInstance();
        callback.onLoaded(null, dao.getQuestions(questionId));
        return null;
    }
}
