/*
 * Chat row for another party's message. It inflates the left-hand layout into itself and binds its
 * views. update shows the author's picture when it contains an http or https address, otherwise a
 * default avatar, and then shows the trimmed message body.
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

import com.belsavex.R;
import com.belsavex.net.model.Messages;
import com.belsavex.sdk.util.ImageLoader;

public class ChatLeftItemView extends RelativeLayout {

    @Bind(R.id.iv_chat_header)
    ImageView ivChatHeader;
    @Bind(R.id.tv_chat_content)
    TextView tvChatContent;

    public ChatLeftItemView(Context context) {
        super(context);
        initView();
    }

    public ChatLeftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left, this);
        // Binding must follow the inflation, because the bound views exist only once the layout
        // has been added.
        ButterKnife.bind(this);
    }

    public void update(Messages.Message message) {
        // A null message returns early and leaves the row's previous avatar and text in place.
        if (message == null)
            return;

        Messages.Message.Author author = message.getAuthor();

        // The test uses contains, not a prefix check, so any string holding the scheme text is
        // passed to the loader.
        if (author != null && !TextUtils.isEmpty(author.getPicture()) && (author.getPicture().contains("http://") || author.getPicture().contains("https://"))) {
            ImageLoader.loadImage(getContext(),ivChatHeader,author.getPicture());
        }else{
            ivChatHeader.setImageResource(R.drawable.avatar_default);
        }

        tvChatContent.setText(message.getBody().trim());
    }


    @OnLongClick(R.id.layout_chat_bubble)
    public boolean onLongClick() {
        //do nothing now
        return true;
    }
}
