package com.ft.consult.upload;

import android.os.AsyncTask;

import com.ft.consult.dbdao.ConsultDbManager;

public class LoadAllQuestionsTask extends AsyncTask<Void, Void, Void> {

    private QuestionCallback callback;

    private ConsultDbManager dao;

    public LoadAllQuestionsTask(QuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (dao == null)
            dao = ConsultDbManager.getInstance();
        callback.onLoaded(dao.getAllQuestions(), null);
        return null;
    }
}
