/*
 * Links MessageActivity's view fields to its layout. bind first lets the base title-bar binder
 * fill its own fields, then finds each required id in source and casts it to the field's type; a
 * missing view fails with the quoted field description. unbind mirrors this order, clearing the
 * base fields and then these five views so the activity no longer holds them.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseTitleBarActivity$$ViewBinder;

public class MessageActivity$$ViewBinder<T extends MessageActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.lv_message_box, "field 'lvMessageBox'");
		target.lvMessageBox = finder.castView(view, R.id.lv_message_box, "field 'lvMessageBox'");
		view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
		target.emptyView = finder.castView(view, R.id.empty, "field 'emptyView'");
		view = finder.findRequiredView(source, R.id.me_chat_input, "field 'meChatInput'");
		target.meChatInput = finder.castView(view, R.id.me_chat_input, "field 'meChatInput'");
		view = finder.findRequiredView(source, R.id.tv_chat_send, "field 'tvChatSend'");
		target.tvChatSend = finder.castView(view, R.id.tv_chat_send, "field 'tvChatSend'");
		view = finder.findRequiredView(source, R.id.rl_chat_bar, "field 'rlChatBar'");
		target.rlChatBar = finder.castView(view, R.id.rl_chat_bar, "field 'rlChatBar'");
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);

		target.lvMessageBox = null;
		target.emptyView = null;
		target.meChatInput = null;
		target.tvChatSend = null;
		target.rlChatBar = null;
	}
}
