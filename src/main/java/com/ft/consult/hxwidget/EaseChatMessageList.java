/*
 * Shows the messages of one question in a ListView and pages older ones in from storage.
 * loadQuestion switches questions and starts a MessageLoadTask with a time cursor of -1 for an
 * empty list, or otherwise the oldest message's time. Scrolling to the top while idle starts the
 * next page, and refreshMessages reloads from -1. onMessagesLoaded takes each batch: it creates
 * the adapter on first data, replaces the list on refresh and otherwise prepends. While loading is
 * set, scroll paging and refresh requests are blocked, and hasMore ends paging after a short
 * batch.
 */
package com.ft.consult.hxwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.ft.consult.R;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.MessageAttribute;
import com.ft.consult.chat.QuestionAttributeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表.
 */
public class EaseChatMessageList extends RelativeLayout implements AbsListView.OnScrollListener
{
    /** 上下文. */
    protected Context context;
    /** 消息列表. */
    protected ListView listView;
    /** 消息列表加载框. */
    private ProgressBar loadingProgress;
    /** 消息列表适配器. */
    protected ChatMessageAdapter adapter;
    
    /**
     * Shared by reference with the adapter; null until the first message or batch arrives.
     */
    private List<MessageDBEntity> messages;
    /** 当前问题对象. */
    public QuestionDBEntity questionEntity;
    private boolean loading;
    private boolean refreshing;
    private boolean hasMore = true;
    /** Question数据对象. */
    private MessageAttribute attribute;
    
