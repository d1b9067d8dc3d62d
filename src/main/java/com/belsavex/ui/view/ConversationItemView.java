/*
 * Conversation list row. update writes every field on each call: the subject, and an avatar loaded
 * from an http or https address or else a fallback drawable. It also writes the trimmed body, the
 * formatted last-update time and a read or unread label. A reused row therefore shows nothing from
 * its previous conversation.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.net.model.Conversation;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.sdk.widget.meg7.CircleImageView;
import com.belsavex.util.DateUtil;

public class ConversationItemView extends LinearLayout {

    @Bind(R.id.tv_conversation_title)
    TextView tvConversationTitle;

    @Bind(R.id.tv_conversation_time)
    TextView tvConversationTime;

    @Bind(R.id.iv_conversation_avatar)
    CircleImageView ivConversationAvatar;

    @Bind(R.id.tv_conversation_content)
    TextView tvConversationContent;

    @Bind(R.id.tv_conversation_read)
    TextView tvConversationRead;


    public ConversationItemView(Context context) {
        super(context);
        init();
    }

    public ConversationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot set to true, the layout's children are added directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, this, true);
        ButterKnife.bind(this);
    }

    public void update(Conversation conversation) {
        tvConversationTitle.setText(conversation.getSubject());

        final String avatarUrl = conversation.getPicture();
        // Only a picture containing an http or https address is loaded; anything else gets the
        // fallback drawable.
        if(!TextUtils.isEmpty(avatarUrl) && (avatarUrl.contains("http://") || avatarUrl.contains("https://"))) {
            ImageLoader.loadImage(getContext(),ivConversationAvatar,avatarUrl);
        }else{
            ivConversationAvatar.setImageResource(R.drawable.masterman);
        }
        // An empty body clears the text, so a reused row keeps nothing of its previous conversation.
        if (!TextUtils.isEmpty(conversation.getBody())) {
            tvConversationContent.setText(conversation.getBody().trim());
        }else{
            tvConversationContent.setText("");
        }
        try {
            // The timestamp is a string parsed as a long. A null or non-numeric value throws
            // NumberFormatException and blanks the time instead of showing a stale one.
            tvConversationTime.setText(DateUtil.pTimeStampToJDatetime(Long.valueOf(conversation.getLast_updated())));
        } catch (NumberFormatException e) {
            tvConversationTime.setText("");
        }
        // Only the exact string "1" counts as unread; any other value, "0" included, shows the
        // read label.
        if (conversation.getIs_new().equals("1")) {
            tvConversationRead.setText("未读");
        } else {
            tvConversationRead.setText("已读");
        }
    }

}
