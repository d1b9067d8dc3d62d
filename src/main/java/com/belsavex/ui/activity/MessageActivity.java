/*
 * Shows one message thread and lets the user reply in it. onCreate reads the thread id from the
 * launching intent, then asks MessageCenter for the thread's messages and fills mData. The inner
 * adapter renders mData as left or right chat items, depending on whether the author is the
 * signed-in user. A send posts the input text and, on success, appends the returned message to the
 * same list. The empty view shows a loading state until the fetch ends.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.model.Messages;
import com.belsavex.net.model.response.ResponseThread;
import com.belsavex.net.retrofit.CallbackWrapper;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.ui.view.ChatLeftItemView;
import com.belsavex.ui.view.ChatRightItemView;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.Lists;
import com.rengwuxian.materialedittext.MaterialEditText;

import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseTitleBarActivity {
	@Bind(R.id.lv_message_box) CustomListView lvMessageBox;
	@Bind(R.id.empty) EmptyGuideCommonView emptyView;
	@Bind(R.id.me_chat_input) MaterialEditText meChatInput;
	@Bind(R.id.tv_chat_send) TextView tvChatSend;
	@Bind(R.id.rl_chat_bar) RelativeLayout rlChatBar; // 聊天输入栏
	
	/**
	 * Taken from the "thread_id" intent extra and used for both fetching and sending.
	 */
	String thread_id;
	List<Messages.Message> mData;
	MessageAdapter mAdapter;
	MessageCenter mMessageCenter;
	int mBtnDisableColor;
	int mBtnEnableColor;
	/**
	 * Signed-in uid, compared with each message's author uid to pick the item side.
	 */
	private String mUid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		thread_id = intent.getStringExtra("thread_id");
		mData = new ArrayList<Messages.Message>();
		mAdapter = new MessageAdapter();
		mMessageCenter = MessageCenter.getInstance(this);
		mUid = AccountManager.getInstance(this).getUid();
		Resources resources = getResources();
		mBtnDisableColor = resources.getColor(R.color.btn_disable);
		mBtnEnableColor = resources.getColor(R.color.btn_enable);
		
		setMode((byte) 1);
		setTitle("消息详情");
		
		// The list shows emptyView while mData is empty, so the loading state set below stays
		// visible until messages arrive.
		lvMessageBox.setEmptyView(emptyView);
		lvMessageBox.setAdapter(mAdapter);
		
		emptyView.setLoadingMode();
		
		meChatInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					tvChatSend.setTextColor(mBtnDisableColor);
				} else {
					tvChatSend.setTextColor(mBtnEnableColor);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
		
		tvChatSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMessageCenter.sendMessage(thread_id, meChatInput.getText().toString(), 
						new CallbackWrapper<ResponseThread, ResponseThread>(MessageActivity.this) {
					
					@Override
					public final void onSuccess(ResponseThread thread, Response response) {
						if (!thread.isSuccess()) {
							Toast.makeText(MessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The input is read again when the reply arrives, and then cleared. That
						// text fills the body when the server's message has none, or becomes a
						// locally built Message when the server returns no message at all.
						String msgStr = meChatInput.getText().toString();
						meChatInput.setText("");
						Messages.Message msg = thread.getMessage();
						if (msg != null) {
							if (TextUtils.isEmpty(msg.getBody())) {
								msg.setBody(msgStr);
							}
						} else {
							msg = new Messages.Message("", msgStr);
						}
						
						mData.add(msg);
						mAdapter.notifyDataSetChanged();
						// Jumps to the end of the list so the newly added message is in view.
						lvMessageBox.setSelection(mAdapter.getCount());
					}
				});
			}
		});
		
		mMessageCenter.getMessages(thread_id, new CallbackWrapper<Messages, Messages>(MessageActivity.this) {
			
			@Override
			public final void onSuccess(Messages data, Response response) {
				if (Lists.isEmpty(data.getMessages())) {
					// onFinish then shows this "no messages" guide.
					emptyView.setGuideType(5);
					return;
				}
				
				mData.addAll(data.getMessages());
				
				if (Lists.isEmpty(mData)) {
					emptyView.setGuideType(5);
				}
				mAdapter.notifyDataSetChanged();
				lvMessageBox.setSelection(mAdapter.getCount());
			}
			
			@Override
			public final void onFailure(RetrofitError error) {
				emptyView.setGuideType(2);
			}
			
			@Override
			public final void onFinish() {
				// Ends the loading state started by setLoadingMode in onCreate.
				emptyView.setNoDataMode();
			}
		});
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_message;
	}
	
	final class MessageAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return mData.size();
		}

		@Override
		public final Messages.Message getItem(int position) {
			return mData.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// The type decides which item class is created. Since getViewTypeCount returns 2,
			// ListView only hands back a recycled view of the same type, so the casts below match.
			int type = getItemViewType(position);
			Messages.Message item = getItem(position);
			switch (type) {
			case 0:
				if (convertView == null) {
					convertView = new ChatLeftItemView(MessageActivity.this);
				}
				
				((ChatLeftItemView) convertView).update(item);
				break;
			case 1:
				if (convertView == null) {
					convertView = new ChatRightItemView(MessageActivity.this);
				}
				
				((ChatRightItemView) convertView).update(item);
				break;
			}
			
			return convertView;
		}
		
		@Override
		public final int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public final int getItemViewType(int position) {
			Messages.Message item = getItem(position);
			// Messages by the signed-in user get type 1 (right item), all others type 0 (left).
			// For example, with mUid "42", an item authored by "42" yields 1 and one by "7" yields
			// 0.
			if (mUid.equals(item.getAuthorUid())) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
