/*
 * Chat row for the current user's own message. It works like the left-hand row, except for the
 * avatar fallback. When the author's picture is missing or has no http or https address, it tries
 * the logged-in account's avatar from AccountManager. It uses the default drawable only when that
 * fails as well.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.net.model.Messages;
import com.belsavex.sdk.util.ImageLoader;

public class ChatRightItemView extends RelativeLayout {
    @Bind(R.id.iv_chat_header)
    ImageView ivChatHeader;

    @Bind(R.id.tv_chat_content)
    TextView tvChatContent;


    public ChatRightItemView(Context context) {
        super(context);
        initView();
    }

    public ChatRightItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right, this);
        ButterKnife.bind(this);
    }

    public void update(Messages.Message message) {
        // A null message returns early and leaves the row's previous content in place.
        if (message == null)
            return;
        Messages.Message.Author author = message.getAuthor();

        if (author != null && !TextUtils.isEmpty(author.getPicture()) && (author.getPicture().contains("http://") || author.getPicture().contains("https://"))) {
            ImageLoader.loadImage(getContext(),ivChatHeader,author.getPicture());
        }else{
            // Falls back to the logged-in account's avatar, since this row shows the user's own
            // messages.
            String url = AccountManager.getInstance(getContext()).getAvatar();
            // Applies the same scheme check to the account avatar before loading it.
            if(TextUtils.isEmpty(url) || (!url.contains("http://") && !url.contains("https://"))) {
                ivChatHeader.setImageResource(R.drawable.avatar_default);
            } else {
                ImageLoader.loadImage(getContext(),ivChatHeader,url);
            }
        }

        tvChatContent.setText(message.getBody().trim());
    }


    @OnLongClick(R.id.layout_chat_bubble)
    public boolean onLongClick() {
        // Consumes the long click without taking any action.
        return true;

    }
}
