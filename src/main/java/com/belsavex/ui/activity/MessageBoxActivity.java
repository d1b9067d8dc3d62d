/*
 * Shows the user's message conversations in a list and lets the user mark them read, open one or
 * delete one. The conversations are loaded once from MessageCenter when the activity is created.
 * mData is the one list shared by the adapter and every listener. Each server callback changes a
 * Conversation in it, or removes one, and then calls notifyDataSetChanged so the rows redraw.
 * Locally a conversation counts as unread when is_new is the string "1". The server answer gives
 * is_new as an int, and an answer that still shows 1 is handled as a failure.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.model.Conversation;
import com.belsavex.net.model.response.ResponseThread;
import com.belsavex.net.retrofit.CallbackWrapper;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.ui.view.CommonDialog;
import com.belsavex.ui.view.ConversationItemView;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageBoxActivity extends BaseTitleBarActivity implements View.OnClickListener {

    @Bind(R.id.v2_lv_message_box)
    CustomListView mLvMessageBox;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;

    /**
     * A shared instance obtained in onCreate; every network call in this activity goes through it.
     */
    MessageCenter mMessageCenter;

    /**
     * Backing list for ConversationAdapter: the initial load replaces its contents and deletes
     * shrink it, so every change must be followed by notifyDataSetChanged on mAdapter.
     */
    List<Conversation> mData = new ArrayList<Conversation>();

    ConversationAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMessageCenter = MessageCenter.getInstance(this);
        mAdapter = new ConversationAdapter();
        mLvMessageBox.setAdapter(mAdapter);
        // With the empty view attached, the list shows mEmptyView whenever the adapter count is
        // zero, which is why the loading, empty and error states below are all set on mEmptyView.
        mLvMessageBox.setEmptyView(mEmptyView);

        setMode((byte) 5);
        setTitle("消息");
        // The right title-bar text reads "mark all as read"; tapping it opens a confirm dialog,
        // and nothing is sent unless the user confirms.
        setRightText("全部标为已读");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.showPopupWindow(MessageBoxActivity.this, "是否全部标为已读？",
                        new DialogBuilder.DialogListener() {
                            @Override
                            public void onConfirmClick() {
                                // One setRead request goes out per unread conversation. With three
                                // unread items, three calls are sent, each updates only its own
                                // row, and each failure shows its own toast.
                                for (final Conversation conversation : mData) {
                                    if ("1".equals(conversation.getIs_new())) {
                                        mMessageCenter.setRead(conversation.getThread_id(), new CallbackWrapper<ResponseThread, ResponseThread>(MessageBoxActivity.this) {
                                            @Override
                                            public void onSuccess(ResponseThread responseThread, Response response) {
                                                // If the returned thread still reports is_new as 1,
                                                // the mark did not take effect. The same toast as a
                                                // network error is shown, and the local flag stays
                                                // "1".
                                                if (responseThread.getIs_new() == 1) {
                                                    onFailure(null);
                                                } else {
                                                    conversation.setIs_new("0");
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(RetrofitError err) {
                                                Toast.makeText(MessageBoxActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
            }
        });

        mLvMessageBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list include header views, so the header count is subtracted
                // to index mData; with one header, the first conversation arrives as position 1
                // and maps to index 0.
                final Conversation conversation = mData.get(position - mLvMessageBox.getHeaderViewsCount());
                //标记为已读
                if ("1".equals(conversation.getIs_new())) {

                    // The read request is fired without waiting for it, and the detail screen
                    // below opens whatever its outcome.
                    mMessageCenter.setRead(conversation.getThread_id(), new CallbackWrapper<ResponseThread, ResponseThread>(MessageBoxActivity.this) {
                        @Override
                        public void onSuccess(ResponseThread responseThread, Response response) {
                            if (responseThread.getIs_new() == 1) {
                                onFailure(null);
                            } else {
                                conversation.setIs_new("0");
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            Toast.makeText(MessageBoxActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // MessageActivity receives the thread id, subject and last update time as extras.
                Intent i = new Intent(MessageBoxActivity.this, MessageActivity.class);

                i.putExtra("thread_id", conversation.getThread_id());
                i.putExtra("subject", conversation.getSubject());
                i.putExtra("last_updated", conversation.getLast_updated());
                startActivity(i);
            }
        });
        mLvMessageBox.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Conversation conversation = mData.get(position - mLvMessageBox.getHeaderViewsCount());
                // MENUS lists delete first and mark-as-read second, so dropping the last entry
                // removes the read option for conversations already read; is_new "0" gives a
                // one-item menu with only delete.
                int menuLength = MENUS.length;
                if (!"1".equals(conversation.getIs_new())) {
                    menuLength--;
                }

                final String[] menus = Arrays.copyOfRange(MENUS, 0, menuLength);
                CommonDialog.Builder.createSingleChoiceDialog(MessageBoxActivity.this, new CommonDialog.OnSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(String selected, View v) {

                        // The chosen action is matched by comparing its text with the MENUS
                        // entries, not by its position.
                        if (MENUS[0].equals(selected)) {//执行"删除"操作
                            mMessageCenter.deleteConversations(conversation.getThread_id(), new CallbackWrapper<ResponseThread, ResponseThread>(MessageBoxActivity.this) {
                                @Override
                                public void onSuccess(ResponseThread responseThread, Response response) {
                                    // The row is removed locally only when the response reports
                                    // success; otherwise the delete-failed toast is shown and
                                    // mData is left unchanged.
                                    if (responseThread.isSuccess()) {
                                        mData.remove(conversation);
                                        // Deleting the last conversation switches the empty view
                                        // to guide type 5, the same type used when the initial
                                        // load returns nothing.
                                        if (Lists.isEmpty(mData)) {
                                            mEmptyView.setGuideType(5);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        Toast.makeText(MessageBoxActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        onFailure(null);
                                    }
                                }

                                @Override
                                public void onFailure(RetrofitError error) {
                                    Toast.makeText(MessageBoxActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else if (MENUS[1].equals(selected)) {//执行"标记为已读"操作
                            mMessageCenter.setRead(conversation.getThread_id(), new CallbackWrapper<ResponseThread, ResponseThread>(MessageBoxActivity.this) {
                                @Override
                                public void onSuccess(ResponseThread responseThread, Response response) {
                                    if (responseThread.getIs_new() == 1) {
                                        onFailure(null);
                                    } else {
                                        conversation.setIs_new("0");
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(RetrofitError error) {
                                    Toast.makeText(MessageBoxActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).setSingleChoiceStringMenus(menus).show();

                // Returning true consumes the long press, so the normal item click handler does
                // not also run.
                return true;
            }
        });
        // The list has no rows yet, so the empty view is what is visible, and it shows a loading
        // state until getConversations answers.
        mEmptyView.setLoadingMode();
        mMessageCenter.getConversations(new Callback<List<Conversation>>() {
            @Override
            public void success(List<Conversation> conversations, Response response) {
                // Clearing before addAll makes the load replace any existing entries instead of
                // appending to them.
                mData.clear();
                mData.addAll(conversations);
                if (Lists.isEmpty(mData)) {
                    mEmptyView.setGuideType(5);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed load, the empty view shows guide type 2 instead of the empty-list
                // guide.
                mEmptyView.setGuideType(2);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.v2_activity_message_box;
    }

    /**
     * Reads mData directly, so its count and rows always follow the activity's current list.
     */
    final class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Conversation getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift after a conversation is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new ConversationItemView is made only when no view is passed
            // in, and update refills the row for the current conversation every time.
            if (convertView == null) {
                convertView = new ConversationItemView(MessageBoxActivity.this);
            }
            ConversationItemView itemView = (ConversationItemView) convertView;
            itemView.update(getItem(position));
            return convertView;
        }
    }

    /**
     * Public and static; the long-press handler both trims this array and compares the selected
     * text against its entries, so renaming or reordering an entry changes which action runs.
     */
    public static String[] MENUS = new String[]{
            "删除",
            "标记为已读"
    };
}