    public EaseChatMessageList(Context context)
    {
        super(context);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs);
    }
    
    private void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_messagelist, this);
        listView = (ListView)findViewById(R.id.hxchat_msglist);
        loadingProgress = (ProgressBar)findViewById(R.id.hxchat_more_progress);
    }
    
    /**
     * 停止语音播放.
     */
    public void stopPlaying() {
        // Requires an adapter, which exists only after addMessage or a loaded batch.
        adapter.stopPlaying(); 
    }
    
    /**
     * <b>添加扩展参数</b><br/>
     * <p>
     * 添加问题信息到消息扩展信息
     * @param message 发送消息
     * @param isEndNotify 是否结束提示语
     */
    public void attachQuestionInfo(EMMessage message, boolean isEndNotify)
    {
        // The attribute is built once per question and cleared by loadQuestion; questionEntity
        // must already be set.
        if (attribute == null)
        {
            QuestionAttributeBuilder builder = new QuestionAttributeBuilder();
            attribute = builder.toMessageAttribute(questionEntity);
        }
        message.setReceipt(questionEntity.getHxId());
        message.setAttribute("source", String.valueOf(attribute.getSource()));
        message.setAttribute("questionType", String.valueOf(attribute.getQuestionType()));
        message.setAttribute("consultInfo", attribute.getConsultInfo());
        
        // 处理question扩展信息isEndNotify参数
        JSONObject question = JSON.parseObject(attribute.getQuestion());
        if (isEndNotify) {
            question.put("isEndNotify", 1);
        }
        
        message.setAttribute("question", question.toJSONString());
    }
    
    /**
     * 追加消息.
     * 
     * @param msg 消息实体
     * 
     */
    public void addMessage(MessageDBEntity msg) {
        // 添加消息
        if (messages == null)
        {
            // 初始化消息列表
            messages = new ArrayList<MessageDBEntity>();
            // The first added message creates the list and the adapter and turns on scroll paging,
            // just as a first loaded batch does.
            messages.add(msg);
            adapter = new ChatMessageAdapter(context, messages, this);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(this);
        }
        else
        {
            // 更新消息列表
            messages.add(msg);
        }
        adapter.refreshToBottom();
    }
    
    /**
     * 切换问题.
     * @param questionEntity 问题
     * 
     */
    public void loadQuestion(QuestionDBEntity questionEntity, boolean needSave) {
        // needSave requires at least one message, because the oldest entry is the one saved.
        if (needSave) {
            // 保存用户当前会话消息，便于显示未读标示
            ConsultDbManager.getInstance().saveMessage(messages.get(0));
        }
        
        this.questionEntity = questionEntity;
        attribute = null;
        // messages of another question neither stay nor page this one
        if (messages != null && messages.size() > 0 && !questionEntity.getQuestionId().equals(messages.get(0).getQuestionId())) {
            messages.clear();
            adapter.notifyDataSetChanged();
            // Clearing also resets hasMore so the new question can page again.
            hasMore = true;
        }
        // 加载消息
        loading = true;
        loadingProgress.setVisibility(View.VISIBLE);
        // Cursor example: if the list holds the same question and its oldest message time is 5000,
        // the cursor is 5000; if the list is cleared or empty, it is -1.
        new MessageLoadTask(this, this.questionEntity.getQuestionId(), messages == null || messages.size() == 0 ? -1 : messages.get(0).getMsgTime()).execute();
    }
    
    /**
     * 设置消息状态.<br/>
     * <b>更新消息发送状态</b><br/>
     * @param msgId 消息唯一标识
     * @param msgStatus 消息处理状态
     */
    public void updateMessageStatus(String msgId, int msgStatus)
    {
        if (adapter != null) {
            adapter.updateMessageStatus(msgId, msgStatus);
        }
    }
    
    public void onMessagesLoaded(List<MessageDBEntity> msgs)
    {
        loading = false;
        loadingProgress.setVisibility(View.GONE);
        // A batch of fewer than 20 ends paging: a batch of 20 keeps it on, while a batch of 7
        // turns it off.
        if (msgs.size() < 20)
        {
            hasMore = false;
        }
        
        // 更新消息列表
        if (messages == null)
        {
            // The batch list itself becomes the backing list and is shared with the new adapter.
            messages = msgs;
            // 初始化消息列表
            adapter = new ChatMessageAdapter(context, messages, this);
            listView.setAdapter(adapter);
            adapter.refreshToBottom(); 
            listView.setOnScrollListener(this);
        }
        else if (refreshing)
        {
            // 下拉刷新
            messages.clear();
            messages.addAll(msgs);
            adapter.refreshToBottom(); 
            refreshing = false;
        }
        else
        {
            // 加载更多消息
            messages.addAll(0, msgs);
            // Passes the index of the last prepended message, for example 19 after prepending 20,
            // or -1 for an empty batch.
            adapter.refreshAndScroll(msgs.size() - 1);
        }
    }
    
    public void refreshMessages() {
        if (!loading)
        {
            // A refresh replaces the whole list with a load from cursor -1 and shows no progress
            // bar; it is skipped while any load runs.
            refreshing = true;
            loading = true;
            new MessageLoadTask(this, questionEntity.getQuestionId(), -1).execute();
        }
    }
    
    /**
     * 获取最后一条消息.
     */
    public MessageDBEntity getLastMsg()
    {
        // Requires a non-empty list; otherwise the index is out of range or messages is null.
        return messages.get(messages.size() - 1);
    }
    
    /**
     * 获取当前问题实体.
     */
    public QuestionDBEntity getQuestionEntity()
    {
        return questionEntity;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Paging starts only when the first row is visible, scrolling has stopped, more pages may
        // exist and nothing is loading.
        if (view.getFirstVisiblePosition() == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore && !loading)
        {
            loading = true;
            loadingProgress.setVisibility(View.VISIBLE);
            new MessageLoadTask(this, questionEntity.getQuestionId(), messages.size() == 0 ? -1 : messages.get(0).getMsgTime()).execute();
        }
    }
    
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Touch handling goes to the inner ListView rather than to this container.
        listView.setOnTouchListener(listener);
    }
    
    /**
     * 设置消息列表显示索引.
     * <p>
     * 
     * @param position 索引
     */
    public void setSelection(int position) {
        listView.setSelection(position);
    }
}
