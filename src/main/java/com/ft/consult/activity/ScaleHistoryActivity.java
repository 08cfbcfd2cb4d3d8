/*
 * Shows a paged history of results for one scale and user, both taken from the intent extras scale
 * and userid, with pull-to-refresh and load-more when the list is scrolled to the bottom. At
 * startup a background AsyncTask reads the locally stored read ids, and only then is page 1
 * requested. Each successful response adds to historyList and advances pageIndex, and noMoreData
 * is set once the list size equals the server total. Tapping an item marks its id as read in the
 * readIds list the adapter shares and opens its URL in WebActivity. Leaving through back or the
 * header back button writes the read ids to the local database as one comma-joined string.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.ft.consult.R;
import com.ft.consult.adapter.ScaleHistoryAdapter;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.ScaleHistoryResult;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.LocalHistotyEntity;
import com.ft.consult.entity.ScaleEntity;
import com.ft.consult.entity.ScaleHistoryEntity;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.widget.AllHeadView;
import com.ft.consult.widget.CustomListView;
import com.ft.consult.widget.CustomScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ScaleHistoryActivity extends BaseActivity implements CustomScrollView.ScrollBottomListener, PtrHandler,
        AdapterView.OnItemClickListener {
    private ScaleEntity scaleEntity;
    private PtrClassicFrameLayout refreshLayout;
    private AllHeadView headView;
    private CustomScrollView scrollView;
    private CustomListView listView;
    private ScaleHistoryAdapter adapter;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private String userId;

    /**
     * pageIndex is the next page to request. It starts at 1, a refresh resets it to 1, and it is
     * incremented after each successful load.
     */
    private int pageIndex;
    /**
     * noMoreData stops further load-more requests. dataLoaded is false while a request is
     * outstanding and until the first success, which gates pull-to-refresh.
     */
    private boolean noMoreData, dataLoaded;
    /**
     * Non-null only while a request is pending, which stops scroll-to-bottom from starting a
     * second one.
     */
    private Call loadingRequest;
    private List<ScaleHistoryEntity> historyList;
    private LocalHistotyEntity localHistory;
    private ConsultDbManager localHistoryDao;
    /**
     * The adapter is given this same list instance, so ids added here change what it shows after
     * notifyDataSetChanged.
     */
    private List<String> readIds;

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_scalehistory);
    }

    @Override
    public void initParams(Bundle saveState) {

        this.pageIndex = 1;
        Bundle bundle = getIntent().getExtras();
        scaleEntity = bundle.getParcelable("scale");
        userId = bundle.getString("userid");
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With pageIndex back at 1, the response handler clears historyList, so the refreshed page
        // replaces the rows instead of being appended to them.
        this.pageIndex = 1;
        this.noMoreData = false;
        this.loadScaleHistory();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is refused until a load has succeeded and while one is in flight, because
        // loadScaleHistory sets dataLoaded to false each time it starts.
        if (this.dataLoaded) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
        return false;
    }

    @Override
    public void initViews() {
        this.headView = (AllHeadView) this.findViewById(R.id.scalehistory_head);
        this.refreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.scalehistory_refreshlayout);
        this.scrollView = (CustomScrollView) this.findViewById(R.id.scalehistory_root);
        this.listView = (CustomListView) this.findViewById(R.id.scalehistory_list);
    }

    @Override
    public void initContent() {
        this.headView.setContent(this.scaleEntity.getName());
        this.refreshLayout.setPtrHandler(this);
        this.refreshLayout.setInterceptEventWhileWorking(true);
        this.listView.setOnItemClickListener(this);

        // The loading dialog stays up across both the database read and the first network request,
        // and only the network callback dismisses it.
        showLoading(this.getString(R.string.loading_scalehistory));
        new LocalHistoryLoadTask().execute();
    }

    // Loads the ids of already read results from the local database, then requests the first page
    private class LocalHistoryLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The DAO is fetched lazily on the worker thread and kept in the field for later use
            // by saveReadRecords.
            if (localHistoryDao == null) {
                localHistoryDao = ConsultDbManager.getInstance();
            }
            localHistory = localHistoryDao.getLocalHistory(userId);

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // readIds is created here on the main thread, so it stays null until the database read
            // finishes; saveReadRecords relies on that.
            readIds = new ArrayList<String>();
            if (localHistory == null) {
                localHistory = new LocalHistotyEntity();
                localHistory.setUserId(userId);
            } else {
                // The stored value is a comma-separated string; for example, 3,7 becomes the two
                // entries 3 and 7.
                readIds.addAll(Arrays.asList(localHistory.getReadIds().split(",")));
            }

            // The first page is requested only once readIds exists, because the adapter built from
            // the first response is given that list.
            loadScaleHistory();
        }
    }

    private void loadScaleHistory() {
        this.dataLoaded = false;
        loadingRequest = apiClient.requestWithErrorToast(consultManager.getTestHistory(scaleEntity.getId(), userId, pageIndex),
                new ConsultHttpClient.ResultCallback<ScaleHistoryResult>() {
            @Override
            public void onResult(ScaleHistoryResult result) {
                // Loading state is cleared before the result is checked. A null or failed response
                // therefore still stops the spinner and the refresh header, and it frees
                // loadingRequest so the next scroll can retry.
                ScaleHistoryActivity.this.dismissLoading();
                ScaleHistoryActivity.this.loadingRequest = null;
                ScaleHistoryActivity.this.refreshLayout.refreshComplete();
                if (result != null) {
                    if (result.success) {
                        ScaleHistoryActivity.this.dataLoaded = true;
                        // On the first successful load the scroll view is revealed and the adapter
                        // is built over historyList. The scroll-bottom listener is registered only
                        // after that, so load-more cannot fire before the adapter exists.
                        if (ScaleHistoryActivity.this.historyList == null) {
                            ScaleHistoryActivity.this.scrollView.setVisibility(View.VISIBLE);
                            // Adding a footer before setAdapter makes ListView wrap the adapter so
                            // that footers can be added and removed later; the footer is removed
                            // again straight after setAdapter.
                            ScaleHistoryActivity.this.updateFooter(true, "");
                            ScaleHistoryActivity.this.historyList = new ArrayList<ScaleHistoryEntity>();
                            ScaleHistoryActivity.this.historyList.addAll(result.histories);
                            ScaleHistoryActivity.this.adapter = new ScaleHistoryAdapter(ScaleHistoryActivity.this,
                                    ScaleHistoryActivity.this.historyList, readIds);
                            ScaleHistoryActivity.this.listView.setAdapter(ScaleHistoryActivity.this.adapter);
                            ScaleHistoryActivity.this.updateFooter(false, null);
                            ScaleHistoryActivity.this.scrollView.setScrollBottomListener(ScaleHistoryActivity.this);
                        } else {
                            // A refresh resets pageIndex to 1, so that page replaces the current
                            // rows instead of being appended.
                            if (ScaleHistoryActivity.this.pageIndex == 1) {
                                ScaleHistoryActivity.this.historyList.clear();
                            }
                            ScaleHistoryActivity.this.historyList.addAll(result.histories);
                            ScaleHistoryActivity.this.updateFooter(false, null);
                            ScaleHistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                        // Equality with the server total ends paging. For example, with total 12
                        // and 12 rows held, noMoreData is set first, so the no-more footer is
                        // shown with its progress bar hidden.
                        if (ScaleHistoryActivity.this.historyList.size() == result.total) {
                            ScaleHistoryActivity.this.noMoreData = true;
                            ScaleHistoryActivity.this.updateFooter(true, ScaleHistoryActivity.this
                                    .getString(R.string.cube_ptr_refresh_nomore_scalehistory));
                        }
                        if (ScaleHistoryActivity.this.pageIndex == 1) {
                            ScaleHistoryActivity.this.scrollView.smoothScrollTo(0, 30);
                        }
                        // pageIndex is incremented only on success, so after a failed request the
                        // next scroll or refresh asks for the same page again.
                        ScaleHistoryActivity.this.pageIndex++;
                    } else {
                        ToastUtils.show(result.msg);
                    }
                }
            }
        });
    }

    /**
     * The footer is inflated once and reused. Showing it adds it with the given text and a
     * progress bar that is visible unless noMoreData is set; hiding it removes it from the list.
     */
    private void updateFooter(boolean show, String showText) {
        if (this.footerView == null) {
            this.footerView = LayoutInflater.from(this).inflate(R.layout.widget_pulltore_footer, null);
            this.footerText = (TextView) this.footerView.findViewById(R.id.widget_pulltore_footer_content);
            this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.widget_pulltore_footer_progress);
        }

        if (show) {
            this.footerText.setText(showText);
            listView.addFooterView(this.footerView);
            if (this.noMoreData) {
                this.footerProgress.setVisibility(View.GONE);
            } else {
                this.footerProgress.setVisibility(View.VISIBLE);
            }
        } else {
            listView.removeFooterView(this.footerView);
        }
    }

    @Override
    public void onScrollBottom() {
        // The next page is loaded only while more data remains and no request is pending.
        if (!this.noMoreData && this.loadingRequest == null) {
            this.loadScaleHistory();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The read ids are saved after the default back handling, and saveReadRecords ends with
        // its own finish call.
        saveReadRecords();
    }

    private void saveReadRecords() {
        // Before the local history has loaded there is nothing to save.
        if (this.readIds == null) {
            this.finish();
            return;
        }
        // Joins the ids with commas and drops the trailing one: 3 and 7 give 3,7, which is trimmed
        // to 3,7. An empty list leaves an empty string.
        StringBuffer tempBuffer = new StringBuffer();
        for (String id : this.readIds) {
            tempBuffer.append(id).append(",");
        }
        if (tempBuffer.length() > 0) {
            tempBuffer.setLength(tempBuffer.length() - 1);
        }
        this.localHistory.setReadIds(tempBuffer.toString());
        // localHistory and the DAO are both set by the load task, which has always finished
        // whenever readIds is non-null.
        this.localHistoryDao.saveLocalHistory(this.localHistory);
        this.finish();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.widget_allhead_backbtn:
                saveReadRecords();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound check ignores positions beyond the data, such as the footer row.
        if (position < this.historyList.size()) {
            // Ids are kept as strings so they compare equal to the values parsed from the stored
            // string.
            String scaleId = Integer.toString(this.historyList.get(position).getId());
            // An id is not added twice, so the saved string holds each id once.
            if (!this.readIds.contains(scaleId)) {
                this.readIds.add(scaleId);
            }
            this.adapter.notifyDataSetChanged();
            this.openWebPage(this.historyList.get(position).getUrl(), this.getString(R.string.dangan_scale_result));
        }
    }

    private void openWebPage(String url, String headText) {
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("head", headText);
        webIntent.putExtra("url", url);
        this.startActivity(webIntent);
    }
}
